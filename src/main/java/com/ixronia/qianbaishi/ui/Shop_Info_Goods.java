/*
 * Shows the details of one goods item for a store and lets the user take it down. onCreate wires
 * the views, requests the limit-days value, then reads a serialized GoodsModel under the key "gm"
 * from the intent extras and uses its state to pick one of two detail requests. Each request posts
 * through HttpClient and fills the text views in its success callback. On failure it shows the
 * server's "msg" through DisPlay. Taking an item down goes through a confirmation dialog. A
 * successful take-down returns RESULT_OK to the caller and finishes the activity.
 */
package com.ixronia.qianbaishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.image.SyncImageLoader;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.model.GoodsModel;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Info_Goods extends BaseActivity implements View.OnClickListener{
	
	private Intent mIntent;
	/**
	 * Display fields that only the HTTP callbacks fill; until a response arrives they keep
	 * whatever text the layout gives them.
	 */
	private TextView goods_mark;private TextView goods_desc;private TextView goods_name;private TextView goods_price;private TextView limit_days;
	private TextView change_rules;private TextView goods_type;private TextView send_num;private TextView left_num;private TextView online_time;
	private TextView downline_time;
	private Button back;
	private TextView down_goods;
	private ImageView goods_image;
	private LinearLayout down_goods_layout;
	/**
	 * The item passed in through the extras. It stays null when no extras or no "gm" entry were
	 * supplied, and the take-down callback reads its id.
	 */
	private GoodsModel gm;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_info_goods);
		// Views must be looked up before initView attaches listeners and before down_goods_layout
		// is hidden below, or those fields would still be null.
		this.findViewById();
		this.initView();
		// The limit-days request does not depend on the goods item, so it is sent even when no
		// item was passed.
		this.getLimitDay();
		// 没有传入商品时不能下架
		down_goods_layout.setVisibility(View.GONE);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			gm = (GoodsModel) b.getSerializable("gm");
			if (gm != null) {
				// only goods in state 4 can be taken down
				if (gm.getState() == 4) {
					down_goods_layout.setVisibility(View.VISIBLE);
				}
				// states 1 and 2 are still applications, the rest are online goods
				if (gm.getState() == 1||gm.getState() == 2) {
					initDataForUnline(gm.getGoodsId());
				}else {
					initDataForline(gm.getGoodsId());
				}
			}
		}
	}
	
	

	@Override
	protected void findViewById() {
		back = (Button) this.findViewById(R.id.back);
		goods_mark = (TextView) this.findViewById(R.id.goods_mark);
		goods_desc = (TextView) this.findViewById(R.id.goods_desc);
		goods_price = (TextView) this.findViewById(R.id.goods_price);
		goods_name = (TextView) this.findViewById(R.id.goods_name);
		change_rules = (TextView) this.findViewById(R.id.change_rules);
		goods_type = (TextView) this.findViewById(R.id.goods_type);
		send_num = (TextView) this.findViewById(R.id.send_num);
		left_num = (TextView) this.findViewById(R.id.left_num);
		online_time = (TextView) this.findViewById(R.id.online_time);
		downline_time = (TextView) this.findViewById(R.id.downline_time);
		limit_days = (TextView) this.findViewById(R.id.limit_days);
		down_goods = (TextView) this.findViewById(R.id.down_goods);
		goods_image = (ImageView) this.findViewById(R.id.goods_image);
		down_goods_layout = (LinearLayout) this.findViewById(R.id.down_goods_layout);
	}

	@Override
	protected void initView() {
		back.setOnClickListener(this);
		down_goods.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back(this,ShopGoodsListActivity.class);
			break;
		case R.id.down_goods:
			// The request is only sent from the positive button, so a tap on the row alone changes
			// nothing on the server.
			new AlertDialog.Builder(this)
			.setTitle("确定下架吗？")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The take-down row is only shown in onCreate for a loaded entry in state 4.
					downGoods(gm.getGoodsId());
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling only closes the dialog; no request is made.
					dialog.cancel();
				}
			}).show();			
			break;
		}
	}
	
	private void downGoods(Long lineId){
		RequestParams params = new RequestParams();
		// The id of the passed-in item is sent under "lineId", the same key the online-detail
		// request uses.
		params.put("lineId", lineId);
		String reqUrl = ARAC.request_host + ARAC.addDownLibrary + ARAC.toWebKey;
		HttpClient.post(this, params, reqUrl, new ResponseDataLister() {
			
			@Override
			public void responseOnTrue(JSONObject responseBody) {
				try {
					Shop_Info_Goods.this.DisPlay(responseBody.getString("msg"));
					// The result intent carries "type" = 1 back to the caller. setResult must run
					// before finish() for the caller to receive it.
					Intent i = new Intent(Shop_Info_Goods.this,ShopGoodsListActivity.class);
					i.putExtra("type", 1);
					setResult(RESULT_OK, i);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void responseOnFalse(JSONObject responseBody) {
				try {
					Shop_Info_Goods.this.DisPlay(responseBody.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void initDataForUnline(Long goodsId){
		RequestParams params = new RequestParams();
		// For application states the same goods id is sent under "applyLineId" to a different
		// endpoint than the online-detail request.
		params.put("applyLineId", goodsId);
		String reqUrl = ARAC.request_host + ARAC.storeApplyLineInfo + ARAC.toWebKey;
		HttpClient.post(this, params, reqUrl, new ResponseDataLister() {
			
			@Override
			public void responseOnTrue(JSONObject responseData) {
				try {
					JSONObject data = responseData.getJSONObject("data");
					if (data != null) {
						JSONObject jdata = data.getJSONObject("bgls");
						// The label is chosen from isMark: 1 gives the first label, 2 the second,
						// and any other value, such as 0 or 3, falls through to the third.
						int isMark = jdata.getInt("isMark");
						if (isMark == 1) {
							goods_mark.setText("免费");
						}else if (isMark==2) {
							goods_mark.setText("优惠");
						}else
							goods_mark.setText("打折");
						
						JSONArray array = data.getJSONArray("sysFileUploadList");
						if (array != null) {
							// Only the first uploaded file is shown; other entries in the list are
							// ignored.
							JSONObject imageObject = array.getJSONObject(0);
							String imageUrl = imageObject.getString("fileUrl");
							SyncImageLoader.loadImage(imageUrl, goods_image,-100,true);
						}
						goods_name.setText(Html.fromHtml(jdata.getString("goodsName")));
						goods_price.setText(jdata.getString("goodsPrice"));
						goods_desc.setText(Html.fromHtml(jdata.getString("editInfo")));
						change_rules.setText(Html.fromHtml(jdata.getString("goodsExplain")));
						String typeIdName = jdata.getString("typeIdName");
						// The type is shown as the last dash-separated segment. For example,
						// "A-B-C" splits to [A, B, C] and shows "C". A string with no dash is
						// shown whole. An empty string leaves the field unchanged.
						if (!typeIdName.equals("")) {
							String [] names = typeIdName.split("-");
							goods_type.setText(names[names.length-1]);
						}
						// Both the remaining and the sent counts are read from the same
						// goodsLineNum field of the application.
						left_num.setText(jdata.getString("goodsLineNum"));
						send_num.setText(jdata.getString("goodsLineNum"));
						online_time.setText(jdata.getString("lineStartTime"));
						downline_time.setText(jdata.getString("lineEndTime"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void responseOnFalse(JSONObject responseData) {
				try {
					Shop_Info_Goods.this.DisPlay(responseData.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Loads an online goods item; the stock numbers are taken from the entry of the current store.
	 * @param goodsId
	 */
	private void initDataForline(Long goodsId){
		RequestParams params = new RequestParams();
		params.put("lineId", goodsId);
		String reqUrl = ARAC.request_host + ARAC.findLibraryInfo + ARAC.toWebKey;
		HttpClient.post(this, params, reqUrl, new ResponseDataLister() {
			
			@Override
			public void responseOnTrue(JSONObject responseData) {
				try {
					JSONObject data = responseData.getJSONObject("data");
					if (data != null) {
						JSONArray array = data.getJSONArray("sysFileUploadList");
						if (array != null) {
							JSONObject sJdata = array.getJSONObject(0);
							String imageUrl = sJdata.getString("fileUrl");
							SyncImageLoader.loadImage(imageUrl, goods_image,-100,true);
						}
						// Stock counts come per store. Each entry's storeId is compared as a
						// string with the id saved in preferences, and the first match sets both
						// counts. If no entry matches, the counts keep their earlier text.
						JSONArray shoparray = data.getJSONArray("gdLineDetailsList");
						if (shoparray != null) {
							for (int i = 0; i < shoparray.length(); i++) {
								JSONObject shop = shoparray.getJSONObject(i);
								String storeId = SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId");
								if (shop.getString("storeId").equals(storeId)) {
									left_num.setText(shop.getString("goodsSurplusNum"));
									send_num.setText(shop.getString("goodsLineNum"));
									break;
								}
							}
						}
						
						// Mark, price, description, rules and dates come from bgLine, while the
						// name and the type path come from the separate bgi object.
						JSONObject jdata = data.getJSONObject("bgLine");
						int isMark = jdata.getInt("isMark");
						if (isMark == 1) {
							goods_mark.setText("免费");
						}else if (isMark==2) {
							goods_mark.setText("优惠");
						}else
							goods_mark.setText("打折");						
						
						goods_price.setText(jdata.getString("goodsPrice"));
						goods_desc.setText(Html.fromHtml(jdata.getString("editInfo")));
						change_rules.setText(Html.fromHtml(jdata.getString("goodsExplain")));
						
						JSONObject bgi = data.getJSONObject("bgi");
						goods_name.setText(Html.fromHtml(bgi.getString("goodsName")));
						String typeIdName = bgi.getString("typeIdName");
						if (!typeIdName.equals("")) {
							String [] names = typeIdName.split("-");
							goods_type.setText(names[names.length-1]);
						}
						online_time.setText(jdata.getString("lineStartTime"));
						downline_time.setText(jdata.getString("lineEndTime"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void responseOnFalse(JSONObject responseData) {
				try {
					Shop_Info_Goods.this.DisPlay(responseData.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getLimitDay(){
		RequestParams params = new RequestParams();
		// The dictionary entry's classValue is shown as the limit-days text.
		params.put("classId", 189);
		String reqUrl = ARAC.request_host + ARAC.queryDictByClassId + ARAC.toWebKey;
		HttpClient.post(this, params, reqUrl, new ResponseDataLister() {
			
			@Override
			public void responseOnTrue(JSONObject responseData) {
				try {
					JSONObject data = responseData.getJSONObject("data");
					if (data != null) {
						limit_days.setText(data.getString("classValue"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failed lookup is ignored, so limit_days keeps its layout text and no message is
			// shown.
			@Override
			public void responseOnFalse(JSONObject responseData) {
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key navigates the same way as the back button. The key event is still passed to
		// super, so the platform's default handling is not suppressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(this,ShopGoodsListActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
}
