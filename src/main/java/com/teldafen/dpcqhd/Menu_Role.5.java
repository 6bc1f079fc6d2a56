package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Draws and tracks the role, bag, shop and about menus. The static sprites must be assigned before
 * any draw method runs, because they are used without null checks.
 */
public class Menu_Role {
	private int length = 0;
	private int start = 0;
	private int point1;
	private int point2;
	private int point3;
	private int point6, point7;
	public int curPage = 0;
	public int maxPage = 0;
	private int bagLength = 0;
	private int itemType = 0, itemIndex = 0;
	private int frameCount1 = 0, frameCount3 = 0;
	private short[] arg;
	private int subMenuBG_X = 0, subMenuBG_Y = 0;
	public int menuState1;
	public boolean isSubMenuChange = false;
	public boolean isShop = true;
	public boolean isPointer1 = true, isPointer2 = false;
	public static Sprite_Effect bagRect;
	public static Sprite_Effect menuBgFrame;
	public static Sprite_Effect uiTile;
	public static Sprite_Effect itemPic;

	private void setSkillInex() {
		// Maps the row point1 (0..3) and column point2 (0 or 1) to a skill id; for example 1,1
		// gives 5. Other values leave point3 unchanged.
		switch (point1) {
		case 0:
			if (point2 == 0) {
				point3 = 1;
			} else if (point2 == 1) {
				point3 = 2;
			}
			break;
		case 1:
			if (point2 == 0) {
				point3 = 3;
			} else if (point2 == 1) {
				point3 = 5;
			}
			break;
		case 2:
			if (point2 == 0) {
				point3 = 6;
			} else if (point2 == 1) {
				point3 = 7;
			}
			break;
		case 3:
			if (point2 == 0) {
				point3 = 8;
			} else if (point2 == 1) {
				point3 = 9;
			}
			break;
		}
	}

	private void updateEquip() {
		length = 0;
		// length becomes one past the last slot with a nonzero count, and 0 for an empty bag.
		for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
			if (HeroControl.itemBag[1][i][2] != 0) {
				length = i + 1;
				break;
			}
		}
		start = 0;
		point2 = 0;
		point3 = 0;
	}

	private void updateMenuShop() {
		length = World.shopList[0].length;
		start = 0;
		point2 = 0;
		point3 = 0;
	}

	private void updateSkill() {
		length = 5;
		arg = new short[length];
		// Fills ids 0..3, then slot 4 gets 5, giving {0,1,2,3,5}. Id 4 is skipped, matching
		// setSkillInex, which never yields 4.
		for (short i = 0; i < arg.length - 1; i++) {
			arg[i] = i;
		}
		arg[4] = 5;
	}

	// Slot 0 holds the active task among ids 1..99, the following slots hold
	// the active and then the -1 tasks from id 200 upward; tType is not consulted.
	private void updateTask(int tType) {
		length = 0;
		int min_2, max, min, mid;
		min_2 = 200;
		mid = World.taskName.length;
		for (int i = min_2; i < mid; i++) {
			if ((World.taskInfo[i] > 0 && World.taskInfo[i] < 99)
					|| World.taskInfo[i] == -1)
				length++;
		}
		length++;

		// The count above equals the number of slots the two fill loops below write, so index
		// never runs past the end. Slot 0 stays 0 when no id in 1..99 is active.
		arg = new short[length];

		max = 99;
		min = 1;

		// Scanning downward keeps the highest active id in 1..99.
		for (int i = max; i > min - 1; i--) {
			if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
				arg[0] = (short) i;
				break;
			}
		}
		int index = 1;
		int max_95 = World.taskName.length - 1;
		for (int i = max_95; i > min_2 - 1; i--) {
			if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
				arg[index] = (short) i;
				index++;
			}
		}
		max = World.taskName.length - 1;
		min = 200;
		for (int i = max; i > min - 1; i--) {
			if (World.taskInfo[i] == -1) {
				arg[index] = (short) i;
				index++;
			}
		}
	}

	/**
	 * Reads pointer index 1, so the event must carry at least two pointers. Returns false only
	 * when both touches are inside the 90 by 320 strip at the origin.
	 */
	public boolean checkInLabel(MotionEvent event) {
		boolean flag = false;
		if (Tools.inRect(event.getX(0), event.getY(0), 0, 0, 90, 320)
				&& Tools.inRect(event.getX(1), event.getY(1), 0, 0, 90, 320)) {
		} else {
			if (Tools.inRect(event.getX(0), event.getY(0), 0, 0, 90, 320)) {
				isPointer1 = true;
				isPointer2 = false;
			} else if (Tools.inRect(event.getX(1), event.getY(1), 0, 0, 90, 320)) {
				isPointer1 = false;
				isPointer2 = true;
			} else {
				isPointer1 = true;
				isPointer2 = false;
			}
			flag = true;
		}
		return flag;
	}
	
	public void drawBagAndShop(Canvas canvas,Paint paint) {

		drawCom(canvas,2,paint);
		uiTile.drawFrame(canvas,9, 240, 160, paint);
		
		uiTile.drawFrame(canvas,26, (isShop) ? 123 : 277, 5, paint);
		paint.setTextSize(20);
		if (isShop) {
			paint.setColor(Color.rgb(69, 13, 0));
			Draw.drawString(canvas,"商", 163, 16, 3, paint);
			Draw.drawString(canvas,"店", 208, 16, 3, paint);
			Draw.drawThickString(canvas,"背", 318, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
			Draw.drawThickString(canvas,"包", 363, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
		} else {
			Draw.drawThickString(canvas,"商", 163, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
			Draw.drawThickString(canvas,"店", 208, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
			paint.setColor(Color.rgb(69, 13, 0));
			Draw.drawString(canvas,"背", 318, 16, 3, paint);
			Draw.drawString(canvas,"包", 363, 16, 3, paint);
		}

		if (isShop) {
			// Pages hold 8 items, and there is always at least one page. For example, 17 items
			// give 17/8+1 = 3 pages.
			if (World.shopList[0].length <= 8) {
				maxPage = 1;
			} else if (World.shopList[0].length % 8 == 0) {
				maxPage = World.shopList[0].length / 8;
			} else if (World.shopList[0].length % 8 > 0) {
				maxPage = World.shopList[0].length / 8 + 1;
			}
			paint.setTextSize(14);
			for (int i = 0; i < 8; i++) {
				if (World.shopList[0].length > (curPage - 1) * 8 + i) {
					itemType = World.shopList[0][(curPage - 1) * 8 + i][0];
					itemIndex = World.shopList[0][(curPage - 1) * 8 + i][1];

					// Eight slots form 4 columns 86 px apart and 2 rows 93 px apart. Slot 5 sits
					// at x 221, y 170.
					uiTile.drawFrame(canvas,18, i % 4 * 86 + 135, i / 4 * 93 + 77, paint);

					itemPic.drawFrame(canvas,Item.ITEM_LIST[itemType][itemIndex][0],
							i % 4 * 86 + 135, i / 4 * 93 + 77, paint);
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2],
							i % 4 * 86 + 135, i / 4 * 93 + 110, 3, paint);
				} else if (point1 + (curPage - 1) * 8 > World.shopList[0].length - 1) {
					point1 = World.shopList[0].length - (curPage - 1) * 8 - 1;
				}
			}
			paint.setColor(Color.RED);

			// frameCount3 cycles 0..31, so each of the 4 cursor frames is held for 2 draws.
			bagRect.drawFrame(canvas,frameCount3 / 2 % 4, point1 % 4 * 86 + 135, point1
					/ 4 * 93 + 77, paint);
			paint.setTextSize(16);
			itemType = World.shopList[0][point1 + (curPage - 1) * 8][0];
			itemIndex = World.shopList[0][point1 + (curPage - 1) * 8][1];
			Draw.drawThickString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2], 120, 235, 16,
					Color.WHITE, Color.BLACK, paint);

			drawBagInfoString(canvas,paint, Item.ITEM_NAME[itemType][itemIndex * 2 + 1], 120, 260, 16);
			// Shows the full price in the shop and three quarters of it in the bag. A base of 100
			// shows 100 or 75, with integer division.
			Draw.drawThickString(canvas,
					"价格：" + Item.ITEM_LIST[itemType][itemIndex][2] * 15
							/ (isShop ? 15 : 20), 220, 235, 16, Color.WHITE,
					Color.BLACK, paint);
		} else {
			// The bag ends at the first slot whose three fields are all zero, or at the array
			// length when no slot is empty.
			for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
				if (HeroControl.itemBag[1][i][0] == 0
						&& HeroControl.itemBag[1][i][1] == 0
						&& HeroControl.itemBag[1][i][2] == 0) {
					bagLength = i;
					break;
				} else {
					bagLength = HeroControl.itemBag[1].length;
				}
			}
			if (bagLength <= 8) {
				maxPage = 1;
			} else if (bagLength % 8 == 0) {
				maxPage = bagLength / 8;
			} else if (bagLength % 8 > 0) {
				maxPage = bagLength / 8 + 1;
			}
			if (curPage > maxPage) {
				curPage = maxPage;
			} else if (curPage < 1) {
				curPage = 1;
			}
			paint.setTextSize(14);
			for (int i = 0; i < 8; i++) {
				if (bagLength > (curPage - 1) * 8 + i) {// 避免索引越界
					itemType = HeroControl.itemBag[1][(curPage - 1) * 8 + i][0];
					itemIndex = HeroControl.itemBag[1][(curPage - 1) * 8 + i][1];
					uiTile.drawFrame(canvas,18, i % 4 * 86 + 135, i / 4 * 93 + 77, paint);
					itemPic.drawFrame(canvas,Item.ITEM_LIST[itemType][itemIndex][0],
							i % 4 * 86 + 135, i / 4 * 93 + 77, paint);
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2],
							i % 4 * 86 + 135, i / 4 * 93 + 110, 3, paint);
					paint.setColor(Color.WHITE);
					Draw.drawStringNum(canvas,""
							+ HeroControl.itemBag[1][(curPage - 1) * 8 + i][2],
							i % 4 * 86 + 155, i / 4 * 93 + 98, 40, paint);
				} else if (point1 + (curPage - 1) * 8 > bagLength - 1
						&& bagLength != 8) {
					point1 = bagLength - (curPage - 1) * 8 - 1;
				}

			}
			// An empty bag returns here, before the cursor and scroll thumb are drawn and before
			// frameCount3 advances.
			if (bagLength == 0) {
				return;
			}
			paint.setColor(Color.RED);

			bagRect.drawFrame(canvas,frameCount3 / 2 % 4, point1 % 4 * 86 + 135, point1
					/ 4 * 93 + 77, paint);
			paint.setTextSize(16);
			// Reload the highlighted item after the grid loop, which left itemType and itemIndex
			// on the last drawn slot.
			itemType = HeroControl.itemBag[1][point1 + (curPage - 1) * 8][0];
			itemIndex = HeroControl.itemBag[1][point1 + (curPage - 1) * 8][1];
			Draw.drawThickString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2], 120, 235, 16,
					Color.WHITE, Color.BLACK, paint);

			drawBagInfoString(canvas,paint, Item.ITEM_NAME[itemType][itemIndex * 2 + 1], 120, 260, 16);
			Draw.drawThickString(canvas,
					"价格：" + Item.ITEM_LIST[itemType][itemIndex][2] * 15
							/ (isShop ? 15 : 20), 220, 235, 16, Color.WHITE,
					Color.BLACK, paint);
		}
		paint.setTextSize(20);
		frameCount3++;
		if (frameCount3 >= 32) {
			frameCount3 = 0;
		}
		if (curPage > maxPage) {
			curPage = maxPage;
		}
		// The thumb runs from y 72 to 220. On page 2 of 4 it sits at 73 + 147/3*1 = 122. With one
		// page and curPage 1, the first branch is taken before the division by maxPage - 1.
		uiTile.drawFrame(canvas,19, 445, (curPage == 1) ? 72
				: (curPage == maxPage) ? 220
						: (73 + 147 / (maxPage - 1) * (curPage - 1)), paint);
		subMenuBG_X = point1 % 4 * 86 + 135;
		subMenuBG_Y = point1 / 4 * 93 + 77;
		// itemType and itemIndex still hold the highlighted item set just above, not the last grid
		// slot. The sub-menus depend on that order.
		switch (menuState1) {
		case 1:
			if (!isShop) {
				// Type 3 items other than these five indices get a use option on top of sell and
				// back.
				if (itemType == 3 && itemIndex != 26 && itemIndex != 1 && itemIndex != 8
						&& itemIndex != 22 && itemIndex != 16) {
					paint.setTextSize(20);
					drawMenuBG2(canvas,subMenuBG_X, subMenuBG_Y, 70, 132, 5, 0, 0, paint);
					if (!isSubMenuChange) {
						Draw.drawThickString(canvas,"使用", subMenuBG_X + 40, subMenuBG_Y + 24,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
						Draw.drawThickString(canvas,"出售", subMenuBG_X + 40, subMenuBG_Y + 68,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
						Draw.drawThickString(canvas,"返回", subMenuBG_X + 40,
								subMenuBG_Y + 112, 3, Color.rgb(255, 194, 30), Color.rgb(63, 30,
										0), paint);
					}
				} else {
					paint.setTextSize(20);
					drawMenuBG2(canvas,subMenuBG_X, subMenuBG_Y, 70, 100, 5, 0, 0, paint);
					if (!isSubMenuChange) {
						Draw.drawThickString(canvas,"出售", subMenuBG_X + 40, subMenuBG_Y + 25,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
						Draw.drawThickString(canvas,"返回", subMenuBG_X + 40, subMenuBG_Y + 75,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
					}
				}
			}
			break;
		case 2:// 修改数量窗口
			paint.setTextSize(20);
			drawMenuBG2(canvas,240, 160, 200, 240, 5, 1, 0, paint);
			if (!isSubMenuChange) {
				Draw.drawThickString(canvas,"数量", 190, 160, 3,
						Color.rgb(255, 194, 30), Color.rgb(63, 30, 0), paint);
				Draw.drawThickString(canvas,"总价", 190, 195, 3,
						Color.rgb(255, 194, 30), Color.rgb(63, 30, 0), paint);
				uiTile.drawFrame(canvas,18, 240, 100, paint);
				itemPic.drawFrame(canvas,Item.ITEM_LIST[itemType][itemIndex][0], 240,
						100, paint);
				paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
				Draw.drawString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2], 240,
						135, 3, paint);
				if (isShop) {
					paint.setTextSize(26);
					Draw.drawThickString2(canvas,"购买", 240, 55, 3,
							Color.rgb(255, 238, 75), Color.rgb(85, 28, 0),
							Color.WHITE, paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					// The arrows hide at the limits. A purchase stays within 1..100.
					if (point6 > 1) {
						// The arrow shifts 2 px on one draw in ten to pulse.
						Draw.fillTriangle(canvas,230 - ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 0, paint);
					}
					if (point6 < 100) {
						Draw.fillTriangle(canvas,310 + ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 1, paint);
					}
				} else {
					paint.setTextSize(26);
					Draw.drawThickString2(canvas,"出售", 240, 55, 3,
							Color.rgb(255, 238, 75), Color.rgb(85, 28, 0),
							Color.WHITE, paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					if (point6 > 1) {
						Draw.fillTriangle(canvas,230 - ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 0, paint);
					}
					// When selling, the count stops at the stack size, or one below it for item
					// index 24 while taskInfo[369] is above zero. In that case the last unit of
					// that stack cannot be sold.
					if (point6 < HeroControl.itemBag[1][point1
							+ (curPage - 1) * 8][2]
							- ((itemIndex == 24 && World.taskInfo[369] > 0) ? 1
									: 0)) {
						Draw.fillTriangle(canvas,310 + ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 1, paint);
					}
				}
				paint.setColor(Color.BLACK);
				Draw.drawThickNum(canvas,point6 + "", 270, 162, 3, Color.WHITE, Color.RED,
						paint);
				Draw.drawThickNum(canvas,point7 + "", 270, 197, 3, Color.WHITE, Color.RED,
						paint);
				Draw.drawThickString(canvas,"确定", 150, 270, 36,
						Color.rgb(255, 238, 75), Color.rgb(85, 28, 0), paint);
				Draw.drawThickString(canvas,"取消", 330, 270, 40,
						Color.rgb(255, 238, 75), Color.rgb(85, 28, 0), paint);
			}
			frameCount1++;
			// Wrapping keeps the pulse counter from growing without limit.
			if (frameCount1 > 10000) {
				frameCount1 = 0;
			}
			break;
		}
		paint.setTextSize(20);
	}

	public void drawAbout(Canvas canvas,int menuX,int menuY,Paint paint){
		drawMenuBG2(canvas,menuX, menuY, 230, 280, 5, 1, 0, paint);
		if (!isSubMenuChange) {
			paint.setTextSize(20);
			Draw.drawNo(canvas,1, menuX + 96, menuY + 123, paint);
			paint.setColor(Color.WHITE);
			Draw.drawThickString(canvas,"关　于", menuX, menuY - 100, 33, -1,
					Color.BLACK, paint);
			paint.setTextSize(20);
			paint.setColor(Color.rgb(79, 115, 168));
			// Shows up to 7 lines starting at curPage - 1. Line i is drawn at menuY - 60 + (i -
			// curPage)*20, so the first visible line lands at menuY - 80.
			for (int i = curPage - 1, m = (curPage - 1 + 7 > about.length ? about.length
					: curPage - 1 + 7); i < m; i++) {
				Draw.drawString(canvas,about[i], menuX - 110, menuY - 60 + i * 20.0F
						- curPage * 20.0F, 20, paint);
			}
			// //////////////////////////////////画滚动条//////////////标志
			uiTile.drawFrame(canvas,38, menuX + 91, 52, paint);
			if (curPage > maxPage) {
				curPage = maxPage;
			}
			// The thumb runs from y 60 to 196, spaced by 136/(maxPage - 1) per page.
			uiTile.drawFrame(canvas,19, menuX + 91, curPage == 1 ? 60
					: (curPage == maxPage ? 196 : (int) (60 + 136.0F
							/ (maxPage - 1) * (curPage - 1))), paint);
			// ////////////////////////////////画滚动条//////////////
		}
	}
	
	public void drawExit(Canvas canvas,int menuX,int menuY,Paint paint){
		drawMenuBG2(canvas,menuX, menuY, 230, 280, 5, 1, 0, paint);
		if (!isSubMenuChange) {
			Draw.drawThickString(canvas,"是否退出", menuX, menuY - 100, 33, -1,
					Color.BLACK, paint);
			menuBgFrame.drawFrame(canvas,0, menuX, menuY - 40, paint);
			menuBgFrame.drawFrame(canvas,1, menuX, menuY + 40, paint);
			Draw.drawThickString(canvas,"是", menuX, menuY - 40, 3, Color.rgb(144, 112,
					82), Color.rgb(94, 48, 0), paint);
			Draw.drawThickString(canvas,"否", menuX, menuY + 40, 3, Color.WHITE, Color
					.rgb(94, 48, 0), paint);
		}
	}
	
	public void drawChooseBox(Canvas canvas,int type, int cx, int cy, int w, int h,Paint paint) {
		// Types other than 0..2 draw nothing.
		switch (type) {
		case 0:
			drawChoose(canvas,cx, cy, w, h, paint);
			break;
		case 1:
			drawChoose(canvas,cx, cy, w, h, paint);
			paint.setColor(Color.rgb(198, 90, 0));
			Draw.drawRect(canvas,cx + 3, cy + 3, w - 6, h - 6, paint);
			break;
		case 2:
			paint.setColor(Color.rgb(255, 249, 33));
			Draw.drawRoundRect(canvas,cx, cy, w, h, 2, 2, paint);
			break;
		}
	}
	
	public void drawCom(Canvas canvas,int frame, Paint paint) {
		// Frame 0 is the shared background. The requested frame is drawn over it, so this order
		// matters.
		uiTile.drawFrame(canvas,0, 240, 160, paint);
		uiTile.drawFrame(canvas,frame, 240, 160, paint);
	}
	
}
