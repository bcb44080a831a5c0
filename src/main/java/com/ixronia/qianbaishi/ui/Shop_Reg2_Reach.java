/*
 * Collects a store's contact details and map location as the second registration step, adding them
 * to the StoreBean that arrives from the previous screen under the "reg1" extra. Tapping the
 * location field opens the map activity, and onActivityResult copies back latitude, longitude and
 * address, then turns the address into area ids. The right button checks each field in order. When
 * all checks pass, it forwards the updated bean to the papers screen under "reg2". Back, from
 * either the button or the key, returns to the first step.
 */
package com.ixronia.qianbaishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.bean.StoreBean;
import com.ixronia.qianbaishi.map.BaiduMapActivity;
import com.ixronia.qianbaishi.model.AreaModel;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.CommonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Reg2_Reach extends BaseActivity{
	private Button mback,mright;
	private EditText telPhone,phone,contacter,addressDetail;
	private TextView location,mtitle;
	private StoreBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shop_reg2_reach);
		// getExtras() is dereferenced directly, so the launching intent must carry extras holding
		// a StoreBean under "reg1".
		bean=(StoreBean) this.getIntent().getExtras().getSerializable("reg1");
		findViewById();
		initView();
		mtitle.setText("商户联系方式");
		mright.setVisibility(View.VISIBLE);
	}
	@Override
	protected void findViewById() {
		mback=(Button)findViewById(R.id.back);
		mtitle=(TextView)findViewById(R.id.title);
		mright=(Button)findViewById(R.id.right);
		
		telPhone=(EditText)findViewById(R.id.telPhone);
		phone=(EditText)findViewById(R.id.phone);
		contacter=(EditText)findViewById(R.id.contacter);
		location=(TextView)findViewById(R.id.location);
		addressDetail=(EditText)findViewById(R.id.addressDetail);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back(this, Shop_Reg1_Open.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void initView() {
		mback.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				back(Shop_Reg2_Reach.this,Shop_Reg1_Open.class);
			}
		});
		mright.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Checks run in a fixed order and stop at the first failure, so only one field is
				// flagged per tap; the bean is written only when every check passes.
				if(!CommonTools.istelPhone(telPhone.getText().toString())){
					setError("请输入正确的号码如:025-12345678",telPhone);
				}else if(!CommonTools.isMobileNO(phone.getText().toString())){
					setError("请输入正确的手机号码",phone);
				}else if(contacter.getText().toString().length()==0){
					setError("请填写联系人",contacter);
				}else if(location.getText().toString().length()==0){
					setError("请选择地理位置", location);
				}else if(addressDetail.getText().toString().length()==0){
					setError("请填写商户地址", addressDetail);
				}else{
					bean.setTelPhone(telPhone.getText().toString());
					bean.setPhone(phone.getText().toString());
					bean.setContacter(contacter.getText().toString());
					bean.setAddressDetails(addressDetail.getText().toString());
					
					Intent intent=new Intent(Shop_Reg2_Reach.this, Shop_Reg3_Papers.class);
					intent.putExtra("reg2", bean);
					// Request code 2 has no case in onActivityResult, so whatever the papers
					// screen returns is ignored here.
					startActivityForResult(intent, 2);
				}
			}
		});
		location.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Shop_Reg2_Reach.this, BaiduMapActivity.class), 3);
				
			}
		});
	}
	@Override    
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// resultCode is not consulted; only request 3 is handled, and only when both the intent
		// and its extras are non-null.
		switch(requestCode){
		case 3:
			// the map screen returns no intent when it is left without a choice
			Bundle extras=data!=null?data.getExtras():null;
			if(extras!=null){
				bean.setLat(extras.getDouble("lat"));
				bean.setLon(extras.getDouble("lon"));
				String address=extras.getString("address");
				bean.setMapAddress(address);
				try {
					// The address must have at least three "-"-separated parts. Each part is used
					// as a key in AreaModel.area, and its id goes in the same position, so "A-B-C"
					// gives "idA-idB-idC". A part that is missing as a key gives an empty id.
					JSONObject ob=new JSONObject(AreaModel.area);
					String all_address_id="";
					for(int i=0;i<3;i++){
						String id="";
						 if(ob.opt(address.split("-")[i])==null){
							 id="";
						 }else{
							 id=ob.get(address.split("-")[i]).toString();
						 }
						 if(i!=2)
						 	all_address_id+=id+"-";
						 else
						 	all_address_id+=id;
					}
					bean.setAddressIds(all_address_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The text is updated after the bean, and also when JSON parsing failed, in which
				// case addressIds keeps its previous value.
				location.setText(address);
			}
			break;
		default:
			break;
		}
	}
}
