package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest extends Phone {
	private int[] walk(int dx, int dy, int n) {
		move(PAD_X + dx, PAD_Y + dy);
		frames(n);
		return new int[] { HeroControl.hero.px, HeroControl.hero.py };
	}

	/**
	 * The pad walks the hero every way, walls stop him, the view follows; two fingers work, and a
	 * touch on the pad leaves a button that is held alone.
	 */
	@Test
	public void padWalksWallsStopViewFollows() {
		toControl();
		Sprite_Hero hero = HeroControl.hero;
		int x = hero.px, y = hero.py;
		down(PAD_X, PAD_Y);
		int[] p = walk(70, 0, 30);
		assertTrue(p[0] > x + 100 && p[1] == y);
		assertTrue(Play.viewX > 0);
		shot("walked");
		p = walk(0, -70, 10);
		assertTrue(p[1] < y);
		p = walk(0, 70, 10);
		assertTrue(p[1] > y - 30);
		int[] q = walk(-70, 0, 10);
		assertTrue(q[0] < p[0]);
		p = walk(0, 70, 60); // to the wall at the bottom
		assertEquals(p[1], walk(0, 70, 10)[1]);

		second(true, 711, 415); // the attack button while the pad is held
		frames(2);
		assertEquals(HeroControl.STATE_AI, HeroControl.controlState);
		second(false, 711, 415);
		up(PAD_X, PAD_Y);

		// A tile of code 3 blocks the feet box (8 px high, 16 wide) only across its bottom edge.
		byte[] phys = (byte[]) field(Map.class, Map.getInstance(), "phyMapData");
		int col = hero.px / 24, row = (hero.py - 1) / 24;
		int cell = row * (Map.getInstance().mapWidth / 24) + col;
		byte was = phys[cell];
		phys[cell] = 3;
		assertFalse(hero.collidesWithMap(col * 24 + 12, row * 24 + 23));
		assertTrue(hero.collidesWithMap(col * 24 + 12, row * 24 + 25));
		phys[cell] = was;

		GameMain.key = 0x10; // setup: the attack button held by another finger
		down(PAD_X + 60, PAD_Y);
		assertEquals(0x10 | 1, GameMain.key); // the pad's touch adds right and keeps it
		up(PAD_X + 60, PAD_Y);
	}
}
