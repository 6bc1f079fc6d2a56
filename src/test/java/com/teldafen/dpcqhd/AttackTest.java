package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttackTest extends FightPhone {
	/** Play's running count of the combo's hits. */
	private static int hitNum() {
		return (int) field(Play.class, Play.getInstance(), "hitNum");
	}

	private static boolean comboOver() {
		return hitNum() == 0;
	}

	/**
	 * The attack button swings the ruler at the 魔狼 next to the hero: its HP falls and the damage
	 * shows over it; when the combo ends its hits turn into SP. At 0 it dies: its exp fills the bar
	 * (a level-up), and its drops (d/s1 list 1: a 一阶魔核 and money) land in the bag.
	 */
	@Test
	public void attackKillsTheEnemyForExpDropsAndSp() {
		Sprite_Enemy wolf = meetWolf();
		// A pooled bullet takes its owner's buff 15 anew at each init (setup: the wolf's buff).
		Sprite_Bullet bullet = new Sprite_Bullet();
		wolf.buffState[15][0] = 5;
		bullet.init(wolf, 0, -1, 0, 0, 0, 0, 1, 0, -1);
		wolf.buffState[15][0] = 0;
		bullet.init(wolf, 0, -1, 0, 0, 0, 0, 1, 0, -1);
		assertFalse((boolean) field(Sprite_Bullet.class, bullet, "isJumpBuff"));
		face(wolf);
		HeroControl.sp = 0; // setup: an empty SP bar (the fire form spends it) shows the combo's SP
		int hp = wolf.hp, lv = HeroControl.lv, cores = HeroControl.getInstance().getItemNum(2, 6);
		int money = HeroControl.money;
		assertEquals(1, lv);
		swing();
		assertTrue(until(() -> wolf.hp < hp, 10));
		assertEquals(HeroControl.STATE_AI, HeroControl.controlState);
		frames(1);
		shot("fight-attack");
		assertTrue(shownNear(wolf.px, wolf.py - 44, 45, HIT)
				|| shownNear(wolf.px, wolf.py - 44, 45, CRITICAL));
		swing();
		frames(2);
		int hits = hitNum();
		assertTrue(hits >= 2);
		int sp = HeroControl.sp;
		assertTrue(until(AttackTest::comboOver, 60));
		assertTrue(HeroControl.sp >= sp + 3 * hits); // three SP a hit while a boss is in the scene
		for (int i = 0; i < 30 && wolf.hp > 0; i++) {
			swing();
		}
		assertEquals(0, wolf.hp);
		assertTrue(until(() -> wolf() == null, 40)); // its death played, it is gone
		assertEquals(lv + 1, HeroControl.lv); // 4 x 25 exp fill the first bar (100)
		assertEquals(cores + 1, HeroControl.getInstance().getItemNum(2, 6));
		assertTrue(HeroControl.money >= money + 5);
		shot("fight-killed");
	}
}
