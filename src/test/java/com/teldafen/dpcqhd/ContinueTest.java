package com.teldafen.dpcqhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest extends SavePhone {
	/**
	 * A game saved on the system page goes on after a restart of the program: 开始游戏 on the used
	 * slot loads it, in the saved scene at the saved place with everything the hero had.
	 */
	@Test
	public void aSavedGameGoesOnAfterARestart() throws Exception {
		toControl();
		down(PAD_X, PAD_Y); // up the room for a while
		move(PAD_X, 300);
		frames(15);
		up(PAD_X, 300);
		frames(3);
		// Progress from later in the game, which scene 1 cannot give yet.
		HeroControl.lv = 12;
		HeroControl.money = 4321;
		HeroControl.hero.hp = 700;
		HeroControl.heroEquip[0] = Item.getNewItemInfo(1, 1, 1);
		HeroControl.heroSkillLv[2] = 3;
		short[] s2 = HeroControl.shortcutInfo[2]; // two skills change places
		HeroControl.shortcutInfo[2] = HeroControl.shortcutInfo[3];
		HeroControl.shortcutInfo[3] = s2;
		HeroControl.difFireLv[0] = 6000;
		World.taskInfo[150] = 7;
		World.isBoxOpen[9] = true;

		saveOnSystemPage();
		shot("save-continue-saved");
		int x = HeroControl.hero.px, y = HeroControl.hero.py;
		Object bag = copy(HeroControl.itemBag), equip = copy(HeroControl.heroEquip);
		Object skills = copy(HeroControl.heroSkillLv), shortcuts = copy(HeroControl.shortcutInfo);
		Object tasks = copy(World.taskInfo), boxes = copy(World.isBoxOpen);
		int fires = HeroControl.heroDFireLearnInfo;

		restart();
		assertTrue(HeroControl.money != 4321); // the new program holds nothing of the game
		toSlots();
		assertArrayEquals(new short[] { 1, 1, 12 }, World.rmsLoaderInfo[0]);
		shot("save-continue-slots");
		tapSlot(0); // the used slot: 开始游戏 / 删除存档
		frames(3);
		tapSlot(0); // 开始游戏
		assertTrue(until(() -> Play.playState == Play.STATE_SCENE, 300));
		assertEquals(1, World.worldIndex);
		assertEquals(x, HeroControl.hero.px);
		assertEquals(y, HeroControl.hero.py);
		assertEquals(12, HeroControl.lv);
		assertEquals(700, HeroControl.hero.hp);
		assertEquals(4321, HeroControl.money);
		assertArrayEquals((short[][][]) bag, HeroControl.itemBag);
		assertArrayEquals((short[][]) equip, HeroControl.heroEquip);
		assertArrayEquals((byte[]) skills, HeroControl.heroSkillLv);
		assertArrayEquals((short[][]) shortcuts, HeroControl.shortcutInfo);
		assertEquals(fires, HeroControl.heroDFireLearnInfo);
		assertEquals(6000, HeroControl.difFireLv[0]);
		assertArrayEquals((int[]) tasks, World.taskInfo);
		assertArrayEquals((boolean[]) boxes, World.isBoxOpen);
		assertTrue(!Play.isGetGoods); // the day's gift was taken before the save
		frames(5);
		shot("save-continue-loaded");
	}
}
