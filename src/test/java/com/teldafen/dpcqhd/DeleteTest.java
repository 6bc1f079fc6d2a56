package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeleteTest extends SavePhone {
	/** 删除存档 asks first; 是 empties the slot, and the slot then starts a new game. */
	@Test
	public void aDeletedSlotStartsANewGame() {
		toControl(); // the check-in saved slot 1
		HeroControl.money = 4321;
		saveOnSystemPage();
		quitToMenu();
		toSlots();
		tapSlot(0); // the used slot: 开始游戏 / 删除存档
		frames(3);
		tapSlot(1); // selects 删除存档
		frames(3);
		tapSlot(1); // and takes it: the question
		frames(3);
		shot("save-delete-ask");
		assertEquals(2, Menu.getInstance().menuState1);
		assertTrue(World.getInstance().isDataExist("dpcqhd_1"));
		tapSlot(0); // 是
		frames(3);
		shot("save-delete-empty");
		assertEquals(0, World.rmsLoaderInfo[0][0]);
		assertFalse(World.getInstance().isDataExist("dpcqhd_1"));
		assertFalse(World.getInstance().isDataExist("dpcqhd_loader_1"));

		tapSlot(0); // the empty slot: a new game
		assertTrue(until(() -> Play.isGetGoods, 200)); // the first day's gift again
		assertEquals(1000, HeroControl.money);
		assertEquals(0, World.taskInfo[100]);
	}
}
