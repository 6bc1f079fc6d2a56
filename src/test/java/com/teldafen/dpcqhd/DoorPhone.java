package com.teldafen.dpcqhd;

import static org.junit.Assert.assertTrue;

/**
 * The phone with the way out of scene 1 at hand: the back door in the bottom wall at its left
 * end (tiles 1..4) leads to scene 2, the back hill, whose gate trigger leads onto the world map.
 */
public abstract class DoorPhone extends Phone {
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
