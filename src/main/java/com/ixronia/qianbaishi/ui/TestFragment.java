/*
 * Shows one paged list of orders in a pull-to-refresh XListView, filtered by the state chosen with
 * the "layoutStyle" argument. InitViewPager posts the page number, page size, stored store id and
 * state, and its response handler turns the returned dataList into OrderModel rows through
 * convertOrderModel. It then sets a new OrderAdapter over the accumulated allData list. Pulling
 * down goes back to page 1 and replaces the rows, while loading more appends the next page until
 * totalPage is reached. The fields currentPage, totalPage and allData are shared between the list
 * callbacks and the response handler.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.adapter.OrderAdapter;
import com.ixronia.qianbaishi.list.XListView;
import com.ixronia.qianbaishi.model.OrderModel;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TestFragment extends Fragment {
	private View view;
	private int layoutStyle; // 布局Id值
	private int currentPage = 1;// 当前页
	private int totalPage;// 总页数
	/**
	 * Rows currently shown; convertOrderModel either replaces or extends it and returns it, and
	 * each new OrderAdapter is built on that returned list.
	 */
	private ArrayList<OrderModel> allData = new ArrayList<OrderModel>();
	private XListView lv;

	/**
	 * Last dataList received; it is only read right after onSuccess sets it.
	 */
	private JSONArray array;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold "layoutStyle" (0, 1 or 2 from Verify_Main_Record.setFragment);
		// it picks the state filter sent with every request.
		layoutStyle = getArguments().getInt("layoutStyle");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.verify_already_record, container,
				false);
		lv = (XListView) view.findViewById(R.id.listView3);
		// The first page is requested as soon as the view exists; the field currentPage already
		// starts at 1.
		InitViewPager(layoutStyle, 1);
		lv.setonRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reset before the request so that convertOrderModel, which reads the field, trims
				// the merged rows back to one page.
				currentPage = 1;
				InitViewPager(layoutStyle, currentPage);
			}

			@Override
			public void onLoadMore(TextView mFooterTextView) {
				// 已到最后一页时不再加载
				if ((currentPage + 1) > totalPage) {
					// Until the first response arrives totalPage is 0, so this branch is also
					// taken for page 2.
					mFooterTextView.setText("没有更多了。。。");
				} else {
					currentPage = currentPage + 1;
					InitViewPager(layoutStyle, currentPage);
				}
			}
		});

		Drawable d = getActivity().getApplicationContext().getResources()
				.getDrawable(R.color.darkgrey);
		lv.setDivider(d);
		// setAlpha takes 0 to 255, so 99 leaves the divider partly transparent.
		lv.getDivider().setAlpha(99);
		lv.setDividerHeight(10);
		return view;
	}

	// 加载不同界面的代码
	private void InitViewPager(final int layoutStyle,
			final int currentPage) {
		// The parameters shadow the fields: the handler's currentPage == 1 test uses the page
		// passed in, while convertOrderModel reads the field currentPage.
		RequestParams params = new RequestParams();
		params.put("showCount", ARAC.per_page_count);
		params.put("currentPage", currentPage);
		params.put("merchantId", SharedPreferencesUtil
				.readDataBySharedPreferences(ARAC.storekey, "storeId"));
		// The state sent is the tab index plus one, e.g. tab 2 sends state 3.
		params.put("state", layoutStyle + 1);
		AsyncHttpClient client = HttpClient.getClient(getActivity()
				.getApplicationContext(), true);
		client.post(ARAC.request_host + ARAC.queryListMerchant
				+ ARAC.toWebKey, params,
				new BaseJsonHttpResponseHandler<JSONObject>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, JSONObject errorResponse) {
						// 页面已离开时不再处理
						if (getActivity() == null) {
							return;
						}
						// Ends the refresh indicator so the list can be pulled again.
						lv.onRefreshComplete();
						Toast
								.makeText(getActivity()
										.getApplicationContext(),
										"网络繁忙，请稍后再试", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							JSONObject json) {
						if (getActivity() == null) {
							return;
						}
						try {
							if (json != null) {
								if (json.getBoolean("success")) {
									OrderAdapter adapter;
									// Reads data.dataList and data.totalPage; if either key is
									// missing, a JSONException is printed and the list and
									// indicator stay as they were.
									array = json.getJSONObject("data")
											.getJSONArray("dataList");
									totalPage = json.getJSONObject("data")
											.getInt("totalPage");
									// 对数据进行重新加载
									if (currentPage == 1) {
										// Page 1 merges in mode 1 (new rows first, trimmed to one
										// page), and later pages merge in mode 2 (appended).
										adapter = new OrderAdapter(
												getActivity()
														.getApplicationContext(),
												convertOrderModel(array, 1),
												layoutStyle);
									} else {
										adapter = new OrderAdapter(
												getActivity()
														.getApplicationContext(),
												convertOrderModel(array, 2),
												layoutStyle);
									}
									// A fresh adapter is set on every response, covering the whole
									// accumulated list.
									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									lv.onRefreshComplete();
									// A cache color hint of 0 is transparent.
									lv.setCacheColorHint(0);
								} else {
									lv.onRefreshComplete();
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											json.getString("msg"),
											Toast.LENGTH_LONG).show();
								}
							} else {
								// json is null when parseResponse received an empty body.
								Toast.makeText(
										getActivity().getApplicationContext(),
										"服务器未响应，请稍后再试", Toast.LENGTH_LONG)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						JSONObject json = null;
						// An empty or null body yields null instead of a parse error, and
						// onSuccess reports it as no server response.
						if (rawJsonData != null && !"".equals(rawJsonData)) {
							json = new JSONObject(rawJsonData);
						}
						return json;
					}

				});
	}

	private ArrayList<OrderModel> convertOrderModel(JSONArray jsonData,
			int upOrDown) {
		// A null array leaves allData untouched and returns it as it is.
		if (jsonData != null) {
			ArrayList<OrderModel> data = new ArrayList<OrderModel>();
			for (int i = 0; i < jsonData.length(); i++) {
				OrderModel orderModel = new OrderModel();
				JSONObject json;
				try {
					// id is required: if the element or its id is missing, getString throws and
					// only this row is skipped.
					json = jsonData.getJSONObject(i);
					orderModel.setOrderId(json.getString("id"));
					// The other fields fall back to an empty string only when their key is absent.
					orderModel
							.setGoodsColor(json.opt("goodsDetailsColor") == null ? ""
									: json.getString("goodsDetailsColor"));
					orderModel
							.setGoodsName(json.opt("goods_name") == null ? ""
									: json.getString("goods_name"));
					orderModel
							.setGoodsPoint(json.opt("goods_point") == null ? ""
									: json.getString("goods_point"));
					orderModel
							.setGoodsSpec(json.opt("goodsDetailsSpec") == null ? ""
									: json.getString("goodsDetailsSpec"));
					orderModel
							.setLeaveMsg(json.opt("leave_msg") == null ? ""
									: json.getString("leave_msg"));
					orderModel
							.setLimitTime(json.opt("ort") == null ? "" : json
									.getString("ort"));
					orderModel
							.setMemberPhone(json.opt("phone") == null ? ""
									: json.getString("phone"));
					orderModel
							.setOrderNo(json.opt("order_no") == null ? ""
									: json.getString("order_no"));
					orderModel
							.setTakeTime(json.opt("lqsj") == null ? "" : json
									.getString("lqsj"));
					data.add(orderModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Mode 1 (refresh): new rows go in front of the old ones, then everything past
			// currentPage * per_page_count is cut.
			if (upOrDown == 1) {
				data.addAll(allData);
				allData = data;
				// 如果当前页码小于（总记录条数/每页显示条数）再去移除
				if (allData.size() > ((currentPage) * ARAC.per_page_count)) {
					// With a page size of 10 on a refresh (field currentPage 1), 4 new rows plus
					// 25 old give 29; indexes 28 down to 10 are removed, which keeps the 4 new
					// rows and the first 6 old ones.
					for (int i = allData.size() - 1; i >= ((currentPage) * ARAC.per_page_count); i--) {
						allData.remove(i);
					}
				}
			} else {
				// Mode 2: the next page is appended after the rows already shown.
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
