package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FurnaceTest extends StoryPhone {
	/**
	 * 药老's 炼药: openMenu 5 with 1 shows the alchemy furnace over the scene while his line runs;
	 * the next such command takes it away.
	 */
	@Test
	public void aScriptShowsTheAlchemyFurnaceUntilItsNextCommand() {
		toControl();
		talkAndChoose(2, 0, 4);
		assertTrue(Play.isScriptMenu);
		assertEquals(1, Play.scriptMenuIndex);
		assertTrue(Play.isDrawDialog); // his line, over the furnace
		shot("story-furnace");
		assertEquals(0xFF3A2418, pixel(134, 200)); // the role menu's tab strip, left
		toScene(); // the line ends, the furnace goes
		assertFalse(Play.isScriptMenu);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertTrue(pixel(134, 200) != 0xFF3A2418);
	}
}
