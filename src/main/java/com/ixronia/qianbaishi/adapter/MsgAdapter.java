/*
 * Binds MsgModel items to msg_item rows, reusing recycled rows through a ViewHolder kept in the
 * view's tag. Each bind writes the id, send time and content as text, and shows a read or unread
 * icon and label from the message state. The list is held by reference, and the selection index is
 * only stored and returned.
 */
package com.ixronia.qianbaishi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.model.MsgModel;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MsgModel> list;
	/**
	 * Index kept by setSelectItem and returned by getSelectItem; 0 until set, never checked
	 * against the list size.
	 */
	private int position = 0;

	public MsgAdapter(Context context, ArrayList<MsgModel> list) {
		this.context = context;
		this.list = list;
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
		// The id is the row position, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MsgModel gm = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_item, parent, false);
			holder.msgId = (TextView) convertView.findViewById(R.id.msg_id);
			holder.stateImg = (ImageView) convertView
					.findViewById(R.id.state_img);
			holder.stateTxt = (TextView) convertView.findViewById(R.id.state_txt);
			holder.sendTime = (TextView) convertView
					.findViewById(R.id.send_time);
			holder.msgTxt = (TextView) convertView
					.findViewById(R.id.msg_txt);
			// The holder is kept in the tag so reused rows skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.msgId.setText(String.valueOf(gm.getMsgId()));
		
		// Only state 1 counts as read; 0 and every other value show the unread icon and label.
		if(gm.getMsgState() == 1){
			holder.stateImg.setImageResource(R.drawable.msg_read);
			holder.stateTxt.setText("已读");
		}else{
			holder.stateImg.setImageResource(R.drawable.msg_unread);
			holder.stateTxt.setText("未读");
		}
		
		holder.sendTime.setText(gm.getSendTime());
		holder.msgTxt.setText(gm.getMsgContent());
		
		return convertView;
	}

	public void setSelectItem(int position) {
		this.position = position;
	}

	public int getSelectItem() {
		return position;
	}

	class ViewHolder {
		TextView msgId;
		ImageView stateImg;
		TextView stateTxt;
		TextView sendTime;
		TextView msgTxt;
	}
}
