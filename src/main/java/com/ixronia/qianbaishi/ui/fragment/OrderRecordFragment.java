/*
 * Shows a paged order list for the merchant whose id is stored in shared preferences, filtered by
 * a state taken from the fragment arguments. onCreate reads the arguments. onCreateView inflates
 * the list and loads page 1, and the list's refresh and load-more callbacks call InitViewPager
 * with a page number, which it posts to the server. The response handler reads the page's rows and
 * total page count, turns the rows into models through convertOrderModel, and sets a new adapter
 * over the accumulated list. The callbacks and the handler share currentPage, totalPage and
 * allData.
 */
package com.ixronia.qianbaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
public class OrderRecordFragment extends Fragment {
	
	private XListView lv;
	/**
	 * Refresh resets this to 1, and load-more raises it only while the next page is still within
	 * totalPage.
	 */
	private int currentPage = 1;
	/**
	 * Set from each successful response. Until the first one arrives it is 0, so load-more from
	 * page 1 finds 2 > 0 and only shows the "no more" text.
	 */
	private int totalPage;
	/**
	 * Holds only the rows of the most recent page, not the accumulated list.
	 */
	private JSONArray array;
    private View view;
	/**
	 * Sent to the server as state after adding 1, so 0 requests state 1. It is also passed to the
	 * adapter.
	 */
	private int layoutStyle;//布局样式
	/**
	 * Page 1 replaces this list and later pages are appended to it. Each new adapter is built over
	 * it.
	 */
	private ArrayList<OrderModel> allData = new ArrayList<OrderModel>();
    /**
     * Read from the "ismail" argument and passed unchanged to OrderAdapter.
     */
    private String gettype;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Without arguments, layoutStyle stays 0 and gettype stays null.
    	Bundle args = getArguments();
        if (args != null) {
            layoutStyle = args.getInt("layoutStyle");
            gettype=args.getString("ismail");
        }
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.verify_already_record, container, false);
    	lv = (XListView)view.findViewById(R.id.listView3);
    	// Page 1 is requested as soon as the list is found, before the refresh listener is
    	// attached.
    	InitViewPager(layoutStyle,1);
    	lv.setonRefreshListener(new XListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				InitViewPager(layoutStyle, currentPage);
			}

			@Override
			public void onLoadMore(TextView t) {
				// With totalPage 3 and currentPage 3, 4 > 3 shows the message and sends no
				// request. Otherwise the field is advanced before loading.
				if(currentPage + 1 > totalPage){
					t.setText("没有更多了。。。");
				}else{
					currentPage++;
					InitViewPager(layoutStyle,currentPage);
				}
			}

			@Override
			public boolean hasImage() {
				return false;
			}
		});
		return view;
	}
	
	/**
	 * Both parameters shadow the fields, so the handler's page check uses the page that was
	 * requested, not the field's later value.
	 */
	private void InitViewPager(final int layoutStyle, final int currentPage){
		RequestParams params = new RequestParams();
		params.put("showCount", ARAC.per_page_count);
		params.put("currentPage", currentPage);
		params.put("merchantId", SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId"));
		params.put("state", layoutStyle+1);
		AsyncHttpClient client = HttpClient.getClient(getActivity().getApplicationContext(), true);
		client.post(ARAC.request_host + ARAC.queryListMerchant +ARAC.toWebKey, params, new BaseJsonHttpResponseHandler<JSONObject>() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, JSONObject errorResponse) {
				// 页面已离开时不再处理
				if (getActivity() == null) {
					return;
				}
				// Stops the list's refresh indicator so it can be pulled again.
				lv.onRefreshComplete();
				Toast.makeText(getActivity().getApplicationContext(), "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, JSONObject response) {
				if (getActivity() == null) {
					return;
				}
				try {
					if(response != null){
						// A missing "success", "data", "dataList" or "totalPage" key throws
						// JSONException, which the catch below handles by completing the refresh.
						if(response.getBoolean("success")){
							array = response.getJSONObject("data").getJSONArray("dataList");
							totalPage = response.getJSONObject("data").getInt("totalPage");
							 OrderAdapter adapter;
				            // Page 1 makes convertOrderModel replace allData. Any other page
				            // appends to it, so the adapter always covers every loaded page.
				            if(currentPage == 1){
				            	adapter = new OrderAdapter(getActivity().getApplicationContext(), convertOrderModel(array,1),layoutStyle,gettype);
				            }else{
				            	adapter = new OrderAdapter(getActivity().getApplicationContext(), convertOrderModel(array,2),layoutStyle,gettype);
				            }
			                lv.setAdapter(adapter);
			                adapter.notifyDataSetChanged();
							lv.onRefreshComplete();
			            	lv.setCacheColorHint(0); 
						}else {
							lv.onRefreshComplete();
							Toast.makeText(getActivity().getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
						}
					}else {
						// Reached when parseResponse returned null for an empty body.
						Toast.makeText(getActivity().getApplicationContext(), "服务器未响应，请稍后再试", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					lv.onRefreshComplete();
				}
				
			}
			
			@Override
			protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// A null or empty body gives null instead of an exception. A malformed body throws
				// from the JSONObject constructor.
				if(rawJsonData != null && !"".equals(rawJsonData)){
					return new JSONObject(rawJsonData);
				}
				return null;
			}
		});
	}
	
	/**
	 * upOrDown 1 replaces allData with the converted rows, and any other value appends them.
	 * allData is returned in every case, and is left unchanged when data is null.
	 */
	private ArrayList<OrderModel> convertOrderModel(JSONArray data,int upOrDown){
	     if(data != null){
	    	 ArrayList<OrderModel> list = new ArrayList<OrderModel>();
	    	 for(int i = 0;i<data.length();i++){
	    		 OrderModel om = new OrderModel();
	    		 // A row that throws, for example one with no "id", is skipped and the remaining
	    		 // rows are still converted.
	    		 try {
	    			 JSONObject item = data.getJSONObject(i);
	    			 om.setOrderId(item.getString("id"));
	    			 // opt gives null only for an absent key, and each optional field then
	    			 // defaults to an empty string.
	    			 om.setGoodsName(item.opt("goods_name") == null ? "" :item.getString("goods_name"));
	    			 om.setLimitTime(item.opt("ort") == null ? "" :item.getString("ort"));
	    			 String phone = item.opt("phone") == null ? "" : item.getString("phone");
	    			 if(phone.length() >= 11){
	    				 // Keeps the first 3 and the characters at indexes 7 to 10 and masks the
	    				 // rest, e.g. "13812345678" becomes "138****5678". A shorter value, such as
	    				 // a landline, is shown as it is, and anything after index 10 is dropped.
	    				 phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
	    			 }
	    			 om.setMemberPhone(phone);
	    			 om.setOrderNo(item.opt("order_no") == null ? "" :item.getString("order_no"));
	    			 om.setTakeTime(item.opt("lqsj") == null ? "" :item.getString("lqsj"));
	    			 om.setCreateTime(item.opt("xdsj") == null ? "" :item.getString("xdsj"));
	    			 om.setGoodsNo(item.opt("goods_code") == null ? "" :item.getString("goods_code"));
	    			 om.setAddress(item.opt("post_address") == null ? "" :item.getString("post_address"));
	    			 om.setReceiver(item.opt("receiver") == null ? "" :item.getString("receiver"));
	    			 om.setReceiverphone(item.opt("receiver_phone") == null ? "" :item.getString("receiver_phone"));
	    			 list.add(om);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	 }
	    	 if(upOrDown==1){
	    		 allData = list; 
	    	 }else{
	    		 allData.addAll(list);
	    	 }
	         return allData;
	     }
	     return allData;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
