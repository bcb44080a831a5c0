/*
 * Shows a paged, pull-to-refresh list of goods records fetched from the server by POST.
 * onCreateView inflates the list, requests page 1 through InitViewPager, and wires refresh (back
 * to page 1) and load-more (next page while one remains). Each successful response goes through
 * convertGoodsModel, which replaces or extends allData, and a new GoodsAdapter over allData is set
 * on the list. Tapping a row opens Shop_Info_Goods for state 1 or 2 and Shop_Add_Goods for any
 * other state, passing the model as "gm".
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
import com.ixronia.qianbaishi.adapter.GoodsAdapter;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.list.XListView;
import com.ixronia.qianbaishi.list.XListView.OnRefreshListener;
import com.ixronia.qianbaishi.model.GoodsModel;
import com.ixronia.qianbaishi.ui.Shop_Add_Goods;
import com.ixronia.qianbaishi.ui.Shop_Info_Goods;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GoodsListFragment extends Fragment {

	private Context context;
	private XListView lv;
	private View view;
	private GoodsAdapter adapter;
	/**
	 * Last page asked for. It starts at 1, is reset to 1 on refresh, and is incremented only when
	 * load-more finds a further page.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful response. It is set to 0 after a failed one, so
	 * load-more then only shows the no-more text.
	 */
	private int totalPage;
	private JSONArray array;
	/**
	 * Rows collected across pages. It is replaced when page 1 loads and appended to for later
	 * pages, and each new adapter receives this list.
	 */
	private ArrayList<GoodsModel> allData = new ArrayList<GoodsModel>();

	// 系统重建页面时使用
	public GoodsListFragment() {
	}

	public GoodsListFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity replaces any context given to the constructor. It is used for
		// requests, adapters and starting activities.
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
				// With totalPage 3 and currentPage 3, 4 > 3 sets the footer text and sends no
				// request. With currentPage 2, it becomes 3 and page 3 is loaded.
				if (currentPage + 1 > totalPage) {
					pageCount.setText("没有更多了。。。");
				} else {
					currentPage++;
					InitViewPager(currentPage);
				}

			}

			@Override
			public boolean hasImage() {
				return true;
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// List positions run one ahead of adapter indices. Position 0 has no item and is
				// ignored, and position 1 maps to item 0.
				if (pos - 1 >= 0) {
					GoodsModel gm = (GoodsModel) adapter
							.getItem(pos - 1);
					if (gm.getState() == 1 || gm.getState() == 2) {

						Intent intent=new Intent(context,Shop_Info_Goods.class);
						intent.putExtra("gm", gm);
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context,Shop_Add_Goods.class);
						intent.putExtra("gm", gm);
						context.startActivity(intent);
					}

				}
			}
		});
		return view;
	}

	/**
	 * The parameter shadows the field, so the callback tests the page this request asked for, not
	 * whatever the field holds when the response arrives.
	 */
	private void InitViewPager(final int currentPage) {
		RequestParams params = new RequestParams();
		params.put("showCount", ARAC.per_page_count);
		params.put("currentPage", currentPage);

		String reqUrl = ARAC.request_host + ARAC.storeApplylistPage
				+ ARAC.toWebKey;

		HttpClient.post(context, params, reqUrl, new ResponseDataLister() {

			@Override
			public void responseOnTrue(JSONObject responseBody) {
				try {
					array = responseBody.getJSONObject("data").getJSONArray(
							"dataList");
					// totalPage is read from the top level of the response, while the rows come
					// from inside "data".
					totalPage = responseBody.getInt("totalPage");
					// Page 1 replaces allData and later pages append to it. Either way the new
					// adapter covers every row loaded so far.
					if (currentPage == 1) {
						adapter = new GoodsAdapter(context,
								convertGoodsModel(array, 1));
					} else {
						adapter = new GoodsAdapter(context,
								convertGoodsModel(array, 2));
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
					// On failure, an empty array with mode 1 clears allData, so the list empties.
					// totalPage 0 then blocks load-more, and the server's "msg" is shown.
					array = new JSONArray();
					totalPage = 0;
					adapter = new GoodsAdapter(context,
							convertGoodsModel(array, 1));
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

	private ArrayList<GoodsModel> convertGoodsModel(JSONArray jsonData,
			int upOrDown) {
		// A null array leaves allData untouched and returns it as is.
		if (jsonData != null) {
			ArrayList<GoodsModel> data = new ArrayList<GoodsModel>();
			for (int i = 0; i < jsonData.length(); i++) {
				GoodsModel gm = new GoodsModel();
				// A row that throws, for example on a missing key, is skipped before data.add, and
				// the remaining rows still load.
				try {
					JSONObject json = jsonData.getJSONObject(i);
					gm.setGoodsId(json.getLong("applyLineId"));
					gm.setDownLineTime(json.getString("lineEndTime"));
					gm.setGoodsName(json.getString("goodsName"));
					// filePath may be null or absent, and the photo URL is then left unset.
					if (!json.isNull("filePath")) {
						gm.setGoodsPhotoUrl(json.getString("filePath"));
					}
					gm.setLeftCount(json.getString("goodsLineNum"));
					gm.setMark(json.getLong("isMark"));
					gm.setState(json.getLong("state"));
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
