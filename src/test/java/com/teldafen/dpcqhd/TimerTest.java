package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerTest extends StoryPhone {
	/** White pixels of the strip at the top where the countdown is drawn. */
	int whiteAtTop() {
		int n = 0;
		for (int x = 340; x < 460; x++) {
			for (int y = 55; y < 95; y++) {
				n += pixel(x, y) == 0xFFFFFFFF ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * 萧家长老's 试炼: openMenu 8 starts a 3 second countdown, drawn at the top while the player
	 * goes on, losing 20 a second (one a frame: 60 frames in all); at 0 it runs the script at its
	 * sign (his line 时间到！).
	 */
	@Test
	public void aCountdownShowsAtTheTopAndRunsItsScriptAtZero() {
		toControl();
		talkAndChoose(3, 0, 3);
		int before = whiteAtTop();
		toScene();
		assertTrue(Play.timeCount[0] > 0);
		assertEquals(72, Play.timeCount[1]);
		frames(2);
		shot("story-timer");
		assertTrue(whiteAtTop() > before + 20); // the time, at the top
		int left = Play.timeCount[0], n = 0;
		assertTrue(left > 20 && left < 60);
		for (; n < 80 && Play.playState != Play.STATE_SCRIPT; n++) {
			frames(1);
		}
		assertEquals(left, n); // one tick a frame, what was left of 60 since it was set
		assertEquals(0, Play.timeCount[0]);
		frames(2);
		assertTrue(Play.isDrawDialog); // 时间到！
		assertEquals("时间到！", new String((char[]) field(Dialog.getInstance(), "dialogChar")));
		toScene();
		assertEquals(Play.STATE_SCENE, Play.playState);
	}
}
