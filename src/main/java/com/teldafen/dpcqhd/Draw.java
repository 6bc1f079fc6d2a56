package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Static drawing helpers. Anchors are the Data bits: HCENTER, LEFT, RIGHT across; TOP, VCENTER,
 * BOTTOM down. For text no vertical bit means y is the baseline; for bitmaps it means y is the top.
 * The caller's Paint is left as it was.
 */
public class Draw {
	/** Last canvas any member drew on: setClipRect has no Canvas parameter and acts on it. */
	private static Canvas canvas;
	/** Canvas of the open setClipRect(true) scope, and its save count. */
	private static Canvas clipCanvas;
	private static int clipSave;

	private static final Paint tmp = new Paint();
	private static final Paint.FontMetrics fm = new Paint.FontMetrics();
	private static final Rect src = new Rect();
	private static final RectF dst = new RectF();
	private static final Matrix matrix = new Matrix();
	private static final float[] values = new float[9];
	private static final Path path = new Path();

	/**
	 * For each Data.FLIP_* value, {a, b, d, e} in X = a*u + b*v, Y = d*u + e*v: the source pixel
	 * (u, v) mirrored in source space, then rotated 90 degrees clockwise for values above 3. A
	 * negative factor is balanced by shifting by the matching size, which keeps the box at (0, 0).
	 */
	private static final int[][] FLIP = {
			{1, 0, 0, 1}, {-1, 0, 0, 1}, {1, 0, 0, -1}, {-1, 0, 0, -1},
			{0, -1, 1, 0}, {0, -1, -1, 0}, {0, 1, 1, 0}, {0, 1, -1, 0}};

	/**
	 * Cells of each World.numImg strip (u/n0..u/n8, one strip per style), left to right, all of
	 * equal width: the digits, then the math symbols 0..3.
	 */
	private static final String NUM_CELLS = "0123456789+-%\u00d7";

	private static final int HP_BAR_W = 32;
	private static final int HP_BAR_H = 5;
	private static final int SKILL_RADIUS = 25;

	private Draw() {
	}

	/** Copy of p in the given style, for drawing without changing the caller's Paint. */
	private static Paint copy(Canvas c, Paint p, Paint.Style style) {
		canvas = c;
		tmp.set(p);
		tmp.setStyle(style);
		tmp.setTextAlign(Paint.Align.LEFT);
		return tmp;
	}

	/** Sets color, scaled by the caller's alpha. */
	private static void setColor(Paint q, int color, int alpha) {
		q.setColor(color);
		q.setAlpha(Color.alpha(color) * alpha / 255);
	}

	private static int left(int x, int w, int anchor) {
		return (anchor & Data.HCENTER) != 0 ? x - w / 2 : (anchor & Data.RIGHT) != 0 ? x - w : x;
	}

	private static int top(int y, int h, int anchor) {
		return (anchor & Data.VCENTER) != 0 ? y - h / 2 : (anchor & Data.BOTTOM) != 0 ? y - h : y;
	}

	/** One line of text with the prepared Paint q. */
	private static void text(Canvas c, String s, float x, float y, int anchor, Paint q) {
		if ((anchor & Data.HCENTER) != 0) {
			x -= q.measureText(s) / 2;
		} else if ((anchor & Data.RIGHT) != 0) {
			x -= q.measureText(s);
		}
		q.getFontMetrics(fm);
		if ((anchor & Data.VCENTER) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else if ((anchor & Data.TOP) != 0) {
			y -= fm.ascent;
		} else if ((anchor & Data.BOTTOM) != 0) {
			y -= fm.descent;
		}
		c.drawText(s, x, y, q);
	}

	/**
	 * Text filled with color inside an outline; when outer is not fully transparent, a second,
	 * wider outline in outer goes around the first.
	 */
	private static void thick(Canvas c, String s, float x, float y, int anchor, int color,
			int outline, int outer, Paint p) {
		int alpha = p.getAlpha();
		Paint q = copy(c, p, Paint.Style.STROKE);
		q.setStrokeJoin(Paint.Join.ROUND);
		if (Color.alpha(outer) != 0) {
			setColor(q, outer, alpha);
			q.setStrokeWidth(6);
			text(c, s, x, y, anchor, q);
		}
		setColor(q, outline, alpha);
		q.setStrokeWidth(3);
		text(c, s, x, y, anchor, q);
		q.setStyle(Paint.Style.FILL);
		setColor(q, color, alpha);
		text(c, s, x, y, anchor, q);
	}

	public static void drawString(Canvas c, String s, float x, float y, int anchor, Paint p) {
		text(c, s, x, y, anchor, copy(c, p, Paint.Style.FILL));
	}

	/**
	 * Text in textColor with an outline in outlineColor, at the caller's text size.
	 */
	public static void drawThickString(Canvas c, String s, int x, int y, int anchor,
			int textColor, int outlineColor, Paint p) {
		thick(c, s, x, y, anchor, textColor, outlineColor, 0, p);
	}

	/**
	 * Title text: c1 fill, c2 outline and a wider outer rim in c3 (every caller passes white), so
	 * the title stands out from the panel behind it.
	 */
	public static void drawThickString2(Canvas c, String s, int x, int y, int anchor, int c1,
			int c2, int c3, Paint p) {
		thick(c, s, x, y, anchor, c1, c2, c3, p);
	}

	public static void drawStringNum(Canvas c, String s, float x, float y, int anchor, Paint p) {
		drawString(c, s, x, y, anchor, p);
	}

	public static void drawThickNum(Canvas c, String s, float x, float y, int anchor, int color,
			int outline, Paint p) {
		thick(c, s, x, y, anchor, color, outline, 0, p);
	}

	/**
	 * Characters of NUM_CELLS from the World.numImg strip of style, placed as one box by anchor
	 * (no vertical bit: y is the top). Without that image the text is drawn with p instead.
	 */
	private static void glyphs(Canvas c, String s, int x, int y, int style, int anchor,
			Paint p) {
		Bitmap img = style >= 0 && style < World.numImg.length ? World.numImg[style] : null;
		if (img == null) {
			drawString(c, s, x, y, anchor, p);
			return;
		}
		int w = img.getWidth() / NUM_CELLS.length();
		int h = img.getHeight();
		x = left(x, w * s.length(), anchor);
		y = top(y, h, anchor);
		for (int i = 0; i < s.length(); i++) {
			int cell = NUM_CELLS.indexOf(s.charAt(i));
			if (cell >= 0) {
				drawRegion_screen(c, img, cell * w, 0, w, h, 0, x + i * w, y, 0, p);
			}
		}
	}

	/**
	 * A number in digit images of the given style (see NUM_CELLS), honouring the Paint's alpha.
	 */
	public static void drawNum(Canvas c, int num, int x, int y, int style, int anchor, Paint p) {
		glyphs(c, String.valueOf(num), x, y, style, anchor, p);
	}

	/**
	 * Math symbol 0 '+', 1 '-', 2 '%' or 3 '×' in the same images as drawNum.
	 */
	public static void drawMathSymbol(Canvas c, int symbol, int x, int y, int style, int anchor,
			Paint p) {
		if (symbol >= 0 && symbol < NUM_CELLS.length() - 10) {
			glyphs(c, String.valueOf(NUM_CELLS.charAt(10 + symbol)), x, y, style, anchor, p);
		}
	}

	/**
	 * Countdown as mm:ss centred on (x, y), in the Paint's colour with a black outline.
	 */
	public static void drawTimeNum(Canvas c, int seconds, int x, int y, Paint p) {
		int m = seconds / 60;
		int s = seconds % 60;
		thick(c, (m < 10 ? "0" : "") + m + (s < 10 ? ":0" : ":") + s, x, y,
				Data.HCENTER | Data.VCENTER, p.getColor(), Color.BLACK, 0, p);
	}

	/**
	 * A damage number centred on screen point (x, y). type 0: hit on an enemy, 1: critical hit
	 * (larger, and it shrinks from double size over its first 4 frames), 2: damage to the hero's
	 * side, 3: dodge (no number). When World.numberEff[0] (u/shuzi) is loaded, frame set
	 * type * 10 + d is digit d of types 0..2, drawn centred on its origin, as wide as its first
	 * module; otherwise outlined text is used. slot is not needed: the caller moves each number.
	 */
	public static void drawHurtNum(Canvas c, int type, int num, int x, int y, int elapsed,
			int slot, Paint p) {
		canvas = c;
		c.save();
		if (type == 1 && elapsed < 4) {
			float k = 2 - elapsed / 4f;
			c.scale(k, k, x, y);
		}
		Sprite_Effect eff = World.numberEff[0];
		if (type >= 0 && type <= 2 && num >= 0 && eff != null && eff.F.length >= type * 10 + 10) {
			String s = String.valueOf(num);
			int total = 0;
			for (int i = 0; i < s.length(); i++) {
				total += digitWidth(eff, type * 10 + s.charAt(i) - '0');
			}
			int dx = x - total / 2;
			for (int i = 0; i < s.length(); i++) {
				int fs = type * 10 + s.charAt(i) - '0';
				int w = digitWidth(eff, fs);
				eff.drawFrame(c, fs, dx + w / 2, y, p);
				dx += w;
			}
		} else {
			float size = p.getTextSize();
			p.setTextSize(type == 1 ? 24 : 18);
			thick(c, type == 3 ? "\u95ea\u907f" : String.valueOf(num), x, y,
					Data.HCENTER | Data.VCENTER,
					type == 1 ? 0xFFFFEE4B : type == 2 ? 0xFFFF3030 : type == 3 ? 0xFF80E0FF
							: Color.WHITE, Color.BLACK, 0, p);
			p.setTextSize(size);
		}
		c.restore();
	}

	private static int digitWidth(Sprite_Effect eff, int frameSet) {
		return eff.M[eff.F[frameSet][0][0]][1];
	}

	/**
	 * HP bar of a normal enemy, centred on world point x with its top at world y. Red for teams
	 * hostile to the hero, green otherwise; a darker bottom row gives it thickness.
	 */
	public static void drawHpBar(Canvas c, int hp, int hpMax, int x, int y, int team, Paint p) {
		int left = x - Play.viewX - HP_BAR_W / 2;
		y -= Play.viewY;
		int len = hpMax > 0 ? Math.max(0, Math.min(hp, hpMax)) * HP_BAR_W / hpMax : 0;
		boolean foe = Sprite_Fight.checkHostile((byte) team, (byte) 1);
		Paint q = copy(c, p, Paint.Style.FILL);
		q.setColor(Color.BLACK);
		c.drawRect(left - 1, y - 1, left + HP_BAR_W + 1, y + HP_BAR_H + 1, q);
		q.setColor(foe ? 0xFFE02020 : 0xFF20D040);
		c.drawRect(left, y, left + len, y + HP_BAR_H - 2, q);
		q.setColor(foe ? 0xFF801010 : 0xFF107020);
		c.drawRect(left, y + HP_BAR_H - 2, left + len, y + HP_BAR_H, q);
	}

	/**
	 * HP of an elite enemy as "hp/hpMax" text, centred on world point x with its top at world y,
	 * in the drawHpBar colours.
	 */
	public static void drawHp(Canvas c, int hp, int hpMax, int x, int y, int team, Paint p) {
		float size = p.getTextSize();
		p.setTextSize(14);
		thick(c, hp + "/" + hpMax, x - Play.viewX, y - Play.viewY, Data.HCENTER | Data.TOP,
				Sprite_Fight.checkHostile((byte) team, (byte) 1) ? 0xFFFF5050 : 0xFF50FF70,
				Color.BLACK, 0, p);
		p.setTextSize(size);
	}

	/**
	 * The "返回" (back) button of a popup. Type 1 is 56x30 centred on (x, y); type 0 is a
	 * smaller 44x24 one whose bottom-right corner is 2 pixels above and left of (x, y).
	 */
	public static void drawNo(Canvas c, int type, int x, int y, Paint p) {
		int w = type == 0 ? 44 : 56;
		int h = type == 0 ? 24 : 30;
		int left = type == 0 ? x - w - 2 : x - w / 2;
		int top = type == 0 ? y - h - 2 : y - h / 2;
		Paint q = copy(c, p, Paint.Style.FILL);
		q.setColor(0xCC3C1A08);
		dst.set(left, top, left + w, top + h);
		c.drawRoundRect(dst, 5, 5, q);
		q.setStyle(Paint.Style.STROKE);
		q.setStrokeWidth(2);
		q.setColor(Color.rgb(224, 180, 101));
		c.drawRoundRect(dst, 5, 5, q);
		float size = p.getTextSize();
		p.setTextSize(h - 10);
		thick(c, "\u8fd4\u56de", left + w / 2, top + h / 2, Data.HCENTER | Data.VCENTER,
				Color.rgb(255, 238, 75), Color.rgb(85, 28, 0), 0, p);
		p.setTextSize(size);
	}

	public static void drawBitmap(Canvas c, Bitmap bitmap, int x, int y, int anchor, Paint p) {
		canvas = c;
		if (bitmap != null) {
			c.drawBitmap(bitmap, left(x, bitmap.getWidth(), anchor),
					top(y, bitmap.getHeight(), anchor), p);
		}
	}

	/**
	 * Draws the source rectangle (sx, sy, w, h) with a Data.FLIP_* transform; the transformed box
	 * (h x w when rotated) is placed at screen point (x, y) by anchor.
	 */
	public static void drawRegion_screen(Canvas c, Bitmap bitmap, int sx, int sy, int w, int h,
			int transform, int x, int y, int anchor, Paint p) {
		canvas = c;
		if (bitmap == null) {
			return;
		}
		int[] t = FLIP[transform & 7];
		x = left(x, transform > 3 ? h : w, anchor);
		y = top(y, transform > 3 ? w : h, anchor);
		src.set(sx, sy, sx + w, sy + h);
		if (transform == 0) {
			dst.set(x, y, x + w, y + h);
			c.drawBitmap(bitmap, src, dst, p);
			return;
		}
		values[0] = t[0];
		values[1] = t[1];
		values[2] = x + (t[0] < 0 ? w : 0) + (t[1] < 0 ? h : 0);
		values[3] = t[2];
		values[4] = t[3];
		values[5] = y + (t[2] < 0 ? w : 0) + (t[3] < 0 ? h : 0);
		values[6] = 0;
		values[7] = 0;
		values[8] = 1;
		matrix.setValues(values);
		c.save();
		c.concat(matrix);
		dst.set(0, 0, w, h);
		c.drawBitmap(bitmap, src, dst, p);
		c.restore();
	}

	/**
	 * Same, with the Paint's alpha multiplied by alpha (0..1). Its only use is the fire carousel,
	 * where the back fires (0.4) fade against the front one (0.9); a fade keeps every module of a
	 * frame in place, which a per-module scale would not.
	 */
	public static void drawRegion_screen(Canvas c, Bitmap bitmap, int sx, int sy, int w, int h,
			int transform, int x, int y, int anchor, Paint p, float alpha) {
		int old = p.getAlpha();
		p.setAlpha((int) (old * Math.max(0f, Math.min(1f, alpha))));
		drawRegion_screen(c, bitmap, sx, sy, w, h, transform, x, y, anchor, p);
		p.setAlpha(old);
	}

	public static void fillRect(Canvas c, float x, float y, float w, float h, Paint p) {
		c.drawRect(x, y, x + w, y + h, copy(c, p, Paint.Style.FILL));
	}

	/**
	 * One-pixel outline covering columns x..x+w and rows y..y+h.
	 */
	public static void drawRect(Canvas c, float x, float y, float w, float h, Paint p) {
		Paint q = copy(c, p, Paint.Style.STROKE);
		q.setStrokeWidth(1);
		c.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, q);
	}

	public static void drawRoundRect(Canvas c, int x, int y, int w, int h, float rx, float ry,
			Paint p) {
		Paint q = copy(c, p, Paint.Style.STROKE);
		q.setStrokeWidth(1);
		dst.set(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f);
		c.drawRoundRect(dst, rx, ry, q);
	}

	public static void fillTriangle(Canvas c, int x1, int y1, int x2, int y2, int x3, int y3,
			Paint p) {
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		c.drawPath(path, copy(c, p, Paint.Style.FILL));
	}

	/**
	 * Arrow filling the size x size square centred on (x, y); dir 0 points left, 1 right.
	 */
	public static void fillTriangle(Canvas c, float x, float y, float size, int dir, Paint p) {
		float half = size / 2;
		float tip = dir == 0 ? x - half : x + half;
		float base = dir == 0 ? x + half : x - half;
		path.reset();
		path.moveTo(tip, y);
		path.lineTo(base, y - half);
		path.lineTo(base, y + half);
		path.close();
		c.drawPath(path, copy(c, p, Paint.Style.FILL));
	}

	/**
	 * Translucent black sector over a round skill button centred on (cx, cy): degrees of the
	 * circle, ending at 12 o'clock, stay covered; 360 covers it all.
	 */
	public static void drawSkillCoolTime(Canvas c, int cx, int cy, int degrees, Paint p) {
		Paint q = copy(c, p, Paint.Style.FILL);
		q.setColor(0x99000000);
		dst.set(cx - SKILL_RADIUS, cy - SKILL_RADIUS, cx + SKILL_RADIUS, cy + SKILL_RADIUS);
		c.drawArc(dst, 270 - degrees, degrees, true, q);
	}

	/**
	 * true opens a clip scope on the canvas of the last draw (save), false closes it (restore).
	 */
	public static void setClipRect(boolean on) {
		if (on) {
			clipCanvas = canvas;
			if (clipCanvas != null) {
				clipSave = clipCanvas.save();
			}
		} else if (clipCanvas != null) {
			clipCanvas.restoreToCount(clipSave);
			clipCanvas = null;
		}
	}

	/**
	 * Inside a setClipRect(true) scope, narrows the clip to (x, y, w, h).
	 */
	public static void setClipRect(int x, int y, int w, int h) {
		if (clipCanvas != null) {
			clipCanvas.clipRect(x, y, x + w, y + h);
		}
	}
}
