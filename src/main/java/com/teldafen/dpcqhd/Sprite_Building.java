package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

/**
 * Static scenery: no per-frame behaviour and no state read from data.
 */
public class Sprite_Building extends Sprite_Base {
	public Sprite_Building(Bitmap i, short[][] rm, short[][][] rf, short[][] i2,
			short[][] p) {
		super(i, rm, rf, i2, p);
	}

	@Override
	public void update() {
	}

	@Override
	public void setState(byte[] bytes) {
	}
}
