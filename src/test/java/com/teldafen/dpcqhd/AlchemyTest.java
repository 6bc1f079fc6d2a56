package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class AlchemyTest extends AlchemyPhone {
	/**
	 * A grade and a formula chosen, the missing materials bought in one go; tilting keeps the fire
	 * in the box till the heat is full: the pill, the alchemy EXP and a save. Tilting out of the
	 * cauldron fails: half the EXP and 药渣.
	 */
	@Test
	public void brewByTiltingThenFailByTippingOut() {
		openMenu();
		tab(4);
		tapMenu(184, 65); // 二品
		tapMenu(252, 136); // its second formula, 疾风丹: 二阶魔核 x1, 火灵草 x1
		int money = HeroControl.money;
		make();
		assertEquals(3, menu().menuState1); // 材料不足: the list and its price
		shot("role-alchemy-buy");
		tapMenu(BUY[0], BUY[1]);
		assertEquals(money - 60 - 12, HeroControl.money);
		assertEquals(1, HeroControl.getInstance().getItemNum(2, 7));
		closeDialog();

		byte[] saved = savedGame();
		make();
		assertEquals(1, menu().menuState1); // the furnace: 3, 2, 1, then the fire
		frames(30);
		shot("role-alchemy-countdown");
		keepInTheFire(200);
		assertEquals(0, menu().menuState1);
		assertEquals(1, HeroControl.getInstance().getItemNum(3, 7)); // 疾风丹
		assertEquals(0, HeroControl.getInstance().getItemNum(2, 7));
		assertEquals(40, HeroControl.makeExp);
		assertTrue(Play.isDrawDialog); // 炼制成功
		assertFalse(Arrays.equals(saved, savedGame()));
		closeDialog();

		buyAndMake();
		frames(50);
		shot("role-alchemy-fire");
		tipOut();
		frames(8);
		assertEquals(0, menu().menuState1);
		assertEquals(1, HeroControl.getInstance().getItemNum(3, 7));
		assertEquals(0, HeroControl.getInstance().getItemNum(2, 7)); // used up all the same
		assertEquals(40 + 20, HeroControl.makeExp);
		int dregs = HeroControl.getInstance().getItemNum(3, 26);
		assertTrue(dregs == 1 || dregs == 2);
		shot("role-alchemy-failed");
	}
}
