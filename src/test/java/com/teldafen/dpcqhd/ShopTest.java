package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest extends StoryPhone {
	/** A point (x, y) of the shop's 480 x 320 space on the screen. */
	void tapShop(int x, int y) {
		until(() -> !Menu_Role.getInstance().isDialogChange && !Menu_Role.getInstance().isSubMenuChange, 30);
		tap(x * W / 480f, y * H / 320f);
		frames(2);
	}

	/**
	 * 萧薰儿's shop (openMenu 2, d/shop list 1): buy one 回血丹, sell the two 炎星石, see the bag's
	 * page when the bag is empty, close it.
	 */
	@Test
	public void theScriptShopBuysAndSells() {
		toControl();
		talkAndChoose(1, 0, 4);
		assertTrue(Play.isOpenShop);
		int money = HeroControl.money, pills = count(3, 0);
		int lit = pixel(90 * W / 480, 5 * H / 320); // the 商店 tab
		tapShop(90, 70); // the first of the list, 回血丹 (price 10): how many
		tapShop(160, 270); // 确定
		shot("story-shop-bought");
		assertEquals(money - 10, HeroControl.money);
		assertEquals(pills + 1, count(3, 0));
		tapShop(240, 160); // the dialog closes

		tapShop(330, 15); // the bag
		assertEquals(2, count(4, 0));
		tapShop(90, 70); // its first item, 炎星石 x2 (price 50)
		tapShop(175, 100); // 出售: how many (all)
		tapShop(160, 270); // 确定
		shot("story-shop-sold");
		assertEquals(money - 10 + 50 * 15 / 20 * 2, HeroControl.money);
		assertEquals(0, count(4, 0));
		tapShop(240, 160);
		HeroControl.itemBag[1] = new short[1][3]; // nothing in the bag: its page still shows
		frames(2);
		shot("story-shop-empty-bag");
		assertEquals(lit, pixel(270 * W / 480, 5 * H / 320)); // the 背包 tab

		tapShop(455, 20); // 关闭
		frames(3);
		assertFalse(Play.isOpenShop);
		assertEquals(Play.STATE_SCENE, Play.playState);
	}
}
