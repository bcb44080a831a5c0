// Stand-in for the map SDK's map view, which cannot be had here (see the class comment and README).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the map SDK's map view, which cannot be had here. It renders no map: it fills a
 * fixed extent, marks the geocoder's district centres, and turns a tap into the latitude and
 * longitude at that point of the extent.
 */
public class MapView extends View {

	public interface OnMapClickListener {
		void onMapClick(double lat, double lon);
	}

	// 固定范围
	public static final double NORTH = 32.5, SOUTH = 31.0, WEST = 118.5, EAST = 121.8;

	private OnMapClickListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(28);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.parseColor("#DCEDC8"));
		for (int i = 0; i < GeoCoder.CENTRES.length; i++) {
			float x = (float) ((GeoCoder.CENTRES[i][1] - WEST) / (EAST - WEST) * getWidth());
			float y = (float) ((NORTH - GeoCoder.CENTRES[i][0]) / (NORTH - SOUTH) * getHeight());
			paint.setColor(Color.parseColor("#C62828"));
			canvas.drawCircle(x, y, 8, paint);
			paint.setColor(Color.BLACK);
			String[] parts = GeoCoder.ADDRESSES[i].split("-");
			canvas.drawText(parts[2], x + 10, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0 && getHeight() > 0) {
			double lat = NORTH - event.getY() / getHeight() * (NORTH - SOUTH);
			double lon = WEST + event.getX() / getWidth() * (EAST - WEST);
			listener.onMapClick(lat, lon);
		}
		return true;
	}
}
