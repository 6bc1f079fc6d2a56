package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.IntPredicate;

/**
 * The phone in a fight on scene 1. The game is laid out in 533 x 320 and drawn 1.5 times larger,
 * so the HUD's buttons are touched at 1.5 times their logical places. The enemies
 * stand far right of the hero's start (204, 360): a 魔狼 at (640, 360), one at (820, 140) and the
 * boss 魔狼王 behind the inner wall at (840, 620) (tools/fight.py).
 */
public abstract class FightPhone extends Phone {
	static final float[] ATTACK = { 711, 415 }, DODGE = { 756, 315 }, SKILL1 = { 678, 313 },
			SKILL2 = { 612, 361 }, SKILL3 = { 600, 438 }, FIRE = { 762, 226 }, EAT = { 39, 156 };
	/**
	 * The damage numbers (u/shuzi, drawn scaled, so their edges blend): white on an enemy, yellow
	 * for a critical hit, red on the hero.
	 */
	static final IntPredicate HIT = c -> r(c) > 250 && g(c) > 250 && b(c) > 250,
			CRITICAL = c -> r(c) > 230 && g(c) > 210 && b(c) < 110,
			HURT = c -> r(c) > 180 && g(c) < 70 && b(c) < 70;

	static int r(int c) {
		return (c >> 16) & 0xFF;
	}

	static int g(int c) {
		return (c >> 8) & 0xFF;
	}

	static int b(int c) {
		return c & 0xFF;
	}

	/** Holds the pad pushed by (dx, dy) for n frames, then lets go. */
	public void walk(int dx, int dy, int n) {
		walkUntil(dx, dy, () -> false, n);
	}

	public void press(float[] button) {
		tap(button[0], button[1]);
	}

	/** Once the hero's last move is over, a tap on the attack button: one swing of the ruler. */
	public void swing() {
		until(() -> HeroControl.controlState == HeroControl.STATE_PLAYER, 30);
		press(ATTACK);
	}

	public static Sprite_Hero hero() {
		return HeroControl.hero;
	}

	/** The fight sprite spawned at (x, y), or null once it is gone. */
	public static Sprite_Enemy enemyFrom(int x, int y) {
		for (int i = 0; i < Play.fightSprite_len; i++) {
			if (Play.fightSprite[i] instanceof Sprite_Enemy) {
				Sprite_Enemy e = (Sprite_Enemy) Play.fightSprite[i];
				if (e.resetX == x && e.resetY == y) {
					return e;
				}
			}
		}
		return null;
	}

	public static Sprite_Enemy wolf() {
		return enemyFrom(640, 360);
	}

	public static Sprite_Enemy boss() {
		return enemyFrom(840, 620);
	}

	/**
	 * From the start, the pad walks the hero right until the first 魔狼 (150 px away) sees him and
	 * comes to him; returns once it stands next to him.
	 */
	public Sprite_Enemy meetWolf() {
		toControl();
		Sprite_Enemy wolf = wolf();
		walk(70, 0, 50);
		assertTrue(until(() -> Math.abs(wolf.px - hero().px) < 44
				&& Math.abs(wolf.py - hero().py) < 44, 100));
		return wolf;
	}

	/**
	 * Next to the 魔狼, the hero loses the last of his HP (setup: lowered by code, as its blows
	 * would, without waiting for them); the first death holds him for the tip's 20 frames. With
	 * xueLianDan, a 血莲丹 is in the bag first (setup: the boss drops one).
	 */
	public void die(boolean xueLianDan) {
		meetWolf();
		if (xueLianDan) {
			HeroControl.getInstance().addItem(Item.getNewItemInfo(3, 23, 1));
		}
		hero().addHp(-hero().hp);
		assertEquals(20, Play.dieTip);
	}

	/** The hero's facing toward a sprite, given with a short push of the pad. */
	public void face(Sprite_Base s) {
		int dx = s.px - hero().px, dy = s.py - hero().py;
		if (Math.abs(dx) >= Math.abs(dy)) {
			walk(dx > 0 ? 70 : -70, 0, 1);
		} else {
			walk(0, dy > 0 ? 70 : -70, 1);
		}
	}

	/** Whether a pixel of that kind is shown within r screen pixels of the world point (x, y). */
	public boolean shownNear(int x, int y, int r, IntPredicate kind) {
		int cx = (x - Play.viewX) * W / Screen.SCREEN_WIDTH;
		int cy = (y - Play.viewY) * H / Screen.SCREEN_HEIGHT;
		for (int sy = Math.max(0, cy - r); sy < Math.min(H, cy + r); sy++) {
			for (int sx = Math.max(0, cx - r); sx < Math.min(W, cx + r); sx++) {
				if (kind.test(pixel(sx, sy))) {
					return true;
				}
			}
		}
		return false;
	}
}
