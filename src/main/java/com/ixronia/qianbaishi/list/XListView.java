/*
 * ListView with a text header for pull-to-refresh and a text footer for loading more, both driven
 * by one OnRefreshListener. A drag that starts while the first row is visible and is released more
 * than PULL_DISTANCE pixels lower sets refreshing and calls onRefresh. onRefreshComplete must be
 * called afterwards before another pull can refresh. Reaching the last row or tapping the footer
 * calls onLoadMore, and while hasImage returns true, scroll positions go to SyncImageLoader.
 */
package com.ixronia.qianbaishi.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronia.qianbaishi.image.SyncImageLoader;

/**
 * 下拉刷新、上拉加载更多的列表。头部占第0行，所以点击行时位置要减1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		// 下拉并松开头部
		void onRefresh();

		// 滑到底部或点击底部
		void onLoadMore(TextView footer);

		// 为true时滚动中把可见范围交给SyncImageLoader
		default boolean hasImage() {
			return false;
		}
	}

	// 下拉超过这个距离松开才刷新
	private static final int PULL_DISTANCE = 100;

	private TextView header, footer;
	private OnRefreshListener listener;
	/**
	 * -1 means no drag began at the top of the list; ACTION_UP sets it back to -1.
	 */
	private float startY = -1;
	/**
	 * Blocks further pulls until onRefreshComplete clears it; it does not block load-more calls.
	 */
	private boolean refreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newText(context, "下拉刷新");
		footer = newText(context, "加载更多");
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		return tv;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	// 数据加载完成后恢复头部和底部
	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
		footer.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start with a press made while row 0, the header, is visible; any
			// other drag is ignored.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				header.setText(ev.getY() - startY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: a press at y=40 and a release at y=160 give 120 > 100, so onRefresh runs; a
			// release at y=130 gives 90 and nothing happens.
			if (startY >= 0 && !refreshing && ev.getY() - startY > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so this fires when the footer row is
		// visible once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null && listener.hasImage()) {
			SyncImageLoader.setLoadLimit(firstVisibleItem, firstVisibleItem + visibleItemCount);
		}
	}

	private void loadMore() {
		if (listener != null) {
			listener.onLoadMore(footer);
		}
	}
}
