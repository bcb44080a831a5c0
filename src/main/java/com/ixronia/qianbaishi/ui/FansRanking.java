/*
 * Shows a fan ranking list filled from three hard-coded rows. onCreate builds the row list first
 * and then wires the views, because the adapter reads that shared list for its count and cells.
 * Each row is a map from view keys to string values, and the adapter copies four of those values
 * into a recycled item view. The back button opens IndexActivity and closes this screen; the
 * search box and button are looked up but get no listener here.
 */
package com.ixronia.qianbaishi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansRanking extends BaseActivity {
	private ListView fansrankinglist;
	private LayoutInflater inflater;
	/**
	 * Row data shared with the adapter; it must be set before the list gets the adapter, or
	 * getCount would read a null list.
	 */
	private List<Map<String, Object>> mDate;
	private FansRankingAdapter adapter;
	private Button btnback;
	private EditText editsearch;
	private Button btnsearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fansrankings);

		mDate = this.getData();

		findViewById();
	}

	@Override
	protected void findViewById() {

		btnback = (Button) findViewById(R.id.back);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入首页
				startActivity(new Intent(FansRanking.this, IndexActivity.class));
				// Finishing keeps this screen from staying under the new IndexActivity on the back
				// stack.
				finish();
			}
		});
		editsearch = (EditText) findViewById(R.id.editsearch);
		btnsearch = (Button) findViewById(R.id.btnsearch);

		fansrankinglist = (ListView) findViewById(R.id.fansrankinglist);
		adapter = new FansRankingAdapter(this);
		fansrankinglist.setAdapter(adapter);
	}

	@Override
	protected void initView() {
	}

	public class FansRankingAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public FansRankingAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mDate.size();

		}

		/**
		 * Returns the position itself, not the row map, so callers of getItem get an Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list hands one back, reading its cached ViewHolder from the
		 * tag; otherwise inflates a new item and caches its child views. Only username, sex, age
		 * and the first number are set from the row; the photo, address and other number views are
		 * never written here.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_fansranking_item, null);

				holder.img_photo = (ImageView) convertView
						.findViewById(R.id.img_photo);
				holder.txtusername = (TextView) convertView
						.findViewById(R.id.txtusername);
				holder.txtsex = (TextView) convertView.findViewById(R.id.txtsex);
				holder.txtage = (TextView) convertView.findViewById(R.id.txtage);
				holder.txtaddress = (TextView) convertView
						.findViewById(R.id.txtaddress);
				holder.txtnumber1 = (TextView) convertView
						.findViewById(R.id.txtnumber1);
				holder.txtnumber2 = (TextView) convertView
						.findViewById(R.id.txtnumber2);
				holder.txtnumber3 = (TextView) convertView
						.findViewById(R.id.txtnumber3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each value is cast to String, so a non-string value in the map throws
			// ClassCastException, and a missing key yields null.
			holder.txtusername.setText((String) mDate.get(position).get(
					"txtusername"));
			holder.txtsex.setText((String) mDate.get(position).get("txtsex"));
			holder.txtage.setText((String) mDate.get(position).get("txtage"));
			holder.txtnumber1.setText((String) mDate.get(position).get(
					"txtnumber1"));

			return convertView;
		}
	}
	
	/**
	 * Builds three sample rows; every value is a String, which the casts in getView need.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("txtusername", "华利国际");
		map.put("txtsex", "男");
		map.put("txtage", "1");
		map.put("txtnumber1", "2015");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("txtusername", "角度讲洒到了空间");
		map.put("txtsex", "女");
		map.put("txtage", "10");
		map.put("txtnumber1", "201");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("txtusername", "家离得近记录");
		map.put("txtsex", "女");
		map.put("txtage", "10");
		map.put("txtnumber1", "201");
		list.add(map);

		return list;
	}

	/**
	 * Caches the child views of one item so that a recycled row skips repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView img_photo;
		TextView txtusername;
		TextView txtsex;
		TextView txtage;
		TextView txtaddress;
		TextView txtnumber1;
		TextView txtnumber2;
		TextView txtnumber3;
	}

}
