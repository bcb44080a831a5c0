/*
 * Drives the goods screens end to end against the local test server that AppTestBase starts. It
 * covers the list's four tabs and long-press take-down, the detail screen and its take-down
 * result, adding and editing goods with type and photo picking, and image loading with its disk
 * cache. Each test starts from IndexActivity or builds a screen directly. waitFor pumps the main
 * looper until server replies are rendered, and rows are checked by their visible texts.
 */
package com.ixronia.qianbaishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixronia.qianbaishi.image.SyncImageLoader;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.ui.GoodsTypeSelectActivity;
import com.ixronia.qianbaishi.ui.IndexActivity;
import com.ixronia.qianbaishi.ui.ShopGoodsListActivity;
import com.ixronia.qianbaishi.ui.Shop_Add_Goods;
import com.ixronia.qianbaishi.ui.Shop_Info_Goods;
import com.ixronia.qianbaishi.utils.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class GoodsTest extends AppTestBase {

	/**
	 * Opens the goods list the way a user would: it clicks the entry on IndexActivity and then
	 * builds the activity from the intent that click started.
	 */
	private ShopGoodsListActivity openGoods() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(index, R.id.index_goods);
		return next(index, ShopGoodsListActivity.class);
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listView3);
	}

	/**
	 * Presses the positive button of the newest AlertDialog, so a dialog must have just been
	 * shown.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A picture file that a gallery would hand back. */
	static Uri picture() throws Exception {
		// Picture is 40 x 40 unless a test needs a particular size.
		return picture(40, 40);
	}

	static Uri picture(int width, int height) throws Exception {
		// Every call writes the same pick.png, so a later picture replaces an earlier one.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void tabsListStatesAndLongPressTakesLineDown() {
		ShopGoodsListActivity goods = openGoods();
		// The first page holds ten rows, and waiting on its size means the reply has been
		// rendered.
		waitFor(() -> rows(list(goods)).size() == 10);
		List<List<String>> auditing = rows(list(goods));
		assertTrue(auditing.get(0).contains("可修改"));
		assertTrue(auditing.get(1).contains("审核中"));
		assertTrue(auditing.get(2).contains("审核通过"));
		assertTrue(auditing.get(3).contains("审核未通过"));

		// rows are told apart by their left count: line 200 has 60 left, 201 has 61, the 2nd type starts at 211 with 0
		click(goods, R.id.online);
		waitFor(() -> rows(list(goods)).size() == 10 && rows(list(goods)).get(0).contains("60"));
		assertTrue(rows(list(goods)).get(0).contains("已上架"));
		assertTrue(rows(list(goods)).get(1).contains("即将上架"));
		// List positions count the XListView header, so position 2 is rows index 1 (即将上架), which
		// gets no dialog. Position 1 is rows index 0 (已上架): its long press returns true and asks
		// for confirmation.
		list(goods).getOnItemLongClickListener().onItemLongClick(list(goods), null, 2, 0);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(list(goods).getOnItemLongClickListener().onItemLongClick(list(goods), null, 1, 0));
		confirm();
		waitForToast("下架成功");
		// The taken-down row leaves this tab, so the row with 61 left moves to the top.
		waitFor(() -> rows(list(goods)).get(0).contains("61"));

		click(goods, R.id.downline);
		waitFor(() -> rows(list(goods)).size() == 10 && rows(list(goods)).get(0).contains("60"));
		click(goods, R.id.sellOut);
		// List.contains compares whole strings, so this needs a text exactly equal to 0 and not
		// one that merely holds the digit.
		waitFor(() -> rows(list(goods)).size() == 10 && rows(list(goods)).get(0).contains("0"));

		// the system recreates the screen on the 上架 tab, then on the default one
		ActivityController<ShopGoodsListActivity> shown = Robolectric.buildActivity(ShopGoodsListActivity.class).setup();
		click(shown.get(), R.id.online);
		// Recreating twice checks that a state restored once is itself saved and restored again,
		// and the list still fills a full page.
		ShopGoodsListActivity again = shown.recreate().recreate().get();
		waitFor(() -> rows(list(again)).size() == 10);
	}

	@Test
	public void detailShowsApplicationAndOnlineLineAndTakesDown() {
		ShopGoodsListActivity goods = openGoods();
		waitFor(() -> rows(list(goods)).size() == 10);
		// Position 2 is rows index 1, an application row, and its detail is opened with a plain
		// start that next can read.
		list(goods).performItemClick(null, 2, 0);
		Shop_Info_Goods apply = next(goods, Shop_Info_Goods.class);
		waitFor(() -> text(apply, R.id.goods_name).equals("面膜") && text(apply, R.id.limit_days).equals("30"));
		assertEquals("咖啡", text(apply, R.id.goods_type));
		assertEquals("51", text(apply, R.id.send_num));
		assertEquals("优惠", text(apply, R.id.goods_mark));
		// An application has no take-down section.
		assertEquals(View.GONE, apply.findViewById(R.id.down_goods_layout).getVisibility());

		click(goods, R.id.online);
		waitFor(() -> rows(list(goods)).size() == 10);
		list(goods).performItemClick(null, 1, 0);
		// A row on the 上架 tab opens its detail for a result, so the test keeps the request intent
		// to route the result back later.
		Intent request = shadowOf(goods).getNextStartedActivityForResult().intent;
		Shop_Info_Goods line = Robolectric.buildActivity(Shop_Info_Goods.class, request).setup().get();
		// The detail fields fill asynchronously, so the test waits until both values appear.
		waitFor(() -> text(line, R.id.left_num).equals("60") && text(line, R.id.limit_days).equals("30"));
		assertEquals("100", text(line, R.id.send_num));
		assertEquals("眼霜", text(line, R.id.goods_name));
		click(line, R.id.down_goods);
		confirm();
		waitFor(line::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
		// The test delivers the result itself, which makes the list reload without the taken-down
		// row.
		shadowOf(goods).receiveResult(request, Activity.RESULT_OK, shadowOf(line).getResultIntent());
		waitFor(() -> rows(list(goods)).size() == 10 && rows(list(goods)).get(0).contains("61"));
		// The stale detail screen still offers take-down, but the server now refuses it because
		// the line is no longer on sale.
		click(line, R.id.down_goods);
		confirm();
		waitForToast("该商品不在上架中，不能下架");

		// opened without a goods entry, it offers no take-down
		Shop_Info_Goods none = Robolectric.buildActivity(Shop_Info_Goods.class).setup().get();
		assertEquals(View.GONE, none.findViewById(R.id.down_goods_layout).getVisibility());
	}

	@Test
	public void addGoodsPicksTypeAndPhotoThenSubmits() throws Exception {
		ShopGoodsListActivity goods = openGoods();
		// bottom_relative opens the add screen.
		click(goods, R.id.bottom_relative);
		Shop_Add_Goods add = next(goods, Shop_Add_Goods.class);

		click(add, R.id.goods_type_select);
		GoodsTypeSelectActivity types = next(add, GoodsTypeSelectActivity.class);
		ListView one = types.findViewById(R.id.type_one_list), two = types.findViewById(R.id.type_two_list),
				three = types.findViewById(R.id.type_three_list);
		// Each type level loads its two entries only after the level above is chosen, so each wait
		// must come before the click that follows it.
		waitFor(() -> one.getAdapter() != null && one.getAdapter().getCount() == 2);
		one.performItemClick(null, 0, 0);
		waitFor(() -> two.getAdapter() != null && two.getAdapter().getCount() == 2);
		two.performItemClick(null, 0, 0);
		waitFor(() -> three.getAdapter() != null && three.getAdapter().getCount() == 2);
		three.performItemClick(null, 0, 0);
		// Choosing at the third level finishes the picker at once, and returnResult then hands its
		// result to the add screen.
		assertTrue(types.isFinishing());
		returnResult(add, types);
		assertEquals("咖啡", text(add, R.id.goods_type));

		click(add, R.id.add);
		// Submitting before a name is entered shows the name prompt instead of posting.
		waitForToast("请填写商品名称");

		click(add, R.id.goods_image);
		ArrayList<View> buttons = new ArrayList<>();
		// The photo chooser is a dialog, and its 相册 button is found by its text.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, "相册", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Accepting the gallery result starts the crop screen, so the crop intent is read only
		// after this.
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop reply gives back the same URI the crop was asked for.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
		// imageData is a private field set once the cropped picture has been read, so it is
		// checked through reflection.
		waitFor(() -> ReflectionHelpers.getField(add, "imageData") != null);
		assertNotNull(((ImageView) add.findViewById(R.id.goods_image)).getDrawable());

		((EditText) add.findViewById(R.id.goods_name)).setText("拿铁");
		((EditText) add.findViewById(R.id.goods_price)).setText("18");
		((EditText) add.findViewById(R.id.send_num)).setText("20");
		click(add, R.id.add);
		waitForToast("提交成功，等待审核");
		// After success, the add screen starts the list again, and the new goods appear first with
		// state 审核中.
		ShopGoodsListActivity back = next(add, ShopGoodsListActivity.class);
		waitFor(() -> rows(list(back)).size() == 10);
		List<String> first = rows(list(back)).get(0);
		assertTrue(first.contains("拿铁"));
		assertTrue(first.contains("审核中"));

		// row 2 is application 100, 可修改: it opens filled, and a submit edits it in place
		list(back).performItemClick(null, 2, 0);
		Shop_Add_Goods edit = next(back, Shop_Add_Goods.class);
		assertEquals("眼霜", text(edit, R.id.goods_name));
		assertEquals("50", text(edit, R.id.send_num));
		assertEquals("2027-03-01", text(edit, R.id.downline_time));
		// Text fields are filled at once, but the stored image loads asynchronously.
		waitFor(() -> ((ImageView) edit.findViewById(R.id.goods_image)).getDrawable() != null);
		((EditText) edit.findViewById(R.id.goods_name)).setText("摩卡");
		((EditText) edit.findViewById(R.id.goods_price)).setText("22");
		click(edit, R.id.add);
		waitFor(edit::isFinishing);
		// Submitting an edit finishes the screen and restarts the list, where the edited
		// application stays at rows index 1 instead of moving to the top.
		ShopGoodsListActivity edited = next(edit, ShopGoodsListActivity.class);
		waitFor(() -> rows(list(edited)).size() == 10);
		assertTrue(rows(list(edited)).get(1).contains("摩卡"));
		assertTrue(rows(list(edited)).get(1).contains("审核中"));
		// The footer loads the next page, and this tab holds 13 rows in all, so the second page
		// adds 3.
		footer(list(edited)).performClick();
		waitFor(() -> rows(list(edited)).size() > 10);
		assertEquals(13, rows(list(edited)).size());
	}

	@Test
	public void imagesLoadFromServerThenFromDiskCache() throws Exception {
		ShopGoodsListActivity goods = openGoods();
		waitFor(() -> rows(list(goods)).size() == 10);
		// getChildAt counts the header view, so child 1 is the first goods row, whose picture is
		// goods-0.
		waitFor(() -> {
			View row = list(goods).getChildAt(1);
			return row != null && ((ImageView) row.findViewById(R.id.goods_photo)).getDrawable() != null;
		});
		assertTrue(server.hits("/upload/goods-0.png") > 0);

		String url = "upload/goods-3.png";
		ImageView first = new ImageView(goods), second = new ImageView(goods);
		// A relative path is fetched from the server root, as shown by the hit count and the cache
		// file name below.
		SyncImageLoader.loadImage(url, first, 0, false);
		waitFor(() -> first.getDrawable() != null);
		int requests = server.hits("/" + url);
		assertTrue(requests > 0);
		// The cache file name is the full URL with every non-word character removed, so it
		// contains no slashes or colons.
		File cached = new File(goods.getCacheDir(), "images/" + (server.url() + "/" + url).replaceAll("[^\\w]", ""));
		waitFor(cached::exists);
		SyncImageLoader.loadImage(url, second, 0, false);
		waitFor(() -> second.getDrawable() != null);
		// The second load of the same URL is read from disk, so the server's hit count stays the
		// same.
		assertEquals(requests, server.hits("/" + url));

		// a recycled row handed no picture keeps none when its earlier load ends
		ImageView recycled = new ImageView(goods);
		SyncImageLoader.loadImage("upload/logo.png", recycled, 0, false);
		SyncImageLoader.loadImage(null, recycled, 1, false);
		// Waiting for the first load's cache file means that load has finished before the
		// assertion runs.
		waitFor(new File(goods.getCacheDir(), "images/" + (server.url() + "/upload/logo.png").replaceAll("[^\\w]", ""))::exists);
		// Idling delivers anything still queued to the view before its drawable is checked.
		ShadowLooper.idleMainLooper();
		assertNull(recycled.getDrawable());

		// a sampled 240 x 60 picture in a 120 x 30 view is halved
		String[] path = new String[1];
		// The picture is uploaded first so the server returns a path it can later serve.
		new UploadUtil(goods).uploadFile(picture(240, 60), new ResponseDataLister() {
			public void responseOnTrue(JSONObject body) {
				path[0] = body.optJSONObject("data").optString("filepath");
			}

			public void responseOnFalse(JSONObject body) {
			}
		});
		waitFor(() -> path[0] != null);
		ImageView wide = new ImageView(goods);
		// layout gives the view a real 120 x 30 size even without a parent.
		wide.layout(0, 0, 120, 30);
		SyncImageLoader.loadImage(path[0], wide, 0, true);
		waitFor(() -> wide.getDrawable() != null);
		// Halving 240 x 60 gives 120 x 30, exactly the view's size, while halving again would fall
		// below it, so the decoded width is 120.
		assertEquals(120, ((BitmapDrawable) wide.getDrawable()).getBitmap().getWidth());
	}
}
