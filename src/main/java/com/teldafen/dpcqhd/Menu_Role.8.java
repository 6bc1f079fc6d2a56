package com.teldafen.dpcqhd;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the role menu screens. The sprite sheets are static and shared, while the expand-animation
 * state belongs to each instance.
 */
public class Menu_Role {
	public static Sprite_Effect uiTile;
	public static Sprite_Effect menuBgFrame;

	/**
	 * 菜单背景绘制，可带展开动画
	 * 
	 * @param frameCount
	 *            展开动画的总帧数，0 表示不播放动画
	 * @param moveStyle
	 *            0：从角开始 1：从中间向两边
	 * @param menuStyle
	 *            0：子菜单背景 1：对话框背景
	 */
	public void drawMenuBG2(Canvas g, int x, int y, int width, int height,
			int frameCount, int moveStyle, int menuStyle, Paint p) {
		float widthDelta = 0;
		float heightDelta = 0;
		// With frameCount 0 the deltas stay 0 and the animated branches below are skipped, so
		// nothing divides by zero.
		if (frameCount != 0) {
			// Growth per call. For example, width 230 over 5 frames grows 46 pixels each time.
			widthDelta = width * 1.0f / frameCount;
			heightDelta = height * 1.0f / frameCount;
		}
		// Edge tiles between the corners, using 48-pixel steps after a 62-pixel margin. For width
		// 230, (230 - 62) / 48 + 1 = 4 and xGap = 168 / 4 = 42. The loops run to i <= xCount, so
		// they draw xCount + 1 tiles.
		int xCount = (width - 48 - 14) / 48 + 1;
		int yCount = (height - 48 - 14) / 48 + 1;
		float xGap = (width - 48 - 14) * 1.0f / xCount;
		float yGap = (height - 48 - 14) * 1.0f / yCount;
		switch (moveStyle) {
		case 0:
			xCount = (width - 48 - 14) / 48 + 1;
			yCount = (height - 48 - 14) / 48 + 1;
			xGap = (width - 48 - 14) * 1.0f / xCount;
			yGap = (height - 48 - 14) * 1.0f / yCount;
			break;
		}
		switch (menuStyle) {
		case 0:
			// While expanding, only the growing border and fill are drawn. Corner and edge tiles
			// appear once the flag clears, and callers test isSubMenuChange to hold back their
			// content until then.
			if (isSubMenuChange && frameCount != 0) {
				switch (moveStyle) {
				// Style 0 grows from the top-left corner (x, y), and the border reaches 5 pixels
				// past the fill on each side.
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, 10 + frameCount2 * widthDelta, 10
							+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, frameCount2 * widthDelta,
							frameCount2 * heightDelta, p);
					break;
				// Style 1 treats (x, y) as the centre and grows outward in both directions.
				case 1:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2 - 5, y
									- frameCount2 * heightDelta / 2 - 5, 10
									+ frameCount2 * widthDelta, 10
									+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2,
							y - frameCount2 * heightDelta / 2, frameCount2
									* widthDelta, frameCount2 * heightDelta, p);
					break;
				}
				// One step per call, so the expansion lasts frameCount + 1 calls (frameCount2 runs
				// 0..frameCount) before it resets.
				frameCount2++;
				if (frameCount2 > frameCount) {
					isSubMenuChange = false;
					frameCount2 = 0;
				}
				break;
			} else {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					// In the settled box, (x, y) is the outer top-left corner. The fill starts 5
					// pixels in, and width and height give the inner size.
					Draw.fillRect(g, x, y, width + 10, height + 10, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, width, height, p);
					menuBgFrame.drawFrame(g, 6, x + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 9, x + width + 5, y + height + 5,
							p);
					menuBgFrame.drawFrame(g, 8, x + width + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 7, x + 5, y + height + 5, p);
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) (x + xGap * i + 7)
								+ 5, y + 5, p);
						menuBgFrame.drawFrame(g, 17, (int) (x + xGap * i + 7)
								+ 5, y + height + 5, p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, x + 5,
								(int) (y + 7 + yGap * i) + 5, p);
						menuBgFrame.drawFrame(g, 15, x + width + 5,
								(int) (y + 7 + yGap * i) + 5, p);
					}
					break;
				// Centred box without the outer border. width / 2 truncates, so odd sizes sit half
				// a pixel left or up.
				case 1:
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - width / 2, y - height / 2, width,
							height, p);
					// Corner frames depend on width: 2 to 5 above 144, then 2, 5, 8, 7 above 72,
					// and 6 to 9 otherwise.
					if (width > 176) {
						menuBgFrame.drawFrame(g, 2, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 5, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 4, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 3, x - width / 2, y + height
								/ 2, p);
					} else if (width > 144) {
						menuBgFrame.drawFrame(g, 2, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 5, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 4, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 3, x - width / 2, y + height
								/ 2, p);
					} else if (width > 72) {
						menuBgFrame.drawFrame(g, 2, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 5, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 8, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 7, x - width / 2, y + height
								/ 2, p);
					} else {
						menuBgFrame.drawFrame(g, 6, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 9, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 8, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 7, x - width / 2, y + height
								/ 2, p);
					}
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) ((x - width / 2)
								+ xGap * i + 7), (y - height / 2), p);
						menuBgFrame.drawFrame(g, 17, (int) ((x - width / 2)
								+ xGap * i + 7), (y + height / 2), p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, (x - width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
						menuBgFrame.drawFrame(g, 15, (x + width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
					}
					break;
				}
			}
			break;
		case 1:
			// Same expansion as the sub-menu case, ending when isDialogChange is cleared.
			if (isDialogChange && frameCount != 0) {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, 10 + frameCount2 * widthDelta, 10
							+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, frameCount2 * widthDelta,
							frameCount2 * heightDelta, p);
					break;
				case 1:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2 - 5, y
									- frameCount2 * heightDelta / 2 - 5, 10
									+ frameCount2 * widthDelta, 10
									+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2,
							y - frameCount2 * heightDelta / 2, frameCount2
									* widthDelta, frameCount2 * heightDelta, p);
					break;
				}
				frameCount2++;
				if (frameCount2 > frameCount) {
					isDialogChange = false;
					frameCount2 = 0;
				}
				break;
			} else {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, width + 10, height + 10, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, width, height, p);
					menuBgFrame.drawFrame(g, 6, x + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 9, x + width + 5, y + height + 5,
							p);
					menuBgFrame.drawFrame(g, 8, x + width + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 7, x + 5, y + height + 5, p);
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) (x + xGap * i + 7)
								+ 5, y + 5, p);
						menuBgFrame.drawFrame(g, 17, (int) (x + xGap * i + 7)
								+ 5, y + height + 5, p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, x + 5,
								(int) (y + 7 + yGap * i) + 5, p);
						menuBgFrame.drawFrame(g, 15, x + width + 5,
								(int) (y + 7 + yGap * i) + 5, p);
					}
					break;
				// Dialogs always use corner frames 2, 5, 8, 7, whatever the width.
				case 1:
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - width / 2, y - height / 2, width,
							height, p);
					menuBgFrame.drawFrame(g, 2, x - width / 2, y - height / 2,
							p);
					menuBgFrame.drawFrame(g, 5, x + width / 2, y + height / 2,
							p);
					menuBgFrame.drawFrame(g, 8, x + width / 2, y - height / 2,
							p);
					menuBgFrame.drawFrame(g, 7, x - width / 2, y + height / 2,
							p);
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) ((x - width / 2)
								+ xGap * i + 7), (y - height / 2), p);
						menuBgFrame.drawFrame(g, 17, (int) ((x - width / 2)
								+ xGap * i + 7), (y + height / 2), p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, (x - width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
						menuBgFrame.drawFrame(g, 15, (x + width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Horizontal offset added to the highlight of the selected main-menu entry.
	 */
	public int menuMoveX;

	/**
	 * 游戏主菜单
	 * 
	 * @param menuId
	 *            当前选中的菜单项
	 */
	public void drawMenuMain(Canvas g, int menuId, Paint p) {
		// Seven entries stacked 43 pixels apart, starting 108 pixels above the vertical middle of
		// the screen.
		for (int i = 0; i < 7; i++) {
			if (i == menuId) {
				// The clip starts 23 pixels right of the column, so the highlight frame (i + 9),
				// shifted by menuMoveX, is cut off on its left. Clipping is switched off again
				// before the label is drawn.
				Draw.setClipRect(true);
				Draw.setClipRect(Screen.SCREEN_WIDTH_MID - 105 + 23, 0,
						Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
				uiTile.drawFrame(g, i + 9, menuMoveX + Screen.SCREEN_WIDTH_MID
						- 105 + 2, i * 43 + (Screen.SCREEN_HEIGHT_MID - 108), p);
				Draw.setClipRect(false);
				// The selected label sits 2 pixels right of the unselected ones.
				uiTile.drawFrame(g, i + 2,
						Screen.SCREEN_WIDTH_MID - 105 + 2, i
								* 43 + (Screen.SCREEN_HEIGHT_MID - 108), p);
			} else {
				uiTile.drawFrame(g, i + 2, Screen.SCREEN_WIDTH_MID - 105, i
						* 43 + (Screen.SCREEN_HEIGHT_MID - 108), p);
			}
		}
	}

	/**
	 * Set true to start an expansion. drawMenuBG2 clears it when the animation ends.
	 */
	public boolean isSubMenuChange = false;
	public boolean isDialogChange = false;
	/**
	 * Frames elapsed in the running expansion. One counter serves both the sub-menu and the dialog
	 * animation.
	 */
	private int frameCount2 = 0;

	/**
	 * 选项
	 */
	public void drawOption(Canvas g, int x, int y, Paint p) {
		// A 230×280 centred sub-menu that expands over 5 calls. The settings content waits until
		// the expansion has finished.
		drawMenuBG2(g, x, y, 230, 280, 5, 1, 0, p);
		if (!isSubMenuChange) {
			Draw.drawNo(g, 1, x + 96, y + 123, p);
			p.setTextSize(24);
			Draw.drawThickString(g, "设置", x, y - 100, 33, Color.WHITE,
					Color.BLACK, p);
			p.setTextSize(20);
			if (!Sound.isSoundOpen) {
				menuBgFrame.drawFrame(g, 26, x + 30, y - 20, p);
			} else {
				menuBgFrame.drawFrame(g, 25, x + 30, y - 20, p);
			}
			if (!Sound.isMusicOn) {
				menuBgFrame.drawFrame(g, 28, x + 30, y + 50, p);
			} else {
				menuBgFrame.drawFrame(g, 27, x + 30, y + 50, p);
			}
			p.setColor(Color.BLACK);
			Draw.drawString(g, "音乐:", x - 40, y - 20, 3, p);
			Draw.drawString(g, "音效:", x - 40, y + 50, 3, p);
		}
	}

	/**
	 * 半透明填充矩形，带描边
	 * 
	 * @param r1
	 *            0：淡红色 1：深色
	 */
	public void drawRGBRect(Canvas g, int x, int y, int width, int height,
			int r1, int r2, int r3, Paint p) {
		// Any r1 other than 0 or 1 keeps the paint's current colour for the fill.
		if (r1 == 0) {
			p.setColor(Color.argb(34, 0xFF, 0x00, 0x00));
		} else if (r1 == 1) {
			p.setColor(Color.argb(192, 21, 0x00, 17));
		}
		Draw.fillRect(g, x, y, width, height, p);
		p.setColor(Color.rgb(0x72, 0x31, 0x47));
		// p stays in STROKE style after this call.
		p.setStyle(Paint.Style.STROKE);
		g.drawRect(x, y, x + width, y + height, p);
	}

	public void drawRGBRect(Canvas g, int x, int y, int width, int height, Paint p) {
		drawRGBRect(g, x, y, width, height, 0, 24, 24, p);
	}

	/**
	 * RMS读取界面
	 * 
	 * @param state
	 *            0:表示读取界面 1：表示选择操作界面 2：表示是否删除存档界面
	 * @param select
	 *            表示当前选中的序号
	 */
	public void drawRMS(Canvas g, int x, int y, int state, int select, Paint p) {
		// Same animated 230×280 background as the options screen.
		drawMenuBG2(g, x, y, 230, 280, 5, 1, 0, p);
		if (!isSubMenuChange) {
			uiTile.drawFrame(g, 37, x, y, p);
			Draw.drawNo(g, 1, x + 96, y + 123, p);
			switch (state) {
			case 0:
				p.setColor(Color.WHITE);
				p.setTextSize(24);
				Draw.drawThickString(g, "存　档", x, y - 100, 33, Color.WHITE,
						Color.BLACK, p);
				p.setTextSize(20);
				// Two slots, 80 pixels apart at y - 40 and y + 40. The selected slot gets frame 1
				// over frame 0 and white text.
				for (int i = 0; i < 2; i++) {
					p.setColor(Color.rgb(34, 36, 44));
					menuBgFrame.drawFrame(g, 0, x, y - 40 + i * 80, p);
					int color = Color.rgb(144, 112, 82);
					if (i == select) {
						menuBgFrame.drawFrame(g, 1, x, y - 40 + i * 80, p);
						color = Color.WHITE;
					}
					p.setColor(Color.WHITE);
					// A 0 in the first field marks an empty slot, which is offered as a new game.
					if (World.rmsLoaderInfo[i][0] == 0) {
						p.setTextSize(20);
						Draw.drawThickString(g, "开始新游戏", x, y - 40 + i * 80, 3,
								color, Color.rgb(0x5E, 0x30, 0x00), p);
					} else {
						p.setTextSize(18);
						// The name index is (id << 1) + 1, so id 2 reads entry 5. Only odd entries
						// are read here.
						Draw.drawThickString(g, World.worldName[(World.rmsLoaderInfo[i][1] << 1) + 1], x,
								y - 52 + i * 80, 3, color, Color.rgb(0x5E,
										0x30, 0x00), p);
						// The stored level is 1-based, so level 1 reads levelName[0].
						Draw.drawThickString(g, levelName[World.rmsLoaderInfo[i][2] - 1],
								x, y - 30 + i * 80, 3, color, Color.rgb(0x5E,
										0x30, 0x00), p);
					}
				}
				break;
			case 1:
				p.setTextSize(24);
				Draw.drawThickString(g, "请选择", x, y - 100, 33, Color.WHITE,
						Color.BLACK, p);
				p.setTextSize(20);
				for (int i = 0; i < 2; i++) {
					p.setColor(Color.rgb(34, 36, 44));
					menuBgFrame.drawFrame(g, 0, x, y - 40 + i * 80, p);
					int color = Color.rgb(144, 112, 82);
					if (i == select) {
						menuBgFrame.drawFrame(g, 1, x, y - 40 + i * 80, p);
						color = Color.WHITE;
					}
					if (i == 0) {
						Draw.drawThickString(g, "开始游戏", x, y - 40 + i * 80, 3,
								color, Color.rgb(0x5E, 0x30, 0x00), p);
					} else {
						Draw.drawThickString(g, "删除存档", x, y - 40 + i * 80, 3,
								color, Color.rgb(0x5E, 0x30, 0x00), p);
					}
				}
				break;
			case 2:
				p.setTextSize(24);
				Draw.drawThickString(g, "是否删除存档", x, y - 100, 33,
						Color.WHITE, Color.BLACK, p);
				p.setTextSize(20);
				for (int i = 0; i < 2; i++) {
					p.setColor(Color.rgb(34, 36, 44));
					menuBgFrame.drawFrame(g, 0, x, y - 40 + i * 80, p);
					int color = Color.rgb(144, 112, 82);
					if (i == select) {
						menuBgFrame.drawFrame(g, 1, x, y - 40 + i * 80, p);
						color = Color.WHITE;
					}
					if (i == 0) {
						Draw.drawThickString(g, "是", x, y - 40 + i * 80, 3, color,
								Color.rgb(0x5E, 0x30, 0x00), p);
					} else {
						Draw.drawThickString(g, "否", x, y - 40 + i * 80, 3, color,
								Color.rgb(0x5E, 0x30, 0x00), p);
					}
				}
				break;
			}
		}
	}

	public void drawRightsoftMenu(Canvas g, Paint p) {
		Sms.getInstance().drawSmsShop(g, p);
	}
}
