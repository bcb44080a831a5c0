/*
 * Lets the user pick a point on a Baidu map and returns it to the caller as an activity result. A
 * tap on the map puts lat, lon and a reverse-geocoded address into the result Intent and finishes.
 * The back button and the hardware back key both finish with an empty Intent.
 */
package com.ixronia.qianbaishi.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoCoder;
import com.baidu.mapapi.MapView;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;

/**
 * 地图选点：点击地图返回lat、lon和address（省-市-区-街道）；不选直接返回时不带数据
 */
public class BaiduMapActivity extends BaseActivity {

	private Button mback;
	private TextView mtitle;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		findViewById();
		initView();
		mtitle.setText("点击地图选择位置");
	}

	@Override
	protected void findViewById() {
		mback = (Button) findViewById(R.id.back);
		mtitle = (TextView) findViewById(R.id.title);
		mapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void initView() {
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backWithoutChoice();
			}
		});
		mapView.setOnMapClickListener(new MapView.OnMapClickListener() {
			@Override
			public void onMapClick(double lat, double lon) {
				Intent intent = new Intent();
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				intent.putExtra("address", GeoCoder.reverseGeoCode(lat, lon));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void backWithoutChoice() {
		// RESULT_OK is also used when nothing was chosen, so callers must check for the lat or
		// address extras rather than rely on the result code.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithoutChoice();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
