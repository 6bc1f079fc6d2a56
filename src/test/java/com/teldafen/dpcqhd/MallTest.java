package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MallTest extends Phone {
	/** The mall button (top right) opens the SMS shop; the stand-in ends it unpaid; play goes on. */
	@Test
	public void mallOpensTheSmsShopAndPlayGoesOn() {
		toControl();
		int money = HeroControl.money;
		down(760, 50);
		boolean mall = false;
		for (int i = 0; i < 3; i++) {
			frames(1);
			mall |= Play.playState == Play.STATE_RIGHTSOFT_MENU;
		}
		up(760, 50);
		frames(2);
		assertTrue(mall);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertEquals(money, HeroControl.money);

		int x = HeroControl.hero.px;
		down(PAD_X, PAD_Y); // the pad still walks the hero
		move(PAD_X + 70, PAD_Y);
		frames(10);
		up(PAD_X + 70, PAD_Y);
		assertTrue(HeroControl.hero.px > x);
	}
}
