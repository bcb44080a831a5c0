/*
 * Covers the message list, the password change flow, the shop message list and the two rankings,
 * each reached from IndexActivity. Screens that depend on the server are read after waitFor. The
 * shop message and ranking lists are checked right after launch without waiting.
 */
package com.ixronia.qianbaishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.ixronia.qianbaishi.ui.AccountActivity;
import com.ixronia.qianbaishi.ui.FansRanking;
import com.ixronia.qianbaishi.ui.GoodsRanking;
import com.ixronia.qianbaishi.ui.IndexActivity;
import com.ixronia.qianbaishi.ui.ModifyPwdActivity;
import com.ixronia.qianbaishi.ui.MsgInfoActivity;
import com.ixronia.qianbaishi.ui.MsgListActivity;
import com.ixronia.qianbaishi.ui.ShopMessageActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StoreServer;

public class MsgAccountTest extends AppTestBase {

	private IndexActivity index() {
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	/**
	 * Each call clicks the entry again and opens a fresh list, then waits for its first page of
	 * ten rows.
	 */
	private MsgListActivity openMessages(IndexActivity index) {
		click(index, R.id.index_msg);
		MsgListActivity messages = next(index, MsgListActivity.class);
		waitFor(() -> rows(messages.findViewById(R.id.listView3)).size() == 10);
		return messages;
	}

	@Test
	public void openingUnreadMessageMarksItRead() {
		IndexActivity index = index();
		MsgListActivity messages = openMessages(index);
		List<List<String>> rows = rows(messages.findViewById(R.id.listView3));
		// The first text of each row is its read state.
		assertEquals("未读", rows.get(0).get(0));
		assertEquals("已读", rows.get(2).get(0));

		((ListView) messages.findViewById(R.id.listView3)).performItemClick(null, 1, 0);
		// List positions count the header, so the click on position 1 opened rows index 0, the
		// unread message.
		MsgInfoActivity info = next(messages, MsgInfoActivity.class);
		assertEquals("系统通知1：请及时处理门店的领取订单。", text(info, R.id.msg_txt));
		// Opening the message reports it as read exactly once.
		waitFor(() -> server.hits("/msg/updateRead") == 1);
		// The condition reopens the list each time it is checked, until the server's change shows
		// in the first row.
		waitFor(() -> "已读".equals(rows(openMessages(index).findViewById(R.id.listView3)).get(0).get(0)));

		// the system recreates the screen: one list again
		MsgListActivity again = Robolectric.buildActivity(MsgListActivity.class).setup().recreate().get();
		waitFor(() -> rows(again.findViewById(R.id.listView3)).size() == 10);
		assertEquals(1, ((android.view.ViewGroup) again.findViewById(R.id.msg_container)).getChildCount());
	}

	@Test
	public void unreachableServerShowsBusy() {
		IndexActivity index = index();
		// With the server stopped, the request fails and HttpClient's failure toast appears.
		server.stop();
		click(index, R.id.index_msg);
		next(index, MsgListActivity.class);
		waitForToast("网络繁忙，请稍后再试");
	}

	/**
	 * Fills the three fields and submits. A confirmation dialog appears only when the two new
	 * passwords match, so it is confirmed only in that case.
	 */
	private void changePassword(ModifyPwdActivity modify, String old, String next, String confirm) {
		((EditText) modify.findViewById(R.id.oldPwd)).setText(old);
		((EditText) modify.findViewById(R.id.newPwd)).setText(next);
		((EditText) modify.findViewById(R.id.confirmNewPwd)).setText(confirm);
		// Clearing toasts first stops waitForToast from matching a toast left by an earlier
		// attempt.
		ShadowToast.reset();
		click(modify, R.id.modifyPwd);
		if (next.equals(confirm)) {
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	@Test
	public void passwordChangesOnlyWithRightOldOne() {
		IndexActivity index = index();
		click(index, R.id.index_account);
		AccountActivity account = next(index, AccountActivity.class);
		click(account, R.id.modify_pwd_entry);
		ModifyPwdActivity modify = next(account, ModifyPwdActivity.class);
		changePassword(modify, StoreServer.PASSWORD, "654321", "654320");
		waitForToast("两次密码不一致，请修改");
		// Matching new passwords with a wrong old one are refused by the server.
		changePassword(modify, "000000", "654321", "654321");
		waitForToast("原密码错误");
		changePassword(modify, StoreServer.PASSWORD, "654321", "654321");
		waitForToast("密码修改成功");
		// After success, AccountActivity starts again, and the same modify screen then finds the
		// first password no longer accepted.
		next(modify, AccountActivity.class);
		changePassword(modify, StoreServer.PASSWORD, "111111", "111111");
		waitForToast("原密码错误");
	}

	@Test
	public void shopMessageRowsAndRankings() {
		IndexActivity index = index();
		click(index, R.id.index_shopmsg);
		ShopMessageActivity shop = next(index, ShopMessageActivity.class);
		ListView list = shop.findViewById(android.R.id.list);
		// The ten entries are there right after launch, with no server wait.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("录取原则"));
		list.performItemClick(null, 0, 0);
		// Rows other than the third only show a toast with their position, counted from 1.
		assertEquals("第1项被点击，请点击第三行查看详细问答！", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 0);
		// The third row starts IndexActivity and finishes the shop message screen.
		next(shop, IndexActivity.class);
		assertTrue(shop.isFinishing());

		click(index, R.id.index_goodsranking);
		GoodsRanking goods = next(index, GoodsRanking.class);
		ListView goodsList = goods.findViewById(R.id.goodsrankinglist);
		assertEquals(3, goodsList.getAdapter().getCount());
		assertTrue(texts(goodsList.getAdapter().getView(0, null, goodsList)).contains("眼霜"));
		// back starts IndexActivity and finishes the ranking screen.
		click(goods, R.id.back);
		next(goods, IndexActivity.class);
		assertTrue(goods.isFinishing());

		click(index, R.id.index_fansranking);
		FansRanking fans = next(index, FansRanking.class);
		ListView fansList = fans.findViewById(R.id.fansrankinglist);
		assertTrue(texts(fansList.getAdapter().getView(1, null, fansList)).contains("角度讲洒到了空间"));
		click(fans, R.id.back);
		next(fans, IndexActivity.class);
		assertTrue(fans.isFinishing());
	}
}
