package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TalkTest extends StoryPhone {
	/**
	 * Touching 萧战 shows his name; the attack button runs his dialog block: his line types out
	 * beside his portrait, and taps finish the page, turn it, finish the last one and close it.
	 */
	@Test
	public void anNpcTalksBesideHisPortrait() {
		toControl();
		reach(NPC_X[0]);
		assertEquals("萧战", field(Dialog.getInstance(), "tipStr"));
		shot("story-talk-name");

		attack();
		Dialog d = Dialog.getInstance();
		assertEquals(Play.STATE_SCRIPT, Play.playState);
		assertTrue(Play.isDrawDialog);
		int page = (int) field(d, "charMaxOnPage"), length = ((char[]) field(d, "dialogChar")).length;
		assertTrue(length > page && length <= 2 * page); // two pages
		assertTrue((int) field(d, "charIndex") < page); // still typing
		assertEquals(0xFF2DB73B, pixel(787, 300)); // his portrait, f/1, bottom right
		shot("story-talk-typing");

		tap(400, 240); // the page at once
		assertEquals(page, (int) field(d, "charIndex"));
		assertEquals(0, (int) field(d, "offsetIndex"));
		tap(400, 240); // the next page
		assertEquals(page, (int) field(d, "offsetIndex"));
		assertTrue((int) field(d, "charIndex") < length);
		shot("story-talk-page2");
		tap(400, 240); // finished
		assertEquals(length, (int) field(d, "charIndex"));
		assertTrue(Play.isDrawDialog);
		tap(400, 240); // closed
		assertTrue(!Play.isDrawDialog);
		frames(2);
		assertEquals(Play.STATE_SCENE, Play.playState);

		d.setDialog(6, "一句话".toCharArray()); // a box that shows its whole text at once
		GameMain.key = 16; // one confirm closes it
		d.keyUpdate();
		assertTrue(!Play.isDrawDialog);
	}
}
