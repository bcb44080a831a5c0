/*
 * Shows a paged, pull-to-refresh list of goods lines filtered by an integer "type" taken from the
 * fragment arguments and sent with every request. InitViewPager posts the page request, and
 * convertGoodsModel turns the rows into GoodsModel objects. It gives each row a state derived from
 * type, and for type 1 also from "downLine". Tapping a row opens Shop_Info_Goods through the host
 * activity with request code 200. When type is 1, a long press on a state-4 row asks for
 * confirmation and then calls downGoods, which posts the line id and reloads page 1 on success.
 */
package com.ixronia.qianbaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.adapter.GoodsAdapter;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.list.XListView;
import com.ixronia.qianbaishi.list.XListView.OnRefreshListener;
import com.ixronia.qianbaishi.model.GoodsModel;
import com.ixronia.qianbaishi.ui.ShopGoodsListActivity;
import com.ixronia.qianbaishi.ui.Shop_Info_Goods;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GoodsOnlineListFragment extends Fragment {

	private Context context;
	private XListView lv;
	private View view;
	private GoodsAdapter adapter;
	/**
	 * Last page asked for. Refresh resets it to 1, and load-more increments it only while
	 * currentPage + 1 <= totalPage.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful response. It is 0 after a failure, which makes load-more
	 * stop.
	 */
	private int totalPage;
	/**
	 * Chooses the request filter, whether long press is wired, and the state each row gets in
	 * convertGoodsModel.
	 */
	private int type;
	private JSONArray array;
	/**
	 * Rows across pages. It is replaced on page 1 and extended on later pages.
	 */
	private ArrayList<GoodsModel> allData = new ArrayList<GoodsModel>();

	// 系统重建页面时使用
	public GoodsOnlineListFragment() {
	}

	public GoodsOnlineListFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The fragment must be created with arguments that hold "type". Otherwise getArguments()
		// returns null here and this line throws.
		type = getArguments().getInt("type");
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
				// For example, totalPage 2 and currentPage 2 give 3 > 2, so only the footer text
				// changes.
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
				// Position 0 has no item. Position n maps to adapter item n - 1.
				if (pos - 1 >= 0) {
					GoodsModel gm = (GoodsModel) adapter.getItem(pos - 1);
					Intent intent = new Intent(context, Shop_Info_Goods.class);
					// The cast requires the host to be a ShopGoodsListActivity. The result for
					// request code 200 is delivered to that activity, not to this fragment.
					intent.putExtra("gm", gm);
					((ShopGoodsListActivity) context).startActivityForResult(
							intent, 200);
				}
			}
		});
		// Only type 1 can give rows state 4, so only that type gets the long-press action.
		if (type == 1) {
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView,
						int pos, long id) {
					if (pos - 1 >= 0) {
						final GoodsModel gm = (GoodsModel) adapter.getItem(pos - 1);
						// The null check stops the Long from being unboxed when state is unset.
						// Only rows with state 4 get the dialog.
						if (gm.getState() != null && gm.getState() == 4) {
							new AlertDialog.Builder(context)
									.setTitle("确定下架吗？")
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The id passed here is the "lineId" read in
													// convertGoodsModel.
													downGoods(gm.getGoodsId());
												}

											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancelling only closes the dialog, and no request
													// is sent.
													dialog.cancel();
												}

											}).show();
							// Returning true consumes the press, so the row's click handler does
							// not also open the info screen.
							return true;
						}
					}

					// Other rows leave the long press unconsumed.
					return false;
				}
			});
		}

		return view;
	}

	private void InitViewPager(final int currentPage) {
		RequestParams params = new RequestParams();
		params.put("showCount", ARAC.per_page_count);
		params.put("currentPage", currentPage);
		// type goes to the server as the list filter, alongside a fixed "stroetype" value.
		params.put("type", type);
		params.put("stroetype", "stroetype");
		String reqUrl = ARAC.request_host + ARAC.storeLibrarylistPage
				+ ARAC.toWebKey;

		HttpClient.post(context, params, reqUrl, new ResponseDataLister() {

			@Override
			public void responseOnTrue(JSONObject responseBody) {
				try {
					array = responseBody.getJSONObject("data").getJSONArray(
							"dataList");
					// totalPage comes from the top level of the response, not from inside "data".
					totalPage = responseBody.getInt("totalPage");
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
					// On failure, an empty array with mode 1 clears allData and totalPage 0 stops
					// load-more, and then the server's "msg" is shown.
					array = new JSONArray();
					totalPage = 0;
					adapter = new GoodsAdapter(context,
							convertGoodsModel(array, 1));
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					lv.setCacheColorHint(Color.TRANSPARENT);// 设置背景为透明色
					Toast.makeText(context, responseBody.getString("msg"),
							Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private ArrayList<GoodsModel> convertGoodsModel(JSONArray jsonData,
			int upOrDown) {
		// A null array leaves allData as it is.
		if (jsonData != null) {
			ArrayList<GoodsModel> data = new ArrayList<GoodsModel>();
			for (int i = 0; i < jsonData.length(); i++) {
				GoodsModel gm = new GoodsModel();
				try {
					JSONObject json = jsonData.getJSONObject(i);
					// The id is read from "lineId", and the left count from "goodsSurplusNum".
					gm.setGoodsId(json.getLong("lineId"));
					gm.setDownLineTime(json.getString("lineEndTime"));
					gm.setGoodsName(json.getString("goodsName"));
					if (!json.isNull("filePath")) {
						gm.setGoodsPhotoUrl(json.getString("filePath"));
					}
					gm.setLeftCount(json.getString("goodsSurplusNum"));
					gm.setMark(json.getLong("isMark"));
					// Type 1 gives state 7 when downLine is 0 and state 4 otherwise. Type 2 gives
					// 6, and any other type gives 5. For example, a type-1 row with downLine 1
					// gets state 4 and so offers the long-press action.
					if (type == 1) {
						if (json.getInt("downLine") == 0) {
							gm.setState(7L);
						} else {
							gm.setState(4L);
						}

					} else if (type == 2) {
						gm.setState(6L);
					} else {
						gm.setState(5L);
					}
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

	/**
	 * Posts one line id. On success it shows the server's "msg" and reloads page 1, which replaces
	 * allData. On failure it only shows "msg" and leaves the list unchanged.
	 */
	private void downGoods(Long lineId) {
		RequestParams params = new RequestParams();
		params.put("lineId", lineId);
		String reqUrl = ARAC.request_host + ARAC.addDownLibrary + ARAC.toWebKey;
		HttpClient.post(context, params, reqUrl, new ResponseDataLister() {

			@Override
			public void responseOnTrue(JSONObject responseBody) {
				try {
					Toast.makeText(context, responseBody.getString("msg"),
							Toast.LENGTH_LONG).show();
					InitViewPager(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void responseOnFalse(JSONObject responseBody) {
				try {
					Toast.makeText(context, responseBody.getString("msg"),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
