package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlchemyTeachingTest extends AlchemyPhone {
	/**
	 * The alchemy teaching task (task 15), started by 药老's 学炼药: the dimmed scene leads to the
	 * menu, which opens on its furnace page, the alchemy tab starts it, three brews of the first
	 * formula follow, and closing the menu sets the task to 2 (all three made) or 3; 药老 answers
	 * that, the task ends (-1) and the scene is the player's again.
	 */
	@Test
	public void threeBrewsThenTheTaskEnds() {
		toControl();
		talkAndChoose(2, 3, 4);
		toScene();
		assertEquals(1, World.taskInfo[15]);
		frames(2);
		shot("role-teach-scene"); // dimmed, the menu button marked
		tap(50, 50);
		frames(3);
		assertEquals(Play.STATE_PAUSE_MENU, Play.playState);
		shot("role-teach-menu");
		int pills = HeroControl.getInstance().getItemNum(3, 2); // 回春丹
		tapMenu(40, 205); // the marked alchemy tab starts it
		for (int brew = 1; brew <= 3; brew++) {
			make();
			assertEquals(1, menu().menuState1);
			if (brew == 2) {
				tipOut();
			} else {
				until(() -> !menu().isFail, 60);
				keepInTheFire(200);
			}
			assertEquals(0, menu().menuState1);
			closeDialog();
		}
		assertEquals(pills + 2, HeroControl.getInstance().getItemNum(3, 2));
		assertEquals(0, HeroControl.getInstance().getItemNum(2, 0)); // the three 紫叶兰草
		shot("role-teach-done");
		tap(770, 30);
		frames(3);
		assertEquals(3, World.taskInfo[15]); // one of the three failed
		assertTrue(until(() -> Play.isDrawDialog, 20)); // 药老: 火候还差些……
		shot("role-teach-answer");
		toScene();
		assertEquals(-1, World.taskInfo[15]);
		int y = HeroControl.hero.py;
		walkUntil(0, 70, () -> HeroControl.hero.py > y + 20, 150); // the pad answers again
		assertTrue(HeroControl.hero.py > y + 20);
	}
}
