package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FireFormRefusedTest extends FightPhone {
	/**
	 * Below full SP the 变身 button is refused ("怒气不足!") and nothing else changes: the hero
	 * keeps his own row, SP goes on rising, and the skills still fire.
	 */
	@Test
	public void fireFormBelowFullSpChangesNothing() {
		toControl();
		HeroControl.sp = HeroControl.SP_MX - 50; // setup: SP below full, as after a fire form
		press(FIRE);
		frames(2);
		shot("fight-fire-refused");
		assertFalse(HeroControl.isEquipFire);
		assertEquals(0, hero().heroIndex);
		int sp = HeroControl.sp;
		assertTrue(until(() -> HeroControl.sp > sp, 30));
		assertTrue(until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 40));
		press(SKILL1);
		assertEquals(HeroControl.STATE_SKILL, HeroControl.controlState);
	}
}
