/*
 * Map chest sprite whose action shows its state: 1 once World marks it opened, 2 when found,
 * otherwise 0.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

public class Sprite_Box extends Sprite_Base {
	public int priseId;
	public boolean isCharged = false;
	public boolean isCoin = false;

	public Sprite_Box(Bitmap bitmap, short[][] M, short[][][] F, short[][] A,
			short[][] C) {
		super(bitmap, M, F, A, C);
	}

	public void setState(byte[] bytes) {
		if (World.isBoxOpen[spriteId]) {
			curA = 1;
		} else if (isFind) {
			curA = 2;
		} else {
			curA = 0;
		}
		// Prize id comes from bytes 12 and 13; byte 14 equal to 1 marks charged, 0 marks coin, and
		// any other value sets neither.
		priseId = Tools.getDoubleByte(bytes[12], bytes[13]);
		isCharged = bytes[14] == 1;
		isCoin = bytes[14] == 0;
	}

	public void update() {
		if (World.isBoxOpen[spriteId]) {
			setAction(1);
		} else if (isFind) {
			curA = 2;
		} else {
			setAction(0);
		}
	}

}
