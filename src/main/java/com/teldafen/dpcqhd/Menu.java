/*
 * Runs the title menu as a state machine over seven byte states. Touches are mapped from screen
 * pixels into a fixed 533 by 320 menu space and turned into key codes. update reacts to the keys
 * GameMain reports by changing menuState, the sub-state menuState1 and the selection point, and
 * starts, loads or deletes save slots through World. render draws into an offscreen bitmap of that
 * fixed size, lets Menu_Role draw the sub-screens (this class also sets Menu_Role's curPage and
 * maxPage), then scales the result onto the real canvas. Choosing a slot switches to STATE_BEGIN,
 * where the background zooms and fades for a few dozen updates before GameMain is switched to
 * Play.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Menu implements Screen {
	private int MENU_SCREEN_W = 533;
	private int MENU_SCREEN_H = 320;
	/**
	 * 533 >> 1 is 266 and 320 >> 1 is 160; these depend on the width and height fields being
	 * declared, and so initialized, first.
	 */
	private int MENU_SCREEN_W_MID = MENU_SCREEN_W >> 1;
	private int MENU_SCREEN_H_MID = MENU_SCREEN_H >> 1;

	/**
	 * Creates the single shared menu on the first call and returns that same instance afterwards.
	 */
	public static Menu getInstance() {
		if (menu == null) {
			menu = new Menu();
		}
		return menu;
	}

	private static Menu menu;

	public static final byte STATE_MAIN = 0;
	public static final byte STATE_START = 1;
	public static final byte STATE_OPTION = 2;
	public static final byte STATE_HELP = 3;
	public static final byte STATE_ABOUT = 4;
	public static final byte STATE_EXIT = 5;
	public static final byte STATE_BEGIN = 6;
	/**
	 * menuState holds one of the STATE_ values; menuState1 is the step inside STATE_START: 0 picks
	 * a slot, 1 chooses between load and delete, 2 confirms deletion.
	 */
	public byte menuState, menuState1;
	private byte menuPoint;
	/**
	 * Highlighted choice, 0 or 1, in every STATE_START step; when a slot is confirmed at step 0 it
	 * is copied to World.curRmsIndex.
	 */
	private int point;
	private boolean isDrawOption = false;
	public Bitmap bitmapBg, bitmapMenu;
	public Sprite_Effect optionButton, menuBgFlower;
	private String menuStr[] = { "", "开始游戏", "设置", "帮助", "关于", "退出" };
	private static byte menuIndex[] = { 1, 2, 3, 4, 5 };
	/**
	 * Fixed-size target for all menu drawing; render scales it to the device, so every layout
	 * coordinate in this class is in menu space, not screen pixels.
	 */
	private Bitmap offscreenBitmap = Bitmap.createBitmap(MENU_SCREEN_W,
			MENU_SCREEN_H, Bitmap.Config.ARGB_8888);
	private Canvas offscreenCanvas = new Canvas(offscreenBitmap);
	private int alpha = 255;
	private int alphaStep = 1;
	/**
	 * Zoom factor for STATE_BEGIN; it must start above 1 because update raises it to the power 1.2
	 * each time, and 1 would stay 1 forever.
	 */
	private float scaleBit = 1.001f;

	private int scalePaintAlpha = 255;

	private Paint paint_temp = new Paint();

	public static boolean isSpecialInit = false;

	private boolean isDrawOnce = false;

	/**
	 * Drops the references to the background, menu image and button; init reloads any of these
	 * fields that are null.
	 */
	@Override
	public void free() {
		bitmapBg = null;
		bitmapMenu = null;
		optionButton = null;
	}

	/**
	 * Loads only resources that are not held yet, so repeated calls reuse them, and resets the
	 * zoom and fade so the begin transition can run again.
	 */
	@Override
	public void init() {
		if (bitmapBg == null) {
			bitmapBg = Tools.creatBitmap("l/cv");
		}
		if (bitmapMenu == null) {
			bitmapMenu = Tools.creatBitmap("l/menu");
		}
		if (optionButton == null) {
			optionButton = Sprite_Effect.loadEffect("l/button");
		}
		if (menuBgFlower == null) {
			menuBgFlower = Sprite_Effect.loadEffect("l/flower");
		}
		scaleBit = 1.001f;
		scalePaintAlpha = 255;
		World.getInstance().loadRMS_loader();
		World.getInstance().loadRms_sms();
	}

	public boolean isFreshBg = false;

	/**
	 * Returns the key code a touch stands for in the current state, or 0 when it hits nothing;
	 * update then acts on that code through GameMain.isKeyPressed. skipJoystick is not read here.
	 */
	@Override
	public int pointerPressedNoKeyBoard(float x, float y, boolean skipJoystick) {
		// Map screen pixels into menu space. For example, on a screen 1066 wide, scaleX = 0.5 and
		// a touch at x = 800 becomes x = 400.
		float scaleX = MENU_SCREEN_W * 1.0f / Screen.SCREEN_WIDTH;
		float scaleY = MENU_SCREEN_H * 1.0f / Screen.SCREEN_HEIGHT;
		x *= scaleX;
		y *= scaleY;

		switch (menuState) {
		case STATE_MAIN:
			// In STATE_MAIN a touch anywhere outside the bottom-left corner box confirms (16); the
			// button in that corner returns 2048, which update uses to toggle isDrawOption.
			if (Tools.inRect(x, y, 0, 0, MENU_SCREEN_W, MENU_SCREEN_H)
					&& !Tools.inRect(x, y, 10, MENU_SCREEN_H - 40, 60, 40)) {
				if (isDrawOption) {
					if (Tools.inRect(x, y, 10, MENU_SCREEN_H - 160, 60, 122)) {
						menuPoint = (byte) ((y - 160) / 30.5f + 1);
						return 16;
					} else {
						menuPoint = 0;
					}
				}
				menuPoint = 0;
				return 16;
			} else if (Tools.inRect(x, y, 10, MENU_SCREEN_H - 37, 60, 37)) {
				return 2048;
			}
			break;
		case STATE_START:
			// The 58 by 58 box at (337, 262) in menu space is the back button shared by the start,
			// option and exit screens.
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID + 71, MENU_SCREEN_H_MID
					+ 102, 58, 58)) {
				return Data.KEY_RIGHT_SOFT;
			}
			// The first tap on a slot box selects it (8 gives point 0, 4 gives point 1); tapping
			// the slot already selected returns 16 instead. The top box spans y 85 to 155, the
			// bottom one y 165 to 235.
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID - 100, MENU_SCREEN_H_MID
					- 75, 200, 70)) {
				return point == 0 ? 16 : 8;
			}
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID - 100, MENU_SCREEN_H_MID
					+ 5, 200, 70)) {
				return point == 1 ? 16 : 4;
			}
			break;
		case STATE_OPTION:
			// Both option boxes answer only while GameMain's isActionDown is set, so a move over
			// them alone returns nothing.
			if (Tools.inRect(x, y, 220, 90, 100, 80)
					&& GameMain.getInstance().isActionDown) {
				return 8;
			}
			if (Tools.inRect(x, y, 220, 180, 100, 80)
					&& GameMain.getInstance().isActionDown) {
				return 4;
			}
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID + 71, MENU_SCREEN_H_MID
					+ 102, 58, 58)) {
				return Data.KEY_RIGHT_SOFT;
			}
			break;
		case STATE_HELP:
		case STATE_ABOUT:
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID + 71, MENU_SCREEN_H_MID
					+ 112, 58, 48)) {
				return Data.KEY_RIGHT_SOFT;
			}
			// Scrollbar column at x 346 to 386, y 50 to 250, where the touch height picks a page
			// directly. With maxPage 4, perc is 50 pixels per page, so y = 130 gives 80 / 50 + 1 =
			// 2.6, truncated to page 2, then clamped to 1..maxPage.
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID + 80, 50, 40, 200)) {
				float perc = 200.0f / Menu_Role.getInstance().maxPage;
				if ((y - 50) / perc + 1 != Menu_Role.getInstance().curPage)
					Menu_Role.getInstance().curPage = (int) ((y - 50) / perc) + 1;
				if (Menu_Role.getInstance().curPage > Menu_Role.getInstance().maxPage)
					Menu_Role.getInstance().curPage = Menu_Role.getInstance().maxPage;
				if (Menu_Role.getInstance().curPage < 1)
					Menu_Role.getInstance().curPage = 1;
			}
			// Dragging in the text area turns pages: a press records touchY, and each 35 menu
			// pixels of movement up goes one page forward, down one page back, with touchY reset
			// so the next page needs another 35 pixels.
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID - 120,
					MENU_SCREEN_H_MID - 100, 180, 190)) {
				if (GameMain.getInstance().isActionDown)
					Menu_Role.getInstance().touchY = y;
				else if (GameMain.getInstance().isMove) {
					if (Menu_Role.getInstance().touchY - y >= 35) {
						++Menu_Role.getInstance().curPage;
						Menu_Role.getInstance().touchY = y;
					} else if (Menu_Role.getInstance().touchY - y <= -35) {
						--Menu_Role.getInstance().curPage;
						Menu_Role.getInstance().touchY = y;
					}
					if (Menu_Role.getInstance().curPage > Menu_Role
							.getInstance().maxPage)
						Menu_Role.getInstance().curPage = Menu_Role
								.getInstance().maxPage;
					if (Menu_Role.getInstance().curPage < 1) {
						Menu_Role.getInstance().curPage = 1;
					} else {
						if (GameMain.getInstance().isUp)
							Menu_Role.getInstance().touchY = -1;
					}
				}
			}
			break;
		case STATE_EXIT:
			// On the exit screen the back button and the lower box both return the back key; the
			// upper box returns 16, which update treats as quitting.
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID + 71, MENU_SCREEN_H_MID
					+ 102, 58, 58)
					|| Tools.inRect(x, y, MENU_SCREEN_W_MID - 100,
							MENU_SCREEN_H_MID + 5, 200, 70)) {
				return Data.KEY_RIGHT_SOFT;
			}
			if (Tools.inRect(x, y, MENU_SCREEN_W_MID - 100, MENU_SCREEN_H_MID
					- 75, 200, 70))
				return 16;
			break;
		}
		return 0;
	}

	@Override
	public void render(Canvas canvas, Paint paint) {
		// save and the matching restore keep the scale applied below from affecting later drawing
		// on the same canvas.
		canvas.save();
		// The begin transition draws only its zooming background, without the flower effect or the
		// pulsing button.
		if (menuState != STATE_BEGIN) {
			if (bitmapBg != null) {
				Draw.drawBitmap(offscreenCanvas, bitmapBg, 0, 0, 0, paint);
			}
			if (menuBgFlower != null) {
				menuBgFlower.paintXY(offscreenCanvas, Play.viewX, Play.viewY,
						0, paint);
			}
			if (optionButton != null) {
				// The button pulses: alpha bounces between 255 and 50 in steps of 5, taking 41
				// frames each way. alphaStep flips sign at either bound.
				paint.setAlpha(alpha);
				optionButton.drawFrame(offscreenCanvas, 0, MENU_SCREEN_W_MID,
						MENU_SCREEN_H, paint);
				paint.setAlpha(255);
				if (alpha >= 255 || alpha <= 50)
					alphaStep = -alphaStep;
				alpha += alphaStep * 5;
				// Frame 2 or frame 1 of the button sheet at x 40 shows whether the option list is
				// open.
				if (isDrawOption) {
					optionButton.drawFrame(offscreenCanvas, 2, 40, MENU_SCREEN_H,
							paint);
				} else {
					optionButton.drawFrame(offscreenCanvas, 1, 40, MENU_SCREEN_H,
							paint);
				}
			}
		}
		switch (menuState) {
		case STATE_START:
			Menu_Role.getInstance().drawRMS(offscreenCanvas, MENU_SCREEN_W_MID,
					MENU_SCREEN_H_MID, menuState1, point, paint);
			break;
		case STATE_OPTION:
			Menu_Role.getInstance().drawOption(offscreenCanvas, MENU_SCREEN_W_MID,
					MENU_SCREEN_H_MID, paint);
			break;
		case STATE_HELP:
			Menu_Role.getInstance().drawHelp(offscreenCanvas, MENU_SCREEN_W_MID,
					MENU_SCREEN_H_MID, paint);
			break;
		case STATE_ABOUT:
			Menu_Role.getInstance().drawAbout(offscreenCanvas, MENU_SCREEN_W_MID,
					MENU_SCREEN_H_MID, paint);
			break;
		case STATE_EXIT:
			Menu_Role.getInstance().drawExit(offscreenCanvas, MENU_SCREEN_W_MID,
					MENU_SCREEN_H_MID, paint);
			break;
		case STATE_BEGIN:
			// Paints the plain background once when the transition starts, covering the menu left
			// in the offscreen bitmap; after that each frame draws the zoomed image over the
			// previous one, since the bitmap is never cleared.
			if (isDrawOnce) {
				Draw.drawBitmap(offscreenCanvas, bitmapBg, 0, 0, 0, paint);
				isDrawOnce = false;
			}
			scaleBg(offscreenCanvas, paint);
			break;
		}

		// Stretches the 533 by 320 menu image to the device; on a 1066 by 640 screen both factors
		// are 2.
		canvas.scale(SCREEN_WIDTH * 1.0f / MENU_SCREEN_W, SCREEN_HEIGHT * 1.0f
				/ MENU_SCREEN_H);
		canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
		canvas.restore();

	}

	@Override
	public void stateChange(int newState) {
		// Help and About get a page count of their text length minus 6, at least 1: 10 entries
		// give 4 pages, 7 or fewer give 1. Both start on page 1.
		menuState = (byte) newState;
		if (menuState == STATE_HELP) {
			Menu_Role.getInstance().maxPage = (Menu_Role.help.length - 6) <= 1 ? 1
					: (Menu_Role.help.length - 6);
			Menu_Role.getInstance().curPage = 1;
		} else if (menuState == STATE_ABOUT) {
			Menu_Role.getInstance().maxPage = (Menu_Role.getInstance().about.length - 6) <= 1 ? 1
					: (Menu_Role.getInstance().about.length - 6);
			Menu_Role.getInstance().curPage = 1;
		}
	}

	@Override
	public void update() {
		// Any nonzero key in this update plays sound 5 once, whatever the state.
		if (GameMain.key != 0)
			Sound.getInstance().playSoundPool(5, 0);
		switch (menuState) {
		case STATE_MAIN:
			if (GameMain.isKeyPressed(16)
					&& GameMain.getInstance().isActionDown) {
				// menuPoint + 1 turns the menu entry into its state, so 0 opens STATE_START.
				stateChange(menuPoint + 1);
				isDrawOption = false;
				Menu_Role.getInstance().isSubMenuChange = true;
			}
			if (GameMain.isKeyPressed(2048)
					&& GameMain.getInstance().isActionDown)
				isDrawOption = isDrawOption ? false : true;
			break;
		case STATE_START:
			switch (menuState1) {
			case 0:
				if (GameMain.isKeyPressed(8)) {
					point = 0;
					return;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
					return;
				} else if (GameMain.isKeyPressed(4112)) {
					// Confirming at step 0: a slot whose first record value is 0 starts a new game
					// at once; any other slot moves on to step 1 to choose between load and
					// delete.
					World.curRmsIndex = (byte) point;
					if (point != -1
							&& World.rmsLoaderInfo[World.curRmsIndex][0] == 0) {

						World.getInstance().init();
						HeroControl.newHeroControl();
						menuState = STATE_BEGIN;
						isDrawOnce = true;
						return;
					}
					point = 0;
					menuState1 = 1;
				} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					stateChange(STATE_MAIN);
					return;
				}
				break;
			case 1:
				if (GameMain.isKeyPressed(8)) {
					point = 0;
					return;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
					return;
				} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					menuState1 = 0;
					point = World.curRmsIndex;
					return;
				} else if (GameMain.isKeyPressed(4112)) {
					// At step 1, point 0 loads slot 0 from "dpcqhd_1" or slot 1 from "dpcqhd_2"
					// and begins the transition; point 1 opens the delete step.
					if (point == 0) {
						switch (World.curRmsIndex) {
						case 0:
							World.getInstance().loadRMS_data("dpcqhd_1");
							break;
						case 1:
							World.getInstance().loadRMS_data("dpcqhd_2");
							break;
						}
						menuState = STATE_BEGIN;
						isDrawOnce = true;
						menuState1 = 0;
					} else {
						menuState1 = 2;
						point = 0;
					}
				}
				break;
			case 2:
				if (GameMain.isKeyPressed(8)) {
					point = 0;
					return;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
					return;
				} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					point = 0;
					menuState1 = 1;
					return;
				} else if (GameMain.isKeyPressed(4112)) {
					switch (point) {
					case 0:
						// Deleting clears the slot's first record value and its storage, then
						// returns to step 0 with that slot highlighted, so confirming it again
						// starts a new game there.
						World.rmsLoaderInfo[World.curRmsIndex][0] = 0;
						switch (World.curRmsIndex) {
						case 0:
							World.getInstance().deleteRMS("dpcqhd_1");
							break;
						case 1:
							World.getInstance().deleteRMS("dpcqhd_2");
							break;
						}
						point = World.curRmsIndex;
						menuState1 = 0;
						break;
					case 1:
						menuState1 = 1;
						point = 0;
						break;
					default:
						break;
					}
				}
				break;
			}
			break;
		case STATE_OPTION:
			if (GameMain.isKeyPressed(8)) {
				Sound.getInstance().changeSound();
			} else if (GameMain.isKeyPressed(4)) {
				Sound.isEffectOn = Sound.isEffectOn ? false : true;
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT))
				stateChange(STATE_MAIN);
			break;
		case STATE_HELP:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				stateChange(STATE_MAIN);
			}
			break;
		case STATE_ABOUT:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				stateChange(STATE_MAIN);
			}
			break;
		case STATE_EXIT:
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				stateChange(STATE_MAIN);
			} else if (GameMain.isKeyPressed(16)) {
				System.out.println("run here");
				activity.getInstance().finish();
				System.exit(0);
			}
			break;
		case STATE_BEGIN:
			// The zoom grows as scaleBit to the power 1.2 each update: from 1.001 it passes 21
			// after about 45 updates, by which time alpha has dropped only to about 75, so Play
			// takes over before the image fully fades.
			scaleBit = (float) Math.pow(scaleBit, 1.2f);
			scalePaintAlpha -= 4;
			if (scalePaintAlpha < 0)
				scalePaintAlpha = 0;
			if (scaleBit > 21) {
				GameMain.getInstance().stateChange(Play.getInstance());
			}
			break;
		}
	}

	/**
	 * Draws the background enlarged by scaleBit around the point (221, 70), using paint_temp at
	 * the fading alpha; a new Matrix is built on each call.
	 */
	private void scaleBg(Canvas g, Paint paint) {
		paint_temp.setAlpha(scalePaintAlpha);
		matrix = new Matrix();
		matrix.setScale(scaleBit, scaleBit, 221.0f, 70.0f);

		if (bitmapBg != null)
			g.drawBitmap(bitmapBg, matrix, paint_temp);
	}

	private Matrix matrix;
}
