/*
 * Shows speech bubbles over a group of sprites, stepping through the strings in
 * World.bubbleFontStr[spriteId]. The public setSprite resets the timing and resolves the speakers.
 * update then counts timeCount down and, at zero, advances to the next speaker and string, hiding
 * the dialog once the strings wrap back to the first. A one-character "0" entry is skipped after
 * one update, and "2" to "9" shows that many following strings at once over consecutive speakers.
 * paint draws a tailed bubble and the text for each string currently shown, moving text longer
 * than countPerLine onto a second row.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Sprite_Dialog extends Sprite_Base {

	/**
	 * Speakers in turn order. Entries may be null when a (type, id) pair has no match.
	 */
	Sprite_Base[] dialogSprite;
	/**
	 * -1 means each string's time comes from its length; any other value is a fixed number of
	 * updates per string.
	 */
	private int runTime = -1;
	public int colorIndex, priseId;
	/**
	 * Index into dialogSprite of the speaker for the first string currently shown.
	 */
	private int currIndex;
	/**
	 * currDiaIndex is the last string shown, currDialogCount is how many strings end there, and
	 * timeCount is the number of updates left before advancing.
	 */
	private int currDiaIndex, currDialogCount = 1, timeCount = 20;
	private int countPerLine = 10;

	/**
	 * Vertical distance of the bubble text above the speaker's py.
	 */
	private int offY = 80;

	public Sprite_Dialog() {
		// The bitmap is static and shared, so it is loaded only while it is still null.
		if (Menu_Role.bgImg == null) {
			Menu_Role.bgImg = Tools.creatBitmap("u/bf");
		}
	}

	private void drawRGBRect(Canvas g, float x, float y, float width,
			float height, float ARCwidth, float ARCheight, Paint p) {
		p.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		int z = 5;
		// The path starts at the tail tip, z below the bottom edge. The tail base x is ((width -
		// 83) >> 1) + 2 for widths of 100 or more, otherwise (width - 3) / 2 + 2; for example,
		// width 134 gives 27.
		path
				.moveTo((width >= 100 ? (((int) (width - 3 - 80) >> 1) + 2)
						: ((width - 3) / 2 + 2))
						+ x, y + height + z);
		path
				.lineTo((width >= 100 ? (((int) (width - 3 - 80) >> 1) + 2)
						: ((width - 3) / 2 + 2)) + x + 3, y + height);
		// The outline runs to the bottom-left corner, up, across the top widened by z, down, and
		// back to 10 px right of the tail base before closing at the tip.
		path.lineTo(x, y + height);
		path.lineTo(x, y);
		path.lineTo(x + width + z, y);
		path.lineTo(x + width + z, y + height);
		path
				.lineTo((width >= 100 ? (((int) (width - 3 - 80) >> 1) + 2)
						: ((width - 3) / 2 + 2))
						+ x + 3 * 3 + 1, y + height);
		path.close();
		// The path is filled with a translucent colour first, then stroked so the border sits on
		// top.
		p.setColor(Color.argb(80, 248, 216, 120));
		p.setStyle(Paint.Style.FILL);
		g.drawPath(path, p);
		p.setColor(Color.rgb(0x72, 0x31, 0x47));
		p.setStyle(Paint.Style.STROKE);
		g.drawPath(path, p);
	}

	/** 设置entity组 */
	private void setSprite(int[] f) {
		isHide = false;
		currIndex = 0;
		dialogSprite = null;
		currDiaIndex = 0;
		currDialogCount = 1;
		// f is either {-2, count, type, id}, which takes the first count matching sprites, or a
		// flat list of (type, id) pairs. For example, {1, 4, 1, 7} gives two speakers.
		if (f[0] == -2) {
			dialogSprite = new Sprite_Base[f[1]];
			int temp = 0;
			for (int i = 0; i < Play.mySprite.length; i++) {
				if (Play.mySprite[i].spriteType == f[2]
						&& Play.mySprite[i].spriteId == f[3]) {
					dialogSprite[temp] = Play.mySprite[i];
					temp++;
					if (temp >= dialogSprite.length) {
						break;
					}
				}
			}

		} else {
			dialogSprite = new Sprite_Base[f.length >> 1];
			for (int i = 0; i < dialogSprite.length; i++) {
				dialogSprite[i] = getSprite(f[i << 1], f[(i << 1) + 1]);
			}
		}
		// An empty first string gets a one-update timer, overriding the value set by the public
		// setSprite.
		if (World.bubbleFontStr[spriteId][currDiaIndex].equals("")
				|| World.bubbleFontStr[spriteId][currDiaIndex] == "") {
			timeCount = 1;
		}
	}

	public Sprite_Base getSprite(int type, int id) {
		for (int i = 0; i < Play.mySprite.length; i++) {
			if (Play.mySprite[i].spriteType == type
					&& Play.mySprite[i].spriteId == id) {
				return Play.mySprite[i];
			}
		}
		return null;
	}

	@Override
	public void frameUpdate() {
	}

	/** 绘制对话气泡 */
	@Override
	public void paint(Canvas canvas, Paint p) {
		if (!isHide) {
			for (int i = 0; i < currDialogCount; i++) {
				int index;
				// Strings are drawn oldest first: with currDialogCount 3, i = 0, 1 and 2 read
				// entries currDiaIndex - 2, currDiaIndex - 1 and currDiaIndex.
				if (World.bubbleFontStr[spriteId][currDiaIndex
						- (currDialogCount - i - 1)].equals("0")
						|| World.bubbleFontStr[spriteId][currDiaIndex
								- (currDialogCount - i - 1)] == "0") {
					continue;
				}
				// The speaker index wraps at most once past the end of dialogSprite.
				if (currIndex + i >= dialogSprite.length) {
					index = currIndex + i - dialogSprite.length;
				} else {
					index = currIndex + i;
				}
				int length = World.bubbleFontStr[spriteId][currDiaIndex
						- (currDialogCount - i - 1)].length();

				// Each character is given 20 px. A long string gets a two-row bubble 214 wide and
				// 46 high, while a 6-character string gets one 134 wide, starting 27 px left of
				// the speaker's screen x.
				if (length > countPerLine) {
					drawRGBRect(canvas, dialogSprite[index].px - Play.viewX
							+ 40 - countPerLine * 20 / 2 - 7,
							dialogSprite[index].py - Play.viewY - offY - 20
									- 20 - 1, countPerLine * 20 + 14, 46, 2, 2,
							p);
				} else {
					drawRGBRect(canvas, dialogSprite[index].px - Play.viewX
							+ (length < 5 ? 0 : 40) - 7 - length * 20 / 2,
							dialogSprite[index].py - Play.viewY - offY - 20 - 1,
							length * 20 + 14, 26, 2, 2, p);
				}

				// Any other colorIndex keeps the paint's current colour, which is the border
				// colour left by drawRGBRect.
				switch (colorIndex) {
				case 0:
					p.setColor(Color.WHITE);
					break;
				case 1:
					p.setColor(Color.BLACK);
					break;
				}

				if (length > countPerLine) {
					Draw.drawString(
							canvas,
							World.bubbleFontStr[spriteId][currDiaIndex
									- (currDialogCount - i - 1)].substring(0,
									countPerLine), (dialogSprite[index].px - Play.viewX) + 40,
							dialogSprite[index].py - Play.viewY - offY - 20, 33,
							p);
					Draw
							.drawString(
									canvas,
									World.bubbleFontStr[spriteId][currDiaIndex
											- (currDialogCount - i - 1)]
											.substring(countPerLine,
													World.bubbleFontStr[spriteId][currDiaIndex
															- (currDialogCount - i - 1)]
															.length()),
									(dialogSprite[index].px - Play.viewX)
											+ (length < 5 ? 0 : 40),
									dialogSprite[index].py - Play.viewY
											- offY, 33, p);
				} else {
					Draw.drawString(
							canvas,
							World.bubbleFontStr[spriteId][currDiaIndex
									- (currDialogCount - i - 1)],
							(dialogSprite[index].px - Play.viewX)
									+ (length < 5 ? 0 : 40),
							dialogSprite[index].py - Play.viewY - offY, 33, p);
				}
			}
		}
	}

	/**
	 * Called with a marker string at currDiaIndex. The s strings after it, which must exist, are
	 * shown together, currDiaIndex moves to the last of them, and timeCount becomes 10 times the
	 * longest length. For example, a marker at 4 with s = 2 shows strings 5 and 6.
	 */
	public void setDialogCount(int s) {

		currDialogCount = s;
		currDiaIndex += currDialogCount;
		timeCount = World.bubbleFontStr[spriteId][currDiaIndex
				- currDialogCount + 1].length() * 10;
		for (int i = 0; i < currDialogCount - 1; i++) {
			if (World.bubbleFontStr[spriteId][currDiaIndex - i].length() * 10 > timeCount) {
				timeCount = World.bubbleFontStr[spriteId][currDiaIndex - i]
						.length() * 10;
			}
		}

	}

	public void setSprite(int runtime, int colorIndex, int[] sprite) {
		currIndex = 0;
		runTime = -1;
		currDiaIndex = 0;
		currDialogCount = 1;
		timeCount = 20;
		// With a fixed runtime, a first string of "0" still gets a single update so it is passed
		// at once.
		if (runtime != -1) {
			this.runTime = runtime;
			timeCount = runtime;
			if (World.bubbleFontStr[spriteId][0].length() == 1) {
				if ((World.bubbleFontStr[spriteId][0].equals("0")
						|| World.bubbleFontStr[spriteId][0] == "0")) {
					timeCount = 1;
				}
			}

		} else {
			runTime = -1;
			// Otherwise the first string gets 10 updates per character, for example 60 for six
			// characters.
			timeCount = World.bubbleFontStr[spriteId][0].length() * 10;
		}

		this.colorIndex = colorIndex;
		// Speakers are resolved last, and the private setSprite may still cut the timer to 1.
		setSprite(sprite);
	}

	@Override
	public void setState(byte[] levelData) {
		// levelData is ignored; the dialog just stays hidden until setSprite shows it again.
		isHide = true;
	}

	@Override
	public void update() {
		if (!isHide) {
			timeCount--;
			if (timeCount <= 0) {
				// After a group of strings, the index skips the speakers that group used, wrapping
				// once. For example, with 3 speakers, currIndex 2 and count 2, it becomes 0, and
				// the step below makes it 1.
				if (currDialogCount > 1) {
					currIndex = (currIndex + currDialogCount - 1) >= dialogSprite.length ? (currIndex
							+ currDialogCount - 1 - dialogSprite.length)
							: (currIndex + currDialogCount - 1);
				}
				currIndex = (++currIndex) >= dialogSprite.length ? 0
						: currIndex;
				// Wrapping back to string 0 ends the dialog by hiding it, though the timer is
				// still set up for string 0.
				currDiaIndex = (++currDiaIndex) < World.bubbleFontStr[spriteId].length ? (currDiaIndex)
						: 0;
				if (currDiaIndex == 0) {
					isHide = true;
				}
				// A one-character digit is a control entry, while any other one-character string
				// is shown as text.
				if (World.bubbleFontStr[spriteId][currDiaIndex].length() == 1) {
					String s = World.bubbleFontStr[spriteId][currDiaIndex];

					if (s.equals("2") || s == "2") {
						setDialogCount(2);
					} else {
						if (s.equals("3") || s == "3") {
							setDialogCount(3);
						} else if (s.equals("4") || s == "4") {
							setDialogCount(4);
						} else if (s.equals("5") || s == "5") {
							setDialogCount(5);
						} else if (s.equals("6") || s == "6") {
							setDialogCount(6);
						} else if (s.equals("7") || s == "7") {
							setDialogCount(7);
						} else if (s.equals("8") || s == "8") {
							setDialogCount(8);
						} else if (s.equals("9") || s == "9") {
							setDialogCount(9);
						} else if (s.equals("0") || s == "0") {
							currDialogCount = 1;
							timeCount = 1;
						} else {
							currDialogCount = 1;
							timeCount = World.bubbleFontStr[spriteId][currDiaIndex]
									.length() * 10;
						}
					}

				} else {
					currDialogCount = 1;
					timeCount = World.bubbleFontStr[spriteId][currDiaIndex]
							.length() * 10;
				}
				// A fixed runTime replaces every timer except a timer of 1.
				if (runTime != -1) {
					timeCount = (timeCount != 1 ? runTime : timeCount);
				}
			}
			// The dialog's own position follows the current speaker, offset by 2, so
			// dialogSprite[currIndex] must not be null here.
			px = (dialogSprite[currIndex].px + 2);
			py = (dialogSprite[currIndex].py + 2);
		}
	}

}
