package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AlchemyOffersTest extends AlchemyPhone {
	/** A 帝品 formula not bought opens the formula offer; the fifth failed brew the fire offer. */
	@Test
	public void lockedFormulaAndFifthFailureOpenOffers() {
		openMenu();
		tab(4);
		tapMenu(248, 190); // 帝品, the first formula
		make();
		closeDialog(); // 未获得此丹方! then the offer, unpaid
		assertSame(Sms.smsArrayFormula, offer());
		assertFalse(Play.isSmsShop);
		assertEquals(0, menu().menuState1);

		tapMenu(252, 136); // 一品, 龙力丹: 蛇涎果 x1, 一阶魔核 x1
		for (int fail = 1; fail <= 5; fail++) {
			assertNotSame(Sms.smsArrayFire, offer());
			buyAndMake();
			tipOut();
			assertEquals(fail * 20, HeroControl.makeExp); // half of 40 each time
			closeDialog();
		}
		assertSame(Sms.smsArrayFire, offer());
		assertFalse(Play.isSmsShop);
		assertEquals(0, menu().menuState1);
		assertEquals(Play.STATE_PAUSE_MENU, Play.playState);
	}
}
