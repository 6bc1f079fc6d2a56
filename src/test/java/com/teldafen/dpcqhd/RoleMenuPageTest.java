package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoleMenuPageTest extends StoryPhone {
	/**
	 * 药老's 状态: openMenu 5 opens the role menu on its state page; its close button ends it and
	 * the script goes on to hand control back.
	 */
	@Test
	public void aScriptOpensAPageOfTheRoleMenu() {
		toControl();
		talkAndChoose(2, 1, 4);
		assertTrue(Play.isScriptMenu);
		assertEquals(1, Menu_Role.getInstance().menuState); // the state page
		frames(2);
		shot("story-rolemenu");
		tap(760, 30); // 关闭
		frames(4);
		assertFalse(Play.isScriptMenu);
		assertEquals(0, Menu_Role.getInstance().menuState);
		assertEquals(Play.STATE_SCENE, Play.playState);
		int y = HeroControl.hero.py;
		walkUntil(0, 70, () -> HeroControl.hero.py > y + 20, 150); // the player has control again
	}
}
