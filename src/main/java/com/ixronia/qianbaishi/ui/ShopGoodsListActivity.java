/*
 * Shows a store's goods list in one fragment container and swaps which list fills
 * R.id.goods_fragment when one of five status tabs is tapped. The default view and the auditing
 * tab use GoodsListFragment, while the other four tabs use GoodsOnlineListFragment with an int
 * "type" argument from 1 to 4. onCreate must run initView, which sets the FragmentManager, before
 * setDefaultFragment, because setFragment dereferences fm. Tapping the bottom bar opens the
 * add-goods screen for a result.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.ui.fragment.GoodsListFragment;
import com.ixronia.qianbaishi.ui.fragment.GoodsOnlineListFragment;

//商品列表
@SuppressLint("NewApi")
public class ShopGoodsListActivity extends BaseActivity implements
		View.OnClickListener {
	private Button back;
	private RelativeLayout bottom_relative;
	private SonFragment1 mson_fragment1;
	private SonFragment2 mson_fragment2;
	private SonFragment3 mson_fragment3;
	private SonFragment4 mson_fragment4;
	private FragmentManager fm;
	private TextView auditing, online, sellOut, overdue, downline;//TextView

	private Intent mIntent = null;
	/**
	 * Request code for the add-goods screen; onActivityResult does not compare against it and
	 * reacts only to the result's "type" extra.
	 */
	private final static int ADD_GOODS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopgoodslist);

		findViewById();
		initView();
		setDefaultFragment();
	}

	@Override
	protected void findViewById() {

		back = (Button) findViewById(R.id.back);
		bottom_relative = (RelativeLayout) findViewById(R.id.bottom_relative);
		auditing = (TextView) findViewById(R.id.auditing);
		online = (TextView) findViewById(R.id.online);
		sellOut = (TextView) findViewById(R.id.sellOut);
		overdue = (TextView) findViewById(R.id.overdue);
		downline = (TextView) findViewById(R.id.downline);
		bottom_relative = (RelativeLayout) findViewById(R.id.bottom_relative);

		bottom_relative.setOnClickListener(this);
		auditing.setOnClickListener(this);
		online.setOnClickListener(this);
		sellOut.setOnClickListener(this);
		overdue.setOnClickListener(this);
		downline.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	private void setDefaultFragment() {
		setFragment(new GoodsListFragment(this));
	}

	// 用fragment替换商品列表
	private void setFragment(Fragment fragment) {
		// replace removes whatever list is in the container first, so only one list shows at a
		// time; commit schedules the change rather than running it at once.
		fm.beginTransaction().replace(R.id.goods_fragment, fragment).commit();
	}

	// 上架1、售罄2、过期3、下架4
	private Fragment onlineFragment(int type) {
		// A fresh fragment is built on each call, and the type travels in its arguments Bundle
		// under the key "type"; the sellOut tab, for example, passes 2.
		Fragment fragment = new GoodsOnlineListFragment(this);
		Bundle b = new Bundle();
		b.putInt("type", type);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected void initView() {
		fm = getFragmentManager();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			back(this, IndexActivity.class);
			break;
		case R.id.bottom_relative:
			mIntent = new Intent(this, Shop_Add_Goods.class);
			startActivityForResult(mIntent, ADD_GOODS);
			break;
		case R.id.auditing:
			setFragment(new GoodsListFragment(this));
			break;
		case R.id.online:
			setFragment(onlineFragment(1));
			break;
		case R.id.sellOut:
			setFragment(onlineFragment(2));
			break;
		case R.id.overdue:
			setFragment(onlineFragment(3));
			break;
		case R.id.downline:
			setFragment(onlineFragment(4));
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// The key event is still passed on to the superclass handler after this call.
			back(this, IndexActivity.class);

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页下架成功后重新显示上架列表
		if (resultCode == RESULT_OK && data != null && data.getIntExtra("type", 0) == 1) {
			// Runs only when the result is OK, data is present and its "type" extra is 1; a
			// missing extra defaults to 0, so the list is not reloaded in that case.
			setFragment(onlineFragment(1));
		}
	}

}
