package com.teldafen.dpcqhd;

public class Menu_Role {
	/**
	 * 菜单层次
	 */
	public boolean isMainMenu;

	/**
	 * 二级菜单的类型
	 */
	public int menuState;

	/**
	 * 菜单状态
	 */
	public int menuState1;

	public int point0;

	private int point1;
	private int point2;
	private int point3;
	private int point4;

	private int start = 0;

	/**
	 * 子菜单
	 */
	public boolean isSubmenuOpen = false;

	private boolean isDifferentLabel = false;

	/**
	 * 当前页
	 */
	public int curPage = 0;

	/**
	 * 最大页
	 */
	public int maxPage = 0;

	/**
	 * 触摸的坐标
	 */
	private float touchX = -1;
	public float touchY = -1;

	private int itemType = 0;

	private int itemIndex = 0;

	private int frameCount1 = 0;

	private int subMenuBG_X = 0;

	private int subMenuBG_Y = 0;

	private boolean isTurnLeft = false;

	private boolean isTurnRight = false;

	public boolean isShop = true;

	private boolean isTaskPagePressed = false;

	/**
	 * Maps one touch event to an action code for the role menu; 0 means nothing was hit. Checks
	 * run in order and the first matching area wins, so the order of the checks sets priority
	 * between overlapping areas.
	 */
	protected int pointerPressedNoKeyBoard(float x, float y) {
		isMainMenu = false;
		// Converts screen pixels to the fixed 480x320 layout that all the rectangles below use;
		// e.g. on a 960-wide screen x=480 becomes 240.
		float focusX = x * (480f / Screen.SCREEN_WIDTH);
		float focusY = y * (320f / Screen.SCREEN_HEIGHT);
		// isMainMenu is cleared first and set again only by a hit in the left strip or on a tab,
		// so every other touch leaves it false.
		if (Tools.inRect(focusX, focusY, 0, 0, 90, 320)
				&& !Play.isDrawDialog) {
			isMainMenu = true;
		}

		if (Tools.inRect(focusX, focusY, 0, 3, 80, 318) && !isSubmenuOpen) {
			// The tab column is ignored in these state pairs and while the SMS shop is open, so
			// the touch falls through to the checks below.
			if ((menuState != 4 || menuState1 != 1)
					&& (menuState != 7 || menuState1 != 5)
					&& (menuState != 2 || menuState1 != 5) && !Play.isSmsShop) {
				// Tabs are 45-unit rows starting at y=3; e.g. focusY=93 gives (90/45)=2.
				int index = (int) ((focusY - 3) / 45);
				// Tabs 2 and 4 are refused here with a dialog, and point0 is left unchanged.
				if (checkBeforePay() && ((index == 2) || (index == 4))) {
					Dialog.getInstance().setDialog(5,
							"当前场景无法使用此功能".toCharArray());
					return 0;
				}
				// isDifferentLabel is raised only when the tab actually changes, so tapping the
				// current tab does not flag a switch.
				if (point0 != index) {
					point0 = index;
					isDifferentLabel = true;
				}
				isMainMenu = true;
				return 16;
			}
		} else if (Tools.inRect(focusX, focusY, 430, 0, 50, 50)
				&& (menuState != 5 || menuState1 != 1)) {
			if ((menuState != 7 || menuState1 != 5)
					&& (menuState != 2 || menuState1 != 5)
					&& !Play.isSmsShop
					&& GameMain.getInstance().isActionDown) {
				isMainMenu = true;
				return 8192;
			}
		} else if (Play.isDrawDialog) {
			if (Tools.inRect(focusX, focusY, 0, 0, 480, 320)) {
				return 16;
			}
		}

		// The shop takes every touch that reaches here, before any menu state is checked.
		if (Play.isOpenShop) {
			return pointerShop(focusX, focusY);
		}

		switch (menuState) {
		case 0:
		case 1:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 300, 50, 170, 263)) {
					return 512;
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return 4096;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return 8192;
				}
				break;
			}
			break;
		case 2:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 262, 0, 136, 39)) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 120, 0, 136, 39)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 105, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 0;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 191, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 277, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 364, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 3;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 105, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 4;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 191, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 5;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 277, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 6;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 364, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 7;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 90, 40, 340, 270)) {
					if (GameMain.getInstance().isActionDown) {
						touchY = focusY;
					} else if (GameMain.getInstance().isMove) {
						if ((touchY - focusY) >= 35) {
							curPage++;
							touchY = focusY;
						} else if ((touchY - focusY) <= -35) {
							curPage--;
							touchY = focusY;
						}
						// The upper clamp runs before the lower one, so with maxPage below 1
						// curPage still ends at 1.
						if (curPage > maxPage) {
							curPage = maxPage;
						}
						if (curPage < 1) {
							curPage = 1;
						}
					} else if (GameMain.getInstance().isUp) {
						// -1 marks that no drag anchor is set.
						touchY = -1;
					}
				} else if (Tools.inRect(focusX, focusY, 435, 50, 36, 243)) {
					// Scroll bar: the 243-unit track is split evenly into pages; e.g. maxPage=3
					// gives space=81, and focusY=140 gives (90/81)+1 = page 2. With maxPage 0 the
					// float division gives Infinity and the clamps leave page 1.
					float space = 243 / (float) maxPage;
					if (((float) (focusY - 50) / space + 1) != curPage) {
						curPage = (int) ((float) (focusY - 50) / space) + 1;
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
					// Item layout: type 3, except the listed indexes, gets three buttons (512, 8,
					// 4); every other item gets two (8, 4) at different offsets.
					if (!isShop) {
						if (((itemType == 3)
								&& (itemIndex != 26 && itemIndex != 1
										&& itemIndex != 8 && itemIndex != 22 && itemIndex != 16))) {
							if (Tools.inRect(focusX, focusY, subMenuBG_X + 20,
									subMenuBG_Y + 4, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 512;
							}
							if (Tools.inRect(focusX, focusY, subMenuBG_X + 20,
									subMenuBG_Y + 48, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 8;
							} else if (Tools.inRect(focusX, focusY,
									subMenuBG_X + 20, subMenuBG_Y + 92, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 4;
							}
						} else {
							if (Tools.inRect(focusX, focusY, subMenuBG_X + 20,
									subMenuBG_Y + 5, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 8;
							} else if (Tools.inRect(focusX, focusY,
									subMenuBG_X + 20, subMenuBG_Y + 55, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 4;
							}
						}
					}
					break;
			case 2:
				if (Tools.inRect(focusX, focusY, 215, 150, 30, 30)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 295, 150, 30, 30)) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return 4096;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return 8192;
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 91, 0, 80, 35)) {
					point1 = 0;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 177, 0, 80, 35)) {
					point1 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 264, 0, 80, 35)) {
					point1 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 352, 0, 80, 35)) {
					point1 = 3;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 260, 65, 80, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 0;
					return 32;
				} else if (Tools.inRect(focusX, focusY, 260, 162, 80, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 1;
					return 32;
				} else if (Tools.inRect(focusX, focusY, 100, 45, 50, 50)) {
					point2 = 0;
					return 64;
				} else if (Tools.inRect(focusX, focusY, 100, 140, 50, 50)) {
					point2 = 1;
					return 64;
				} else if (Tools.inRect(focusX, focusY, 150, 65, 70, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 0;
					return 128;
				} else if (Tools.inRect(focusX, focusY, 150, 162, 70, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 1;
					return 128;
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, subMenuBG_X + 210,
						subMenuBG_Y + 50, 50, 30)) {
					return 4;
				} else if (Tools.inRect(focusX, focusY, subMenuBG_X + 18,
						subMenuBG_Y + 17, 45, 45)) {
					point4 = 1;
					return 8;
				} else if (Tools.inRect(focusX, focusY, subMenuBG_X + 83,
						subMenuBG_Y + 17, 45, 45)) {
					point4 = 2;
					return 8;
				} else if (Tools.inRect(focusX, focusY, subMenuBG_X + 138,
						subMenuBG_Y + 17, 45, 45)) {
					point4 = 3;
					return 8;
				}
				break;
			}
			break;
		case 4:
			switch (menuState1) {
			case 0:
				if ((Tools.inRect(focusX, focusY, 140, 145, 30, 35)
						|| Tools.inRect(focusX, focusY, 265, 65, 30, 35))
						&& GameMain.getInstance().isActionDown) {
					return 2;
				} else if ((Tools.inRect(focusX, focusY, 265, 145, 30, 35)
						|| Tools.inRect(focusX, focusY, 140, 65, 30, 35))
						&& GameMain.getInstance().isActionDown) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 330, 160, 80, 50)
						&& GameMain.getInstance().isActionDown) {
					return 512;
				} else if (Tools.inRect(focusX, focusY, 120, 42, 202, 160)
						&& GameMain.getInstance().isMove && touchX == -1
						&& touchY == -1) {
					touchX = focusX;
					touchY = focusY;
				} else if (!isTurnLeft && !isTurnRight) {
					// A rightward swipe returns 1 in the upper band but 2 in the lower band. Both
					// bands reset the anchor once a direction is returned.
					if (Tools.inRect(touchX, touchY, 90, 40, 260, 80)
							&& GameMain.getInstance().isMove) {
						if (focusX > touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 1;
						} else if (focusX < touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 2;
						}
					} else if (Tools.inRect(touchX, touchY, 90, 121, 260, 80)
							&& GameMain.getInstance().isMove) {
						if (focusX > touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 2;
						} else if (focusX < touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 1;
						}
					} else {
						touchX = -1;
						touchY = -1;
					}
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, 116, 56, 50, 50)) {
					point2 = 0;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 193, 56, 50, 50)) {
					point2 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 270, 56, 50, 50)) {
					point2 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 347, 56, 50, 50)) {
					point2 = 3;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 116, 119, 50, 50)) {
					point2 = 4;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 193, 119, 50, 50)) {
					point2 = 5;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 270, 119, 50, 50)) {
					point2 = 6;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 347, 119, 50, 50)) {
					point2 = 7;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 404, 244, 60, 60)) {
					return 8192;
				} else if (Tools.inRect(focusX, focusY, 415, 70, 33, 165)) {
					float space = 185 / (float) maxPage;
					if (((float) (focusY - 50) / space + 1) != curPage) {
						curPage = (int) ((float) (focusY - 50) / space) + 1;
					}
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
				} else if (Tools.inRect(focusX, focusY, 110, 50, 290, 220)) {
					if (GameMain.getInstance().isActionDown) {
						touchY = focusY;
					} else if (GameMain.getInstance().isMove) {
						if ((touchY - focusY) >= 35) {
							curPage++;
							touchY = focusY;
						} else if ((touchY - focusY) <= -35) {
							curPage--;
							touchY = focusY;
						}
						if (curPage > maxPage) {
							curPage = maxPage;
						}
						if (curPage < 1) {
							curPage = 1;
						}
					} else if (GameMain.getInstance().isUp) {
						touchY = -1;
					}
				}
				break;
			case 2:
				if (Tools.inRect(focusX, focusY, 220, 105, 30, 30)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 290, 105, 30, 30)) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return 4096;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return 8192;
				}
				break;
			}
			break;
		case 5:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 88, 44, 383, 42)) {
					// Tabs are 64 units wide from x=88; e.g. focusX=200 gives 1. A tab change also
					// resets the slot selection.
					point1 = (int) ((focusX - 88) / 64);
					point2 = 0;
					point3 = 0;
					return 4;
				} else if (Tools.inRect(focusX, focusY, 96, 112, 56, 48)) {
					// The first tap selects a slot and returns 4. A press on the slot that is
					// already selected returns 512.
					if ((point3 == 0) && (point2 == 0)
							&& GameMain.getInstance().isActionDown) {
						return 512;
					}
					point3 = 0;
					point2 = 0;
					return 4;
				} else if (Tools.inRect(focusX, focusY, 224, 112, 56, 48)) {
					if ((point3 == 0) && (point2 == 1)
							&& GameMain.getInstance().isActionDown) {
						return 512;
					}
					point3 = 0;
					point2 = 1;
					return 4;
				} else if (Tools.inRect(focusX, focusY, 344, 112, 56, 48)) {
					// This slot is offered only when its formula row exists; the row is
					// (start+point1)*4+4, e.g. start 0 and point1 1 give row 8. A value of -1 in
					// column 0 means it is empty.
					if (HeroControl.makeMedicineFormula[((start + point1) * 4) + 2 + 2][0] != -1) {
						if ((point3 == 0) && (point2 == 2)
								&& GameMain.getInstance().isActionDown) {
							return 512;
						}
						point3 = 0;
						point2 = 2;
						return 4;
					}
				} else if (Tools.inRect(focusX, focusY, 220, 166, 56, 48)) {
					if (HeroControl.makeMedicineFormula[0][0] != -1) {
						if ((point3 == 1) && (point2 == 0)
								&& GameMain.getInstance().isActionDown) {
							return 512;
						}
						point3 = 1;
						point2 = 0;
						return 4;
					}
				} else if (Tools.inRect(focusX, focusY, 344, 166, 56, 48)) {
					if (HeroControl.makeMedicineFormula[1][0] != -1) {
						if ((point3 == 1) && (point2 == 1)
								&& GameMain.getInstance().isActionDown) {
							return 512;
						}
						point3 = 1;
						point2 = 1;
						return 4;
					}
				} else if (Tools.inRect(focusX, focusY, 399, 241, 61, 46)) {
					return 512;
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, 0, 0, 480, 320)) {
					return 512;
				}
				break;
			case 3:
				if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return 4096;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return 8192;
				}
				break;
			}
			break;
		case 6:
			// The left area wins over the narrow strip beside it when both contain the point.
			if (Tools.inRect(focusX, focusY, 90, 20, 100, 180)
					|| Tools.inRect(focusX, focusY, 191, 26, 40, 150)) {
				if (Tools.inRect(focusX, focusY, 90, 20, 100, 180)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 191, 26, 40, 150)) {
					return 1;
				}
			} else if (Tools.inRect(focusX, focusY, 247, 26, 191, 144)) {
				touchX = focusX;
				return 512;
			}

			// Page arrows react only to press or move. Any other event clears the press flag and
			// the frame counter.
			if (GameMain.getInstance().isActionDown
					|| GameMain.getInstance().isMove) {
				if (Tools.inRect(focusX, focusY, 440, 26, 30, 144)) {
					return 8192;
				} else if (Tools.inRect(focusX, focusY, 217, 26, 30, 144)) {
					return 4096;
				}
			} else {
				isTaskPagePressed = false;
				frameCount1 = 0;
			}

			if (Tools.inRect(focusX, focusY, 247, 184, 215, 20)) {
				point2 = 1;
				// Below the track 271..435, one page spans the full 164 units; e.g. maxPage=4
				// gives space 41, and focusX=320 gives (49/41)+1 = page 2.
				float space = 164 / maxPage;
				if (maxPage == 1) {
					space = 164.0f;
				} else {
					space = 164 / (float) maxPage;
				}
				if ((float) (focusX - 271) / space != curPage) {
					curPage = (int) ((float) (focusX - 271) / space) + 1;
				}
				if (curPage >= maxPage) {
					curPage = maxPage;
				}
				if (curPage < 1) {
					curPage = 1;
				}
			}
			break;
		case 7:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 393, 56, 64, 40)) {
					point1 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 393, 126, 64, 40)) {
					point1 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 393, 198, 64, 40)) {
					point1 = 4;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 110, 30, 100, 120)) {
					point1 = 5;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 250, 30, 100, 120)) {
					point1 = 6;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 110, 160, 100, 120)) {
					point1 = 7;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 250, 160, 100, 120)) {
					point1 = 8;
					return 512;
				}
				break;
			case 1:
			case 4:
				if (Tools.inRect(focusX, focusY, 225, 125, 30, 30)) {
					return 512;
				} else if (Tools.inRect(focusX, focusY, 235, 175, 30, 30)) {
					return 4;
				}
				break;
			case 2:
				if (Tools.inRect(focusX, focusY, 220, 90, 100, 80)
						&& GameMain.getInstance().isActionDown) {
					return 8;
				} else if (Tools.inRect(focusX, focusY, 220, 180, 100, 80)
						&& GameMain.getInstance().isActionDown) {
					return 4;
				} else if (Tools.inRect(focusX, focusY, 311, 262, 58, 58)) {
					return 8192;
				}
				break;
			case 3:
				if (Tools.inRect(focusX, focusY, 311, 272, 58, 48)) {
					return 4;
				} else if (Tools.inRect(focusX, focusY, 320, 50, 40, 200)) {
					float space = 200 / (float) maxPage;
					if (((float) (focusY - 50) / space + 1) != curPage) {
						curPage = (int) ((float) (focusY - 50) / space) + 1;
					}
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		// The SMS popup areas are checked only when no menu area above returned.
		if ((Sms.getInstance().menuState == 2)
				|| (Sms.getInstance().menuState == 3)) {
			if (Tools.inRect(focusX, focusY, 0, 240, 60, 80)
					&& GameMain.getInstance().isActionDown) {
				return 8192;
			}
		} else if (Sms.getInstance().menuState == 1) {
			if (Tools.inRect(focusX, focusY, 100, 160, 280, 160)
					&& GameMain.getInstance().isActionDown) {
				return 4096;
			} else if (Tools.inRect(focusX, focusY, 420, 0, 60, 60)
					&& GameMain.getInstance().isActionDown) {
				return 8192;
			}
		} else {
			// These buttons are placed around the real screen centre, so the logical point is
			// scaled back to screen pixels; e.g. with a 0.5 factor, 240 becomes 480.
			if (Tools.inRect(focusX / (480f / Screen.SCREEN_WIDTH), focusY
					/ (320f / Screen.SCREEN_HEIGHT), Screen.SCREEN_WIDTH_MID
					- 140, Screen.SCREEN_HEIGHT_MID + 100, 40, 40)
					&& GameMain.getInstance().isActionDown) {
				return 4096;
			} else if (Tools.inRect(focusX / (480f / Screen.SCREEN_WIDTH),
					focusY / (320f / Screen.SCREEN_HEIGHT),
					Screen.SCREEN_WIDTH_MID + 100,
					Screen.SCREEN_HEIGHT_MID + 100, 40, 40)
					&& GameMain.getInstance().isActionDown) {
				return 8192;
			}
		}

		return 0;
	}
}
