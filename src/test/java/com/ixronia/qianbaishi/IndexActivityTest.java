/*
 * Clicks each entry on one IndexActivity in turn and checks that the matching screen starts and
 * sets up with a back view in its layout. ids and screens are parallel arrays, so an entry's id
 * and its expected class must share the same index.
 */
package com.ixronia.qianbaishi;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ixronia.qianbaishi.ui.AccountActivity;
import com.ixronia.qianbaishi.ui.FansRanking;
import com.ixronia.qianbaishi.ui.GoodsRanking;
import com.ixronia.qianbaishi.ui.IndexActivity;
import com.ixronia.qianbaishi.ui.MsgListActivity;
import com.ixronia.qianbaishi.ui.ShopGoodsListActivity;
import com.ixronia.qianbaishi.ui.ShopInfoActivity;
import com.ixronia.qianbaishi.ui.ShopMessageActivity;
import com.ixronia.qianbaishi.ui.Shop_Reg1_Open;
import com.ixronia.qianbaishi.ui.VerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexActivityTest extends AppTestBase {

	@Test
	public void eachEntryOpensItsScreen() {
		int[] ids = { R.id.index_verify, R.id.index_goods, R.id.index_shopinfo, R.id.index_reg, R.id.index_msg,
				R.id.index_shopmsg, R.id.index_account, R.id.index_goodsranking, R.id.index_fansranking };
		Class<?>[] screens = { VerifyActivity.class, ShopGoodsListActivity.class, ShopInfoActivity.class, Shop_Reg1_Open.class,
				MsgListActivity.class, ShopMessageActivity.class, AccountActivity.class, GoodsRanking.class, FansRanking.class };
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		for (int i = 0; i < ids.length; i++) {
			// next takes the started intent off the queue, so each pass reads only the activity
			// its own click launched.
			click(index, ids[i]);
			@SuppressWarnings("unchecked")
			Activity screen = next(index, (Class<Activity>) screens[i]);
			// its layout inflated, title bar included
			assertNotNull(screens[i].getSimpleName(), screen.findViewById(R.id.back));
		}
	}
}
