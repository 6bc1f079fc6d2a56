package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TeachTest extends StoryPhone {
	/**
	 * 药老's 指点: openMenu 10 dims the screen but for the button it names, the dodge button,
	 * while his line runs; then it is off.
	 */
	@Test
	public void aTeachingPromptHighlightsTheButtonItNames() {
		toControl();
		talkAndChoose(2, 2, 4);
		assertTrue(Play.getInstance().isDrawCmdTeach);
		assertEquals(0, Play.getInstance().teachIndex); // the dodge button
		assertEquals(0xFF8FD0FF, pixel(723, 282)); // the dodge button, lit
		int attack = pixel(690, 420); // the attack button, dimmed
		shot("story-teach");
		toScene();
		assertFalse(Play.getInstance().isDrawCmdTeach);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertTrue(pixel(690, 420) != attack); // no longer dimmed
	}
}
