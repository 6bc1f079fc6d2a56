package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DodgeTest extends FightPhone {
	/**
	 * The dodge button (0x800) dashes the hero 84 px the way he faces, or the way the pad points
	 * when it is held; nothing can hurt him while it starts, and the button cools down.
	 */
	@Test
	public void dodgeDashesTheWayHeFacesOrThePadPoints() {
		toControl();
		int x = hero().px, y = hero().py; // he faces down
		press(DODGE);
		assertTrue(until(() -> hero().py > y, 10));
		assertEquals(HeroControl.STATE_SKILL, HeroControl.controlState);
		assertTrue(hero().buffState[0][0] > 0); // cannot be hurt
		assertTrue(HeroControl.shortcutInfo[0][2] > 0); // cooling down
		shot("fight-dodge");
		assertTrue(until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 20));
		assertEquals(x, hero().px);
		assertEquals(y + 84, hero().py);
		assertTrue(until(() -> HeroControl.shortcutInfo[0][2] == 0, 20));

		down(PAD_X, PAD_Y); // the pad held to the right, the dodge with a second finger
		frames(1);
		move(PAD_X + 70, PAD_Y);
		frames(3);
		int x2 = hero().px;
		second(true, DODGE[0], DODGE[1]);
		frames(2);
		second(false, DODGE[0], DODGE[1]);
		assertTrue(until(() -> HeroControl.controlState == HeroControl.STATE_SKILL, 5));
		int x3 = hero().px;
		assertTrue(until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 20));
		up(PAD_X + 70, PAD_Y);
		assertEquals(y + 84, hero().py);
		assertTrue(x3 > x2);
		assertTrue(hero().px - x3 >= 70); // a dash, not the 6 px a frame of walking
	}
}
