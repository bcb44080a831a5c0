/*
 * Shows a paged, pull-to-refresh list of messages requested with msgType 4. onCreateView inflates
 * the list, loads page 1 through InitViewPager, and wires refresh to reload page 1 and load-more
 * to fetch the next page while one remains. Responses go through convertMsgModel, which replaces
 * or extends allData, and a new MsgAdapter is set each time. Tapping a row opens MsgInfoActivity
 * with the MsgModel under "msgModel".
 */
package com.ixronia.qianbaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.adapter.MsgAdapter;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.list.XListView;
import com.ixronia.qianbaishi.list.XListView.OnRefreshListener;
import com.ixronia.qianbaishi.model.MsgModel;
import com.ixronia.qianbaishi.ui.MsgInfoActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MsgListFragment extends Fragment {

	private Context context;
	private XListView lv;
	private View view;
	private MsgAdapter adapter;
	/**
	 * Last page asked for. It is reset to 1 on refresh and incremented by load-more only when a
	 * further page exists.
	 */
	private int currentPage = 1;
	/**
	 * Page count from inside "data" of the last successful response. It is 0 after a failure.
	 */
	private int totalPage;
	private JSONArray array;
	/**
	 * Messages across pages. Page 1 replaces the list and later pages append to it.
	 */
	private ArrayList<MsgModel> allData = new ArrayList<MsgModel>();

	// 系统重建页面时使用
	public MsgListFragment() {
	}

	public MsgListFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is used for requests, adapters and starting MsgInfoActivity.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.verify_already_record, container,
				false);
		lv = (XListView) view.findViewById(R.id.listView3);
		InitViewPager(1);
		lv.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				InitViewPager(currentPage);

			}

			@Override
			public void onLoadMore(TextView pageCount) {
				// For example, totalPage 4 and currentPage 1 give 2 <= 4, so page 2 is fetched and
				// appended. At currentPage 4, only the footer text changes.
				if (currentPage + 1 > totalPage) {
					pageCount.setText("没有更多了。。。");
				} else {
					currentPage++;
					InitViewPager(currentPage);
				}
			}

			@Override
			public boolean hasImage() {
				return false;
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// List position n maps to adapter item n - 1, and position 0 is ignored.
				if (pos - 1 >= 0) {
					MsgModel gm = (MsgModel) adapter
							.getItem(pos - 1);
					Intent i = new Intent(context, MsgInfoActivity.class);
					i.putExtra("msgModel", gm);
					context.startActivity(i);

				}
			}
		});
		return view;
	}

	/**
	 * The parameter shadows the field, so the callback decides between replace and append by the
	 * page this request asked for.
	 */
	private void InitViewPager(final int currentPage) {
		RequestParams params = new RequestParams();
		params.put("showCount", ARAC.per_page_count);
		params.put("currentPage", currentPage);
		params.put("msgType", 4);

		String reqUrl = ARAC.request_host + ARAC.queryStoreMsgList
				+ ARAC.toWebKey;

		HttpClient.post(context, params, reqUrl, new ResponseDataLister() {

			@Override
			public void responseOnTrue(JSONObject responseBody) {
				try {

					JSONObject data = responseBody.getJSONObject("data");
					array = data.getJSONArray("dataList");
					// totalPage is read inside "data" here, whereas the goods lists read it from
					// the top level.
					totalPage = data.getInt("totalPage");
					if (currentPage == 1) {
						adapter = new MsgAdapter(context,
								convertMsgModel(array, 1));
					} else {
						adapter = new MsgAdapter(context,
								convertMsgModel(array, 2));
					}
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					lv.setCacheColorHint(Color.TRANSPARENT);// 设置背景为透明色
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void responseOnFalse(JSONObject responseBody) {
				try {
					// On failure, an empty array with mode 1 empties the list, totalPage 0 stops
					// load-more, and the server's "msg" is shown.
					array = new JSONArray();
					totalPage = 0;
					adapter = new MsgAdapter(context,
							convertMsgModel(array, 1));
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					lv.setCacheColorHint(Color.TRANSPARENT);// 设置背景为透明色
					Toast.makeText(
							context,
							responseBody.getString("msg"),
							Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private ArrayList<MsgModel> convertMsgModel(JSONArray jsonData,
			int upOrDown) {
		// A null array returns allData unchanged.
		if (jsonData != null) {
			ArrayList<MsgModel> data = new ArrayList<MsgModel>();
			for (int i = 0; i < jsonData.length(); i++) {
				MsgModel gm = new MsgModel();
				// A message missing any key throws before data.add, so it is skipped and the rest
				// still load.
				try {
					JSONObject json = jsonData.getJSONObject(i);
					gm.setMsgId(json.getLong("id"));
					gm.setMsgContent(json.getString("msg_content"));
					gm.setSendTime(json.getString("rt"));
					gm.setMsgState(json.getLong("read_state"));
					data.add(gm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (upOrDown == 1) {
				allData = data;
			} else {
				allData.addAll(data);
			}
		}
		return allData;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
