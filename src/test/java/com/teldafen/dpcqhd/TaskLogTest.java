package com.teldafen.dpcqhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TaskLogTest extends RoleMenuPhone {
	/** Whether some pixel of the menu's box (x, y, w, h) is red, the colour of a running task. */
	private boolean redIn(int x, int y, int w, int h) {
		for (int sx = x * W / 480; sx < (x + w) * W / 480; sx++) {
			for (int sy = y * H / 320; sy < (y + h) * H / 320; sy++) {
				int c = pixel(sx, sy);
				if ((c >> 16 & 0xFF) > 200 && (c >> 8 & 0xFF) < 80 && (c & 0xFF) < 80) {
					return true;
				}
			}
		}
		return false;
	}

	/** The pixels of the text under the lists: the chosen task's text. */
	private int[] text() {
		int x = 110 * W / 480, y = 225 * H / 320, w = 360 * W / 480, h = 43 * H / 320;
		int[] p = new int[w * h];
		screen().getPixels(p, 0, w, x, y, w, h);
		return p;
	}

	/**
	 * The quest log shows the running main task and the side tasks of s/t.hy, four a page; the
	 * main task shows its own text on any page.
	 */
	@Test
	public void mainAndSideTasksPaged() {
		openMenu();
		tab(5);
		shot("role-tasks");
		tapMenu(140, 100); // 主线任务
		frames(2);
		int[] main = text();
		assertTrue(redIn(150, 40, 40, 150)); // the main task's name
		for (int i = 0; i < 4; i++) {
			assertTrue(redIn(258 + 48 * i, 40, 30, 150)); // four running side tasks
		}
		assertEquals(2, menu().maxPage); // five side tasks: two pages
		assertEquals(1, menu().curPage);
		tapMenu(455, 100); // >
		frames(2);
		assertEquals(2, menu().curPage);
		tapMenu(455, 100); // no page 3
		assertEquals(2, menu().curPage);
		shot("role-tasks-page2");
		assertFalse(Arrays.equals(main, text())); // a side task's text
		tapMenu(140, 100);
		frames(2);
		assertArrayEquals(main, text());
		tapMenu(240, 100); // <
		frames(2);
		assertEquals(1, menu().curPage);
	}
}
