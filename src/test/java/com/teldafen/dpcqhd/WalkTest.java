package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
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
		assertEquals(1, HeroControl.controlState);
		second(false, 711, 415);
		up(PAD_X, PAD_Y);

		GameMain.key = 0x10; // setup: the attack button held by another finger
		down(PAD_X + 60, PAD_Y);
		assertEquals(0x10 | 1, GameMain.key); // the pad's touch adds right and keeps it
		up(PAD_X + 60, PAD_Y);
	}
}
