package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GiftTest extends StoryPhone {
	/**
	 * 萧薰儿's gifts: three 回春丹 shown in the item dialog, then 10000 EXP (at level 20) shown
	 * line by line in the gift dialog: the EXP, then the level reached.
	 */
	@Test
	public void anItemAndAnExpGiftShowInTheGiftDialog() {
		toControl();
		int pills = count(3, 2);
		talkAndChoose(1, 1, 4);
		assertTrue(Play.isDrawDialog);
		assertEquals(10, (byte) field(Dialog.getInstance(), "type")); // item name and count
		assertEquals(pills + 3, count(3, 2));
		frames(6);
		shot("story-gift-item");
		next();
		assertTrue(Play.isDrawDialog);
		assertEquals(4, (byte) field(Dialog.getInstance(), "type")); // two lines
		assertEquals("获得经验:10000", new String((char[]) field(Dialog.getInstance(), "dialogChar1")));
		frames(6);
		shot("story-gift-exp");
		next();
		assertEquals("升级到:21级！", new String((char[]) field(Dialog.getInstance(), "dialogChar1")));
		assertEquals(21, HeroControl.lv);
		next();
		frames(2);
		assertEquals(Play.STATE_SCENE, Play.playState);
	}
}
