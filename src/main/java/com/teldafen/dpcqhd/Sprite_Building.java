/*
 * Static map sprite: update and setState are empty, so nothing changes its action after
 * construction.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

public class Sprite_Building extends Sprite_Base {
	public Sprite_Building(Bitmap bitmap, short[][] M, short[][][] F, short[][] A,
			short[][] C) {
		super(bitmap, M, F, A, C);
	}

	@Override
	public void update() {
	}

	@Override
	public void setState(byte[] bytes) {
	}
}
