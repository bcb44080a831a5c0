/*
 * Three-column picker for goods categories. reqTypes fills each column: it posts a parentId to
 * findGoodsTypeList and sends the returned typeList to the column given by level. The root query
 * uses parentId "0", a first-level click loads that item's children into column two, and a
 * second-level click loads column three. Clicking a third-level item returns its name and id as
 * threeLevelValue and threeLevelId, while the back button returns an empty Intent. Each response
 * replaces its column's adapter, so the click handlers read from the adapter of the latest reply.
 */
package com.ixronia.qianbaishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.adapter.SearchMainAdapter;
import com.ixronia.qianbaishi.adapter.SearchMoreAdapter;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品类型选择：三列，逐级按parentId查询，点击三级类型返回threeLevelValue和threeLevelId
 */
public class GoodsTypeSelectActivity extends BaseActivity {

	private Button mback;
	private TextView mtitle;
	private ListView oneLevelList, twoLevelList, threeLevelList;
	/**
	 * Null until the matching response arrives; item clicks read these fields, and a list has no
	 * rows to click until its adapter is set.
	 */
	private SearchMainAdapter mainAdapter = null;
	private SearchMoreAdapter moreAdapter = null;
	// 三级列表也用SearchMoreAdapter显示，名称和ID放在twoLevelValue、twoLevelId下
	private SearchMoreAdapter threeAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_type_select);
		findViewById();
		initView();
		mtitle.setText("商品类型");
		reqTypes("0", 1);
	}

	@Override
	protected void findViewById() {
		mback = (Button) findViewById(R.id.back);
		mtitle = (TextView) findViewById(R.id.title);
		oneLevelList = (ListView) findViewById(R.id.type_one_list);
		twoLevelList = (ListView) findViewById(R.id.type_two_list);
		threeLevelList = (ListView) findViewById(R.id.type_three_list);
	}

	@Override
	protected void initView() {
		// 返回时不带数据，调用方保留原来的类型
		mback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
		});
		oneLevelList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the row first, then requests its children; the reply builds a new
				// second-level adapter whose selection starts at -1.
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();
				// Clears column three so its items from the previous first-level choice cannot be
				// picked under a new parent.
				threeLevelList.setAdapter(null);
				reqTypes(mainAdapter.getItem(position).get("oneLevelId"), 2);
			}
		});
		twoLevelList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moreAdapter.setSelectItem(position);
				moreAdapter.notifyDataSetChanged();
				reqTypes(moreAdapter.getItem(position).get("twoLevelId"), 3);
			}
		});
		threeLevelList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> mapValue = threeAdapter.getItem(position);
				Intent intent = new Intent();
				// Column-three maps use the twoLevel keys because the same loop builds them as
				// column two, so here they are renamed to the threeLevel keys the caller reads.
				intent.putExtra("threeLevelValue", mapValue.get("twoLevelValue"));
				intent.putExtra("threeLevelId", mapValue.get("twoLevelId"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	// 查询parentId下的类型，填入第level列
	private void reqTypes(Object parentId, final int level) {
		RequestParams params = new RequestParams();
		// parentId is "0" for the root and a String taken from a clicked item's map for lower
		// levels; RequestParams takes either as an Object.
		params.put("parentId", parentId);
		HttpClient.post(this, params, ARAC.request_host + ARAC.findGoodsTypeList + ARAC.toWebKey, new ResponseDataLister() {

			@Override
			public void responseOnTrue(JSONObject responseBody) {
				try {
					// Expects data.typeList; a missing key throws JSONException, which is only
					// printed, and the column keeps what it had.
					JSONArray array = responseBody.getJSONObject("data").getJSONArray("typeList");
					// Level 1 stores Object values because SearchMainAdapter takes Map<String,
					// Object>; the other levels build String maps for SearchMoreAdapter.
					if (level == 1) {
						List<Map<String, Object>> mainList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("oneLevelValue", array.getJSONObject(i).getString("className"));
							map.put("oneLevelId", array.getJSONObject(i).getString("classId"));
							mainList.add(map);
						}
						mainAdapter = new SearchMainAdapter(GoodsTypeSelectActivity.this, mainList);
						oneLevelList.setAdapter(mainAdapter);
						return;
					}
					List<Map<String, String>> moreList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("twoLevelValue", array.getJSONObject(i).getString("className"));
						map.put("twoLevelId", array.getJSONObject(i).getString("classId"));
						moreList.add(map);
					}
					// Any level other than 1 or 2 fills column three.
					if (level == 2) {
						moreAdapter = new SearchMoreAdapter(GoodsTypeSelectActivity.this, moreList);
						twoLevelList.setAdapter(moreAdapter);
					} else {
						threeAdapter = new SearchMoreAdapter(GoodsTypeSelectActivity.this, moreList);
						threeLevelList.setAdapter(threeAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseOnFalse(JSONObject responseBody) {
				// Shows the server's msg field as a toast and leaves the columns as they were.
				DisPlay(responseBody.optString("msg"));
			}
		});
	}
}
