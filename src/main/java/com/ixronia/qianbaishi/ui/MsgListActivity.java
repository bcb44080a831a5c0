/*
 * Message screen that hosts MsgListFragment in msg_container and, like AccountActivity, returns to
 * IndexActivity from both the back button and the back key.
 */
package com.ixronia.qianbaishi.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.ui.fragment.MsgListFragment;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivity {
	private Button back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msglist);
		findViewById();
		initView();
		title.setText("消息");
		// A new fragment is created on every onCreate, and replace leaves only that instance in
		// the container.
		getFragmentManager().beginTransaction().replace(R.id.msg_container, new MsgListFragment(this)).commit();
	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(MsgListActivity.this, IndexActivity.class);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Restarts IndexActivity and finishes this screen; the key event is not consumed and
			// still reaches super.onKeyDown.
			back(this, IndexActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
