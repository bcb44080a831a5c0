/*
 * Lets the user pick a store industry from a two-level list and returns the choice to
 * Shop_Reg1_Open. On start it fetches the first-level categories, selects the first one and
 * immediately fetches that category's second-level types. Tapping another first-level row fetches
 * the right-hand list again for that row. Tapping a second-level row sets a result carrying
 * twoLevelId and twoLevelValue and finishes. The list views and adapters are shared fields filled
 * in by asynchronous callbacks, so initView must bind the lists before initModle starts its
 * request.
 */
package com.ixronia.qianbaishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.adapter.SearchMainAdapter;
import com.ixronia.qianbaishi.adapter.SearchMoreAdapter;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Reg1_Open_Type extends BaseActivity {

	private Button mback;
	private TextView mtitle;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_reg1_open_type);
		initView();
		initModle();
		// mtitle is bound in initView, so the title can only be set after that call.
		mtitle.setText("所属行业");
		
	}

	/**
	 * Left empty because the views are bound in initView instead.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back is inherited from BaseActivity; after it runs, the key still goes on to the
			// default handling.
			this.back(this, Shop_Reg1_Open.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		mback = (Button) findViewById(R.id.back);
		mtitle = (TextView) findViewById(R.id.title);
		// 返回
		mback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Shop_Reg1_Open_Type.this, Shop_Reg1_Open.class);
				// Returns RESULT_OK with no extras, so the caller finds a null bundle and keeps
				// its current industry.
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		oneLevelList = (ListView) findViewById(R.id.Search_more_mainlist);
		twoLevelList = (ListView) findViewById(R.id.Search_more_morelist);

		oneLevelList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 更新选中的下标
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();

				Map<String, Object> oneId = mainAdapter.getItem(position);

				// 查询二级行业
				reqTwoLevel(oneId);
			}
		});

		twoLevelList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No notifyDataSetChanged follows this call, because the activity finishes right
				// after.
				moreAdapter.setSelectItem(position);
				Map<String, String> mapValue = moreAdapter.getItem(position);
				Intent intent = new Intent(Shop_Reg1_Open_Type.this, Shop_Reg1_Open.class);
				intent.putExtra("twoLevelId", mapValue.get("twoLevelId"));
				intent.putExtra("twoLevelValue", mapValue.get("twoLevelValue"));
				// Result code 0 equals Activity.RESULT_CANCELED. The caller ignores the code and
				// reads only the extras, so the choice still arrives.
				setResult(0, intent);
				finish();
			}
		});
	}

	private void reqTwoLevel(Map<String, Object> oneId) {

		AsyncHttpClient client = HttpClient.getClient(this, true);
		RequestParams params = new RequestParams();
		// The parent id is the classId that was stored as oneLevelId when the first-level list was
		// built.
		params.put("parentId", oneId.get("oneLevelId"));
		client.post(ARAC.request_host + ARAC.findTwoStoretypeListAll + ARAC.toWebKey, params, new BaseJsonHttpResponseHandler<JSONObject>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
				Toast.makeText(Shop_Reg1_Open_Type.this, "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return rawJsonData != null && !"".equals(rawJsonData) ? new JSONObject(rawJsonData) : null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
				try {
					if (response != null && response.getBoolean("success")) {
						JSONObject dataObject = response.getJSONObject("data");
						if (dataObject != null) {
							JSONArray rescodeArray = dataObject.getJSONArray("typeList");
							List<Map<String, String>> moreList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < rescodeArray.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("twoLevelValue", rescodeArray.getJSONObject(i).getString("className"));
								map.put("twoLevelId", rescodeArray.getJSONObject(i).getString("classId"));
								moreList.add(map);
							}
							// Each response builds a new adapter that replaces the old one, so the
							// right-hand list shows only the types from the most recent response.
							moreAdapter = new SearchMoreAdapter(Shop_Reg1_Open_Type.this, moreList);
							twoLevelList.setAdapter(moreAdapter);
							moreAdapter.notifyDataSetChanged();
							// Returns early so the busy toast is skipped. A null or unsuccessful
							// response shows that toast, while malformed JSON is only logged.
							return;
						}
					} else {
						Toast.makeText(Shop_Reg1_Open_Type.this, "服务器忙，请稍后再试", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private ListView oneLevelList;
	private ListView twoLevelList;
	/**
	 * Both adapters stay null until their first successful response. Their row click handlers can
	 * only fire once rows exist, and rows exist only after an adapter is set.
	 */
	private SearchMainAdapter mainAdapter = null;
	private SearchMoreAdapter moreAdapter = null;

	// 初始化一级分类
	private void initModle() {
		AsyncHttpClient client = HttpClient.getClient(this, true);
		// No request parameters are sent; this list is fetched by URL alone.
		client.post(ARAC.request_host + ARAC.storeCategoryList + ARAC.toWebKey, new BaseJsonHttpResponseHandler<JSONObject>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
				try {
					if (response != null && response.getBoolean("success")) {
						JSONObject dataObject = response.getJSONObject("data");
						if (dataObject != null) {
							JSONArray rescodeArray = dataObject.getJSONArray("storeCategoryList");
							List<Map<String, Object>> mainList = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < rescodeArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// Each category becomes a map whose keys mirror the second-level
								// ones: className is stored as oneLevelValue and classId as
								// oneLevelId.
								map.put("oneLevelValue", rescodeArray.getJSONObject(i).getString("className"));
								map.put("oneLevelId", rescodeArray.getJSONObject(i).getString("classId"));
								mainList.add(map);
							}
							mainAdapter = new SearchMainAdapter(Shop_Reg1_Open_Type.this, mainList);
							// Row 0 is marked before the adapter is attached, to match the preload
							// of its types below.
							mainAdapter.setSelectItem(0);
							oneLevelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							oneLevelList.setAdapter(mainAdapter);
							mainAdapter.notifyDataSetChanged();
							// Preloads the second level for the first category so the right-hand
							// list is filled on entry.
							reqTwoLevel(mainAdapter.getItem(0));
							return;
						}
					} else {
						Toast.makeText(Shop_Reg1_Open_Type.this, "服务器忙，请稍后再试", Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
				Toast.makeText(Shop_Reg1_Open_Type.this, "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// An empty or null body becomes a null response, which onSuccess treats like an
				// unsuccessful one and answers with the busy toast.
				return rawJsonData != null && !"".equals(rawJsonData) ? new JSONObject(rawJsonData) : null;
			}
		});
	}

}
