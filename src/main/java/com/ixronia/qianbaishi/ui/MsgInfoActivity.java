/*
 * Shows one message's content and send time, taken from a MsgModel passed under the msgModel
 * extra, and reports the message to the server as read. Views are wired before the extras are
 * read, because the text views must exist before they can be filled. The back button and the back
 * key both go to MsgListActivity.
 */
package com.ixronia.qianbaishi.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.model.MsgModel;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.loopj.android.http.RequestParams;

/*
 * 消息详情
 */
@SuppressLint("NewApi")
public class MsgInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private TextView title;
	private TextView msg_txt, send_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_info);
		findViewById();
		Bundle b = this.getIntent().getExtras();
		// With no extras at all, the screen stays blank and no read update is sent.
		if (b != null) {
			MsgModel mm = (MsgModel) b.getSerializable("msgModel");
			msg_txt.setText(mm.getMsgContent());
			send_time.setText(mm.getSendTime());
			updateReadState(mm.getMsgId()); // 修改为已读提交
		}

	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("消息");

		msg_txt = (TextView) findViewById(R.id.msg_txt);
		send_time = (TextView) findViewById(R.id.send_time);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back(this, MsgListActivity.class);
			break;
		}
	}

	/*
	 * 修改为已读
	 */
	private void updateReadState(Long msgId) {
		RequestParams params = new RequestParams();
		params.put("msgId", msgId);
		String reqUrl = ARAC.request_host + ARAC.updateRead + ARAC.toWebKey;
		// Passes null as the listener, so nothing here reacts to the reply.
		HttpClient.post(this, params, reqUrl, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still reaches the superclass after back() runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(this, MsgListActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
