/*
 * Binds a list of GoodsModel items to goods_item rows for an AdapterView. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag, writes the id, name, remaining count and
 * off-line time as text, picks a mark drawable and a coloured status label, and passes the photo
 * to SyncImageLoader. SyncImageLoader decodes off the UI thread and tags the view with the
 * resolved URL. The list is stored by reference, not copied.
 */
package com.ixronia.qianbaishi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.image.RoundImageView;
import com.ixronia.qianbaishi.image.SyncImageLoader;
import com.ixronia.qianbaishi.model.GoodsModel;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GoodsModel> list;
	/**
	 * Index stored by setSelectItem and returned by getSelectItem; 0 until set, with no bounds
	 * check against the list.
	 */
	private int position = 0;

	public GoodsAdapter(Context context, ArrayList<GoodsModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list throws on the first call.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GoodsModel gm = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false so the parent's layout params apply while the AdapterView adds
			// the row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_item, parent, false);
			holder.goodsId = (TextView) convertView.findViewById(R.id.goods_id);
			holder.goodsPhoto = (RoundImageView) convertView
					.findViewById(R.id.goods_photo);
			holder.goodsMark = (ImageView) convertView
					.findViewById(R.id.goods_mark);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goodsState = (TextView) convertView
					.findViewById(R.id.goods_state);
			holder.goodsLeftCount = (TextView) convertView
					.findViewById(R.id.goods_left_count);
			holder.goodsDownLineTime = (TextView) convertView
					.findViewById(R.id.goods_down_line_time);
			// Storing the holder lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goodsId.setText(String.valueOf(gm.getGoodsId()));
		// loadImage tags the view with the resolved URL, so a late bitmap for the item this row
		// showed before is dropped.
		SyncImageLoader.loadImage(gm.getGoodsPhotoUrl(), holder.goodsPhoto,
				position, true);
		// Mark 1 and 2 pick their own drawables, and any other value, including 0, gets goods_zhe.
		// It is set on every bind, so a recycled row never keeps an old mark.
		if (gm.getMark() == 1) {
			holder.goodsMark.setBackgroundResource(R.drawable.goods_zeng);
		} else if (gm.getMark() == 2) {
			holder.goodsMark.setBackgroundResource(R.drawable.goods_hui);
		} else {
			holder.goodsMark.setBackgroundResource(R.drawable.goods_zhe);
		}

		// 复用的视图可能之前被隐藏过
		holder.goodsState.setVisibility(View.VISIBLE);
		// States 0 to 4 and 7 set both text and colour, and 5 or 6 hide the label. Any other value
		// leaves whatever the recycled row showed last.
		if (gm.getState() == 0) {
			holder.goodsState.setText("可修改");
			holder.goodsState.setTextColor(Color.parseColor("#FF9900"));
		} else if (gm.getState() == 1) {
			holder.goodsState.setText("审核中");
			holder.goodsState.setTextColor(Color.parseColor("#3366CC"));
		} else if (gm.getState() == 2) {
			holder.goodsState.setText("审核通过");
			holder.goodsState.setTextColor(Color.parseColor("#00CC00"));
		} else if (gm.getState() == 3) {
			holder.goodsState.setText("审核未通过");
			holder.goodsState.setTextColor(Color.parseColor("#CC0000"));
		}else if (gm.getState() == 7) {
			holder.goodsState.setText("即将上架");
			holder.goodsState.setTextColor(Color.parseColor("#3366CC"));
		} else if (gm.getState() == 4) {
			holder.goodsState.setText("已上架");
			holder.goodsState.setTextColor(Color.parseColor("#00CC00"));
		} else if (gm.getState() == 5 || gm.getState() == 6) {
			holder.goodsState.setVisibility(View.GONE);
		}

		holder.goodsName.setText(gm.getGoodsName());
		holder.goodsLeftCount.setText(gm.getLeftCount());
		holder.goodsDownLineTime.setText(gm.getDownLineTime());
		return convertView;
	}

	public void setSelectItem(int position) {
		this.position = position;
	}

	public int getSelectItem() {
		return position;
	}

	class ViewHolder {
		TextView goodsId;
		RoundImageView goodsPhoto;
		ImageView goodsMark;
		TextView goodsName;
		TextView goodsState;
		TextView goodsLeftCount;
		TextView goodsDownLineTime;
	}
}
