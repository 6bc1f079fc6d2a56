package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillTest extends FightPhone {
	private static final float[][] BUTTON = { null, SKILL1, SKILL2, SKILL3 };

	/**
	 * The brightness of skill button k at a point above its word, where its cover (a dark pie)
	 * comes first and goes last.
	 */
	private int shade(int k) {
		int c = pixel((int) BUTTON[k][0] - 10, (int) BUTTON[k][1] - 30);
		return r(c) + g(c) + b(c);
	}

	private static int cooling(int k) {
		return HeroControl.shortcutInfo[k][2];
	}

	/**
	 * Skills 1-3 (shortcuts 1-3, buttons 0x20, 0x40, 0x80) fire while SP reaches their cost, and
	 * each button's cool-down pie then runs down; 崩山掌 hurts the 魔狼 and throws it back. With
	 * SP short of a skill's cost its button is covered and does nothing, until SP (it grows by
	 * itself) reaches the cost.
	 */
	@Test
	public void skillsFireThenCoolDownAndWaitForSp() {
		Sprite_Enemy wolf = meetWolf();
		face(wolf);
		int[] idle = new int[4];
		for (int k = 1; k <= 3; k++) {
			assertEquals(k, HeroControl.shortcutInfo[k][1]); // d/init: skill k on shortcut k
			assertTrue(HeroControl.sp >= World.heroSkillList[k][4]);
			idle[k] = shade(k);
		}
		int hp = wolf.hp, x = wolf.px;
		for (int k = 1; k <= 3; k++) {
			assertTrue(until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 40));
			press(BUTTON[k]);
			assertEquals(HeroControl.STATE_SKILL, HeroControl.controlState);
			assertTrue(cooling(k) > 0);
			assertTrue(shade(k) < idle[k] * 2 / 3); // the pie covers the button
			if (k == 1) {
				shot("fight-skill");
				assertTrue(wolf.hp < hp);
				assertTrue(until(() -> wolf.px > x + 20, 16)); // thrown back
			}
		}
		assertTrue(until(() -> cooling(1) + cooling(2) + cooling(3) == 0, 100));
		frames(1);
		for (int k = 1; k <= 3; k++) {
			assertTrue(shade(k) > idle[k] * 9 / 10);
		}

		short cost = World.heroSkillList[3][4];
		HeroControl.sp = cost - 1; // setup: SP just short of skill 3's cost (the fire form spends it)
		frames(1);
		shot("fight-skills-low");
		assertTrue(shade(3) < idle[3] * 2 / 3); // covered: unusable
		assertTrue(shade(1) > idle[1] * 9 / 10); // the cheaper ones are not
		press(SKILL3);
		assertEquals(0, cooling(3));
		assertTrue(HeroControl.controlState != HeroControl.STATE_SKILL);
		assertTrue(until(() -> HeroControl.sp >= cost, 30)); // SP grows every 25 frames
		frames(1);
		assertTrue(shade(3) > idle[3] * 9 / 10);
		press(SKILL3);
		assertTrue(cooling(3) > 0);
	}
}
