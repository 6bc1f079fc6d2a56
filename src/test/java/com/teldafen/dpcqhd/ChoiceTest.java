package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChoiceTest extends StoryPhone {
	/**
	 * 萧薰儿's choose menu writes the option taken into task 150, and her script branches on it:
	 * the fourth option (聊聊天) is her line, none of the other branches.
	 */
	@Test
	public void theChoiceIsWrittenToATaskAndTheScriptBranchesOnIt() {
		toControl();
		int money = HeroControl.money;
		reach(NPC_X[1]);
		attack();
		frames(3);
		shot("story-choice-menu");
		choose(3, 4);
		assertEquals(3, World.taskInfo[150]);
		assertTrue(Play.isDrawDialog); // her line
		assertFalse(Play.isOpenShop || Menu_Role.isDrawTitles);
		assertEquals("萧薰儿", Sprite_Base.getSpriteName((byte) 5, (byte) 1));
		shot("story-choice-line");
		toScene();
		assertEquals(money, HeroControl.money);
		assertEquals(Play.STATE_SCENE, Play.playState);
	}
}
