/*
 * Home screen that links nine entry buttons to their pages through two parallel static arrays. A
 * click finds the button id's index in ENTRY_IDS and starts the Activity at the same index in
 * ENTRY_PAGES.
 */
package com.ixronia.qianbaishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;

/**
 * 首页：各功能入口
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

	// 入口按钮与打开的页面，下标一一对应
	private static final int[] ENTRY_IDS = { R.id.index_verify, R.id.index_goods, R.id.index_shopinfo, R.id.index_reg,
			R.id.index_msg, R.id.index_shopmsg, R.id.index_account, R.id.index_goodsranking, R.id.index_fansranking };
	/**
	 * Must keep the same length and order as ENTRY_IDS: a page added without an id can never be
	 * opened, and an id added without a page throws ArrayIndexOutOfBoundsException when clicked.
	 */
	private static final Class<?>[] ENTRY_PAGES = { VerifyActivity.class, ShopGoodsListActivity.class, ShopInfoActivity.class,
			Shop_Reg1_Open.class, MsgListActivity.class, ShopMessageActivity.class, AccountActivity.class, GoodsRanking.class,
			FansRanking.class };

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		// 首页没有上一页
		back.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		for (int id : ENTRY_IDS) {
			// Every id must exist in activity_index; otherwise findViewById returns null and this
			// line throws.
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (ENTRY_IDS[i] == v.getId()) {
				startActivity(new Intent(this, ENTRY_PAGES[i]));
			}
		}
	}
}
