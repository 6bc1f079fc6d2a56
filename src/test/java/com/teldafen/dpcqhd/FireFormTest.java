package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FireFormTest extends FightPhone {
	/** The orange of the flame over the hero's shoulder (cell x0). */
	private static final java.util.function.IntPredicate FLAME = c -> r(c) > 240 && g(c) > 100
			&& g(c) < 140 && b(c) < 30;

	/**
	 * At full SP the 变身 button (0x200) changes the hero into the fire form (hero row 1, its AI
	 * ai/101, a flame over his shoulder); the fire burns SP, and when SP runs out the form ends.
	 */
	@Test
	public void fireFormBurnsSpAndEndsAtZero() {
		toControl();
		assertEquals(HeroControl.SP_MX, HeroControl.sp);
		assertFalse(shownNear(hero().px, hero().py - 30, 40, FLAME));
		press(FIRE);
		assertTrue(until(() -> HeroControl.isEquipFire, 20));
		assertEquals(1, hero().heroIndex);
		frames(2);
		shot("fight-fire");
		assertTrue(shownNear(hero().px, hero().py - 30, 40, FLAME));
		assertTrue(until(() -> HeroControl.sp < HeroControl.SP_MX / 2, 100)); // the fire burns SP
		assertTrue(HeroControl.isEquipFire);
		assertTrue(until(() -> HeroControl.sp == 0, 100));
		assertTrue(until(() -> !HeroControl.isEquipFire, 40)); // out of SP, the form ends
		assertEquals(0, hero().heroIndex);
		frames(2);
		assertFalse(shownNear(hero().px, hero().py - 30, 40, FLAME));
		shot("fight-fire-out");
	}
}
