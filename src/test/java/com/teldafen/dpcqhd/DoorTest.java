package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class DoorTest extends DoorPhone {
	/**
	 * Scene 1's back door leads to scene 2 with its own map, sprites and script, and scene 2's
	 * door leads back to scene 1, in front of the back door, without the opening again. On the
	 * back hill, where the hero has no enemy, script rows run (scriptRows, aiRows) first.
	 */
	@Test
	public void doorLeadsToAnotherSceneAndBack() {
		toBackHill();
		shot("door-hill");
		assertEquals("萧家后山", World.sceneName);
		assertEquals(30 * 24, Map.getInstance().mapWidth);
		assertEquals(3, Play.mySprite_len); // the hero, the gate trigger, the signpost
		assertEquals(Sprite_Base.T_TRIGGER, Play.mySprite[1].spriteType);
		assertEquals(Sprite_Base.T_BUILDDING, Play.mySprite[2].spriteType);
		assertEquals(240, HeroControl.hero.px);
		assertEquals(84, HeroControl.hero.py);
		assertEquals(0xFF7A5A36, pixel(455, 240)); // the signpost
		assertEquals(0xFFC0452F, pixel(333, 18)); // a door in the top wall
		scriptRows();
		aiRows();

		assertTrue(walkUntil(0, -70, () -> Play.playState != Play.STATE_SCENE, 20));
		assertTrue(until(() -> World.worldIndex == 1 && Play.playState == Play.STATE_SCENE, 80));
		shot("door-back");
		assertEquals(72, HeroControl.hero.px);
		assertEquals(660, HeroControl.hero.py);
		assertFalse(Play.isDrawDialog);
	}

	/**
	 * The world map's night switch goes on to the next row; a move to a sprite plus an offset
	 * takes the signpost (a building) there, in a group and alone.
	 */
	void scriptRows() {
		Sprite_Base hero = HeroControl.hero, sign = Play.mySprite[2];
		byte[][] events = (byte[][]) field(Script.class, Script.getInstance(), "eventArray");
		setField(Script.class, Script.getInstance(), "eventArray", appended(events, new byte[][] {
				{ 42, 0, 0 }, // not night
				{ 26, 0, 50, 0, 7 }, // task 50 = 7
				{ 9, 0 }, { 2, 5, 3, 0, 0, 6, 0, 0, 0, 10, 0, 1, 0, 40, 0, 0 }, { 9, 1 }, // 40 right of the hero
				{ 2, 5, 3, 0, 0, 6, 0, 0, 0, 10, 0, 1, 0, 0, 0, 60 }, // 60 below the hero, in 10 frames
				{ 12 } }));
		Script.getInstance().runScript(events.length);
		assertTrue(until(() -> Play.playState == Play.STATE_SCENE, 40));
		assertEquals(7, World.taskInfo[50]);
		assertEquals(hero.px, sign.px);
		assertEquals(hero.py + 60, sign.py);
	}

	/**
	 * With no enemy, a group's walk to the nearest enemy and a placing beside it are passed over;
	 * an action's all-0xFF screen colour and cover (the off markers) take the colour and cover off.
	 */
	void aiRows() {
		byte[][] ac = (byte[][]) field(ActionScript.class, null, "scriptArray");
		setField(ActionScript.class, null, "scriptArray", appended(ac, new byte[][] {
				{ 20, 127, 0 }, { 27, 3, -1, -1, -1 }, { 27, 4, -1, -1, -1 }, { 31 } })); // action 32512
		Play.isCover = true;
		Sprite_Hero h = HeroControl.hero;
		int x = h.px, y = h.py;
		AI_Script ai = new AI_Script(h, new byte[][] {
				{ 53, 0 }, { 20, 1, 2, 0, 10, 0, 0 }, { 53, 1 }, // walk to the nearest enemy
				{ 22, 5, 0, 30, 0, 0 }, // 30 right of the nearest enemy
				{ 31, 127, 0 }, { 36, 0, 51, 0, 9 }, { 32 } }); // the action, task 51 = 9
		ai.run();
		for (int i = 0; i < 5; i++) {
			ai.update();
		}
		setField(ActionScript.class, null, "scriptArray", ac);
		assertEquals(9, World.taskInfo[51]);
		assertEquals(x, h.px);
		assertEquals(y, h.py);
		assertEquals(0, Play.getInstance().screenColor); // the marker's colour: 0
		assertFalse(Play.isCover);
		Play.getInstance().screenColor = -1; // the map again
	}

	/** The rows a, then the rows b. */
	static byte[][] appended(byte[][] a, byte[][] b) {
		byte[][] rows = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, rows, a.length, b.length);
		return rows;
	}
}
