/*
 * Binds OrderModel records to rows inflated from order_item for a list of claim records. Each row
 * shows the order number, goods name and member phone. layoutStyle decides whether the time line
 * shows the take time (value 1) or the limit time (any other value), and gettype decides whether
 * the mailing block is shown. The adapter keeps the caller's list object, so changes to that list
 * appear after notifyDataSetChanged.
 */
package com.ixronia.qianbaishi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.model.OrderModel;

import java.util.ArrayList;

/**
 * 领取记录：layoutStyle 0未领取、2已过期显示领取期限，1已领取显示领取时间；gettype为"1"（邮寄）时显示收货信息
 */
public class OrderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderModel> list;
	private int layoutStyle;
	private String gettype;

	public OrderAdapter(Context context, ArrayList<OrderModel> list, int layoutStyle) {
		// With no gettype, the "1".equals check in getView is false, so the mailing block stays
		// hidden.
		this(context, list, layoutStyle, null);
	}

	public OrderAdapter(Context context, ArrayList<OrderModel> list, int layoutStyle, String gettype) {
		this.context = context;
		this.list = list;
		this.layoutStyle = layoutStyle;
		this.gettype = gettype;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so each call sets every text and the mailing block's
		// visibility again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
		}
		OrderModel om = list.get(position);
		((TextView) convertView.findViewById(R.id.order_no)).setText("订单号：" + om.getOrderNo());
		((TextView) convertView.findViewById(R.id.goods_name)).setText(om.getGoodsName());
		((TextView) convertView.findViewById(R.id.member_phone)).setText("会员手机：" + om.getMemberPhone());
		((TextView) convertView.findViewById(R.id.order_time)).setText(layoutStyle == 1 ? "领取时间：" + om.getTakeTime() : "领取期限：" + om.getLimitTime());
		View mail = convertView.findViewById(R.id.mail_layout);
		if ("1".equals(gettype)) {
			mail.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.address)).setText("收货地址：" + om.getAddress());
			((TextView) convertView.findViewById(R.id.receiver)).setText("收货人：" + om.getReceiver());
			((TextView) convertView.findViewById(R.id.receiver_phone)).setText("收货电话：" + om.getReceiverphone());
		} else {
			// Any gettype other than "1", null included, hides the mailing block.
			mail.setVisibility(View.GONE);
		}
		return convertView;
	}
}
