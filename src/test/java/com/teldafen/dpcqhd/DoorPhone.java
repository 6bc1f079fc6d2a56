package com.teldafen.dpcqhd;

import static org.junit.Assert.assertTrue;

/**
 * The phone with the way out of scene 1 at hand: the back door in the bottom wall at its left
 * end (tiles 1..4) leads to scene 2, the back hill, whose gate trigger leads onto the world map.
 */
public abstract class DoorPhone extends Phone {
	static final int PAD_X = 157, PAD_Y = 357; // the pad's centre on an 800 x 480 screen

	/** Holds the pad pushed (dx, dy) until the condition holds; false after max frames. */
	public boolean walkUntil(int dx, int dy, java.util.function.BooleanSupplier condition, int max) {
		down(PAD_X, PAD_Y);
		move(PAD_X + dx, PAD_Y + dy);
		boolean held = until(condition, max);
		up(PAD_X + dx, PAD_Y + dy);
		frames(2);
		return held;
	}

	/** A new game, then left to the wall and down onto the back door: scene 2 with control. */
	public void toBackHill() {
		toControl();
		walkUntil(-70, 0, () -> false, 35);
		assertTrue(walkUntil(0, 70, () -> Play.playState != Play.STATE_SCENE, 80));
		assertTrue(until(() -> World.worldIndex == 2 && Play.playState == Play.STATE_SCENE, 80));
	}

	/** From the back hill's entrance down into its gate trigger: the hero's line, then a tap. */
	public void throughGate() {
		assertTrue(walkUntil(0, 70, () -> Play.playState == Play.STATE_SCRIPT, 40));
		assertTrue(until(() -> Play.isDrawDialog, 20));
		frames(30);
		tap(400, 240);
	}
}
