package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitlesTest extends StoryPhone {
	/** 萧薰儿's 看天书: the chapter titles of s/tt0 show letter by letter over u/tt0, then end. */
	@Test
	public void chapterTitlesScrollOverTheScreen() {
		toControl();
		talkAndChoose(1, 2, 4);
		assertTrue(Menu_Role.isDrawTitles);
		frames(30);
		assertEquals("第一章", ((String[]) field(Menu_Role.getInstance(), "titleInfo"))[0]);
		assertTrue(((Number) field(Menu_Role.getInstance(), "rowId")).intValue() >= 1); // the first row is out
		assertEquals(0xFF4A1010, pixel(195, 330)); // the panel of u/tt0
		shot("story-titles");
		assertTrue(until(() -> !Menu_Role.isDrawTitles, 200));
		frames(3);
		assertEquals(Play.STATE_SCENE, Play.playState);
	}
}
