/*
 * Plays background music through one MediaPlayer that streams an ogg file from the app's assets,
 * and short effects through a SoundPool preloaded with 19 raw resources. The static flags
 * isMusicOpen and isEffectOn gate the two channels separately. playSound records the last track
 * and its loop setting even while music is off, so RestartSound can resume the player or replay
 * that track later. changeSound flips the music flag and pauses or resumes the player and the pool
 * together. getInstance lazily creates one shared Sound whose constructor loads the pool, so
 * activity.getInstance() must already be usable at that point.
 */
package com.teldafen.dpcqhd;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class Sound {

	public static boolean isMusicOpen = false;
	public static boolean isEffectOn = false;
	private int soundID = -1;
	private boolean isLoop = false;
	MediaPlayer mp;
	HashMap<Integer, Integer> spMap;
	SoundPool sp;
	AudioManager am;
	private static Sound sound;
	AssetFileDescriptor afd;
	/**
	 * Stream id returned by the most recent play of each pool index, one slot per loaded sound;
	 * free zeroes every slot.
	 */
	int[] streamIds = new int[19];

	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static Sound getInstance() {
		if (sound == null) {
			sound = new Sound();
		}
		return sound;
	}

	public Sound() {
		initSoundPool();
	}

	/**
	 * Does nothing while isScriptPause is set or music is off; an existing player is resumed,
	 * otherwise the track recorded by playSound is loaded again, provided one was ever requested.
	 */
	public void RestartSound() {
		if (!isScriptPause) {
			if (isMusicOpen) {
				if (mp != null) {
					mp.start();
				} else {
					if (soundID != -1) {
						playSound(soundID, isLoop);
					}
				}
			}
		}

	}

	/**
	 * Turning music on also resumes every paused pool stream, and turning it off pauses them, so
	 * effects follow the music switch here even though playSoundPool checks only isEffectOn.
	 */
	public void changeSound() {
		isMusicOpen = !isMusicOpen;
		if (isMusicOpen) {
			RestartSound();
			restartPool();
		} else {
			pausePool();
			pauseSound();
		}
	}

	/**
	 * Leaves sp and spMap null, so initSoundPool must run again before any pool method is called.
	 */
	public void free() {
		sp.release();
		sp = null;
		spMap = null;
		for (int i = 0; i < streamIds.length; i++) {
			streamIds[i] = 0;
		}
	}

	public void initSound() {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		if (am == null) {
			am = (AudioManager) activity.getInstance().getSystemService(
					Context.AUDIO_SERVICE);
		}
	}

	public void initSoundPool() {
		// Up to 19 streams play at once on the music stream; keys 0 to 18 map to the sample ids
		// returned by load, and playSoundPool indexes must be one of these keys.
		sp = new SoundPool(19, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(0, sp.load(activity.getInstance(), R.raw.hp, 0));
		spMap.put(1, sp.load(activity.getInstance(), R.raw.get, 0));
		spMap.put(2, sp.load(activity.getInstance(), R.raw.attack, 0));
		spMap.put(3, sp.load(activity.getInstance(), R.raw.att05, 0));
		spMap.put(4, sp.load(activity.getInstance(), R.raw.button, 0));
		spMap.put(5, sp.load(activity.getInstance(), R.raw.menu, 0));
		spMap.put(6, sp.load(activity.getInstance(), R.raw.hurt, 0));
		spMap.put(7, sp.load(activity.getInstance(), R.raw.success, 0));
		spMap.put(8, sp.load(activity.getInstance(), R.raw.shan, 0));
		spMap.put(9, sp.load(activity.getInstance(), R.raw.att06, 0));
		spMap.put(10, sp.load(activity.getInstance(), R.raw.attack05, 0));
		spMap.put(11, sp.load(activity.getInstance(), R.raw.dialog, 0));
		spMap.put(12, sp.load(activity.getInstance(), R.raw.skill1, 0));
		spMap.put(13, sp.load(activity.getInstance(), R.raw.skill2, 0));
		spMap.put(14, sp.load(activity.getInstance(), R.raw.skill3, 0));
		spMap.put(15, sp.load(activity.getInstance(), R.raw.skill4, 0));
		spMap.put(16, sp.load(activity.getInstance(), R.raw.scene, 0));
		spMap.put(17, sp.load(activity.getInstance(), R.raw.heartbeat, 0));
		spMap.put(18, sp.load(activity.getInstance(), R.raw.smile, 0));
	}

	/**
	 * Returns false only when id is the stream stored for index 16, 17 or 18; a match at indexes 0
	 * to 15, or no match at all, gives true, e.g. id stored at index 17 gives false.
	 */
	public boolean isStop(int id) {
		boolean isStop = true;
		for (int i = 0; i < 19; i++) {
			if (streamIds[i] == id) {
				if (i < 16) {
					isStop = true;
				} else {
					isStop = false;
				}
				break;
			}
		}
		return isStop;
	}

	public void lowVolumn() {
		if (am != null) {
			am.adjustVolume(AudioManager.ADJUST_LOWER, 0);
		}
	}

	public void pausePool() {
		sp.autoPause();
	}

	public void pausePool(int index) {
		sp.pause(streamIds[index]);
	}

	public void pauseSound() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
			}
		}
	}

	/**
	 * The id and loop flag are saved before the music check, so switching music on later replays
	 * this track; id 3 opens asset "u/m3.ogg", and stop plus reset clear any earlier source before
	 * the new one is set.
	 */
	public void playSound(int soundID, boolean isLoop) {
		this.soundID = soundID;
		this.isLoop = isLoop;
		if (isMusicOpen) {
			initSound();
			try {
				afd = activity.getInstance().getAssets()
						.openFd("u/m" + soundID + ".ogg");
				mp.stop();
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.setLooping(isLoop);
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Volume is the current music-stream level over its maximum, e.g. 7 of 15 gives about 0.47 for
	 * both channels; after starting the stream, the stream whose id is two lower is stopped unless
	 * isStop reports it as one of slots 16 to 18.
	 */
	public void playSoundPool(int soundIndex, int loops) {
		if (isEffectOn) {
			AudioManager am = (AudioManager) activity.getInstance()
					.getSystemService(Context.AUDIO_SERVICE);
			float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
			streamIds[soundIndex] = sp.play(spMap.get(soundIndex), volume, volume,
					1, loops, 1);
			if (streamIds[soundIndex] >= 2) {
				if (isStop(streamIds[soundIndex] - 2)) {
					sp.stop(streamIds[soundIndex] - 2);
				}
			}
		}
	}

	public void raiseVolumn() {
		if (am != null) {
			am.adjustVolume(AudioManager.ADJUST_RAISE, 0);
		}
	}

	public void restartPool() {
		sp.autoResume();
	}

	public void stopSound(int soundId) {
		// The player is let go, so RestartSound replays the last track through a new one.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		// The audio manager is dropped as well, so initSound fetches it again on the next
		// playSound.
		am = null;
	}

	/**
	 * While true, RestartSound leaves the music silent even if music is switched on.
	 */
	public boolean isScriptPause = false;
}
