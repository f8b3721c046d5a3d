/*
 * Test screen that keeps the display awake and hosts a GL view whose renderer is driven by four
 * buttons that clear, step back, log or start moving its points.
 */
package com.nordemex.srpg.activity;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nordemex.srpg.R;
import com.nordemex.srpg.view.TestGLSurfaceView;
import com.nordemex.srpg.view.TestRenderer;

/**
 * The LocationListener callbacks below are all empty, so location updates delivered here change
 * nothing.
 */
public class TestActivity extends Activity implements LocationListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_test);

		// 画面を点灯したままにし、スリープさせない
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TestGLSurfaceView testSurfaceView = (TestGLSurfaceView) findViewById(R.id.sv_test);
		// Declared final so every button listener captures this same renderer.
		final TestRenderer testRenderer = new TestRenderer(getApplicationContext());
		testSurfaceView.setRenderer(testRenderer);

		Button btnClear = (Button) findViewById(R.id.btn_clear);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		Button btnLog = (Button) findViewById(R.id.btn_log);
		Button btnStart = (Button) findViewById(R.id.btn_start);

		// Each button forwards straight to one renderer method with no state kept in the activity.
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testRenderer.clearPoint();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testRenderer.backPoint();
			}
		});

		btnLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testRenderer.logPoint();
			}
		});

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testRenderer.startMove();
			}
		});
	}

	/**
	 * Empty body: a new location is ignored.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
