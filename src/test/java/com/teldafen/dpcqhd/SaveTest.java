package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest extends StoryPhone {
	/**
	 * 萧家长老's 存档 writes the slot: a box opened before it is still open when the slot is
	 * loaded again from the main menu (开始游戏), and a box opened after it is closed again.
	 */
	@Test
	public void aScriptsSaveWritesTheSlot() {
		toControl();
		reach(BOX_X[0]);
		attack();
		frames(3);
		int pills = count(3, 5);
		talkAndChoose(3, 2, 3); // 存档
		toScene();
		int money = HeroControl.money;
		reach(BOX_X[1]); // the coin box, after the save
		assertTrue(World.isBoxOpen[1]);

		tap(50, 50); // the role menu, its system page, 退出, 是: the main menu, unsaved
		frames(3);
		tap(67, 442);
		frames(5);
		tap(708, 327);
		frames(5);
		tap(400, 210);
		frames(10);
		tap(400, 240); // the slots
		frames(8);
		tap(400, 180); // the used slot
		frames(3);
		tap(400, 180); // 开始游戏
		assertTrue(until(() -> Play.playState == Play.STATE_SCENE, 300));
		frames(5);
		shot("story-save-loaded");
		assertTrue(World.isBoxOpen[0]);
		assertFalse(World.isBoxOpen[1]);
		assertEquals(pills, count(3, 5));
		assertEquals(money, HeroControl.money);
		assertEquals(1, BoxTest.box(0).curA);
	}
}
