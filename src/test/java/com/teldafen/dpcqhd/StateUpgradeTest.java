package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StateUpgradeTest extends RoleMenuPhone {
	/** 强化 pays level + 1 炎星石 for a weapon level and refuses when the stones are short. */
	@Test
	public void upgradePaysStonesAndRefusesWithoutThem() {
		openMenu();
		HeroControl hc = HeroControl.getInstance();
		assertEquals(2, hc.getItemNum(4, 0));
		assertEquals(0, HeroControl.heroEquip[0][3]);
		int strength = HeroControl.hero.getInfo((byte) 4);
		tapMenuAndSettle(385, 285); // 强化
		assertEquals(1, menu().menuState1);
		shot("role-upgrade");
		tapMenu(160, 270); // 确定
		assertEquals(1, HeroControl.heroEquip[0][3]);
		assertEquals(1, hc.getItemNum(4, 0));
		assertTrue(HeroControl.hero.getInfo((byte) 4) > strength);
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
