package com.ixronia.qianbaishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.ixronia.qianbaishi.bean.StoreBean;
import com.ixronia.qianbaishi.dialog.PhotoDialog;
import com.ixronia.qianbaishi.map.BaiduMapActivity;
import com.ixronia.qianbaishi.ui.IndexActivity;
import com.ixronia.qianbaishi.ui.ShopInfoActivity;
import com.ixronia.qianbaishi.ui.Shop_Reg1_Open;
import com.ixronia.qianbaishi.ui.Shop_Reg1_Open_Type;
import com.ixronia.qianbaishi.ui.Shop_Reg2_Reach;
import com.ixronia.qianbaishi.ui.Shop_Reg3_Papers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ShopTest extends AppTestBase {

	private static void set(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void positive(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((TextView) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Picks the picture in the gallery that the activity opened and waits for its upload into the bean. */
	private static void pickAndUpload(Activity activity, int index) throws Exception {
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(GoodsTest.picture()));
		StoreBean bean = ReflectionHelpers.getField(activity, "bean");
		waitFor(() -> bean.filename[index] != null);
	}

	private ShopInfoActivity openShopInfo() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(index, R.id.index_shopinfo);
		ShopInfoActivity info = next(index, ShopInfoActivity.class);
		waitFor(() -> text(info, R.id.shop_first).length() > 0);
		return info;
	}

	@Test
	public void registrationStepsSubmitTheStore() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(index, R.id.index_reg);
		Shop_Reg1_Open reg1 = next(index, Shop_Reg1_Open.class);
		click(reg1, R.id.basic_icon);
		pickAndUpload(reg1, 0);
		click(reg1, R.id.right);
		assertEquals("请输入商户名称", error(reg1, R.id.basic_name));

		click(reg1, R.id.shop_type_view);
		Shop_Reg1_Open_Type type = next(reg1, Shop_Reg1_Open_Type.class);
		ListView second = type.findViewById(R.id.Search_more_morelist);
		waitFor(() -> second.getAdapter() != null && second.getAdapter().getCount() == 3);
		second.performItemClick(null, 2, 0);
		returnResult(reg1, type);
		assertEquals("咖啡茶饮", text(reg1, R.id.shop_first));
		click(reg1, R.id.shop_start);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 30);
		positive(time);
		set(reg1, R.id.basic_name, "街角书店");
		set(reg1, R.id.my_shop_detail, "书与咖啡");
		click(reg1, R.id.right);

		Shop_Reg2_Reach reg2 = next(reg1, Shop_Reg2_Reach.class);
		set(reg2, R.id.telPhone, "025-87654321");
		set(reg2, R.id.phone, "12345");
		click(reg2, R.id.right);
		assertEquals("请输入正确的手机号码", error(reg2, R.id.phone));
		set(reg2, R.id.phone, "13900001111");
		set(reg2, R.id.contacter, "李四");
		click(reg2, R.id.location);
		BaiduMapActivity map = next(reg2, BaiduMapActivity.class);
		MapView mapView = map.findViewById(R.id.bmapView);
		waitFor(() -> mapView.getWidth() > 0);
		float x = (float) ((120.62 - MapView.WEST) / (MapView.EAST - MapView.WEST) * mapView.getWidth());
		float y = (float) ((MapView.NORTH - 31.31) / (MapView.NORTH - MapView.SOUTH) * mapView.getHeight());
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		returnResult(reg2, map);
		assertEquals("江苏省-苏州市-姑苏区-人民路", text(reg2, R.id.location));
		set(reg2, R.id.addressDetail, "人民路1号");
		click(reg2, R.id.right);

		Shop_Reg3_Papers reg3 = next(reg2, Shop_Reg3_Papers.class);
		assertEquals("320000-320500-320508", ((StoreBean) ReflectionHelpers.getField(reg3, "bean")).getAddressIds());
		click(reg3, R.id.shop_auth_date_view);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2029, 5, 30);
		positive(date);
		click(reg3, R.id.photoIv);
		pickAndUpload(reg3, 1);
		click(reg3, R.id.right);
		positive(ShadowAlertDialog.getLatestAlertDialog());
		waitForToast("门店信息已保存");
		next(reg3, IndexActivity.class);

		ShopInfoActivity info = openShopInfo();
		assertEquals("街角书店", text(info, R.id.basic_name));
		assertEquals("咖啡茶饮", text(info, R.id.shop_first));
		assertEquals("8:30", text(info, R.id.shop_start));
		assertEquals("江苏省-苏州市-姑苏区-人民路", text(info, R.id.shop_map_tx));
		assertEquals("人民路1号", text(info, R.id.address_name));
		assertEquals("13900001111", text(info, R.id.my_shop_tel1));
		assertEquals("2029-6-30", text(info, R.id.auth_dates_select));
		StoreBean bean = ReflectionHelpers.getField(info, "bean");
		assertEquals(31.31, bean.getLat(), 0.05);
		assertEquals("1", bean.fileState[1]);
	}

	@Test
	public void shopInfoLoadsChecksAndSaves() {
		ShopInfoActivity info = openShopInfo();
		assertEquals("街角咖啡", text(info, R.id.basic_name));
		assertEquals("咖啡茶饮", text(info, R.id.shop_first));
		assertEquals("store001", text(info, R.id.basic_account));

		click(info, R.id.qrimg);
		PhotoDialog qr = (PhotoDialog) ShadowDialog.getLatestDialog();
		ImageView qrImage = (ImageView) ((android.view.ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> qrImage.getDrawable() != null);
		assertEquals(1, server.hits("/qr/store-1.png"));
		qr.dismiss();

		click(info, R.id.shop_first);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(info, R.id.shop_map_tx);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("咖啡茶饮", text(info, R.id.shop_first));

		set(info, R.id.my_shop_tel, "12345");
		click(info, R.id.right);
		waitForToast("请填写正确的座机号");
		set(info, R.id.my_shop_tel, "025-66668888");
		set(info, R.id.contracter, "赵六");
		click(info, R.id.right);
		positive(ShadowAlertDialog.getLatestAlertDialog());
		waitForToast("门店信息已保存");

		ShopInfoActivity again = openShopInfo();
		assertEquals("赵六", text(again, R.id.contracter));
		assertEquals("025-66668888", text(again, R.id.my_shop_tel));
		assertEquals(32.05, ((StoreBean) ReflectionHelpers.getField(again, "bean")).getLat(), 0.001);
		assertTrue(again.findViewById(R.id.right).getVisibility() == View.VISIBLE);
	}
}
