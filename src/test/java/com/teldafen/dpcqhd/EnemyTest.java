package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest extends FightPhone {
	/**
	 * A 魔狼 stays put while the hero is far; once he comes within its sight its AI walks it to
	 * him and it strikes: his HP falls and the damage shows in red over him.
	 */
	@Test
	public void enemyWalksToTheHeroAndItsHitsHurt() {
		toControl();
		Sprite_Enemy wolf = wolf();
		frames(40);
		assertEquals(640, wolf.px); // the hero at the start is out of its sight
		assertEquals(360, wolf.py);
		walk(70, 0, 50);
		int max = hero().getInfo((byte) 3);
		assertEquals(max, hero().hp);
		assertTrue(until(() -> wolf.px < 600, 40)); // it comes
		assertTrue(until(() -> hero().hp < max, 120)); // and strikes
		frames(2);
		shot("fight-enemy-hit");
		assertTrue(shownNear(hero().px, hero().py - 40, 45, HURT));
		assertTrue(Math.abs(wolf.px - hero().px) < 60);
	}
}
