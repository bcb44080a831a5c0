/*
 * Shows the pickup records as three tabs over one container, where each tab shows a TestFragment
 * filtered by the tab's index. A tab click slides an underline image across thirds of the screen
 * width, recolors the labels and replaces the fragment through setFragment. InitWidth runs before
 * InitTextView so the underline offsets are known before any click, and InitTextView loads tab 0
 * at start.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Verify_Main_Record extends BaseActivity {

	/**
	 * The only fragment in R.id.fragment; setFragment replaces it on every tab click.
	 */
	private TestFragment fragment;
	private FragmentManager fragmentManager;
	private List<TextView> optionList;
	private ImageView ivBottomLine;
	/**
	 * Index of the selected tab, 0 to 2; the underline animation starts from this tab's offset.
	 */
	private int currIndex = 0;
	private int bottomLineWidth;
	/**
	 * Underline offsets for tabs 1 and 2, one and two thirds of the screen width; tab 0 sits at
	 * offset 0.
	 */
	private int position_one;
	private int position_two;
	private Resources resources;
	private Button back;
	private TextView mtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, and this order keeps that.
		setContentView(R.layout.verify_main_record);
		resources = getResources();
		fragmentManager = getFragmentManager();
		InitWidth();
		InitTextView();
		// Set after InitTextView, because that is where mtitle is found.
		mtitle.setText("领取记录");
	}

	/*
	 * 初始化导航栏控件
	 */
	private void InitTextView() {
		optionList = new ArrayList<TextView>();
		optionList.add((TextView) findViewById(R.id.tab_untake));
		optionList.add((TextView) findViewById(R.id.tab_take));
		optionList.add((TextView) findViewById(R.id.tab_oldtake));
		back = (Button) findViewById(R.id.back);
		mtitle = (TextView) findViewById(R.id.title);
		optionList.get(0).setOnClickListener(new MyOnClickListener(0));
		optionList.get(1).setOnClickListener(new MyOnClickListener(1));
		optionList.get(2).setOnClickListener(new MyOnClickListener(2));
		// Tab 0 loads at once, with no animation and no label recolor.
		setFragment(0);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(Verify_Main_Record.this, VerifyActivity.class);
			}
		});
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			Animation animation = null;
			// The difference currIndex - index picks a slide between the offsets 0, position_one
			// and position_two; e.g. on a 1080-pixel screen, going from tab 2 to tab 0 slides from
			// 720 to 0.
			if ((currIndex - index) == 2) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
			} else if ((currIndex - index) == 1) {
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
				}
			} else if ((currIndex - index) == -2) {
				animation = new TranslateAnimation(0, position_two, 0, 0);
			} else if ((currIndex - index) == -1) {
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				}
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
				}
			}
			optionList.get(index).setTextColor(resources.getColor(R.color.white));
			optionList.get(currIndex).setTextColor(resources.getColor(R.color.lightwhite));
			currIndex = index;
			// 点击当前已选中的标签时没有动画
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			// Even a click on the selected tab loads a new fragment starting at page 1.
			setFragment(index);
		}
	}

	// 返回键功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back(Verify_Main_Record.this, VerifyActivity.class);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 初始位移宽度计算
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer division: a 1080-pixel width gives 360 and 720, and any width not divisible by 3
		// loses its remainder.
		position_one = screenW / 3;
		position_two = position_one * 2;
	}

	/*
	 * function 装入fragment 参数 i 为区分不同的fragment 现在是分为3种
	 */
	private void setFragment(int i) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The removal and the add share one transaction, so once it commits the container holds
		// only the new fragment.
		if (fragment == null) {
			fragment = new TestFragment();
		} else {
			fragmentTransaction.remove(fragment);
			fragment = new TestFragment();
		}
		fragmentTransaction.add(R.id.fragment, fragment);

		Bundle b = new Bundle(); // 把要传递的数据放到Bundle中
		b.putInt("layoutStyle", i);
		// The arguments are set before the commit, so TestFragment.onCreate can read
		// "layoutStyle".
		fragment.setArguments(b); // 传给fragment

		fragmentTransaction.commit();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}
}
