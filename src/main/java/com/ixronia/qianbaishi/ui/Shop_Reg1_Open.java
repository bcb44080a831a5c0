/*
 * Collects a store's basic details for the first registration step and passes them on in a
 * StoreBean. Tapping the icon opens the gallery. The picked image is saved as a JPEG under the
 * app's external files directory, shown, and uploaded, and a successful upload records the server
 * filename in the bean. The industry is chosen in Shop_Reg1_Open_Type, and its result fills the
 * industry text and a hidden id view. The next button proceeds only once that filename is recorded
 * and the name, industry and description are filled in, then starts Shop_Reg2_Reach with the bean.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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

/**
 * 商户-基本信息
 *
 */
@SuppressLint("NewApi")
public class Shop_Reg1_Open extends BaseActivity {

	private RelativeLayout mshop_icon_view;
	private TextView mclick_select;
	private ImageView photoIv;// 头像
	private EditText mbasic_name;
	/**
	 * Request code for the gallery pick. The industry picker uses 0 and the next step uses 1, so
	 * onActivityResult can tell the three results apart.
	 */
	private static final int SELECT_PHOTO_CODE = 100; // 相册图片获取
	private TextView mshop_first;
	/**
	 * Holds the chosen second-level industry id, which is read back only when the next button
	 * copies it into the bean.
	 */
	private TextView levelId;
	private LinearLayout mshop_type_view;
	private TextView mshop_start;
	private TextView mshop_stop;
	private EditText mmy_shop_detail;

	private Button mback;
	private TextView mtitle;
	private Button mright;

	/**
	 * Filled over the screen's lifetime: the upload callback writes index 0 of its file arrays,
	 * and the next button writes the text fields just before sending it.
	 */
	private StoreBean bean = new StoreBean();
	/**
	 * Set once in onCreate from the current clock. Both time pickers open at this time, and
	 * neither picker updates it.
	 */
	private int hourOfDay, minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_reg1_open);
		// Views are bound before initView attaches listeners to them, and before the title and
		// right button are set below.
		findViewById();
		initView();
		/* 返回当前时间 */
		Calendar c = Calendar.getInstance();
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		mtitle.setText("商户基本信息");
		mright.setVisibility(View.VISIBLE);
	}

	@Override
	protected void findViewById() {

		mback = (Button) findViewById(R.id.back);
		mtitle = (TextView) findViewById(R.id.title);
		mright = (Button) findViewById(R.id.right);

		mshop_icon_view = (RelativeLayout) findViewById(R.id.shop_icon_view); // 商户标识
		mclick_select = (TextView) findViewById(R.id.click_select);
		photoIv = (ImageView) findViewById(R.id.basic_icon);
		mbasic_name = (EditText) findViewById(R.id.basic_name); // 商户名称
		mshop_first = (TextView) findViewById(R.id.shop_first); // 所属行业
		levelId = (TextView) findViewById(R.id.levelId);
		mshop_type_view = (LinearLayout) findViewById(R.id.shop_type_view);
		mshop_start = (TextView) findViewById(R.id.shop_start); // 开始营业
		mshop_stop = (TextView) findViewById(R.id.shop_stop); // 结束营业
		mmy_shop_detail = (EditText) findViewById(R.id.my_shop_detail); // 商户介绍
	}

	@Override
	protected void initView() {
		// 返回
		mback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts IndexActivity as a new screen; this activity is not finished here.
				startActivity(new Intent(Shop_Reg1_Open.this, IndexActivity.class));
			}
		});
		// 上传商户标识
		photoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhotoFromAblum();
			}
		});
		// 所属行业
		mshop_type_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Shop_Reg1_Open.this, Shop_Reg1_Open_Type.class), 0);
			}
		});

		// 开店时间
		mshop_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 时间选择器 */
				TimePickerDialog time = new TimePickerDialog(Shop_Reg1_Open.this, new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timepicker, int hour, int min) {
						// Minutes are not padded, so hour 9 and minute 5 show as 9:5, and this
						// text is later stored in the bean as shown.
						mshop_start.setText(hour + ":" + min);
					}
				}, hourOfDay, minute, true);
				time.show();
			}
		});
		
		// 关店时间
		mshop_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 时间选择器 */
				TimePickerDialog time = new TimePickerDialog(Shop_Reg1_Open.this, new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timepicker, int hour, int min) {
						mshop_stop.setText(hour + ":" + min);
					}
				}, hourOfDay, minute, true);
				time.show();
			}
		});

		// 下一步
		mright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// filename[0] is set only by a successful upload response, so a picked image whose
				// upload has not succeeded still blocks this step. Checks run in order and stop at
				// the first failure, and the opening and closing times are not among them.
				if (bean.filename[0] == null || bean.filename[0].equals("")) {
					setError("请上传商户标志", mclick_select);
				} else if (mbasic_name.getText().length() == 0) {
					setError("请输入商户名称", mbasic_name);
				} else if (mshop_first.getText().length() == 0) {
					setError("请选择所属行业", mshop_first);
				} else if (mmy_shop_detail.getText().length() == 0) {
					setError("请输入商户介绍", mmy_shop_detail);
				} else {
					Intent intent = new Intent(Shop_Reg1_Open.this, Shop_Reg2_Reach.class);
					// The times are copied as displayed, in the H:M form the pickers write.
					bean.setLevelId(levelId.getText().toString());
					bean.setStoreBissEndTime(mshop_stop.getText().toString());
					bean.setStoreBissStartTime(mshop_start.getText().toString());
					bean.setStoreDesc(mmy_shop_detail.getText().toString());
					bean.setStoreName(mbasic_name.getText().toString());
					intent.putExtra("reg1", bean);
					// Request code 1 has no branch in onActivityResult, so its result only reaches
					// the superclass.
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	private void selectPhotoFromAblum() {
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// onActivityResult matches this gallery result by SELECT_PHOTO_CODE.
		startActivityForResult(intent, SELECT_PHOTO_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_PHOTO_CODE:
			if (data != null) {
				
				// The first decode, with the last flag false, gives the bitmap written to disk.
				// The second, with it true, gives the one shown in photoIv.
				Bitmap bm = PhotoUtil.compressBitmap(null, null, null, data.getData(), this, 56, 85, false);
				// The file name is fixed, so each new pick overwrites the previous header image;
				// photoSDCard[0] records the same path.
				File fileS = new File(getExternalFilesDir(null), "itt-store-header.jpg");
				bean.photoSDCard[0] = getExternalFilesDir(null)+"/itt-store-header.jpg";
				// try-with-resources closes the stream even if compress or flush throws. A write
				// failure is only logged, and the upload below still goes ahead with the file as
				// it stands.
				try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileS))) {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				bm = PhotoUtil.compressBitmap(null, null, null, data.getData(), this, 56, 85, true);
				photoIv.setImageBitmap(bm);
				// 上传图片到系统
				AsyncHttpClient client = HttpClient.getClient(this, true);
				RequestParams params = new RequestParams();
				// The store id is read from shared preferences stored under ARAC.storekey.
				params.put("storeId", SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId"));
				try {
					params.put("file", fileS);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				client.post(ARAC.request_host + ARAC.uploadFile, params, new BaseJsonHttpResponseHandler<JSONObject>() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							JSONObject errorResponse) {

						Toast.makeText(Shop_Reg1_Open.this, "网络延时，图片上传失败", Toast.LENGTH_LONG).show();
					}

					@Override
					protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// An empty or null body becomes a null response, which onSuccess then
						// ignores without a message.
						return rawJsonData != null && !"".equals(rawJsonData) ? new JSONObject(rawJsonData) : null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
						try {
							// The bean is updated only when success is true and a data object is
							// present. Otherwise filename[0] keeps its previous value, so the next
							// button's check reflects the last good upload.
							if (response != null && response.getBoolean("success")) {
								JSONObject dataObject = response.getJSONObject("data");
								if (dataObject != null) {
									bean.dataAddr[0] = dataObject.getString("filepath");
									bean.filename[0] = dataObject.getString("filename");
									bean.fileState[0] = "0";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;

		case 0:
			// Shop_Reg1_Open_Type returns result code 0 with extras on a pick, but RESULT_OK with
			// no extras from its back button. resultCode is not checked here, and in the back case
			// the null bundle check leaves both fields unchanged.
			Bundle bundle = data != null ? data.getExtras() : null;
			if (bundle != null) {// 获取数据
				mshop_first.setText(bundle.getString("twoLevelValue"));
				levelId.setText(bundle.getString("twoLevelId"));
			}
			break;
		}
		// Runs after this method's own handling, so the superclass still receives every result,
		// including request code 1.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
