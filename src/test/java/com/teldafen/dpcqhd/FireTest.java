package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FireTest extends RoleMenuPhone {
	/** A swipe to the left across the top of the ring brings the next fire to the front. */
	private void swipe() {
		drag(250 * W / 480f, 70 * H / 320f, 150 * W / 480f, 70 * H / 320f, 5);
		frames(12);
	}

	/**
	 * A swipe turns the ring; 凝火 feeds bag items to the fire as its EXP, and the third fire at
	 * 5000 raises the SP cap; the fourth fire, not owned, opens the SMS fire offer.
	 */
	@Test
	public void turnFeedRaiseTheSpCapAndTheFireOffer() {
		openMenu();
		tab(1); // the shop: ten 二阶魔核, 500 fire EXP each
		tapMenuAndSettle(306, 170);
		tapMenuAndSettle(306, 170);
		for (int i = 1; i < 10; i++) {
			tapMenu(310, 165);
		}
		tapMenu(160, 270);
		assertEquals(10, HeroControl.getInstance().getItemNum(2, 7));
		closeDialog();

		tab(3);
		swipe();
		swipe();
		shot("role-fire-turned");
		assertEquals(200, HeroControl.SP_MX);
		tapMenuAndSettle(370, 185); // 凝火 the front fire, the third
		assertEquals(1, menu().menuState1);
		tapMenu(295, 144); // the bag's 二阶魔核
		tapMenuAndSettle(295, 144);
		assertEquals(2, menu().menuState1);
		tapMenu(235, 120); // down from 1 wraps to all ten
		shot("role-fire-feed");
		tapMenu(160, 270); // 确定
		assertEquals(5000, HeroControl.difFireLv[2]);
		assertEquals(0, HeroControl.getInstance().getItemNum(2, 7));
		assertEquals(250, HeroControl.SP_MX);
		closeDialog();
		tapMenu(434, 274); // 取消 the bag
		assertEquals(0, menu().menuState1);

		swipe();
		tapMenu(370, 185); // 凝火 the fourth fire
		assertSame(Sms.smsArrayFire, offer());
		assertFalse(Play.isSmsShop);
		assertEquals(0, menu().menuState1);
		assertEquals(Play.STATE_PAUSE_MENU, Play.playState);
	}
}
