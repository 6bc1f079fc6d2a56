package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import org.junit.Test;

public class SceneTest extends Phone {
	/**
	 * The start script places the hero and shows a line that taps move on; then the player has
	 * the tile map, the hero and the HUD. A script's tint stays on, sprites added past the room
	 * the scene left for them are drawn, and a sprite's fade takes its 64 frames (the scene is
	 * drawn once a frame).
	 */
	@Test
	public void startScriptThenMapHeroAndHud() {
		newGame();
		until(() -> Play.isGetGoods, 200);
		frames(5);
		tap(400, 420);
		assertTrue(until(() -> Play.isDrawDialog && !Play.isGetGoods, 60));
		frames(40);
		shot("line");
		assertEquals(Play.STATE_SCRIPT, Play.playState);
		assertEquals(204, HeroControl.hero.px);
		assertEquals(360, HeroControl.hero.py);
		tap(400, 240);
		tap(400, 240);
		frames(5);
		assertEquals(Play.STATE_SCENE, Play.playState);
		shot("scene");
		int[] hero = { (HeroControl.hero.px - Play.viewX) * 3 / 2,
				(HeroControl.hero.py - Play.viewY) * 3 / 2 - 20 };
		assertEquals(0xFF2F6FDF, pixel(hero[0], hero[1])); // the hero
		assertEquals(0xFF5A3A22, pixel(400, 470)); // the wall below
		assertEquals(0xFFE03030, pixel(150, 20)); // the HP bar

		Play.getInstance().setRGB(3); // script op 7's opaque black
		frames(3);
		assertEquals(0xFF000000, pixel(400, 470)); // the wall below, still covered
		Play.getInstance().setRGB(0);
		frames(1);
		assertEquals(0xFF5A3A22, pixel(400, 470));

		Sprite_Base npc = null, s = null;
		for (int i = 0; i < Play.mySprite_len; i++) {
			npc = Play.mySprite[i].spriteType == Sprite_Base.T_NPC ? Play.mySprite[i] : npc;
		}
		int room = Play.mySprite.length;
		while (Play.mySprite_len < 2 * room) { // copies of an NPC next to the hero
			s = Sprite_Base.copy(Sprite_Base.T_NPC, npc);
			s.setPosition(HeroControl.hero.px + 40, HeroControl.hero.py);
			Play.getInstance().addSprite(s);
		}
		frames(2);
		assertTrue(act.msv.odt.isAlive());
		assertTrue(Play.spriteSort_vs_len > room);

		s.setDrawAlpha(true, 1); // a fade out that ends
		int n = 0;
		for (; n < 100 && s.isDrawBuffer; n++) {
			frames(1);
		}
		assertEquals(64, n);
	}

	/** A 48 x 48 picture with no two pixels alike. */
	private static Bitmap art() {
		Bitmap art = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				art.setPixel(x, y, Color.rgb(x * 5, y * 5, 128));
			}
		}
		return art;
	}

	/**
	 * A building's tile (world x 95..95+w, y 98..98+h) drawn with the map's clip. Its module (40 x
	 * 30) stands at offset 6, 4; in frame 0 after the same module far off, in frame 1 alone.
	 */
	private static Bitmap tile(boolean shadow, int flip, int transform, boolean after, int w,
			int h) {
		short[] m = { 0, (short) flip, 6, 4 }, far = { 0, (short) flip, 300, 300 };
		Sprite_Building b = new Sprite_Building(art(), new short[][] { { 30, 40, 4, 2 } },
				new short[][][] { { far, m }, { m } }, new short[][] { { 0 }, { 1 } },
				new short[2][12]);
		b.setPosition(100, 100);
		b.curA = after ? 0 : 1;
		Bitmap out = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		if (shadow) {
			b.drawBitmapXY_Shadow(new Canvas(out), 95, 98, w, h, transform, 10, 10, new Paint());
		} else {
			b.drawBitmapXY(new Canvas(out), 95, 98, w, h, transform, 10, 10, new Paint());
		}
		return out;
	}

	/** Frame 0 of an effect: one module, flipped, at offset 20, 10, with or without alpha. */
	private static Bitmap frame(int flip, boolean alpha) {
		Sprite_Effect e = new Sprite_Effect(art(), new short[][] { { 30, 40, 4, 2 } },
				new short[][][] { { { 0, (short) flip, 20, 10 } } }, new short[][] { { 0 } });
		Bitmap out = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		if (alpha) {
			e.drawFrame(new Canvas(out), 0, 10, 10, new Paint(), 1f);
		} else {
			e.drawFrame(new Canvas(out), 0, 10, 10, new Paint());
		}
		return out;
	}

	/**
	 * A building's module is clipped to a map tile as it is when it stands alone, in a mirrored or
	 * turned building too, whatever module comes before it; a frame drawn with an alpha keeps its
	 * modules' flips.
	 */
	@Test
	public void modulesDrawAsIfAlone() {
		for (boolean shadow : new boolean[] { false, true }) {
			for (int flip : new int[] { Data.FLIP_X, Data.FLIP_Y }) {
				assertTrue(tile(shadow, flip, flip, false, 24, 24)
						.sameAs(tile(shadow, flip, flip, true, 24, 24)));
			}
			for (int turn : new int[] { Data.FLIP_90, Data.FLIP_90_X }) {
				assertTrue(tile(shadow, 0, turn, false, 24, 16)
						.sameAs(tile(shadow, 0, turn, true, 24, 16)));
			}
		}
		for (int flip : new int[] { Data.FLIP_X, Data.FLIP_Y, Data.FLIP_90 }) {
			assertTrue(frame(flip, false).sameAs(frame(flip, true)));
		}
	}
}
