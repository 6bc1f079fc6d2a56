package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class SystemPageTest extends RoleMenuPhone {
	/**
	 * The four mall tiles open their SMS offers, which end unpaid; 存档 saves the slot; 设置 turns
	 * music and sound; 退出 asks, and 是 goes back to the title screen.
	 */
	@Test
	public void mallTilesSaveSettingsAndQuit() {
		openMenu();
		tab(6);
		int[][] tiles = { { 160, 90 }, { 300, 90 }, { 160, 220 }, { 300, 220 } };
		byte[][] offers = { Sms.smsArrayMoney, Sms.smsArrayFormula, Sms.smsArrayFire, Sms.smsArrayOne };
		for (int i = 0; i < 4; i++) {
			tapMenu(tiles[i][0], tiles[i][1]);
			assertSame(offers[i], offer());
			assertFalse(Play.isSmsShop);
			assertEquals(0, menu().menuState1);
		}

		byte[] saved = savedGame();
		tapMenu(425, 76); // 存档
		assertTrue(Play.isDrawDialog); // 存档成功!
		assertFalse(Arrays.equals(saved, savedGame()));
		closeDialog();

		tapMenuAndSettle(425, 146); // 设置
		assertEquals(2, menu().menuState1);
		boolean music = Sound.isMusicOpen, sound = Sound.isEffectOn;
		tapMenu(270, 130);
		tapMenu(270, 220);
		shot("role-system-settings");
		assertEquals(!music, Sound.isMusicOpen);
		assertEquals(!sound, Sound.isEffectOn);
		tapMenu(340, 290); // back
		assertEquals(0, menu().menuState1);

		tapMenuAndSettle(425, 218); // 退出
		assertEquals(4, menu().menuState1);
		shot("role-system-quit");
		tapMenu(250, 190); // 否
		assertEquals(0, menu().menuState1);
		tapMenuAndSettle(425, 218);
		tapMenu(240, 140); // 是
		frames(3);
		shot("role-system-title");
		assertEquals(Menu.STATE_MAIN, Menu.getInstance().menuState);
		assertEquals(0xFF3A2418, pixel(5, 200)); // the title screen
		tap(400, 240); // the slots: slot 1 shows the saved scene's name and the level
		frames(8);
		shot("role-system-slots");
		assertEquals(1, World.rmsLoaderInfo[0][0]);
		assertEquals("萧家·演武场", World.worldName[(World.rmsLoaderInfo[0][1] << 1) + 1]);
		assertEquals(HeroControl.lv, World.rmsLoaderInfo[0][2]);
	}
}
