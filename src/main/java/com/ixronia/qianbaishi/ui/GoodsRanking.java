/*
 * Shows a goods ranking list built from three identical hard-coded rows. onCreate fills the shared
 * row list before wiring the views, since the adapter's count and cells read it. The adapter
 * inflates or recycles an item view, caching its many child views in a ViewHolder, and fills the
 * shop name, goods name, price and update date from each row's map. A single click listener field
 * sends the back button to IndexActivity; the search box and button are looked up without
 * listeners.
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

public class GoodsRanking extends BaseActivity {
private ListView goodsrankinglist;
	
	private LayoutInflater inflater;
	/**
	 * Row list read by the adapter; it is assigned in onCreate before the adapter is attached.
	 */
	private List<Map<String, Object>> mDate;
	
	private GoodsRankingAdapter adapter;

	private Button btnback, btnsearch;
	private EditText editsearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsranking);
		
		mDate = this.getData(); 

		findViewById();
	}

	@Override
	protected void findViewById() {

		btnback = (Button) findViewById(R.id.back);
		// btnclick is set by a field initializer, so it already exists when onCreate runs and is
		// not null here.
		btnback.setOnClickListener(btnclick);
		editsearch = (EditText) findViewById(R.id.editsearch);
		btnsearch= (Button) findViewById(R.id.btnsearch);

		goodsrankinglist = (ListView) findViewById(R.id.goodsrankinglist);
		adapter =new GoodsRankingAdapter(this);
		goodsrankinglist.setAdapter(adapter);
		
	}

	@Override
	protected void initView() {
	}
	
	public class GoodsRankingAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GoodsRankingAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mDate.size();

		}

		/**
		 * Returns the position rather than the row map.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new item only when no recycled view is offered, then stores the holder as its
		 * tag for later reuse. Only the four text fields below are set; the image, score, percent,
		 * count and comment views are looked up but never written here, and img_paiming is never
		 * looked up at all.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_goodsranking_item, null);

				holder.img_goods = (ImageView) convertView
						.findViewById(R.id.img_goods);
				holder.img_gettype = (ImageView) convertView
						.findViewById(R.id.img_gettype);
				holder.txtshopname = (TextView) convertView
						.findViewById(R.id.txtshopname);
				holder.txtgoodsname = (TextView) convertView
						.findViewById(R.id.txtgoodsname);
				holder.txtgoodsprice = (TextView) convertView
						.findViewById(R.id.txtgoodsprice);
				holder.txtupdete = (TextView) convertView
						.findViewById(R.id.txtupdete);
				holder.txtgeneralscore = (TextView) convertView
						.findViewById(R.id.txtgeneralscore);
				holder.txtgeneralpercent1 = (TextView) convertView
						.findViewById(R.id.txtpercent1);
				holder.txtscore = (TextView) convertView
						.findViewById(R.id.txtscore);
				holder.txtgeneralpercent2 = (TextView) convertView
						.findViewById(R.id.txtpercent2);
				holder.txtgetcount = (TextView) convertView
						.findViewById(R.id.txtgetcount);
				holder.txtgeneralpercent3 = (TextView) convertView
						.findViewById(R.id.txtpercent3);
				holder.txttashuo = (TextView) convertView
						.findViewById(R.id.txttashuo);
				holder.txtgeneralpercent4 = (TextView) convertView
						.findViewById(R.id.txtpercent4);
				holder.txtcomment = (TextView) convertView
						.findViewById(R.id.txtcomment);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Values are cast to String, so every row value must be a String or the cast throws.
			holder.txtshopname.setText((String)mDate.get(position)
					.get("txtshopname"));
			holder.txtgoodsname.setText((String)mDate.get(position)
					.get("txtgoodsname"));
			holder.txtgoodsprice.setText((String)mDate.get(position)
					.get("txtgoodsprice"));
			holder.txtupdete.setText((String)mDate.get(position)
					.get("txtupdete"));

			return convertView;
		}
	}
	
	
	/**
	 * Holds the child references of one item view so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView img_goods;
		public ImageView img_paiming;
		public ImageView img_gettype;
		
		public TextView txtshopname;
		public TextView txtgoodsname;
		public TextView txtgoodsprice;
		public TextView txtupdete;
		public TextView txtgeneralscore;
		public TextView txtgeneralpercent1;
		public TextView txtscore;
		public TextView txtgeneralpercent2;
		public TextView txtgetcount;
		public TextView txtgeneralpercent3;
		public TextView txttashuo;
		public TextView txtgeneralpercent4;
		public TextView txtcomment;
	}

	
	/**
	 * Dispatches on the clicked view's id; only the back button is handled, and any other id does
	 * nothing.
	 */
	private View.OnClickListener btnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// 进入首页
				Intent it = new Intent(GoodsRanking.this,
						IndexActivity.class);
				startActivity(it);
				// Closing this screen after starting IndexActivity keeps it off the back stack.
				finish();
				break;

			}

		}
	};
	
	
	/**
	 * Returns three separate maps with the same shop, goods, price and date text; each map is new,
	 * so the rows do not share one object.
	 */
	private List<Map<String, Object>> getData() {  
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();    
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("txtshopname", "华利国际");
        map.put("txtgoodsname", "眼霜");
        map.put("txtgoodsprice", "100");
        map.put("txtupdete", "2015-10-1");
        
        
        list.add(map);  
        
        
        
        map = new HashMap<String, Object>();
        map.put("txtshopname", "华利国际");
        map.put("txtgoodsname", "眼霜");
        map.put("txtgoodsprice", "100");
        map.put("txtupdete", "2015-10-1");
        
        
        list.add(map);
        
        
        
        map = new HashMap<String, Object>();
        map.put("txtshopname", "华利国际");
        map.put("txtgoodsname", "眼霜");
        map.put("txtgoodsprice", "100");
        map.put("txtupdete", "2015-10-1");
        
        
        list.add(map);
        
        
        return list;  
    }  

}
