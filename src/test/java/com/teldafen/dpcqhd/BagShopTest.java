package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BagShopTest extends RoleMenuPhone {
	/** Slot k of the page's 4 x 2 grid, in the menu's space. */
	private void slot(int k) {
		tapMenuAndSettle(134 + 86 * (k % 4), 77 + 93 * (k / 4));
	}

	/**
	 * The shop sells 1-100 of an item, the bag sells a stack at 15/20 of its price and uses a
	 * medicine; a purchase the money does not cover opens the SMS money offer.
	 */
	@Test
	public void buySellUseAndTheMoneyOffer() {
		openMenu();
		tab(1);
		HeroControl hc = HeroControl.getInstance();
		slot(2); // 龙力丹, 100 a piece
		slot(2); // the quantity
		assertEquals(2, menu().menuState1);
		tapMenu(310, 165); // +1
		shot("role-shop-buy");
		tapMenu(160, 270); // 确定
		assertEquals(800, HeroControl.money);
		assertEquals(2, hc.getItemNum(3, 3));
		closeDialog();

		slot(3); // 焚血散, 150 a piece
		slot(3);
		tapMenu(230, 165); // -1 from 1 wraps to 100
		tapMenu(160, 270);
		assertTrue(Play.isDrawDialog); // 金钱不足
		closeDialog(); // into the offer, which ends unpaid
		assertSame(Sms.smsArrayMoney, offer());
		assertFalse(Play.isSmsShop);
		assertEquals(0, menu().menuState1);
		assertEquals(800, HeroControl.money);
		assertEquals(0, hc.getItemNum(3, 8) - 1); // only the check-in's

		tapMenu(330, 20); // 背包: 炎星石, 回血丹, 真阳丹, 回春丹, 龙力丹, 焚血散, 紫叶兰草
		frames(2);
		int strength = HeroControl.hero.getInfo((byte) 4);
		slot(4); // 龙力丹
		slot(4); // 使用 / 出售 / 返回
		assertEquals(1, menu().menuState1);
		shot("role-bag-use");
		tapMenu(175, 194); // 使用
		assertEquals(strength + 10, HeroControl.hero.getInfo((byte) 4));
		assertEquals(1, hc.getItemNum(3, 3));
		closeDialog();

		slot(1); // 回血丹 x10
		slot(1);
		tapMenuAndSettle(261, 145); // 出售: the whole stack
		assertEquals(2, menu().menuState1);
		tapMenu(160, 270);
		assertEquals(800 + 10 * (10 * 15 / 20), HeroControl.money);
		assertEquals(0, hc.getItemNum(3, 0));
	}
}
