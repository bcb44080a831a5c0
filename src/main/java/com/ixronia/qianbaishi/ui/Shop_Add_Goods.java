/*
 * Fills in and submits a goods application form: name, description, price, exchange rules, type,
 * quantity, offline date, a mode value and a photo. When started with a GoodsModel extra "gm", it
 * prefills the form, restores the mode and sends the application id on submit, so the same screen
 * edits an existing entry. The photo flows from a gallery-or-camera dialog through a crop step to
 * upload, and the upload response is kept in imageData for addGoods. The type picker returns under
 * GOODS_TYPES and sets goodsTypeId. mark, imageData, goodsTypeId and gm together carry the state
 * from these steps to the final post.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.dialog.SelectCamPhotoDialog;
import com.ixronia.qianbaishi.image.SyncImageLoader;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.interfaces.SelectPhotoOnclick;
import com.ixronia.qianbaishi.model.GoodsModel;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.PhotoUtil;
import com.ixronia.qianbaishi.utils.SelectCamPhotoUtil;
import com.ixronia.qianbaishi.utils.UploadUtil;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品
 *
 */
@SuppressLint("NewApi") public class Shop_Add_Goods extends BaseActivity implements View.OnClickListener {
	
	// The request code for the goods-type picker.
	public static final int GOODS_TYPES = 111;
	
	// 定义给你时间
	private TextView giving;
	/**
	 * Explanation label for the giving mode; the three *_text labels are toggled so only the one
	 * for the current mark is visible.
	 */
	private TextView giving_text;
	// 定义打折
	private TextView discount;
	private TextView discount_text;
	// 定义特惠
	private TextView preferential;
	private TextView preferential_text;
	
	//商品描述
	private EditText goods_desc;
	//商品价格
	private EditText goods_price;
	//添加商品名称
	private EditText goods_name;
	//兑换规则
	private EditText change_rules;
	//商品类型
	private RelativeLayout goods_type_select;
	//商品类型显示
	private TextView goods_type;
	//发售数量
	private EditText send_num;
	//选择下线时间
	private RelativeLayout  downline_time_select;
	//下线时间
	private TextView downline_time;
	//时限天数
	private TextView limit_days;
	//添加按钮
	private RelativeLayout add;
	//添加商品图片
	private ImageView goods_image;
	
	
	/**
	 * Mode sent as "mark": 1 for giving, 2 for preferential, 3 for discount; it starts at 1 to
	 * match the giving tab preselected in initView.
	 */
	private int mark = 1;
    private Intent mIntent;
    
    private Button back;
    
    // 上传图片返回的data（filename、filepath）
    private JSONObject imageData;
    // 选择的商品类型ID
    private String goodsTypeId;
    // 修改的商品申请（列表传来的"gm"），新增时为null
    private GoodsModel gm;
    
    
    /**
     * year, monthOfYear and dayOfMonth seed the date picker with today's date; the picker's
     * listener writes only the TextView, so they keep today's values after a pick.
     */
    private int year;

    private int monthOfYear;

    private int dayOfMonth;
	

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the framework throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_add_goods);
		// Views must be looked up before initView binds listeners and prefills them.
		findViewById();
		initView();

	}

    /**
        * 获得布局文件中的各组件 
        */ @Override protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		giving = (TextView) findViewById(R.id.giving);
		giving_text = (TextView) findViewById(R.id.giving_text);
		discount = (TextView) findViewById(R.id.discount);
		discount_text = (TextView) findViewById(R.id.discount_text);
		preferential = (TextView) findViewById(R.id.preferential);
		preferential_text = (TextView) findViewById(R.id.preferential_text);
		goods_desc = (EditText) findViewById(R.id.goods_desc);
		goods_price = (EditText) findViewById(R.id.goods_price);
		goods_name = (EditText) findViewById(R.id.goods_name);
		change_rules = (EditText) findViewById(R.id.change_rules);
		goods_type_select =  (RelativeLayout) findViewById(R.id.goods_type_select);
		goods_type = (TextView) findViewById(R.id.goods_type);
		send_num = (EditText) findViewById(R.id.send_num);
		downline_time_select =  (RelativeLayout) findViewById(R.id.downline_time_select);
		//选择表单下线时间
		downline_time = (TextView) findViewById(R.id.downline_time);
		//显示默认商品期限
		limit_days= (TextView) findViewById(R.id.limit_days);
		//提交按钮
		add = (RelativeLayout) findViewById(R.id.add);
		//商品图片编辑
		goods_image=(ImageView) findViewById(R.id.goods_image);
		
		
	}

    /**
     *添加Calender() 类和DatePicker 类，这是 Android 中用来选择日期的控件 
     */ @Override protected void initView() {
		 /** 
         * 初始化 year,monthOfYear,dayOfMonth,如果没作修改，则默认是当前日期 
         */ Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR);// 获取年份
		// Calendar.MONTH is zero-based (January is 0), the same base DatePickerDialog expects.
		monthOfYear = ca.get(Calendar.MONTH);// 获取月份
		dayOfMonth = ca.get(Calendar.DATE);// 获取日
		
		// 绑定监听器
		back.setOnClickListener(this);
		// Every clickable control goes through the single onClick switch.
		giving.setOnClickListener(this);
		discount.setOnClickListener(this);
		preferential.setOnClickListener(this);
		goods_type_select.setOnClickListener(this);
		downline_time_select.setOnClickListener(this);
		add.setOnClickListener(this);
		goods_image.setOnClickListener(this);
		//设置默认选择给你时间点击事件
		giving.setBackgroundResource(R.drawable.shop_time_text_shap_selected);
		// Default view state matches mark = 1.
		giving_text.setVisibility(View.VISIBLE);
		//修改申请时填入原内容
		gm = (GoodsModel) getIntent().getSerializableExtra("gm");
		// Edit mode: copies the existing values into the form.
		if (gm != null) {
			goods_name.setText(gm.getGoodsName());
			send_num.setText(gm.getLeftCount());
			downline_time.setText(gm.getDownLineTime());
			// Calling onClick directly reuses the tab-switching code, so mark and the highlights
			// change together; mark 1 or any other value keeps the giving default.
			if (gm.getMark() == 2) {
				onClick(preferential);
			} else if (gm.getMark() == 3) {
				onClick(discount);
			}
			// Shows the existing photo; if no new one is uploaded, addGoods sends this same URL as
			// filepath.
			SyncImageLoader.loadImage(gm.getGoodsPhotoUrl(), goods_image, -100, true);
		}
	}
    
	@Override public void onClick(View v) {
		switch(v.getId()){
			case R.id.back://返回
				this.back(Shop_Add_Goods.this, ShopGoodsListActivity.class);
			break;
			case R.id.discount://点击打折
				// Each of the three mode cases sets mark, highlights only its own tab and shows
				// only its own label.
				mark = 3;
				//更改文本背景颜色
				giving.setBackgroundResource(R.drawable.shop_time_text_shap);
				discount.setBackgroundResource(R.drawable.shop_time_text_shap_selected);
				preferential.setBackgroundResource(R.drawable.shop_time_text_shap);
				//显示文字说明
				giving_text.setVisibility(View.INVISIBLE);
				discount_text.setVisibility(View.VISIBLE);
				preferential_text.setVisibility(View.INVISIBLE);
			break;
			case R.id.giving://给你时间
				mark = 1;
				//更改文本背景颜色
				giving.setBackgroundResource(R.drawable.shop_time_text_shap_selected);
				discount.setBackgroundResource(R.drawable.shop_time_text_shap);
				preferential.setBackgroundResource(R.drawable.shop_time_text_shap);
				//显示文字说明
				giving_text.setVisibility(View.VISIBLE);
				discount_text.setVisibility(View.INVISIBLE);
				preferential_text.setVisibility(View.INVISIBLE);
				
			break;
			case R.id.preferential://点击优惠
				mark = 2;
				//更改文本背景颜色
				giving.setBackgroundResource(R.drawable.shop_time_text_shap);
				discount.setBackgroundResource(R.drawable.shop_time_text_shap);
				preferential.setBackgroundResource(R.drawable.shop_time_text_shap_selected);
				//显示文字说明
				giving_text.setVisibility(View.INVISIBLE);
				discount_text.setVisibility(View.INVISIBLE);
				preferential_text.setVisibility(View.VISIBLE);
				
			break;
			case R.id.goods_image:
				//选择相片
				this.selectPhoto();
			break;
			case R.id.goods_type_select://选择商品类型
				Intent tIntent = new Intent(this,GoodsTypeSelectActivity.class);
				// The chosen type comes back in onActivityResult under GOODS_TYPES.
				startActivityForResult(tIntent,GOODS_TYPES);
			break;
			case R.id.downline_time_select://选择时间
				// Passes the offline-date TextView as the field the picked date is written to.
				showDateDialog(downline_time);
			break;
			case R.id.add://提交
				addGoods();
			break;
		}
	}
	/**
	  * 选择图片ALERTDIALOG
	  */
	 public void selectPhoto(){
			
			// The listener is attached right after show; a gallery or camera pick returns to
			// onActivityResult under that utility's request codes.
			SelectCamPhotoDialog scpd = new SelectCamPhotoDialog(Shop_Add_Goods.this);
			
				scpd.show();
				
				scpd.setBackOnclickListener(new SelectPhotoOnclick() {

				@Override
				public void photoClick() {
					SelectCamPhotoUtil.doPickPhotoFromGallery(Shop_Add_Goods.this);
					
				}

				@Override
				public void cameraClick() {
					SelectCamPhotoUtil.doTakePhoto(Shop_Add_Goods.this);
				}
				
				
			});
			
			
	 	}

	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// resultCode is not read; each case checks data instead, so a pick returning no data
			// does nothing.
			switch (requestCode) {
			case GOODS_TYPES:
				/**
				 * 添加商品的商品类型返回值
				 */
				if(data!=null&&data.getExtras()!=null){
					// The displayed name comes from threeLevelValue, while threeLevelId is kept
					// for the "goods_type" parameter.
					Bundle b = data.getExtras();
					goods_type.setText(b.getString("threeLevelValue"));
					goodsTypeId = b.getString("threeLevelId");
				}

			break;
			case SelectCamPhotoUtil.PHOTO_PICKED_WITH_DATA:
				
				// Gallery and camera both hand their Uri to the crop step with the same arguments,
				// so both routes finish at PHOTO_CROP.
				Uri uri = data != null ? data.getData() : null;
				if(uri != null){
					
					SelectCamPhotoUtil.doCropPhoto(uri, 600, 550, this);
				}
				
			break;
			case SelectCamPhotoUtil.CAMERA_WITH_DATA:
				
				if(data != null && data.getData() != null) {
					
					//裁剪图片
					
					SelectCamPhotoUtil.doCropPhoto(data.getData(), 600, 550, this);
				}
					
			break;
			case SelectCamPhotoUtil.PHOTO_CROP:
				if(data != null && data.getData() != null) {
					// The compressed bitmap is used only for display; the cropped Uri itself is
					// what gets uploaded.
					Bitmap bitmap = PhotoUtil.compressBitmap(null, null, null, data.getData(), this, 66, 102, true);
					//设置图片
					goods_image.setImageBitmap(bitmap);
					//上传图片
					UploadUtil uu = new UploadUtil(this);
					
					// The upload runs with a callback, and imageData is set only on success;
					// submitting before it completes sends the edit's old URL or no image.
					uu.uploadFile(data.getData(), new ResponseDataLister(){
		
						@Override
						public void responseOnTrue(JSONObject object) {
							// 成功
							try {
								// Keeps the "data" object, whose "filename" and "filepath"
								// addGoods reads with optString.
								imageData = object.getJSONObject("data");
							} catch (JSONException e) {
								// On a parse error imageData keeps its earlier value.
								e.printStackTrace();
							}
									
						}
		
						@Override
						public void responseOnFalse(JSONObject object) {
						}
						
					});
		
				}
				
			break;
			}
		

			

			// Runs for every request code, after the case handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	 
	/**
	 * 提交商品申请，成功后回到商品列表
	 */
	private void addGoods() {
		// Values are read from the fields at submit time.
		RequestParams params = new RequestParams();
		params.put("mark", mark);
		params.put("goods_name", goods_name.getText().toString());
		params.put("goods_desc", goods_desc.getText().toString());
		params.put("goods_price", goods_price.getText().toString());
		params.put("change_rules", change_rules.getText().toString());
		params.put("goods_type", goodsTypeId);
		params.put("send_num", send_num.getText().toString());
		params.put("downline_time", downline_time.getText().toString());
		// Image priority: a fresh upload sends filename and filepath; otherwise an edit resends
		// the old photo URL as filepath only; a new entry with no upload sends neither.
		if (imageData != null) {
			params.put("filename", imageData.optString("filename"));
			params.put("filepath", imageData.optString("filepath"));
		} else if (gm != null) {
			params.put("filepath", gm.getGoodsPhotoUrl());
		}
		// applyLineId tells the server which existing application is being changed; a new entry
		// omits it.
		if (gm != null) {
			params.put("applyLineId", String.valueOf(gm.getGoodsId()));
		}
		HttpClient.post(this, params, ARAC.request_host + ARAC.addStoreApply + ARAC.toWebKey, new ResponseDataLister() {

			@Override
			public void responseOnTrue(JSONObject responseBody) {
				// On success the server message is shown and the screen returns to the goods list;
				// on failure only the message is shown and the form stays filled.
				DisPlay(responseBody.optString("msg"));
				back(Shop_Add_Goods.this, ShopGoodsListActivity.class);
			}

			@Override
			public void responseOnFalse(JSONObject responseBody) {
				DisPlay(responseBody.optString("msg"));
			}
		});
	}

	private void showDateDialog(final TextView tv) {
		DatePickerDialog dialog = new DatePickerDialog(Shop_Add_Goods.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                            int month, int day) {
                       
                    	// month is zero-based, so month 2 and day 5 give "…-3-5", with no zero
                    	// padding.
                    	tv.setText(year + "-" + (month + 1) + "-" + day);

                        
                    }
                } ,year, monthOfYear, dayOfMonth);
        dialog.show();
    }

	/** 返回页面关闭窗口 */ @Override public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Goes to IndexActivity, then the event still reaches super.
            this.back(Shop_Add_Goods.this,IndexActivity.class);
        }
        return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		// Only delegates to the base handler.
		super.onConfigurationChanged(config);
	}
}
