/*
 * Collects the business-licence expiry date and licence photo as the last registration step, then
 * submits the whole StoreBean, received under "reg2", to the server. Picking a photo from the
 * gallery compresses it, saves it to the app's external files directory and uploads it at once;
 * the upload response fills index 1 of the bean's filename, fileState and dataAddr arrays. The
 * submit button requires both a chosen date and that uploaded filename. It then asks for
 * confirmation and posts the store fields, with both file entries in the query string. A
 * successful reply opens IndexActivity, and failures are reported by toast.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.bean.StoreBean;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.PhotoUtil;
import com.ixronia.qianbaishi.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Shop_Reg3_Papers extends BaseActivity{
	private Button mback,mright;
	private LinearLayout mshop_auth_date_view,mshop_auth_icon_view;
	private TextView mauth_dates_select,mtitle,click_select;
	private ImageView photoIv;
	/**
	 * Picker start date, set in onCreate to the creation day; the onDateSet parameters shadow
	 * these names, so the fields never change and the picker always opens on that day.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private StoreBean bean;
	private static final int SELECT_PHOTO_CODE=100;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shop_reg3_papers);
		findViewById();
		initView();
		// Read after initView, but the listeners only use bean when clicked, so it is set before
		// any of them can run.
		bean=(StoreBean) this.getIntent().getExtras().getSerializable("reg2");
		final Calendar c=Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		monthOfYear=c.get(Calendar.MONTH);
		dayOfMonth=c.get(Calendar.DAY_OF_MONTH);
		mtitle.setText("经营许可信息");
		mright.setText("完成");
		mright.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.activity_menu,menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	@Override
	protected void findViewById() {
		mback=(Button)findViewById(R.id.back);
		mtitle=(TextView)findViewById(R.id.title);
		mright=(Button)findViewById(R.id.right);
		
		mshop_auth_date_view=(LinearLayout)findViewById(R.id.shop_auth_date_view);
		mauth_dates_select=(TextView)findViewById(R.id.auth_dates_select);
		
		mshop_auth_icon_view=(LinearLayout)findViewById(R.id.shop_auth_icon_view);
		photoIv=(ImageView)findViewById(R.id.photoIv);
		click_select=(TextView)findViewById(R.id.click_select);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back(this, Shop_Reg2_Reach.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void initView() {
		
		mback.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				back(Shop_Reg3_Papers.this,Shop_Reg2_Reach.class);
			}
		});
		photoIv.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				 selectPhotoFromAblum();
			}
		});
		mshop_auth_date_view.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
					DatePickerDialog datePickerDialog=new DatePickerDialog(Shop_Reg3_Papers.this,
							new OnDateSetListener(){
								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									// Calendar months are zero-based, hence the +1; no zero
									// padding is added, so the seventh day of the first month
									// reads as year-1-7.
									mauth_dates_select.setText(year+"-"+((monthOfYear+1))+"-"+dayOfMonth);
									
								}
					},year,monthOfYear,dayOfMonth);
					datePickerDialog.show();
				
			}
		});
		mright.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure; in the shown code, filename[1] is set only by
				// a successful photo upload in onActivityResult.
				if(mauth_dates_select.getText().length()==0){
					setError("请选择营业执照截止日期", mauth_dates_select);
				}else if(bean.filename[1]==null||bean.filename[1].equals("")){
					setError("请上传营业执照照片",click_select);
				}else{
					
					// The date is stored before the dialog appears, so cancelling still leaves it
					// in the bean.
					bean.setPermitLimitTime(mauth_dates_select.getText().toString());
					new AlertDialog.Builder(Shop_Reg3_Papers.this)
					.setTitle("确定提交吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							AsyncHttpClient ahc = HttpClient.getClient(Shop_Reg3_Papers.this,true);
							RequestParams rp = new RequestParams();
							// The store id is read from shared preferences, not from the bean.
							rp.put("id", SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId"));
							rp.put("addressId", bean.getAddressIds());
							rp.put("addressDetail", bean.getAddressDetails());
							rp.put("geographicalPosition", bean.getMapAddress());
							rp.put("longitude",bean.getLon());
							rp.put("latitude",bean.getLat());
							rp.put("storeName", "");
							rp.put("storeCharge", bean.getContacter());
							rp.put("storeCategory", bean.getLevelId());
							rp.put("storeCompany", bean.getStoreName());
							rp.put("licenseTimeStr",bean.getPermitLimitTime());
							rp.put("startHoursStr", bean.getStoreBissStartTime());
							rp.put("endHoursStr", bean.getStoreBissEndTime());
							rp.put("contactPhone", bean.getPhone());
							rp.put("contactLandline",bean.getTelPhone());
							rp.put("serviceState", "1");
							rp.put("storeIntroduction",bean.getStoreDesc());
							rp.put("loginType", 2);
							// Both file entries go in the query string as repeated keys, index 0
							// then index 1, for example &filename=a&filename=b; index 0 holds
							// whatever the incoming bean carries.
							String fileparam_start="&filename="+bean.filename[0]+"&filename="+bean.filename[1];
							String filetype_start="&fileState="+bean.fileState[0]+"&fileState="+bean.fileState[1];
							String filepath_start="&dataAddr="+bean.dataAddr[0]+"&dataAddr="+bean.dataAddr[1];
							String url=ARAC.request_host+ARAC.updateBissStore+ARAC.toWebKey+fileparam_start+filetype_start+filepath_start;
							ahc.post(url, rp, new BaseJsonHttpResponseHandler<JSONObject>() {
								@Override
								public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, String rawJsonData,
										JSONObject errorResponse) {
									Toast.makeText(Shop_Reg3_Papers.this, "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String rawJsonData, JSONObject response) {
									try {
										if(response!=null){
										// getBoolean and getString throw JSONException when the
										// key is absent; that exception is only printed, so no
										// toast appears.
										if(response.getBoolean("success")){
											Toast.makeText(Shop_Reg3_Papers.this, response.getString("msg"), Toast.LENGTH_LONG).show();
											Shop_Reg3_Papers.this.startActivity(new Intent(Shop_Reg3_Papers.this,IndexActivity.class));
										}else{
											Toast.makeText(Shop_Reg3_Papers.this, response.getString("msg"), Toast.LENGTH_LONG).show();
										}
										}else{
											Toast.makeText(Shop_Reg3_Papers.this, "未获取到服务器数据，请重试", Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
									// An empty or null body yields null, which onSuccess reports
									// with the no-data toast rather than as a parse failure.
									return rawJsonData!=null&&!"".equals(rawJsonData)?new JSONObject(rawJsonData):null;
								}
							});
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						
						}
					}).show();
				}
			}
		});
	}
	private void selectPhotoFromAblum(){
		// Asks the gallery for any image type; the chosen item's Uri comes back as data.getData()
		// under SELECT_PHOTO_CODE.
		Intent intent= new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_PHOTO_CODE);
	}
	@Override    
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
		case SELECT_PHOTO_CODE:
			// resultCode is not checked; a null intent skips the save, the display and the upload.
			if(data!=null){
				// compressBitmap is called twice, differing only in the last flag. This first
				// result is written to disk and uploaded; the second is displayed.
				Bitmap bm=PhotoUtil.compressBitmap(null, null, null, data.getData(), this, 56, 85,false);
				// Each pick overwrites the same file name, and photoSDCard[1] records its absolute
				// path.
				File file=new File(this.getExternalFilesDir(null),"itt-store-permit.jpg");
				bean.photoSDCard[1]=this.getExternalFilesDir(null)+"/itt-store-permit.jpg";
				try {
					BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
					// Re-encodes at JPEG quality 100; an IOException is only printed, which can
					// leave the file missing or partial before the upload.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bm=PhotoUtil.compressBitmap(null, null, null, data.getData(), this, 56, 85,true);
				photoIv.setImageBitmap(bm);
				AsyncHttpClient ahc=HttpClient.getClient(this,true);
				RequestParams rp=new RequestParams();
				rp.put("storeId",SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId"));
				// If the file does not exist, the FileNotFoundException is printed and the request
				// is still posted without a file part.
				try {
					rp.put("file", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				String url=ARAC.request_host+ARAC.uploadFile;
				ahc.post(url, rp, new BaseJsonHttpResponseHandler<JSONObject>(){
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							JSONObject errorResponse) {
						Toast.makeText(Shop_Reg3_Papers.this, "网络延时，图片上传失败", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonData, JSONObject response) {
						try {
							// Index 1 is filled only when success is true and data holds filepath
							// and filename. A missing key throws JSONException, which is printed
							// and leaves the bean as it was, so submit keeps asking for the photo.
							if(response!=null){
							if(response.getBoolean("success") ){
								JSONObject data =response.getJSONObject("data");
								if(data!=null){
									bean.dataAddr[1]=data.getString("filepath");
									bean.filename[1]=data.getString("filename");
									bean.fileState[1]="1";
								}
							}
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return rawJsonData!=null&&!"".equals(rawJsonData)?new JSONObject(rawJsonData):null;
					}
				});
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode,resultCode,data);
	}
}
