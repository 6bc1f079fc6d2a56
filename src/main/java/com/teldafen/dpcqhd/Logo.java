/*
 * Runs the startup screens through logoState: a test image, then the logo, then a prompt asking
 * whether to turn on music and sound. update counts 51 ticks for each image, drops it and moves
 * on. In the prompt, pointerPressedNoKeyBoard turns taps on the corners into soft-key codes that
 * update then reads. Either answer plays sound 0 and switches to the menu screen.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Logo implements Screen {
	private static Logo logo;
	/**
	 * Static, so the state outlives the singleton's free/init cycle; free resets only timeCount
	 * and the bitmaps.
	 */
	private static int logoState;
	public Bitmap testLogo, bitmapLogo;
	public int timeCount 	=0;
	/************ 实现单例模式 ************/
	private Logo (){
	}
	public static Logo getInstance() {
		if (logo == null)
			logo = new Logo();
		return logo;
	}
	//set state
	public static void setLogoState(int state) {
		logoState = state;
	}
	/******** 游戏中场景过度: 连接logo *******/
	@Override
	public void free (){
		bitmapLogo = null;
		testLogo = null;
		timeCount=0;
	}
	@Override
	public void init (){
		// Either bitmap may be null; render checks before drawing.
		bitmapLogo = Tools.creatBitmap(Data.LOGOPATH+"l");
		testLogo = Tools.creatBitmap(Data.LOGOPATH+"test");
	}
	@Override
	public void render(Canvas g,Paint paint) {
		switch(logoState){
		case 0:
			paint.setColor(Data.COLOR_BLACK);
			Draw.fillRect(g, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
			if(testLogo != null)
				Draw.drawBitmap(g,testLogo,Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT>>1, Data.VCENTER|Data.HCENTER, paint);
			break;
		case 1:
			paint.setColor(Data.COLOR_BLACK);
			Draw.fillRect(g, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
			if(bitmapLogo != null)
				Draw.drawBitmap(g,bitmapLogo,Screen.SCREEN_WIDTH >> 1,Screen.SCREEN_HEIGHT >> 1, Data.VCENTER|Data.HCENTER, paint);
			break;
		case 2:
			paint.setColor(Data.COLOR_BLACK);
			Draw.fillRect(g, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
			paint.setColor(Data.COLOR_MENU_WORD);
			paint.setTextSize(20);
			Draw.drawString(g, "是否开启音乐和音效？",Screen.SCREEN_WIDTH >> 1,
					Screen.SCREEN_HEIGHT>>1,Data.HCENTER|Data.VCENTER, paint);
			Draw.drawString(g, "是", 5, Screen.SCREEN_HEIGHT-5, Data.BOTTOM|Data.LEFT, paint);
			Draw.drawString(g, "否", SCREEN_WIDTH-5, Screen.SCREEN_HEIGHT-5, Data.BOTTOM|Data.RIGHT, paint);
			break;
		}
    } 
 
	@Override
	public int pointerPressedNoKeyBoard (float x, float y ,boolean skipJoystick){
		int pointKey = 0;
		switch(logoState) {
		case 2:
			//是否开启音乐和音效
			if (Tools.inRect(x, y, 0, Screen.SCREEN_HEIGHT-200, 200, 200)) {
				pointKey = Data.KEY_LEFT_SOFT;
			} else
			if (Tools.inRect(x, y, Screen.SCREEN_WIDTH-200, Screen.SCREEN_HEIGHT-200, 200, 200)) {
				pointKey = Data.KEY_RIGHT_SOFT;
			}
			break;
		}
		return pointKey;
	}
	@Override
	public void update(){
		switch(logoState){
		case 0: 
			timeCount +=1;
			// The counter goes 1 to 51 before the state moves on.
			if(timeCount > 50){
				timeCount  =0;
				// Releasing the bitmap here means render finds it null if it is drawn again.
				testLogo = null;
				logoState ++;
			}
			break;
		case 1:
			timeCount+=1;
			if(timeCount >50){
				timeCount = 0;
				bitmapLogo = null;
				logoState ++;
			}
			break;
		case 2:
			//否
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				Sound.getInstance().playSound(0, true);
				GameMain.getInstance().setCurS(Menu.getInstance());
			} else
			//是
			if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)) {
				// Yes turns music on only if it is off, since changeSound toggles it, and enables
				// effects.
				if (!Sound.isMusicOpen) {
					Sound.getInstance().changeSound();
					Sound.isEffectOn = true;
				}
				Sound.getInstance().playSound(0, true);
				GameMain.getInstance().setCurS(Menu.getInstance());
			}			
			break;
		}
	}
	@Override
	public void stateChange(int i) {
		logoState = i;
	}
}
