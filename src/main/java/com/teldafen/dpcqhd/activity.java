package com.teldafen.dpcqhd;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

/**
 * The launcher activity. width and height are the device pixels GameMain draws on; getWidth() and
 * getHeight() give the logical game size, 320 high and as wide as the screen's aspect allows
 * (an 800 x 480 device gives 533 x 320).
 */
public class activity extends Activity {
	private static activity instance;
	public GameMain msv;
	public int width, height;

	public static activity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
		msv = new GameMain(this);
		setContentView(msv);
		msv.requestFocus();
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		sm.registerListener(msv, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public int getWidth() {
		return width * Screen.UI_HEIGHT / height;
	}

	public int getHeight() {
		return Screen.UI_HEIGHT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return msv.onKeyDown(keyCode, event);
	}
}
