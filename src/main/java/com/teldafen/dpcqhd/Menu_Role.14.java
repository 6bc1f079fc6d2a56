package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Menu_Role {

	public static boolean isDrawTitles = false;
	public static boolean isDraw = true;

	public int menuState;
	public int menuState1;
	private int shopType;
	private int shopIndex;
	public int viewStateCounter;
	public int[] viewState=new int[5];
	private int point2;
	private int point10;
	public int point0;

	private int length = 0;
	public boolean isSubmenuOpen = false;
	public boolean isMainMenu;
	private boolean isDifferentLabel = false;

	public int curPage = 0;
	public int maxPage = 0;
	public float touchY = -1;

	private int itemType = 0;
	private int itemIndex = 0;
	private int subMenuBG_X = 0;
	private int subMenuBG_Y = 0;

	public boolean isShop = true;
	public int makeMedicienTaskSuccessTime = 0;
	
	// Off-screen buffer in the 480x320 game space, scaled to the screen in render()
	private Bitmap bitmap_test = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	private Canvas canvas_test = new Canvas(bitmap_test);
	
	/**
	 * Maps a touch to a key code: 8192 from the close corner, 16 when a dialog is up, 512 to
	 * select, and 0 for no action.
	 */
	public int pointerPressedNoKeyBoardTask(float x, float y) {
		isMainMenu = false;
		// convert screen coordinates to the 480x320 game space
		float gameX = x * (480.0f / Screen.SCREEN_WIDTH);
		float gameY = y * (320.0f / Screen.SCREEN_HEIGHT);
		if (Tools.inRect(gameX, gameY, 0, 0, 90, 320) && !Play.isDrawDialog) {
			isMainMenu = true;
		}
		if (Tools.inRect(gameX, gameY, 430, 0, 50, 50) && menuState1 != 1) {
			// The close corner is ignored in shop menuState1 5, system menuState1 5 and the SMS
			// shop, and acts only on the press, not on move or release.
			if ((menuState != 7 || menuState1 != 5) && (menuState != 2 || menuState1 != 5) && !Play.isSmsShop
					&& GameMain.getInstance().isActionDown) {
				isMainMenu = true;
				return 8192;
			}
		} else if (Play.isDrawDialog && Tools.inRect(gameX, gameY, 0, 0, 480, 320)) {
			return 16;
		}
		switch (point10) {
		case 0:
			if (Tools.inRect(gameX, gameY, 0, 184, 80, 42)) {
				return 512;
			}
			break;
		case 1:
			// Every branch here returns, so control never falls into the outer default.
			switch (menuState1) {
			case 0:
				if (!Tools.inRect(gameX, gameY, 96, 112, 56, 48) && !Tools.inRect(gameX, gameY, 399, 241, 61, 46)) {
					return 0;
				}
				return 512;
			case 1:
				if (Tools.inRect(gameX, gameY, 0, 0, 480, 320)) {
					return 512;
				}
				return 0;
			default:
				return 0;
			}
		default:
			break;
		}
		return 0;
	}

	public int pointerShop(float x, float touchY) {
		switch (menuState1) {
		case 0:
			if (Tools.inRect(x, touchY, 260, 0, 140, 35)) {
				return 1;
			}
			if (Tools.inRect(x, touchY, 80, 0, 140, 35)) {
				return 2;
			}
			if (Tools.inRect(x, touchY, 65, 40, 65, 65)) {
				point2 = 0;
				return 512;
			}
			if (Tools.inRect(x, touchY, 151, 40, 65, 65)) {
				point2 = 1;
				return 512;
			}
			if (Tools.inRect(x, touchY, 237, 40, 58, 58)) {
				point2 = 2;
				return 512;
			}
			if (Tools.inRect(x, touchY, 323, 40, 58, 58)) {
				point2 = 3;
				return 512;
			}
			if (Tools.inRect(x, touchY, 65, 128, 58, 58)) {
				point2 = 4;
				return 512;
			}
			if (Tools.inRect(x, touchY, 151, 128, 58, 58)) {
				point2 = 5;
				return 512;
			}
			if (Tools.inRect(x, touchY, 237, 128, 58, 58)) {
				point2 = 6;
				return 512;
			}
			if (Tools.inRect(x, touchY, 323, 128, 58, 58)) {
				point2 = 7;
				return 512;
			}
			// A press stores the anchor. Each 35 px of drag moves one page and re-anchors, and
			// release clears the anchor to -1. The field touchY is shadowed by the parameter.
			if (Tools.inRect(x, touchY, 50, 40, 330, 260)) {
				// drag over the item grid to change page
				if (GameMain.getInstance().isActionDown) {
					this.touchY = touchY;
					break;
				}
				if (GameMain.getInstance().isMove) {
					if (this.touchY - touchY >= 35.0f) {
						curPage++;
						this.touchY = touchY;
					} else if (this.touchY - touchY <= -35.0f) {
						curPage--;
						this.touchY = touchY;
					}
					// Clamped to [1, maxPage]. With maxPage 0 the page ends at 1.
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
					break;
				}
				if (GameMain.getInstance().isUp) {
					this.touchY = -1.0f;
				}
				break;
			}
			if (Tools.inRect(x, touchY, 400, 55, 30, 220)) {
				// scroll bar: map touch position to a page
				float pageHeight = 200.0f / maxPage;
				if ((touchY - 55.0f) / pageHeight + 1.0f != curPage) {
					curPage = (int) ((touchY - 55.0f) / pageHeight) + 1;
				}
				if (curPage > maxPage) {
					curPage = maxPage;
				}
				if (curPage < 1) {
					curPage = 1;
				}
			}
			break;
		case 1:
			if (!isShop) {
				// These items get three stacked buttons 44 px apart (512, 8, 4). Other items get
				// two buttons 50 px apart (8, 4).
				if (itemType == 3 && itemIndex != 26 && itemIndex != 1 && itemIndex != 8 && itemIndex != 22
						&& itemIndex != 16) {
					if (Tools.inRect(x, touchY, subMenuBG_X + 20, subMenuBG_Y + 4, 40, 40)
							&& GameMain.getInstance().isActionDown) {
						return 512;
					}
					if (Tools.inRect(x, touchY, subMenuBG_X + 20, subMenuBG_Y + 48, 40, 40)
							&& GameMain.getInstance().isActionDown) {
						return 8;
					}
					if (Tools.inRect(x, touchY, subMenuBG_X + 20, subMenuBG_Y + 92, 40, 40)
							&& GameMain.getInstance().isActionDown) {
						return 4;
					}
					break;
				}
				if (Tools.inRect(x, touchY, subMenuBG_X + 20, subMenuBG_Y + 5, 40, 40)
						&& GameMain.getInstance().isActionDown) {
					return 8;
				}
				if (Tools.inRect(x, touchY, subMenuBG_X + 20, subMenuBG_Y + 55, 40, 40)
						&& GameMain.getInstance().isActionDown) {
					return 4;
				}
			}
			break;
		case 2:
			if (Tools.inRect(x, touchY, 230, 150, 30, 30) && GameMain.getInstance().isActionDown) {
				return 2;
			}
			if (Tools.inRect(x, touchY, 280, 150, 30, 30) && GameMain.getInstance().isActionDown) {
				return 1;
			}
			if (Tools.inRect(x, touchY, 140, 250, 40, 40) && GameMain.getInstance().isActionDown) {
				return 4096;
			}
			if (Tools.inRect(x, touchY, 300, 250, 40, 40) && GameMain.getInstance().isActionDown) {
				return 8192;
			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	public void render(Canvas canvas, Paint paint) {
		
		canvas.save();
		// Draws into the buffer only when dirty, but always blits the buffer scaled from 480x320
		// to the screen.
		if(isDraw) 
		{
			switch (menuState) {
			case 0:
				drawHeroState(canvas_test, paint);
				break;
			case 1:
				drawHeroState(canvas_test, paint);
				break;
			case 2:
				drawBagAndShop(canvas_test, paint);
				break;
			case 3:
				drawSkill(canvas_test, paint);
				break;
			case 4:
				drawFire(canvas_test, paint);
				break;
			case 5:
				drawMakeMedicine(canvas_test, paint);
				break;
			case 6:
				drawTask(canvas_test, paint);
				break;
			case 7:
				drawSystem(canvas_test, paint);
				break;
			}
			isDraw = false;
		}
		canvas.scale(Screen.SCREEN_WIDTH*1.0f/480.0f, Screen.SCREEN_HEIGHT*1.0f/320.0f);
		canvas.drawBitmap(bitmap_test, 0, 0, paint);
		canvas.restore();
	}

	public void setMenu() {
		menu_role_init();
		isDraw = true;
	}

	public void setShop(int shopType, int shopIndex) {
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		// The shop list must be refreshed before its length is read.
		updateMenuShop();
		length = World.shopList[shopIndex].length;
		menu_role_init();
		Play.isOpenShop = true;
		// Set after menu_role_init so the shop always opens on the grid level.
		menuState1 = 0;
	}

	public void setTitles(byte b, byte b1) {
		isDrawTitles = true;
		loadTitles(b, b1);
	}

	public void setView(int shopType, int shopIndex) {
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		menu_role_init();
		Play.isOpenView = true;
		viewStateCounter = 0;
		for (int i = 0; i < viewState.length; i++) {
			viewState[i] = 0;
		}
	}

	public void update() {
		if (GameMain.key != 0) {
			isDraw = true;
			Sound.getInstance().playSoundPool(4, 0);
		}
		if (isMainMenu) {
			if (GameMain.isKeyPressed(16)) {
				if (isDifferentLabel) {
					isDifferentLabel = false;
					// Switches tabs only once per label change, to menu point0 + 1.
					menuStateChange(point0 + 1);
				}
			} else if (!Play.isSmsShop && GameMain.isKeyPressed(8192)) {
				if (Play.isDrawDialog) {
					Play.isDrawDialog = false;
				}
				menu_role_init();
				// Closing the menu moves task entry 369 to 2 after at least three successes,
				// unless it is already 3, and restarts the count.
				if (World.taskInfo[369] > 0 && makeMedicienTaskSuccessTime >= 3 && World.taskInfo[369] != 3) {
					World.taskInfo[369] = 2;
					makeMedicienTaskSuccessTime = 0;
				}
				Play.getInstance().stateChange(1);
				isSubmenuOpen = false;
			}
		}
		// Level 0 and the first level of menuState 4 count as no submenu.
		if (menuState1 == 0) {
			isSubmenuOpen = false;
		} else if (menuState == 4 && menuState1 == 1) {
			isSubmenuOpen = false;
		} else {
			isSubmenuOpen = true;
		}
		switch (menuState) {
		case 0:
		case 1:
			isDraw = true;
			keyMenuState();
			break;
		case 2:
			isDraw = true;
			keyMenuShop();
			break;
		case 3:
			isDraw = true;
			keySkill();
			break;
		case 4:
			isDraw = true;
			keyD_Fire2();
			break;
		case 5:
			isDraw = true;
			keyMakeMedicine();
			break;
		case 6:
			isDraw = true;
			keyTask();
			break;
		case 7:
			isDraw = true;
			keySystem();
			break;
		default:
			break;
		}
	}

}
