/*
 * Drives the phone's back and volume keys. Back pauses play and asks before quitting, cancelling
 * keeps the pause screen until a tap resumes the menu, and the volume keys step the music stream.
 */
package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackKeyTest extends Phone {
	@Test
	public void backPausesAndAsksVolumeKeys() {
		toMenu(true);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(Play.isPause);
		assertEquals("确定要退出吗?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		button("取消");
		// Frames let the dialog close and the pause screen draw before its pixel is read.
		frames(3);
		assertTrue(Play.isPause);
		assertEquals(0xFF000000, pixel(20, 20)); // the pause screen
		shot("paused");
		// A tap at the screen's middle ends the pause.
		tap(400, 240);
		frames(3);
		assertFalse(Play.isPause);
		assertEquals(0xFF3A2418, pixel(400, 20)); // the menu again

		AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		// One press moves the music volume one step: down gives 6, then up gives 7.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Back asks again, and 确认 quits, seen through exited.
		key(KeyEvent.KEYCODE_BACK);
		button("确认");
		assertTrue(exited);
	}
}
