/*
 * Loads and draws a sprite sheet built from rectangular parts. loadCell reads c/<name>.hy as
 * big-endian shorts: a part count with four values per part, then a frame count with, for each
 * frame, a part count and four values per placed part. It pairs these tables with the bitmap
 * c/<name>. paint draws every placed part of one frame at an offset, adjusting each position for
 * its flip value.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;

public class Sprite_Cell {
	public Bitmap bitmap;
	/** 部件区域, 每项4个值 */
	private short[][] partRects;
	/** [帧][部件][部件索引,翻转,x,y] */
	private short[][][] animFrames;
	/**
	 * Scratch values rewritten for every placed part inside paint; they carry nothing between
	 * calls.
	 */
	private int partIndex;
	private short flip;
	private int x;
	private int y;

	public Sprite_Cell(Bitmap bitmap, short[][] partRects,
			short[][][] animFrames) {
		this.partRects = partRects;
		this.animFrames = animFrames;
		this.bitmap = bitmap;
	}

	public static Sprite_Cell loadCell(String imgName) {
		Sprite_Cell cell = null;
		/** 部件区域, 每项4个值 */
		short[][] partRects;
		/** [帧][部件][部件索引,翻转,x,y] */
		short[][][] animFrames;
		DataInputStream in = new DataInputStream(Tools.getInputStream("c/"
				+ imgName + ".hy"));
		// Any read or image failure is printed and leaves cell null, so callers must check the
		// result.
		try {
			short partNum = in.readShort();
			partRects = new short[partNum][4];
			for (short i = 0; i < partNum; i++) {
				for (short j = 0; j < 4; j++)
					partRects[i][j] = in.readShort();
			}
			animFrames = new short[in.readShort()][][];
			for (int i = 0; i < animFrames.length; i++) {
				partNum = in.readShort();
				animFrames[i] = new short[partNum][4];
				for (int j = 0; j < partNum; j++) {
					for (int k = 0; k < 4; k++)
						animFrames[i][j][k] = in.readShort();
				}
			}
			// The stream is closed before the bitmap loads, and both steps must succeed for a cell
			// to be built.
			in.close();

			Bitmap bitmap = Tools.creatBitmap("c/" + imgName);
			cell = new Sprite_Cell(bitmap, partRects, animFrames);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cell;
	}

	/**
	 * After free, paint must not be called, since it dereferences animFrames and partRects.
	 */
	public void free() {
		bitmap = null;
		partRects = null;
		animFrames = null;
	}

	/**
	 * actionIndex selects a frame in animFrames and must be in range. px and py are added to each
	 * part's stored offset.
	 */
	public void paint(Canvas canvas, int actionIndex, int px, int py, Paint p) {
		int i = animFrames[actionIndex].length;
		for (int j = 0; j < i; j++) {
			partIndex = animFrames[actionIndex][j][0];
			flip = animFrames[actionIndex][j][1];
			x = animFrames[actionIndex][j][2] + px;
			y = animFrames[actionIndex][j][3] + py;
			// Above 3, x moves back by rect[0] unless bit 1 (value 2) cancels it, and bit 0 moves
			// y by rect[1]; from 0 to 3, bit 0 moves x by rect[1] and bit 1 moves y by rect[0].
			if (flip > 3) {
				// Example: flip 6 with rect[0] of 20 subtracts and re-adds 20, leaving x
				// unchanged, while flip 5 shifts x by -20 and y by -rect[1].
				x = x - partRects[partIndex][0];
				if ((flip & 2) != 0) {
					x += partRects[partIndex][0];
				}
				if ((flip & 1) != 0) {
					y -= partRects[partIndex][1];
				}
			} else {
				if ((flip & 1) != 0) {
					x -= partRects[partIndex][1];
				}
				if ((flip & 2) != 0) {
					y -= partRects[partIndex][0];
				}
			}
			Draw.drawRegion_screen(canvas, bitmap, partRects[partIndex][2],
					partRects[partIndex][3], partRects[partIndex][1],
					partRects[partIndex][0], flip, x, y, 0, p);
		}
	}
}
