package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest extends FightPhone {
	private static final int BAR_X = 400, BAR_Y = 410; // the boss bar's middle (u/boss at W/2, H - 47)
	private static final int UPPER = 0xFFE07A1A, LOWER = 0xFFB01818; // its two halves' fills

	/**
	 * The boss 魔狼王 (type 0x80) sleeps behind the inner wall; when the hero comes into its
	 * corner it wakes, its HP bar shows at the bottom of the screen, and blows on it shorten the
	 * bar.
	 */
	@Test
	public void bossWakesAndShowsItsHpBar() {
		toControl();
		Sprite_Enemy boss = boss();
		assertEquals(Sprite_Base.T_BOSS, boss.spriteType);
		assertEquals(0, boss.state);
		walk(70, 0, 43); // right, to the gap in the inner wall
		walk(0, 70, 41); // down through it
		assertNotEquals(UPPER, pixel(BAR_X, BAR_Y));
		walk(70, 0, 30); // right, into the boss's corner
		assertTrue(until(() -> boss.state == 1, 20));
		assertTrue(until(() -> Play.playState == Play.STATE_SCENE, 20));
		frames(2);
		shot("fight-boss");
		assertEquals(UPPER, pixel(BAR_X, BAR_Y));
		int right = BAR_X + 145; // near the right end of the full bar
		assertEquals(UPPER, pixel(right, BAR_Y));
		assertTrue(until(() -> Math.abs(boss.px - hero().px) < 70
				&& Math.abs(boss.py - hero().py) < 70, 120)); // it comes to him
		face(boss);
		int hp = boss.hp;
		for (int i = 0; i < 3; i++) {
			swing();
			frames(2);
		}
		assertTrue(boss.hp < hp);
		frames(2);
		shot("fight-boss-hit");
		assertEquals(LOWER, pixel(right, BAR_Y)); // the bar is shorter
		assertEquals(UPPER, pixel(BAR_X, BAR_Y));
	}
}
