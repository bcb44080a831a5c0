/*
 * Loads the store's profile from the server, fills the edit form, lets the user change fields
 * through time and date pickers, a category screen, a map screen and the gallery, then checks the
 * form and posts it back. A StoreBean holds the values that are not kept in views: category id,
 * coordinates, address ids, QR url, and two photo slots spread across the filename, fileState and
 * dataAddr arrays. Slot 0 is the store photo shown in basic_icon, and slot 1 is the licence photo
 * shown in auth_icon. Results are routed by request code: 0 for category, 1 for map and 2 for
 * gallery. The type field records which slot a gallery pick fills. update shows the message for
 * the first check that fails and sends the POST only after the user confirms.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.bean.StoreBean;
import com.ixronia.qianbaishi.dialog.PhotoDialog;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.map.BaiduMapActivity;
import com.ixronia.qianbaishi.model.AreaModel;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.CommonTools;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.PhotoUtil;
import com.ixronia.qianbaishi.utils.SharedPreferencesUtil;
import com.ixronia.qianbaishi.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店信息
 */
@SuppressLint("NewApi")
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView basic_icon, auth_icon, qrimg;// 店招
	private TextView click_select;// 行业
	private TextView click_select1;// 类型
	private TextView shop_start, shop_stop;
	private TextView auth_dates_select, mbasic_account;// 营业执照时效
	private TextView shop_first;// 所属行业

	private EditText basic_name, my_shop_detail, my_shop_tel, my_shop_tel1, contracter, address_name;// 商家名称
																// 商户服务电话//地址详情
																// 手机号码
	private TextView shop_map_tx; // 地址

	private Button back, right;
	/**
	 * Seeded from the current time in initView and never changed by a pick, so each time dialog
	 * opens at the time this screen was created.
	 */
	private int hourOfDay, minute;
	/**
	 * Seeded the same way for the licence date dialog; the month is zero-based, as Calendar.MONTH
	 * gives it.
	 */
	private int year, monthOfYear, dayOfMonth;
	private StoreBean bean = new StoreBean();

	/**
	 * 1 targets the store photo slot and 2 the licence slot; set before the gallery opens and read
	 * again when its result and the upload reply arrive.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopinfo);
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		
		mbasic_account= (TextView) findViewById(R.id.basic_account);
		qrimg = (ImageView) findViewById(R.id.qrimg);

		basic_icon = (ImageView) findViewById(R.id.basic_icon);
		click_select = (TextView) findViewById(R.id.click_select);
		click_select1 = (TextView) findViewById(R.id.click_select1);
		basic_name = (EditText) findViewById(R.id.basic_name);

		shop_first = (TextView) findViewById(R.id.shop_first);
		shop_start = (TextView) findViewById(R.id.shop_start);
		shop_stop = (TextView) findViewById(R.id.shop_stop);
		my_shop_detail = (EditText) findViewById(R.id.my_shop_detail);
		my_shop_tel = (EditText) findViewById(R.id.my_shop_tel);
		my_shop_tel1 = (EditText) findViewById(R.id.my_shop_tel1);
		contracter = (EditText) findViewById(R.id.contracter);

		shop_map_tx = (TextView) findViewById(R.id.shop_map_tx);
		address_name = (EditText) findViewById(R.id.address_name);

		auth_dates_select = (TextView) findViewById(R.id.auth_dates_select);
		auth_icon = (ImageView) findViewById(R.id.auth_icon);

		back = (Button) findViewById(R.id.back);
		right = (Button) findViewById(R.id.right);
		// The right button acts as the save button, and onClick routes it to update.
		right.setVisibility(View.VISIBLE);
		right.setText("修改");
	}

	@Override
	protected void initView() {

		// The request is asynchronous, so the views are filled later in its callback, after the
		// listeners below are already set.
		queryStoreData();

		shop_start.setOnClickListener(this);
		shop_stop.setOnClickListener(this);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		shop_first.setOnClickListener(this);

		shop_map_tx.setOnClickListener(this);

		auth_icon.setOnClickListener(this);
		basic_icon.setOnClickListener(this);

		Calendar cal = Calendar.getInstance();
		hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		year = cal.get(Calendar.YEAR);
		monthOfYear = cal.get(Calendar.MONTH);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		auth_dates_select.setOnClickListener(this);

		qrimg.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			back(this, IndexActivity.class);

		}

		return super.onKeyDown(keyCode, event);
	}

	public void queryStoreData() {// 查询门店信息

		AsyncHttpClient client = HttpClient.getClient(this, true);

		// The URL is the three ARAC constants joined together, with no body parameters; the reply
		// text goes through parseResponse before onSuccess sees it.
		client.post(ARAC.request_host + ARAC.goInfo + ARAC.toWebKey,
				new BaseJsonHttpResponseHandler<JSONObject>() {

					// A failed request is ignored, and the form keeps whatever the layout shows.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							JSONObject errorResponse) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, JSONObject response) {
						try {
							// Each getX call throws JSONException when its key is missing; the
							// catch below then stops the fill, so later fields stay unset.
							if (response != null && response.getBoolean("success")) {
								JSONObject data = response.getJSONObject("data");
								if (data != null) {
									JSONObject store = data.getJSONObject("store");
									mbasic_account.setText(store.getString("storeLogin"));
									// The QR url is the host, a slash, then fUrl; the qrimg click
									// opens it in a dialog.
									bean.setQrurl(ARAC.request_host+"/"+ data.getString("fUrl"));
									// With state 4, everything below is skipped: photos, ids and
									// all form text, leaving only the account and the QR url set.
									if(store.getInt("state")!=4){
									JSONArray pic = store.getJSONArray("sysFileUploadList");
									if(pic !=null){
										for (int i = 0; i < pic.length(); i++) {
											JSONObject photo = pic.getJSONObject(i);
											// A fileState of 0 fills slot 0 and basic_icon, and 1
											// fills slot 1 and auth_icon; any other value is
											// ignored, and if two photos share a state the later
											// one wins.
											if (photo.getInt("fileState") == 0) {
												bean.fileState[0] = "0";
												bean.filename[0] = photo.getString("fileName");
												bean.dataAddr[0] = photo.getString("fileUrl");
												new PhotoUtil(basic_icon, true).execute(ARAC.request_host+ "/"+ photo.getString("fileUrl"));
											}
											if (photo.getInt("fileState") == 1) {
												bean.fileState[1] = "1";
												bean.filename[1] = photo.getString("fileName");
												bean.dataAddr[1] = photo.getString("fileUrl");
												new PhotoUtil(auth_icon, true).execute(ARAC.request_host+ "/"+ photo.getString("fileUrl"));
											}

										}										
									}
									// The server's address id string is kept as it is and sent
									// back unchanged unless a map pick replaces it.
									bean.setAddressIds(store.getString("addressId"));// 详细地址管理ID
									bean.setLat(store.getDouble("latitude"));
									bean.setLon(store.getDouble("longitude"));
									bean.setMapAddress(store.getString("geographicalPosition"));// 地址
									bean.setLevelId(store.getString("storeCategory"));// 二级分类ID
									basic_name.setText(store.getString("storeCompany"));// 公司名称
									shop_first.setText(store.getString("storeCategoryName"));// 二级分类名字
									shop_start.setText(store.getString("startHoursStr"));// 开业时间
									shop_stop.setText(store.getString("endHoursStr"));// 关门时间
									my_shop_detail.setText(store.getString("storeIntroduction"));// 公司介绍
									my_shop_tel.setText(store.getString("contactLandline"));// 商家服务电话（座机）
									my_shop_tel1.setText(store.getString("contactPhone"));// 法人电话（手机）
									contracter.setText(store.getString("storeCharge"));// 法人名字
									shop_map_tx.setText(store.getString("geographicalPosition"));// 地理位置
									address_name.setText(store.getString("addressDetail"));// 详细地址
									auth_dates_select.setText(store.getString("licenseTimeStr"));
										}
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected JSONObject parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// An empty or null body gives a null response, which the null check in
						// onSuccess turns away.
						return rawJsonData != null
								&& !"".equals(rawJsonData) ? new JSONObject(
								rawJsonData) : null;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back(this, IndexActivity.class);
			break;
		case R.id.right:
			update();
			break;
		
		case R.id.basic_icon:
			selectPhotoFromAblum(1);

			break;

		case R.id.shop_first:
			// Request code 0 marks the category screen's result in onActivityResult.
			Intent intent = new Intent(this, Shop_Reg1_Open_Type.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.shop_start:

			showTimeDialog(shop_start);

			break;
		case R.id.shop_stop:

			showTimeDialog(shop_stop);

			break;

		case R.id.shop_map_tx:
			Intent it = new Intent(this, BaiduMapActivity.class);
			// Request code 1 marks the map screen's result.
			startActivityForResult(it, 1);
			break;

		case R.id.auth_dates_select:
			showDateDialog(auth_dates_select);

			break;

		case R.id.auth_icon:

			selectPhotoFromAblum(2);
			break;

		case R.id.qrimg:

			new PhotoDialog(this, bean.getQrurl(), 400, 400).show();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked, so a cancelled screen is only filtered out by the null checks
		// on data and extras in each case.
		switch (requestCode) {
		case 0:
			Bundle bundle = data != null ? data.getExtras() : null;

			if (bundle != null) {

				// The category screen returns its name under "twoLevelValue" and its id under
				// "twoLevelId"; the id is what update sends.
				shop_first.setText(bundle.getString("twoLevelValue"));
				bean.setLevelId(bundle.getString("twoLevelId"));
			}
			break;
		case 1:
			// The map screen returns "lat", "lon" and "address"; coordinates and map text are
			// stored even if the id lookup below fails.
			Bundle addresBundle = data != null ? data.getExtras() : null;// 获取单击地图传入的经度、纬度、地址信息
			if (addresBundle != null) {
				bean.setLat(addresBundle.getDouble("lat"));
				bean.setLon(addresBundle.getDouble("lon"));
				String address = addresBundle.getString("address");
				bean.setMapAddress(address);
				/**
				 * 获取 省 市 区 地址ID
				 */
				try {
					// AreaModel.area maps area names to ids. The address is split on '-' into
					// three names, e.g. "A-B-C" becomes "idA-idB-idC". A name missing from the
					// table gives an empty id. The map text is still updated below.
					JSONObject jsonObject = new JSONObject(AreaModel.area);
					String tem = "";
					for (int i = 0; i < 3; i++) {
						String tempId = "";
						// The address must split into at least three parts on '-', since indexes 0
						// to 2 are read.
						if (jsonObject.opt(address.split("-")[i]) == null) {
							tempId = "";
						} else {
							tempId = jsonObject.get(address.split("-")[i]).toString();
						}
						// A dash follows only the first two ids, so three ids always give exactly
						// two separators.
						if (i != 2) {
							tem = tem + tempId + "-";
						} else {
							tem = tem + tempId;
						}
					}

					bean.setAddressIds(tem);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				shop_map_tx.setText(address);
			}
			break;
		case 2:

			if (data != null) {

				// The upload runs asynchronously, and the preview below is set at once whatever
				// the upload's outcome.
				new UploadUtil(this).uploadFile(data.getData(),new ResponseDataLister() {
							@Override
							public void responseOnTrue(JSONObject jsonObject) {

								try {
									JSONObject data = jsonObject.getJSONObject("data");
									if (data != null) {
										// The upload reply's "filepath" and "filename" fill the
										// slot chosen by type when the reply arrives.
										if (type == 1) {
											bean.dataAddr[0] = data.getString("filepath");
											bean.filename[0] = data.getString("filename");
											bean.fileState[0] = "0";
										}
										if (type == 2) {
											bean.dataAddr[1] = data.getString("filepath");
											bean.filename[1] = data.getString("filename");
											bean.fileState[1] = "1";
										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void responseOnFalse(JSONObject jsonObject) {

							}
						});

				// The preview bitmap is made locally from the picked Uri by
				// PhotoUtil.compressBitmap, not from the uploaded copy.
				Bitmap bitmap = PhotoUtil.compressBitmap(null, null, null,data.getData(), this, 56, 85, true);
				
				if (type == 1) {
					basic_icon.setImageBitmap(bitmap);
				}

				if (type == 2) {
					auth_icon.setImageBitmap(bitmap);
				}
				// Asks for a garbage collection after the bitmap work; the VM may ignore the
				// request.
				System.gc();

			}

			break;
		default:
			break;
		}

	}

	/**
	 * 打开系统图库
	 */
	private void selectPhotoFromAblum(int type) {
		// ACTION_PICK on the external images URI lets a gallery app return the chosen image's Uri
		// with request code 2.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		// Stored before launching, because onActivityResult receives no other sign of which photo
		// was being picked.
		this.type = type;
		startActivityForResult(intent, 2);
	}

	private void showTimeDialog(final TextView tv) {
		TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				// Hour and minute are joined without padding, so 9:05 shows as "9:5".
				tv.setText(hourOfDay + ":" + minute);
			}
		}, hourOfDay, minute, true);
		tpd.show();
	}

	private void showDateDialog(final TextView tv) {
		DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// monthOfYear is zero-based, so 2 is shown as 3; no zero padding is added to month
				// or day.
				tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, monthOfYear, dayOfMonth);
		dp.show();

	}

	/**
	 * 修改门店商家信息
	 */
	private void update() {

		// Checks run top to bottom, and only the first failure's message is passed to DisPlay;
		// slot 0 counts as filled by either the loaded photo or an upload.
		if ((bean.filename[0] == null) || bean.filename[0].equals("")) {
			DisPlay("请上传商家照片");

		} else if (basic_name.getText().length() == 0) {
			DisPlay("请填写商家名称");

		} else if (shop_first.getText().length() == 0) {
			DisPlay("请选择所属行业");

		} else if (my_shop_detail.getText().length() == 0) {
			
			DisPlay("请填写商家介绍");
		} else if (!CommonTools.istelPhone(my_shop_tel.getText().toString())) {
			DisPlay("请填写正确的座机号");
		} else if (!CommonTools.isMobileNO(my_shop_tel1.getText().toString())) {
			DisPlay("请填写正确的手机号号");
		} else if (contracter.getText().length() == 0) {
			DisPlay("请填写联系人");
		} else if (address_name.getText().length() == 0) {
			DisPlay("请填写详细地址");
		} else if (auth_dates_select.getText().length() == 0) {
			DisPlay("请选择截止日期");
		}else if (bean.filename[1] == null || (bean.filename[1].equals(""))) {
			DisPlay("请上传营业执照照片");

		} else {
			
			// The licence date is stored in the bean and is also sent straight from the view in
			// the params.
			bean.setPermitLimitTime(auth_dates_select.getText().toString());
			new AlertDialog.Builder(this)
					.setTitle("确定修改吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							// Nothing is sent until the positive button is pressed, so the form
							// can still change while the dialog is open.
							AsyncHttpClient client = HttpClient.getClient(ShopInfoActivity.this, true);
							RequestParams params = new RequestParams();
							// The store id comes from shared preferences, read under ARAC.storekey
							// with the key "storeId".
							params.put("id", SharedPreferencesUtil	.readDataBySharedPreferences(ARAC.storekey, "storeId"));
							params.put("addressId", bean.getAddressIds());// 详细地址管理ID
							params.put("addressDetail",	address_name.getText().toString());// 地址详情
							params.put("geographicalPosition",bean.getMapAddress());// 格式化地址长
							params.put("longitude", bean.getLon());// 经度
							params.put("latitude", bean.getLat());// 纬度
							params.put("storeName", "");
							params.put("storeCharge", contracter.getText().toString());
							params.put("storeCategory", bean.getLevelId());// 二级分类ID；
							params.put("storeCompany", basic_name.getText().toString());// 商家名称
							params.put("licenseTimeStr",auth_dates_select	.getText().toString());// 营业执照截止日期
							params.put("startHoursStr", shop_start.getText().toString());// 营业开始时间
							params.put("endHoursStr", shop_stop.getText().toString());// 营业结束时间
							params.put("contactPhone", my_shop_tel1.getText().toString());
							params.put("contactLandline", my_shop_tel.getText().toString());// 商家电话
							// serviceState 1 and loginType 2 are sent as fixed values, and
							// storeName is always sent empty.
							params.put("serviceState", 1);// 服务状态
							params.put("storeIntroduction", my_shop_detail.getText().toString());// 公司介绍
							params.put("loginType", 2);// 登录类型
							// Each photo array goes on the URL as two repeated query parameters,
							// slot 0 then slot 1, so the three lists line up index by index. A
							// null entry concatenates as the text "null". Each value is URL-encoded.
							String fileName = "&filename="+ Uri.encode(bean.filename[0])+ "&filename="+ Uri.encode(bean.filename[1]);
							String fileState = "&fileState="+ Uri.encode(bean.fileState[0])+ "&fileState="+ Uri.encode(bean.fileState[1]);
							String dataAddr = "&dataAddr="+ Uri.encode(bean.dataAddr[0]) + "&dataAddr="+ Uri.encode(bean.dataAddr[1]);

							// The photo parameters ride on the URL after ARAC.toWebKey, while the
							// other fields go in the POST params.
							client.post(ARAC.request_host + ARAC.updateBissStore + ARAC.toWebKey + fileName+ fileState + dataAddr,params,

											new BaseJsonHttpResponseHandler<JSONObject>() {

												@Override
												public void onFailure(int statusCode,Header[] headers,Throwable throwable,String rawJsonData,JSONObject errorResponse) {
													// Any network or HTTP failure shows the same busy
													// message.
													Toast.makeText(ShopInfoActivity.this, "网络繁忙，请稍后再试",Toast.LENGTH_LONG).show();
												}

												@Override
												public void onSuccess(int statusCode,Header[] headers,String rawJsonResponse,JSONObject response) {
													try {
														if (response == null) {
															// 服务器无响应或响应数据错误
															Toast.makeText(ShopInfoActivity.this,"未获取到服务器数据，请重试",Toast.LENGTH_LONG).show();
															return;
														}
														// On success the server's msg is shown and
														// IndexActivity is started; otherwise only the msg
														// is shown and the form stays for correction.
														if (response.getBoolean("success")) {
															Toast.makeText(ShopInfoActivity.this, response.getString("msg"),Toast.LENGTH_LONG).show();
															startActivity(new Intent(ShopInfoActivity.this,IndexActivity.class));

														} else {
															Toast.makeText(ShopInfoActivity.this,response.getString("msg"),Toast.LENGTH_LONG).show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												protected JSONObject parseResponse(String rawJsonData,boolean isFailure)throws Throwable {
													return rawJsonData!= null && !"".equals(rawJsonData) ? new JSONObject(rawJsonData): null;
												}
											});

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling only closes the dialog, and no request is made.
							dialog.cancel();
						}
					}).show();

		}

	}
}
