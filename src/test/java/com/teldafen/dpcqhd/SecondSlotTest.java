package com.teldafen.dpcqhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecondSlotTest extends SavePhone {
	/**
	 * A new game in slot 2 starts fresh and saves to slot 2 only: slot 1 keeps its own save,
	 * which still continues as it was.
	 */
	@Test
	public void theSecondSlotIsKeptApart() {
		toControl(); // slot 1
		HeroControl.lv = 12;
		HeroControl.money = 4321;
		saveOnSystemPage();
		quitToMenu();
		toSlots();
		tapSlot(1); // selects slot 2
		frames(3);
		tapSlot(1); // an empty slot: a new game
		assertTrue(until(() -> Play.isGetGoods, 200));
		assertEquals(1, World.curRmsIndex);
		assertEquals(1, HeroControl.lv);
		assertEquals(1000, HeroControl.money);
		frames(5);
		tap(400, 420); // the day's gift, saved to slot 2
		assertArrayEquals(new short[] { 1, 1, 1 }, World.rmsLoaderInfo[1]);
		assertArrayEquals(new short[] { 1, 1, 12 }, World.rmsLoaderInfo[0]);
		assertTrue(World.getInstance().isDataExist("dpcqhd_2"));

		until(() -> Play.playState == Play.STATE_SCENE, 100);
		for (int i = 0; i < 10 && Play.playState != Play.STATE_SCENE; i++) {
			tap(400, 240);
			frames(10);
		}
		openSystemPage();
		quitToMenu();
		toSlots();
		shot("save-two-slots");
		tapSlot(0); // selects slot 1, takes it, 开始游戏
		frames(3);
		tapSlot(0);
		frames(3);
		tapSlot(0);
		assertTrue(until(() -> Play.playState == Play.STATE_SCENE, 300));
		assertEquals(0, World.curRmsIndex);
		assertEquals(12, HeroControl.lv);
		assertEquals(4321, HeroControl.money);
	}
}
