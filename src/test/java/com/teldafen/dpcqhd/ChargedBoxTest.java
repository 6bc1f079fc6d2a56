package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChargedBoxTest extends StoryPhone {
	/** A tap on the attack button once the dialog is open: true when an SMS offer came up. */
	boolean offerOnTap() {
		until(() -> !Menu_Role.getInstance().isDialogChange, 30);
		down(ATTACK_X, ATTACK_Y);
		boolean seen = false;
		for (int i = 0; i < 6; i++) {
			if (i == 2) {
				up(ATTACK_X, ATTACK_Y);
			}
			frames(1);
			seen |= Play.isSmsShop;
		}
		return seen;
	}

	/**
	 * A charged box asks its price: 是 pays it and opens the box (20 x 回春丹's price). With too
	 * little money (20 x 破宗丹's), 是 says so and opens the SMS money offer (the stand-in ends it unpaid); 否 shows
	 * the box's prize list. The box stays closed.
	 */
	@Test
	public void aChargedBoxCostsMoneyAndOffersSmsOrItsPrizeListWhenShort() {
		toControl();
		int money = HeroControl.money, pills = count(3, 2), price = Item.ITEM_LIST[3][2][2] * 20;
		reach(BOX_X[2]);
		attack();
		assertEquals(Play.STATE_PAUSE, Play.playState);
		choose(0, 2); // 是
		assertTrue(World.isBoxOpen[2]);
		assertEquals(money - price, HeroControl.money);
		assertEquals(pills + 1, count(3, 2));
		assertEquals(Play.STATE_SCENE, Play.playState);

		money = HeroControl.money;
		reach(BOX_X[3]);
		attack();
		choose(0, 2); // 是, but 20000 is too much
		assertTrue(Play.isDrawDialog); // 金钱不足!
		shot("story-charged-short");
		assertTrue(offerOnTap());
		frames(2);
		assertEquals(Play.STATE_SCENE, Play.playState);

		attack();
		choose(1, 2); // 否
		assertEquals(9, (byte) field(Dialog.getInstance(), "type")); // the prize list
		frames(3);
		shot("story-charged-list");
		until(() -> !Menu_Role.getInstance().isDialogChange, 30);
		attack();
		frames(2);
		assertFalse(Play.isDrawDialog);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertFalse(World.isBoxOpen[3]);
		assertEquals(money, HeroControl.money);
	}
}
