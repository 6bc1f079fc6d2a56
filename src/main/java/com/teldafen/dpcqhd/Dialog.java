/*
 * Holds one shared dialog state. Game code fills it through the setDialog overloads, and the frame
 * loop draws it with render, steps it with keyUpdate and times tips out with drawTip. render calls
 * update once per frame, so a paged dialog reveals one glyph per frame until a two-row page is
 * full. keyUpdate then either completes the page at once, turns to the next page, or closes the
 * box by clearing Play.isDrawDialog. A backslash in the text is followed by a colour code, and
 * both are skipped when counting glyphs. The type byte set by a setter picks the layout in render,
 * and checkDialog must run before a type -1 setDialog because the paging step reads the head slot
 * that checkDialog selects.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import java.io.DataInputStream;
import java.io.IOException;

//对话信息类
public final class Dialog {
	private static Dialog dialog;// 存储单例
	private char[] dialogChar;// 存储对话内容
	/**
	 * Second text line for type 4; for type 5 it is a ten-char buffer that render refills for each
	 * full line.
	 */
	private char[] dialogChar1;// 存储对话内容1
	/**
	 * For type 5 this is the tail after the last full ten-char line, one to ten chars; for type 11
	 * it is the left part of the middle row.
	 */
	private char[] dialogChar2;
	/**
	 * Passed to drawThickString for types 7 and 10, and drawn in the quality colour for type 12.
	 */
	private char[] dialogFont;// 存储特殊文字
	/**
	 * Appended after dialogFont in types 10 and 12; type 12 also shifts that line right by two
	 * pixels per char of it.
	 */
	private char[] dialogCharN;// 存储特殊文字
	/**
	 * Middle-row pieces of type 11: this one is drawn thick and dialogFont2 is drawn plain to its
	 * right.
	 */
	private char[] dialogFont1;
	private char[] dialogFont2;
	/**
	 * Drawn by Draw.drawNum on the middle row of type 11.
	 */
	int dialogFontNum;
	/**
	 * Bottom line of type 11.
	 */
	private char[] dialogChar3;
	private int state = 0;// 对话框状态，0表示逐字显示，1表示已经全部显示
	/**
	 * Counts glyphs revealed since setDialog, with escapes excluded; a page ends whenever this
	 * reaches a multiple of charMaxOnPage.
	 */
	private int length;// 记录已经显示了多长的字串
	/**
	 * One past the last char drawn; it is clamped to dialogChar.length, which marks the end of the
	 * text.
	 */
	private int charIndex;// 记录当前处理的字符的下标
	/**
	 * Cycles from 0 to 10 while state is 1; the arrow shows on 6 to 10, which is five frames out
	 * of every eleven.
	 */
	private int timeCount = 0;// 箭头闪烁计时
	private int fontColor = 0xffffffff;// 文本颜色
	/**
	 * Read only in layout 12, where it holds the quality value passed to getValueColor.
	 */
	private int fontColor1 = fontColor;// 文本颜色
	/**
	 * Last colour chosen by an escape code while drawing; keyUpdate copies it into fontColor on a
	 * page turn so the colour carries over.
	 */
	private int fontColor_set = fontColor;// 待设置的文本颜色
	/**
	 * Selects the render layout: -1, 0 to 7, or 9 to 12; any other value draws nothing.
	 */
	private byte type = 0;// 对话框显示类型
	private String name = "";// 角色名
	private int colMax;// 每行最大显示的字数
	/**
	 * Always twice colMax, because a page holds two rows.
	 */
	private int charMaxOnPage;// 每页最大显示字数
	private int textOffsetX;// 文字对话框水平方向偏移量，以使其内容居中
	/**
	 * Index in dialogChar where the current page starts; the type 9 setter reuses it as the
	 * World.priseList row.
	 */
	private int offsetIndex;// 下标偏移量
	
	private int uiHeight;// 奖励列表对话框的UI高度

	// 提示信息
	private String tipStr;
	private String tipStr1;
	/**
	 * Frames left; drawTip decrements it on every call and clears Play.isTip once it drops below
	 * zero.
	 */
	private int tipTime = 0;
	/**
	 * Reset to white by setTip and mapped through Data.getColorValue in tip layout 0.
	 */
	private int tipCorlor;
	/**
	 * Value 0 draws one boxed line, 1 draws two lines that slide apart, and any other value draws
	 * nothing but still counts down.
	 */
	private int tipType = 0;

	/**
	 * Rows read from s/nh.hy. Column 0 is matched against a sprite type, column 1 against a sprite
	 * id, and column 2 is the head effect id loaded from f/<id>.
	 */
	public static byte npcN_H[][];// NPC头像对应表

	// 得到单例对象
	public static Dialog getInstance() {
		// Created on first call; later calls return the same object, so every setter and renderer
		// shares one state.
		if (dialog == null) {
			dialog = new Dialog();
		}
		return dialog;
	}

	private Dialog() {
		// The static table is read only while it is still null; an IOException is swallowed.
		if (npcN_H == null) {
			DataInputStream in = new DataInputStream(
					Tools.getInputStream("s/nh.hy"));
			try {
				npcN_H = Tools.read(in, npcN_H);
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Width of the head in the slot chosen by Menu_Role.effect_head, taken from the first frame
	 * entries of its effect. When F[0][0][1] is nonzero it is the absolute gap between an M entry
	 * and F[0][0][2]; otherwise it is the absolute value of F[0][0][2]. The paging in setDialog
	 * subtracts this width from the row width. Call it only while effect_head is not -1, since the
	 * slot array is indexed directly.
	 */
	public int getHeadWidth() {
		if (Menu_Role.getInstance().effect_head1[Menu_Role.effect_head].F[0][0][1] != 0) {
			return Math
					.abs(Menu_Role.getInstance().effect_head1[Menu_Role.effect_head].M[Menu_Role
							.getInstance().effect_head1[Menu_Role.effect_head].F[0][0][0]][1]
							- Menu_Role.getInstance().effect_head1[Menu_Role.effect_head].F[0][0][2]);
		} else {
			return Math
					.abs(Menu_Role.getInstance().effect_head1[Menu_Role.effect_head].F[0][0][2]);
		}
	}

	/**
	 * When spriteType is 0, spriteId maps 0, 1 and 2 to 2, 3 and 1, and any other spriteId returns
	 * 0. When spriteType is 6, head slot 0 is used and -1 is returned. Any other spriteType looks
	 * for a row matching spriteType and spriteId; a match puts a head in slot 1 and returns -1,
	 * and no match returns 0.
	 */
	public byte checkDialog(byte spriteType, byte spriteId, byte style, byte position) {
		if (spriteType != Sprite_Base.T_SYSTEM) {
			if (spriteType != Sprite_Base.T_HERO) {
				// Each non-matching row resets effect_head to -1, so a miss leaves no head shown;
				// the loop returns at the first match.
				for (int idx = 0; idx < npcN_H.length; idx++) {
					if (npcN_H[idx][0] == spriteType && npcN_H[idx][1] == spriteId) {
						// Slot 1 is reloaded only when it holds a different head, so consecutive
						// lines from the same NPC reuse the loaded effect.
						if (Menu_Role.getInstance().effect_head1[1] != null
								&& Menu_Role.getInstance().effect_head1[1].spriteId == npcN_H[idx][2]) {
							Menu_Role.effect_head = 1;
						} else {
							Menu_Role.getInstance().effect_head1[1] = null;
							Menu_Role.getInstance().effect_head1[1] = Sprite_Effect
									.loadEffect(
											"f/" + npcN_H[idx][2]);
							// Tag the slot with the head id so the next call can recognise it.
							Menu_Role.getInstance().effect_head1[1].spriteId = npcN_H[idx][2];
						}
						Menu_Role.effect_head = 1;
						return -1;
					} else {
						Menu_Role.effect_head = -1;
					}
				}

			} else {
				Menu_Role.effect_head = 0;
				return -1;
			}
		} else {
			// For the system speaker, effect_head is left as it was and only the returned code
			// differs.
			switch (spriteId) {
			case 0:
				return 2;
			case 1:
				return 3;
			case 2:
				return 1;
			}
		}
		return 0;
	}

	// 设置未开启宝箱时的属性
	public void setDialog_noOpenChargedBox(int index) {
		type = 9;// 类型为显示奖励列表
		// State 1 keeps update from walking dialogChar, so only the arrow timer runs.
		state = 1;// 直接显示
		// Two prizes per 14 px row plus 42 px; for example, five prizes make three rows, and
		// 3*14+42 gives 84.
		uiHeight = (((World.priseList[index].length + 1) >> 1) * 14)
				+ 20 + 22;// UI高度
		offsetIndex = index;
		Play.isDrawDialog = true;
		Menu_Role.getInstance().isDialogChange = true;
	}

	// 渲染方法
	public void render(Canvas c, Paint p) {
		// Advances the reveal before drawing, so each call shows one more glyph while state is 0.
		update();// 文字逐字显示处理
		p.setTextSize(20);
		switch (type) {
		case -1:// 带头像的有姓名说话框
		{
			// Name plate: left cap frame 22, then one frame 23 per char after the first at 24 px
			// steps from x 29, then right cap frame 24. The name is centred at
			// ((len-1)*24+58-len)/2; for example, length 3 gives 51.
			if (!name.equals("")) {//名字
				p.setAlpha(255);
				Menu_Role.menuBgFrame.drawFrame(c, 22, 0, Screen.SCREEN_HEIGHT - 95,
						p);
				for (int i = 0; i < name.length() - 1; i++) {
					Menu_Role.menuBgFrame.drawFrame(c, 23,
							i * 24 + 29, Screen.SCREEN_HEIGHT - 95, p);
				}
				Menu_Role.menuBgFrame.drawFrame(c, 24, (name.length() - 1) * 24 + 29,
						Screen.SCREEN_HEIGHT - 95, p);
				p.setColor(0xffffffff);
				Draw.drawString(c, name, ((name.length() - 1) * 24 + 30 + 28 - name
						.length()) >> 1, Screen.SCREEN_HEIGHT - 82, 3, p);
			}
			// A translucent black strip 65 px tall at the bottom, then three one-pixel outlines
			// inset by 1, 2 and 3 px.
			p.setColor(0xff000000);
			p.setAlpha(180);
			Draw.fillRect(c,0, Screen.SCREEN_HEIGHT - 65, Screen.SCREEN_WIDTH,
					65, p);
			p.setAlpha(255);
			p.setColor(Color.rgb(103, 76, 29));
			Draw.drawRect(c, 1, Screen.SCREEN_HEIGHT - 64, Screen.SCREEN_WIDTH - 2, 63,
					p);
			p.setColor(Color.rgb(224, 180, 101));
			Draw.drawRect(c, 2, Screen.SCREEN_HEIGHT - 63, Screen.SCREEN_WIDTH - 4, 61,
					p);
			p.setColor(Color.rgb(103, 76, 29));
			Draw.drawRect(c,3, Screen.SCREEN_HEIGHT - 62, Screen.SCREEN_WIDTH - 6, 59,
					p);

			// Frames 18 to 21 sit on the strip's four corners.
			Menu_Role.menuBgFrame.drawFrame(c, 18, 0, Screen.SCREEN_HEIGHT - 65, p);
			Menu_Role.menuBgFrame.drawFrame(c, 19, 0, Screen.SCREEN_HEIGHT, p);
			Menu_Role.menuBgFrame.drawFrame(c, 20, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT
					- 65, p);
			Menu_Role.menuBgFrame.drawFrame(c, 21, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT,
					p);

			// i counts glyph cells from the page start and j walks raw chars; they drift apart
			// because an escape takes two extra chars but no cell.
			int i = offsetIndex;
			p.setColor(Data.getColorValue(fontColor));// 判断文字颜色
			for (int j = offsetIndex; j < charIndex; j++) {
				// The backslash is skipped, the next char is the colour code resolved against
				// fontColor, and the char after that is drawn in the new colour.
				if (dialogChar[j] == '\\') {
					j++;
					fontColor_set = Data.getFontColor(dialogChar[j],
							fontColor);
					p.setColor(Data.getColorValue(fontColor_set));
					j++;
				}
				// With n = i - offsetIndex, the column is n % colMax at 20 px and the row is n /
				// colMax at 25 px; for example, with colMax 10, n 12 falls in column 2, row 1.
				Draw.drawString(c, String.valueOf(dialogChar[j]),
						15 + textOffsetX + ((i - offsetIndex))
						% colMax * 20, Screen.SCREEN_HEIGHT - 47 - 10 + (((i - offsetIndex)
						/ colMax) * 25), 20, p);// 逐个字显示
				i++;
			}
			// 绘制箭头
			if (state == 1 && timeCount > 5) {
				// The arrow appears only once the page is complete, blinking with timeCount.
				p.setColor(0xff00ff00);
				Draw.fillTriangle(c,Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT - 5, Screen.SCREEN_WIDTH_MID - 5,
						Screen.SCREEN_HEIGHT - 8, Screen.SCREEN_WIDTH_MID + 5,
						Screen.SCREEN_HEIGHT - 8, p);
			}
			// 绘制头像
			if (Menu_Role.effect_head != -1) {
				// The head is anchored at the screen's bottom-right corner shifted by the play
				// view origin, and its animation advances one step per frame.
				Menu_Role.getInstance().effect_head1[Menu_Role.effect_head]
						.setPosition( Screen.SCREEN_WIDTH+ Play.viewX, Screen.SCREEN_HEIGHT
								+ Play.viewY);
				Menu_Role.getInstance().effect_head1[Menu_Role.effect_head]
						.paintXY(c, p);
				Menu_Role.getInstance().effect_head1[Menu_Role.effect_head]
						.nextAction();
			}
			break;
		}
		case 0:// 有姓名的说话框
		{
			if (!name.equals("")) {//名字
				p.setAlpha(255);
				if (Menu_Role.effect_head != -1) {
					int w = 1;  
				
					switch (w) {
					case 0:
						Menu_Role.getInstance().drawRGBRect(
								c,
								(Screen.SCREEN_WIDTH - name.length() * 20 - 10),
								Screen.SCREEN_HEIGHT - 65 - 29, ((name
										.length() * 20) + 20), 30, 1,
								((name.length() * 20) + 20), 30, p);
						p.setColor(0xffffffff);
						Draw.drawString(c, name, Screen.SCREEN_WIDTH
								- ((name.length() * 20) >> 1), Screen.SCREEN_HEIGHT
								- 80 - 10, 17, p);
						break;
					case 1:
						Menu_Role.menuBgFrame.drawFrame(c, 22, 0, Screen.SCREEN_HEIGHT
								- 95, p);
						for (int i = 0; i < name.length() - 1; i++) {
							Menu_Role.menuBgFrame.drawFrame(c, 23,
									i * 24 + 29, Screen.SCREEN_HEIGHT - 95, p);
						}
						Menu_Role.menuBgFrame.drawFrame(c, 24, (name.length() - 1) * 24 + 29,
								Screen.SCREEN_HEIGHT - 95, p);
						p.setColor(0xffffffff);
						Draw.drawString(c, name, ((name.length() - 1) * 24
								+ 30 + 28 - name.length()) >> 1, Screen.SCREEN_HEIGHT - 82, 3, p);
						break;
					}
					
				} else {
					Menu_Role.menuBgFrame.drawFrame(c, 22, 0, Screen.SCREEN_HEIGHT - 95,
							p);
					for (int i = 0; i < name.length() - 1; i++) {
						Menu_Role.menuBgFrame.drawFrame(c, 23,
								i * 24 + 29, Screen.SCREEN_HEIGHT - 95, p);
					}
					Menu_Role.menuBgFrame.drawFrame(c, 24, (name.length() - 1) * 24 + 29,
							Screen.SCREEN_HEIGHT - 95, p);
					p.setColor(0xffffffff);
					Draw.drawString(c, name, ((name.length() - 1) * 24 + 30 + 28 - name
							.length()) >> 1, Screen.SCREEN_HEIGHT - 82, 3, p);
				}
			}
			// Same box and paged glyph drawing as type -1, but rows use the full width because
			// colMax was computed without a head.
			p.setColor(0xff000000);
			p.setAlpha(180);
			Draw.fillRect(c,0, Screen.SCREEN_HEIGHT - 65, Screen.SCREEN_WIDTH,
					65, p);
			p.setAlpha(255);
			p.setColor(Color.rgb(103, 76, 29));
			Draw.drawRect(c, 1, Screen.SCREEN_HEIGHT - 64, Screen.SCREEN_WIDTH - 2, 63,
					p);
			p.setColor(Color.rgb(224, 180, 101));
			Draw.drawRect(c, 2, Screen.SCREEN_HEIGHT - 63, Screen.SCREEN_WIDTH - 4, 61,
					p);
			p.setColor(Color.rgb(103, 76, 29));
			Draw.drawRect(c,3, Screen.SCREEN_HEIGHT - 62, Screen.SCREEN_WIDTH - 6, 59,
					p);

			Menu_Role.menuBgFrame.drawFrame(c, 18, 0, Screen.SCREEN_HEIGHT - 65, p);
			Menu_Role.menuBgFrame.drawFrame(c, 19, 0, Screen.SCREEN_HEIGHT, p);
			Menu_Role.menuBgFrame.drawFrame(c, 20, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT
					- 65, p);
			Menu_Role.menuBgFrame.drawFrame(c, 21, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT,
					p);

			int i = offsetIndex;
			p.setColor(Data.getColorValue(fontColor));// 判断文字颜色
			for (int j = offsetIndex; j < charIndex; j++) {
				if (dialogChar[j] == '\\') {
					j++;
					fontColor_set = Data.getFontColor(dialogChar[j],
							fontColor);
					p.setColor(Data.getColorValue(fontColor_set));
					j++;
				}
				Draw.drawString(c, String.valueOf(dialogChar[j]),
						15 + textOffsetX + ((i - offsetIndex))
						% colMax * 20, Screen.SCREEN_HEIGHT - 47 - 10 + (((i - offsetIndex)
						/ colMax) * 25), 20, p);// 逐个字显示
				i++;
			}
			// 绘制箭头
			if (state == 1 && timeCount > 5) {
				p.setColor(0xff00ff00);
				Draw.fillTriangle(c,Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT - 5, Screen.SCREEN_WIDTH_MID - 5,
						Screen.SCREEN_HEIGHT - 8, Screen.SCREEN_WIDTH_MID + 5,
						Screen.SCREEN_HEIGHT - 8, p);
			}
			break;
		}
		case 1:// 拾取时的不带图标说话的对话框
		{
			Menu_Role.getInstance().drawGetItemDialogBG(c, 
					Screen.SCREEN_WIDTH_MID,
					(Screen.SCREEN_HEIGHT_MID - 20 - 5 - 10) + 20 + 15,
					Screen.SCREEN_WIDTH + 2, 70, 5, p);

			// Text is hidden while Menu_Role.isDialogChange is true, which the setter for this
			// type sets.
			if (!Menu_Role.getInstance().isDialogChange) {
				p.setColor(0xffffffff);

				// The whole text is drawn at once, centred on the raw char count including
				// escapes; escape codes update fontColor_set but the paint stays white.
				for (int i = 0; i < dialogChar.length; i++) {
					if (dialogChar[i] == '\\') {
						i++;
						fontColor_set = Data.getFontColor(dialogChar[i],
								fontColor);
						p.setColor(0xffffffff);
						i++;
					}
					// Skipping an escape can step past the last char, so this bound is checked
					// before drawing.
					if (i < dialogChar.length) {
						Draw.drawString(c, String.valueOf(dialogChar[i]),
								Screen.SCREEN_WIDTH_MID
								- (dialogChar.length * 20 >> 1)
								+ (i * 20), Screen.SCREEN_HEIGHT_MID + 2 - 10, 20,
								p);
					}

				}
			}
			break;

		}
		case 2:
		case 3:
		{
			// Bottom box without a name plate; setDialog gives type 2 red and type 3 yellow as the
			// starting colour.
			p.setColor(0xff000000);
			p.setAlpha(180);
			Draw.fillRect(c,0, Screen.SCREEN_HEIGHT - 65, Screen.SCREEN_WIDTH,
					65, p);
			p.setAlpha(255);
			p.setColor(Color.rgb(103, 76, 29));
			Draw.drawRect(c, 1, Screen.SCREEN_HEIGHT - 64, Screen.SCREEN_WIDTH - 2, 63,
					p);
			p.setColor(Color.rgb(224, 180, 101));
			Draw.drawRect(c, 2, Screen.SCREEN_HEIGHT - 63, Screen.SCREEN_WIDTH - 4, 61,
					p);
			p.setColor(Color.rgb(103, 76, 29));
			Draw.drawRect(c,3, Screen.SCREEN_HEIGHT - 62, Screen.SCREEN_WIDTH - 6, 59,
					p);

			Menu_Role.menuBgFrame.drawFrame(c, 18, 0, Screen.SCREEN_HEIGHT - 65, p);
			Menu_Role.menuBgFrame.drawFrame(c, 19, 0, Screen.SCREEN_HEIGHT, p);
			Menu_Role.menuBgFrame.drawFrame(c, 20, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT
					- 65, p);
			Menu_Role.menuBgFrame.drawFrame(c, 21, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT,
					p);

			int i = offsetIndex;
			p.setColor(Data.getColorValue(fontColor));// 判断文字颜色
			for (int j = offsetIndex; j < charIndex; j++) {
				if (dialogChar[j] == '\\') {
					j++;
					fontColor_set = Data.getFontColor(dialogChar[j],
							fontColor);
					p.setColor(Data.getColorValue(fontColor_set));
					j++;
				}
				Draw.drawString(c, String.valueOf(dialogChar[j]),
						15 + textOffsetX + ((i - offsetIndex))
						% colMax * 20, Screen.SCREEN_HEIGHT - 47 - 10 + (((i - offsetIndex)
						/ colMax) * 25), 20, p);// 逐个字显示
				i++;
			}
			// 绘制箭头
			if (state == 1 && timeCount > 5) {
				p.setColor(0xff00ff00);
				Draw.fillTriangle(c,Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT - 5, Screen.SCREEN_WIDTH_MID - 5,
						Screen.SCREEN_HEIGHT - 8, Screen.SCREEN_WIDTH_MID + 5,
						Screen.SCREEN_HEIGHT - 8, p);
			}
			break;
		}

		case 4:// 两行文字的拾取对话框
		{
			Menu_Role.getInstance().drawGetItemDialogBG(c, 
					Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID - 37 + 36,
					Screen.SCREEN_WIDTH + 2, 72, 5, p);
			if (!Menu_Role.getInstance().isDialogChange) {
				// The first line is drawn in fontColor and the second is passed to drawThickString
				// with white and red.
				p.setColor(Data.getColorValue(fontColor));
				Draw.drawString(c, new String(dialogChar), Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT_MID - 12 - 10, 17, p);
				Draw.drawThickString(c, new String(dialogChar1), Screen.SCREEN_WIDTH_MID,
						(Screen.SCREEN_HEIGHT_MID + 12 - 10), 17, 0xffffffff,
						0xffff0000, p);
			}
			break;

		}
		case 5:// 特殊对话框
		{
			// The box grows 20 px per full ten-char line: 56 + 20*((len-1)/10), so 25 chars give
			// 96.
			Menu_Role.getInstance().drawMenuBG2(c, Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID,
					228,
					(56 + 20 * ((dialogChar.length - 1) / 10)), 5, 1, 1, p);
			if (!Menu_Role.getInstance().isDialogChange) {
				p.setColor(Data.getColorValue(fontColor));
				// 每行10个字
				for (int k = 0; k < (dialogChar.length - 1) / 10; k++) {
					// Copies line k into the ten-char buffer; lines are 22 px apart and the block
					// is lifted by half of 20 px per full line.
					for (int l = k * 10; l < (k + 1) * 10; l++) {
						dialogChar1[l - k * 10] = dialogChar[l];
					}

					Draw.drawString(
							c,
							new String(dialogChar1),
							Screen.SCREEN_WIDTH_MID,
							(Screen.SCREEN_HEIGHT_MID - 5 - 10 + 11 * 2 * k - 20 * ((dialogChar.length - 1) / 10) / 2),
							17, p);
				}
				// The one to ten remaining chars prepared by setDialog are drawn last.
				Draw.drawString(c, new String(dialogChar2),
						Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID - 3 - 10
								+ ((dialogChar.length - 1) / 10) * 20 / 2, 17,
						p);
			}

			break;
		}
		case 6:// 无姓名的说话框
		{
			// Draws the full text in a grid of 20 px cells, colMax per row from
			// MID-80+textOffsetX; escapes are not interpreted and charIndex is ignored.
			Menu_Role.getInstance().drawMenuBG(c, 
					Screen.SCREEN_WIDTH_MID - 87,
					Screen.SCREEN_HEIGHT_MID - 54, 174, 101, 0, 0, 1, p);

			p.setColor(Data.getColorValue(fontColor));
			for (short i = 0; i < dialogChar.length; i++) {
				Draw.drawString(c, String.valueOf(dialogChar[i]),
						Screen.SCREEN_WIDTH_MID - 80
						+ textOffsetX + (i % colMax) * 20, Screen.SCREEN_HEIGHT_MID - 40
						+ (i / colMax) * 20, 20, p);// 逐个字显示
			}

			break;
		}
		case 7:// 带特殊文字的拾取对话框
		{
			Menu_Role.getInstance().drawGetItemDialogBG(c, 
					Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID - 37 + 36,
					Screen.SCREEN_WIDTH + 2, 72, 5, p);
			if (!Menu_Role.getInstance().isDialogChange) {
				p.setColor(Data.getColorValue(fontColor));
				Draw.drawString(c, new String(dialogChar), Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT_MID - 12 - 10, 17, p);
				Draw.drawThickString(c, new String(dialogFont), Screen.SCREEN_WIDTH_MID,
						(Screen.SCREEN_HEIGHT_MID + 3), 17,
						0xffffffff, 0xffff0000, p);
			}
			break;

		}
		case 9:// 未开启宝箱时的奖励列表对话框
		{
			// Panel centred on uiHeight. Prizes go two per row: (i&1) picks a column 88 px over
			// and (i>>1) a row 13 px down, so i 3 sits in column 1, row 1.
			Menu_Role.getInstance().drawMenuBG(c, Screen.SCREEN_WIDTH_MID - 88,
					Screen.SCREEN_HEIGHT_MID - (uiHeight >> 1) - 5 - 5, 176,
					uiHeight + 12, 0, 0, 1, p);
			p.setColor(0xffffffff);
			Draw.drawString(c, "真可惜,未能获得:", Screen.SCREEN_WIDTH_MID,
					Screen.SCREEN_HEIGHT_MID - (uiHeight >> 1) + 4, 17, p);
			for (byte i = 0; i < World.priseList[offsetIndex].length; i++) {
				// 分两列绘制
				Menu_Role.getInstance().drawItemName(c, World.priseList[offsetIndex][i][0],
						World.priseList[offsetIndex][i][1],
						Screen.SCREEN_WIDTH_MID - 84 + (i & 1) * 88,
						(Screen.SCREEN_HEIGHT_MID - (uiHeight >> 1) + 6
								+ (20) + (i >> 1) * 13), 0, p);
				Menu_Role.getInstance().drawItemName_num(c, 
						World.priseList[offsetIndex][i][0],
						World.priseList[offsetIndex][i][1], Screen.SCREEN_WIDTH_MID
								- 35 + (i & 1) * 88, (i >> 1) * 13
								+ (Screen.SCREEN_HEIGHT_MID - (uiHeight >> 1) + 6 + 20),
						World.priseList[offsetIndex][i][2], 0, p);
			}
			break;
		}
		case 10:// 物品名+数量的拾取对话框
		{
			Menu_Role.getInstance().drawGetItemDialogBG( c, 
					Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID - 37 + 36,
					Screen.SCREEN_WIDTH + 2, 72, 5, p);
			if (!Menu_Role.getInstance().isDialogChange) {
				p.setColor(Data.getColorValue(fontColor));

				// The second line joins the item name and its count string.
				Draw.drawString(c, new String(dialogChar), Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT_MID - 12 - 10 - 5, 17, p);
				Draw.drawThickString(
						c,
						new String(dialogFont) + new String(dialogCharN),
						Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID + 3, 17, 0xffffffff,
						0xffff0000, p);

			}
			break;

		}
		case 11:
			// 带数字的多行拾取对话框
		{
			Menu_Role.getInstance().drawGetItemDialogBG( c,
					Screen.SCREEN_WIDTH_MID,
					(Screen.SCREEN_HEIGHT_MID - 20 - 5 - 10) + 20 + 15,
					Screen.SCREEN_WIDTH + 2, 70, 5, p);
			if (!Menu_Role.getInstance().isDialogChange) {
				p.setColor(Data.getColorValue(fontColor));
				// Top line; then a middle row of left text, thick name, right text and a number;
				// then a bottom line in fontColor.
				Draw.drawString(c, new String(dialogChar), Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT_MID - 20 - 10, 17, p);
				Draw.drawString(c, new String(dialogChar2), Screen.SCREEN_WIDTH_MID
						- 20 - 23, Screen.SCREEN_HEIGHT_MID - 10, 17, p);
				Draw.drawThickString(c, new String(dialogFont1),
						Screen.SCREEN_WIDTH_MID + 23,
						(Screen.SCREEN_HEIGHT_MID - 10), 17, 0xffffffff,
						0xffff0000, p);
				Draw.drawString(c, new String(dialogFont2), (Screen.SCREEN_WIDTH_MID + 20 + 10) + 23,
						Screen.SCREEN_HEIGHT_MID - 10, 17, p);
				Draw.drawNum(c, dialogFontNum,
						Screen.SCREEN_WIDTH_MID + 20 + 19 + 20,
						Screen.SCREEN_HEIGHT_MID - 6, 7, 3, p);
				p.setColor(Data.getColorValue(fontColor));
				Draw.drawString(c, new String(dialogChar3), Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT_MID - 10 + 20, 17, p);

			}
			break;
		}
		case 12: {
			// Reached only through the five-argument setter, because setDialog(int, char[]) turns
			// 12 into 3.
			Menu_Role.getInstance().drawMenuBG2(c, Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID,
					230, 100, 5, 1, 1, p);
			if (!Menu_Role.getInstance().isDialogChange) {
				p.setColor(0xff000000);
				Draw.drawString(c, new String(dialogChar), Screen.SCREEN_WIDTH_MID,
						Screen.SCREEN_HEIGHT_MID - 17 - 10, 17, p);
				// fontColor1 comes from quality in the five-argument setDialog.
				p.setColor(Menu_Role.getInstance().getValueColor(fontColor1));
				Draw.drawString(
						c,
						new String(dialogFont) + new String(dialogCharN),
						Screen.SCREEN_WIDTH_MID + 2 * dialogCharN.length,
						Screen.SCREEN_HEIGHT_MID + 3, 17, p);
			}
			break;

		}
		default:
			break;
		}
	}

	// 设置对话内容
	public void setDialog(int type, char[] dialogChar) {
		// The requested type is kept because 12 is rewritten to 3 below but still needs the
		// show-all step at the end.
		int requestedType = type;
		if (type == 12) {
			type = 3;
		}
		this.type = (byte) type;

		// Sets the starting colour for each type; types 1 and 5 also hide text until
		// isDialogChange is cleared.
		switch (type) {
		case 2:
			fontColor = 0xffff0000;
			break;
		case 3:
			fontColor = 0xffffff00;
			break;
		case 1:
			Menu_Role.getInstance().isDialogChange = true;
			break;
		case 5:
			Menu_Role.getInstance().isDialogChange = true;
			fontColor = 0xff000000;
			// Type 5 splits the text into full ten-char lines plus a tail. For 25 chars, (25-1)/10
			// gives 2 lines and a tail of 5; for 20 chars it gives 1 line and a tail of 10.
			dialogChar1 = new char[10];
			// 最后一行的文字
			dialogChar2 = new char[dialogChar.length
					- ((dialogChar.length - 1) / 10) * 10];
			for (int k = 0; k < dialogChar2.length; k++) {
				dialogChar2[k] = dialogChar[((dialogChar.length - 1) / 10)
						* 10 + k];
			}
			break;
		case 6:// 说话框
			fontColor = 0xffffffff;
			// Type 6 shows everything at once in a fixed 8-column grid and returns before the
			// common reset, so offsetIndex keeps its previous value.
			this.dialogChar = dialogChar;
			state = 1;
			length = 0;
			charIndex = dialogChar.length; // all shown, so a confirm closes the box
			timeCount = 0;
			// 分页
			colMax = 8;// 每行最大显示的字数
			// 文字对话框水平方向偏移量，以使其内容居中
			textOffsetX = (160 - 20 * colMax) >> 1;

			charMaxOnPage = (colMax << 1);// 每页最大显示字数

			Play.isDrawDialog = true;
			Menu_Role.getInstance().isDialogChange = true;

			return;
		default:
			fontColor = 0xffffffff;
			break;
		}
		// Common reset so the new text reveals from its first char in the starting colour.
		this.dialogChar = dialogChar;
		fontColor_set = fontColor;
		length = 0;
		charIndex = 0;
		offsetIndex = 0;
		state = 0;
		timeCount = 0;

		// 分页
		if (type == -1 && Menu_Role.effect_head != -1) {
			// Rows beside a head lose the head width. colMax is the whole number of 20 px cells
			// after 30 px of margin, and textOffsetX splits the leftover; for example, width 480
			// with head 100 gives 350/20 = 17 cells, 10 px left over and an offset of 5.
			colMax = (int) ((Screen.SCREEN_WIDTH - 30 - getHeadWidth()) / 20.0f);
			textOffsetX = (Screen.SCREEN_WIDTH - 30 - getHeadWidth() - colMax * 20) >> 1;
		} else {
			colMax = (int) ((Screen.SCREEN_WIDTH - 30) / 20.0f);// 每行最大显示的字数
			textOffsetX = (Screen.SCREEN_WIDTH - 30 - colMax * 20) >> 1;
		}

		charMaxOnPage = (colMax << 1);// 每页最大显示字数

		Play.isDrawDialog = true;
		// 类型12直接显示全部文字
		if (requestedType == 12) {
			// Starting one before the end lets the next update reach the end and set state 1, so
			// the whole text appears on the first frame.
			charIndex = this.dialogChar.length - 1;
		}
	}

	// 设置对话内容
	public void setDialog(int type, char[] dialogChar, String name) {
		// The name stays for later dialogs until this overload sets another one, because the other
		// setters never touch it.
		this.name = name;
		setDialog(type, dialogChar);

	}

	// 设置对话内容1
	public void setDialog(int index, char[] dialogChar, char[] dialogFont,
			char[] dialogCharN, int quality) {
		// Uses type 12 directly, so render draws the quality-coloured layout rather than the
		// bottom box.
		type = 12;
		this.charIndex = 0;
		this.state = 0;
		this.timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		this.dialogCharN = dialogCharN;
		this.fontColor = 0xffffffff;
		this.fontColor_set = fontColor;
		this.fontColor1 = quality;

		// 分页
		this.colMax = (int) ((Screen.SCREEN_WIDTH - 30) / 20.0f);// 每行最大显示的字数

		this.charMaxOnPage = (colMax << 1);// 每页最大显示字数
		Play.isDrawDialog = true;
		Menu_Role.getInstance().isDialogChange = true;
	}

	// 设置对话内容
	public void setDialog(char[] dialogChar, char[] dialogChar1) {
		// Both lines are drawn whole, yet update still advances charIndex over dialogChar each
		// frame because state is 0.
		type = 4;
		this.charIndex = 0;
		this.state = 0;
		this.timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogChar1 = dialogChar1;
		this.fontColor = 0xffffffff;
		// 分页
		this.colMax = (int) ((Screen.SCREEN_WIDTH - 30) / 20.0f);// 每行最大显示的字数

		this.charMaxOnPage = (colMax << 1);// 每页最大显示字数

		Play.isDrawDialog = true;
		Menu_Role.getInstance().isDialogChange = true;
	}

	// 设置对话内容
	public void setDialog(char[] dialogChar, char[] dialogFont, int index) {
		type = 7;
		this.charIndex = 0;
		this.state = 0;
		this.timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		this.fontColor = 0xffffffff;
		this.fontColor_set = fontColor;

		// 分页
		this.colMax = (int) ((Screen.SCREEN_WIDTH - 30) / 20.0f);// 每行最大显示的字数

		this.charMaxOnPage = (colMax << 1);// 每页最大显示字数

		Play.isDrawDialog = true;
		Menu_Role.getInstance().isDialogChange = true;
	}

	// 设置物品名+数量对话框内容
	public void setDialog(char[] dialogChar, char[] dialogFont,
			char[] dialogCharN, int index) {
		type = 10;
		this.charIndex = 0;
		this.state = 0;
		this.timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		this.dialogCharN = dialogCharN;
		this.fontColor = 0xffffffff;
		this.fontColor_set = fontColor;

		// 分页
		this.colMax = (int) ((Screen.SCREEN_WIDTH - 30) / 20.0f);// 每行最大显示的字数

		this.charMaxOnPage = (colMax << 1);// 每页最大显示字数

		Play.isDrawDialog = true;
		Menu_Role.getInstance().isDialogChange = true;
	}

	// 设置带数字的多行拾取对话框内容
	public void setDialog(char[] dialogChar, char[] dialogChar2,
			char[] dialogFont1, char[] dialogFont2, int dialogFontNum,
			char[] dialogChar3) {
		type = 11;
		this.charIndex = 0;
		this.state = 0;
		this.timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogChar2 = dialogChar2;
		this.dialogFont1 = dialogFont1;
		this.dialogFont2 = dialogFont2;
		this.dialogFontNum = dialogFontNum;
		this.dialogChar3 = dialogChar3;
		this.fontColor = 0xffffffff;
		this.fontColor_set = fontColor;

		// 分页
		this.colMax = (int) ((Screen.SCREEN_WIDTH - 30) / 20.0f);// 每行最大显示的字数

		this.charMaxOnPage = (colMax << 1);// 每页最大显示字数

		Play.isDrawDialog = true;
		Menu_Role.getInstance().isDialogChange = true;
	}

	// 提示
	public void setTip(String tip1, String tip2, int time, int type) {
		// Starts a timed tip that drawTip draws for time + 1 calls; for example, time 40 lasts 41
		// frames.
		tipCorlor = 0xffffffff;
		tipStr = tip1;
		tipStr1 = tip2;
		tipTime = time;
		tipType = type;
		Play.isTip = true;
	}

	public void drawTip(Canvas c, Paint p) {
		switch (tipType) {
		case 0:// 在中间
			p.setColor(0xff000000);
			p.setAlpha(180);
			// The box sits at one sixteenth of half the screen height from the top; outlines widen
			// by one pixel each as alpha falls from 255 to 51.
			Draw.fillRect(c,Screen.SCREEN_WIDTH_MID - 80,
					(Screen.SCREEN_HEIGHT_MID >> 4), 160, 30, p);
			p.setColor(Color.rgb(88, 8, 0));
			p.setAlpha(255);
			Draw.drawRect(c, Screen.SCREEN_WIDTH_MID - 80,
					(Screen.SCREEN_HEIGHT_MID >> 4), 160, 29, p);
			p.setColor(Color.rgb(248, 240, 96));
			p.setAlpha(255);
			Draw.drawRect(c, Screen.SCREEN_WIDTH_MID - 80 - 1,
					(Screen.SCREEN_HEIGHT_MID >> 4) - 1, 162, 32, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(128);
			Draw.drawRect(c, Screen.SCREEN_WIDTH_MID - 80 - 2,
					(Screen.SCREEN_HEIGHT_MID >> 4) - 2, 164, 34, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(102);
			Draw.drawRect(c, Screen.SCREEN_WIDTH_MID - 80 - 3,
					(Screen.SCREEN_HEIGHT_MID >> 4) - 3, 166, 36, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(77);
			Draw.drawRect(c, Screen.SCREEN_WIDTH_MID - 80 - 4,
					(Screen.SCREEN_HEIGHT_MID >> 4) - 4, 168, 38, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(51);
			Draw.drawRect(c, Screen.SCREEN_WIDTH_MID - 80 - 5,
					(Screen.SCREEN_HEIGHT_MID >> 4) - 5, 170, 40, p);

			p.setColor(Data.getColorValue(tipCorlor));
			Draw.drawString(c, tipStr, Screen.SCREEN_WIDTH_MID, (Screen.SCREEN_HEIGHT_MID >> 4)
					+ 13 - 10, 17, p);
			break;
		case 1:// 上下两行
			p.setColor(0xff000000);
			// Two black lines at a third of half the height form the divider; 40 - tipTime, capped
			// at 20, is how far each string has slid.
			c.drawLine(Screen.SCREEN_WIDTH_MID - 80, Screen.SCREEN_HEIGHT_MID / 3,
					Screen.SCREEN_WIDTH_MID + 80, Screen.SCREEN_HEIGHT_MID / 3, p);
			c.drawLine(Screen.SCREEN_WIDTH_MID - 80, Screen.SCREEN_HEIGHT_MID / 3 + 1,
					Screen.SCREEN_WIDTH_MID + 80, Screen.SCREEN_HEIGHT_MID / 3 + 1, p);
			// The first string is clipped above the divider and rises from 16 px below it to 4 px
			// above it; at tipTime 30 it has moved 10 px.
			c.clipRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT_MID / 3,
					Region.Op.REPLACE);
			Draw.drawThickString(
					c,
					tipStr,
					Screen.SCREEN_WIDTH_MID,
					Screen.SCREEN_HEIGHT_MID / 3 + 20 - 4 - ((40 - tipTime) > 20 ? 20
							: (40 - tipTime)) * 20 / 20, 33,
					Color.rgb(47, 208, 57), Color.rgb(242, 42, 66), p);
			// The second string is clipped below the divider and descends from 16 px above it to 4
			// px below it.
			c.clipRect(0, Screen.SCREEN_HEIGHT_MID / 3, Screen.SCREEN_WIDTH,
					Screen.SCREEN_HEIGHT_MID * 2 / 3, Region.Op.REPLACE);
			Draw.drawThickString(
					c,
					tipStr1,
					Screen.SCREEN_WIDTH_MID,
					Screen.SCREEN_HEIGHT_MID / 3 - 20 + 4 + ((40 - tipTime) > 20 ? 20
							: (40 - tipTime)) * 20 / 20, 17,
					Color.rgb(47, 208, 57), Color.rgb(242, 42, 66), p);
			// Restores a full-screen clip so later drawing is not cut off.
			c.clipRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, Region.Op.REPLACE);
			break;
		default:
			break;
		}

		// The countdown runs for every layout, including ones that draw nothing.
		tipTime--;
		if (tipTime < 0) {// 取消
			tipTime = 0;
			Play.isTip = false;
		}
	}

	public void keyUpdate() {
		if (GameMain.isKeyPressed(4112)) {
			// Each press of key 4112 plays a sound and acts on the current page.
			Sound.getInstance().playSoundPool(11, 0);
			switch (state) {
			case 0:// 直接显示本页全部文字
			{
				// Reveals the rest of the page with the same stepping as update; the do-while
				// takes at least one step.
				do {
					if (dialogChar[charIndex] == '\\') {
						charIndex += 2;
					}
					charIndex++;
					if (charIndex >= dialogChar.length) {
						charIndex = dialogChar.length;
					}
					length++;
				} while (length % charMaxOnPage != 0
						&& charIndex != dialogChar.length);
				state = 1;
				break;
			}
			case 1:// 翻页或结束对话
				// At the end of the text the dialog closes and the head is dropped; otherwise the
				// next page starts where this one stopped, in the colour the last escape left.
				if (charIndex == dialogChar.length) {

					Play.isDrawDialog = false;
					Menu_Role.effect_head = -1;
				}
				offsetIndex = charIndex;
				fontColor = fontColor_set;
				state = 0;
				break;
			default:
				break;
			}
		}
	}

	// 更新方法
	public void update() {

		switch (state) {
		case 0:// 逐字显示
			// One glyph per call: an escape moves charIndex over the backslash, the code and the
			// glyph, three chars in all, while length counts only one.
			if (this.dialogChar[charIndex] == '\\') {
				charIndex += 2;
			}
			charIndex++;
			if (charIndex >= this.dialogChar.length) {
				charIndex = this.dialogChar.length;
			}
			length++;
			// Pauses with the arrow when a page fills or the text ends.
			if (length % charMaxOnPage == 0
					|| charIndex == this.dialogChar.length) {
				state = 1;
			}
			break;
		case 1:
			// Counts 1 to 10 and then wraps to 0, giving an eleven-frame blink cycle.
			timeCount = (++timeCount) > 10 ? 0 : timeCount;
			break;
		}
	}

}
