/*
 * Adapter for the second-level category column, and in GoodsTypeSelectActivity for the third-level
 * column too. It shows each map's twoLevelValue in a row built by SearchMainAdapter.newRow. The
 * selected row is tinted and the rest stay white; setSelectItem followed by notifyDataSetChanged
 * moves the highlight.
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
 * 二级分类列表，显示twoLevelValue，选中行高亮
 */
public class SearchMoreAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	/**
	 * -1 matches no row index, so no row is highlighted until setSelectItem is called.
	 */
	private int position = -1;

	public SearchMoreAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? SearchMainAdapter.newRow(context) : (TextView) convertView;
		tv.setText(list.get(position).get("twoLevelValue"));
		tv.setBackgroundColor(position == this.position ? Color.parseColor("#FFE0B2") : Color.WHITE);
		return tv;
	}

	public void setSelectItem(int position) {
		this.position = position;
	}
}
