/*
 * Adapter for the first-level category column. Each row is a plain TextView showing the map's
 * oneLevelValue. The row whose index equals the stored selection gets a white background and the
 * others get grey. Callers move the selection with setSelectItem and then call
 * notifyDataSetChanged to repaint.
 */
package com.ixronia.qianbaishi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 一级分类列表，显示oneLevelValue，选中行高亮
 */
public class SearchMainAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Starts at 0, so the first row is highlighted before any click.
	 */
	private int position = 0;

	public SearchMainAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? newRow(context) : (TextView) convertView;
		tv.setText(String.valueOf(list.get(position).get("oneLevelValue")));
		tv.setBackgroundColor(position == this.position ? Color.WHITE : Color.parseColor("#EEEEEE"));
		return tv;
	}

	public void setSelectItem(int position) {
		this.position = position;
	}

	/**
	 * Shared with SearchMoreAdapter, so both columns get the same padding and text colour.
	 */
	static TextView newRow(Context context) {
		TextView tv = new TextView(context);
		tv.setPadding(30, 30, 30, 30);
		tv.setTextColor(Color.BLACK);
		return tv;
	}
}
