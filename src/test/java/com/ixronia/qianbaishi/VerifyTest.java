package com.ixronia.qianbaishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixronia.qianbaishi.ui.IndexActivity;
import com.ixronia.qianbaishi.ui.VerifyActivity;
import com.ixronia.qianbaishi.ui.Verify_Main_Record;
import com.ixronia.qianbaishi.ui.fragment.OrderRecordFragment;
import com.ixronia.qianbaishi.zxing.MipcaActivityCapture;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class VerifyTest extends AppTestBase {

	private static final int[] KEYS = { R.id.verify_btn_0, R.id.verify_btn_1, R.id.verify_btn_2, R.id.verify_btn_3,
			R.id.verify_btn_4, R.id.verify_btn_5, R.id.verify_btn_6, R.id.verify_btn_7, R.id.verify_btn_8, R.id.verify_btn_9 };

	private VerifyActivity openVerify() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(index, R.id.index_verify);
		return next(index, VerifyActivity.class);
	}

	@Test
	public void keypadTakesOrderByItsCode() {
		VerifyActivity verify = openVerify();
		for (char c : "620000000000000".toCharArray()) {
			click(verify, KEYS[c - '0']);
		}
		click(verify, R.id.verify_btn_ok);
		waitForToast("请输入16位消费码");
		click(verify, R.id.verify_btn_1);
		click(verify, R.id.verify_btn_ok);
		waitForToast("领取成功：面膜");
		click(verify, R.id.verify_btn_ok);
		waitForToast("该订单已领取，不能重复领取");
		click(verify, R.id.verify_btn_delete);
		assertEquals("620000000000000", text(verify, R.id.verify_et));
	}

	@Test
	public void scannedQrTakesOrder() throws Exception {
		VerifyActivity verify = openVerify();
		click(verify, R.id.rl_community);
		MipcaActivityCapture capture = next(verify, MipcaActivityCapture.class);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		String qr = "/order/takeOrderByQr?orderNo=DD2026000002&orderId=2";
		BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240 * 3 / 2];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				frame[y * 240 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(new byte[frame.length]);
		assertTrue(!capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(qr, shadowOf(capture).getResultIntent().getStringExtra("result"));
		returnResult(verify, capture);
		waitForToast("领取成功：咖啡券");
		Intent again = new Intent().putExtra("result", qr);
		shadowOf(verify).receiveResult(new Intent(verify, MipcaActivityCapture.class), Activity.RESULT_OK, again);
		waitForToast("该订单已领取，不能重复领取");
		Intent foreign = new Intent().putExtra("result", "http://example.com/take?orderNo=1&orderId=1");
		shadowOf(verify).receiveResult(new Intent(verify, MipcaActivityCapture.class), Activity.RESULT_OK, foreign);
		waitForToast("非本应用二维码，不能领取商品");
	}

	@Test
	public void recordTabsPageAndRefresh() {
		VerifyActivity verify = openVerify();
		click(verify, R.id.butnhistory);
		Verify_Main_Record record = next(verify, Verify_Main_Record.class);
		ListView untaken = record.findViewById(R.id.listView3);
		waitFor(() -> rows(untaken).size() == 10);
		assertEquals("订单号：DD2026000001", rows(untaken).get(0).get(0));
		assertTrue(rows(untaken).get(0).get(3).startsWith("领取期限："));

		footer(untaken).performClick();
		waitFor(() -> rows(untaken).size() == 15);
		footer(untaken).performClick();
		assertEquals("没有更多了。。。", footer(untaken).getText().toString());

		pull(untaken);
		waitFor(() -> rows(untaken).size() == 10);
		HashSet<List<String>> distinct = new HashSet<>(rows(untaken));
		assertEquals(10, distinct.size());
		assertEquals("订单号：DD2026000001", rows(untaken).get(0).get(0));

		click(record, R.id.tab_take);
		waitFor(() -> rows(record.findViewById(R.id.listView3)).size() == 10);
		List<String> taken = rows(record.findViewById(R.id.listView3)).get(0);
		assertEquals("订单号：DD2026000016", taken.get(0));
		assertTrue(taken.get(3).startsWith("领取时间：2026-12-"));
		// a tab left before its orders arrive
		record.findViewById(R.id.tab_untake).performClick();
		record.getFragmentManager().executePendingTransactions();
		record.findViewById(R.id.tab_oldtake).performClick();
		record.getFragmentManager().executePendingTransactions();
		waitFor(() -> rows(record.findViewById(R.id.listView3)).size() == 10);
		assertEquals("订单号：DD2026000028", rows(record.findViewById(R.id.listView3)).get(0).get(0));

		// a refresh that fails ends
		ARAC.request_host = server.url() + "/none";
		pull(record.findViewById(R.id.listView3));
		waitForToast("网络繁忙，请稍后再试");
		assertEquals("下拉刷新", header(record.findViewById(R.id.listView3)));
	}

	private static String header(ListView list) {
		return ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	@Test
	public void orderRecordFragmentMasksPhoneAndShowsMail() {
		// a screen of the app as its host, as a caller would add it
		IndexActivity host = Robolectric.buildActivity(IndexActivity.class).setup().get();
		android.widget.FrameLayout container = new android.widget.FrameLayout(host);
		container.setId(1);
		host.setContentView(container);
		OrderRecordFragment fragment = new OrderRecordFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putInt("layoutStyle", 1);
		args.putString("ismail", "1");
		fragment.setArguments(args);
		host.getFragmentManager().beginTransaction().add(1, fragment).commitNow();
		ListView list = host.findViewById(R.id.listView3);
		waitFor(() -> rows(list).size() == 10);
		List<String> row = rows(list).get(0);
		assertEquals("会员手机：138****0016", row.get(2));
		assertEquals("收货地址：江苏省南京市玄武区珠江路16号", row.get(4));
		assertEquals("收货人：顾客16", row.get(5));
		assertEquals("收货人：", rows(list).get(3).get(5));
		assertEquals("会员手机：84512345", rows(list).get(4).get(2));

		// a fragment left before its orders arrive, then a refresh that fails
		OrderRecordFragment left = new OrderRecordFragment();
		left.setArguments(args);
		host.getFragmentManager().beginTransaction().add(1, left).commitNow();
		host.getFragmentManager().beginTransaction().remove(left).commitNow();
		waitFor(() -> server.hits("/order/queryListMerchant") == 2);
		ARAC.request_host = server.url() + "/none";
		pull(list);
		waitForToast("网络繁忙，请稍后再试");
		assertEquals("下拉刷新", header(list));
	}

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
	}
}
