/*
 * Contract every game screen follows: init loads resources, update and render run once per frame,
 * pointerPressedNoKeyBoard turns a touch into a key code, stateChange sets a sub-state and free
 * drops resources. The constants give tile, UI and device sizes.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Screen {

	public void free();

	public void init();

	public int pointerPressedNoKeyBoard(float x, float y,boolean skipJoystick) ; 

	public void render(Canvas canvas, Paint paint);

	public void stateChange(int state);

	public void update();

	public static final byte TILE_BITS = 24;
	public static final byte TILE_HEIGHT = 24;
	public static final byte TILE_WIDTH = 24;
	public static final short UI_HEIGHT = 320;
	public static final short UI_HEIGHT_MID = UI_HEIGHT/2;
	public static final short UI_WIDTH = 480;
	public static final short UI_WIDTH_MID = UI_WIDTH/2;
	public static final float FONT_SIZE = 20.0f;

	/**
	 * Read from the activity when the interface is first initialized, so the activity must already
	 * report its size by then; the values are truncated to short.
	 */
	public static final short SCREEN_WIDTH = (short) activity.getInstance().
			getWidth();
	public static final short SCREEN_HEIGHT = (short) activity.getInstance().
			getHeight();
	public static final short SCREEN_WIDTH_MID = (short) (SCREEN_WIDTH / 2);
	public static final short SCREEN_HEIGHT_MID = (short)(SCREEN_HEIGHT / 2);
}
