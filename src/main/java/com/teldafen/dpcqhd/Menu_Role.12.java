package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

public class Menu_Role {

	private int start = 0;

	public boolean isMainMenu;

	public static boolean isDraw = true; // 是否绘制

	public int menuState, menuState1;

	public int menuMoveX;

	public int point0;

	private int point1, point2, point3, point4, point6, point7, point8,
			point9, point10;

	public boolean isSubmenuOpen = false;

	private boolean isDifferentLabel = false;

	public int curPage = 0;

	private float touchX = -1;

	public float touchY = -1;

	private int frameCount1 = 0, frameCount2 = 0, frameCount3 = 0;

	public boolean isSubMenuChange = false, isDialogChange = false;

	public boolean isFailBottom = false, isFailLeft = false, isFailTop = false,
			isFailRight = false;

	public boolean isShop = true;

	private boolean isKillY = false;

	public int viewTempIndex;

	public int[] viewState = new int[5];

	public int viewStateCounter;

	public boolean keyView() {

		boolean isView = false;

		// Every 21st call pushes the current entry one step; at 3 it is clamped back to 2 and the
		// next entry starts, so each entry takes 63 calls.
		++viewStateCounter;

		if (viewStateCounter > 20) {

			++viewState[viewTempIndex];

			viewStateCounter = 0;

			if (viewState[viewTempIndex] > 2) {

				viewState[viewTempIndex] = 2;

				++viewTempIndex;
			}
		}

		// Returns true until all five entries have finished their steps.
		if (viewTempIndex != viewState.length) {

			isView = true;
		}
		return isView;
	}

	public void killY() {

		isKillY = true;
	}

	private int makeMedicineTaskTime = 0;

	public int makeMedicienTaskSuccessTime = 0;

	public void makeMedicineTaskUpdate() {

		point1 = point2 = start = 0;

		if (GameMain.key != 0) {
			isDraw = true;
		}

		if (isMainMenu) {
			if (GameMain.isKeyPressed(16)) {
				if (isDifferentLabel) {
					isDifferentLabel = false;
					menuStateChange(point0 + 1);
				}
			} else if (GameMain.isKeyPressed(8192)) {
				if (Play.isDrawDialog) {
					Play.isDrawDialog = false;
				}
				menu_role_init();
				// Only on the third attempt: all three succeeded gives task state 2, anything less
				// gives 3. The counters then reset for a new round.
				if (makeMedicineTaskTime == 3) {
					if (makeMedicienTaskSuccessTime == 3) {
						World.taskInfo[15] = 2;
					} else {
						World.taskInfo[15] = 3;
					}
					makeMedicineTaskTime = 0;
					makeMedicienTaskSuccessTime = 0;
				}

				Play.getInstance().stateChange(1);
				isSubmenuOpen = false;
			}

		}

		// The submenu counts as open unless menuState1 is 0, or state 4 is showing its first
		// submenu.
		if (menuState1 == 0) {
			isSubmenuOpen = false;
		} else if (menuState == 4 && menuState1 == 1) {
			isSubmenuOpen = false;
		} else {
			isSubmenuOpen = true;
		}

		switch (point10) {
		case 0:
			// Fail flags and the frame count are cleared before brewing starts. States 1 and 2
			// share the same handler.
			if (GameMain.isKeyPressed(512)) {
				point10 = 1;
				frameCount2 = 0;
				isFailBottom = false;
				isFailLeft = false;
				isFailRight = false;
				isFailTop = false;
			}
			break;
		case 1:
			keyMakeMedicine();
			break;
		case 2:
			keyMakeMedicine();
			break;
		}
	}

	public void menuStateChange(int _menuState) {

		// The byte cast keeps only the low 8 bits, e.g. 200 becomes -56.
		menuState = (byte) _menuState;
		menuState1 = point1 = point2 = point3 = point4 = start = 0;
		curPage = 1;
		frameCount1 = frameCount2 = frameCount3 = 0;
		touchX = touchY = -1;
		isShop = true;

		if (Play.isDrawDialog) {
			Play.isDrawDialog = false;
		}

		if (isDialogChange || isSubMenuChange) {
			isDialogChange = false;
			isSubMenuChange = false;
		}

		switch (_menuState) {
		case 6:
			updateTask(0);
			break;
		}
		isDraw = true;
	}

	public void menuUpdate(int _menuState) {

		switch (_menuState) {
		case 3:
			// 技能
			updateSkill();
			break;
		case 6:
			// 任务
			updateTask(0);
			break;
		}
	}

	public void menu_role_init() {

		menuState = menuState1 = menuMoveX = point0 = point1 = point2 = point3 = point4 = point6 = point7 = point8 = point9 = point10 = 0;

		curPage = 1;

		Play.isDrawDialog = false;

		isShop = true;

		// Both images are loaded together, so checking the first one is enough.
		if (loadingImg1 == null) {
			loadingImg1 = Tools.creatBitmap("u/loading1");
			loadingImg2 = Tools.creatBitmap("u/loading2");
		}
	}

	private Bitmap loadingImg1, loadingImg2;
}
