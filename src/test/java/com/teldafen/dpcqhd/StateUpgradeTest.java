package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StateUpgradeTest extends RoleMenuPhone {
	/** The state page's stats under the 强化 box's labels 力量, 敏捷, 斗气, 防御. */
	private static final byte[] LABELLED = { 4, 6, 5, 7 };

	/**
	 * 强化 pays level + 1 炎星石 for a weapon level, each stat rising by what its box showed, and
	 * refuses when the stones are short.
	 */
	@Test
	public void upgradePaysStonesAndRefusesWithoutThem() {
		openMenu();
		HeroControl hc = HeroControl.getInstance();
		assertEquals(2, hc.getItemNum(4, 0));
		assertEquals(0, HeroControl.heroEquip[0][3]);
		int[] stat = new int[4];
		for (int i = 0; i < 4; i++) {
			stat[i] = HeroControl.hero.getInfo(LABELLED[i]);
		}
		tapMenuAndSettle(385, 285); // 强化
		assertEquals(1, menu().menuState1);
		shot("role-upgrade");
		tapMenu(160, 270); // 确定
		assertEquals(1, HeroControl.heroEquip[0][3]);
		assertEquals(1, hc.getItemNum(4, 0));
		for (int i = 0; i < 4; i++) { // the box's gain i: the weapon's pair i, a tenth at level 0
			assertEquals(stat[i] + Item.ITEM_LIST[1][0][7 + 2 * i] / 10,
					HeroControl.hero.getInfo(LABELLED[i]));
		}
		assertEquals(0, menu().menuState1);
		closeDialog();

		tapMenuAndSettle(385, 285); // level 2 needs 2 stones, 1 is left
		tapMenu(160, 270);
		assertEquals(1, HeroControl.heroEquip[0][3]);
		assertEquals(1, hc.getItemNum(4, 0));
		assertTrue(Play.isDrawDialog); // 炎星石不足
		shot("role-upgrade-refused");
	}
}
