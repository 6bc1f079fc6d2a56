package com.teldafen.dpcqhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone the game runs on under Robolectric: an 800 x 480 landscape screen whose surface hands
 * the game's own loop a real canvas, one frame per step, a touch screen, the Back and volume keys
 * and an accelerometer. Game time moves 50 ms a frame, as the loop's 20 passes a second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = { Phone.Surface.class, Phone.Volume.class })
public abstract class Phone {
	public static final int W = 800, H = 480;
	static final int PAD_X = 157, PAD_Y = 357; // the pad's centre on an 800 x 480 screen
	static final Semaphore permits = new Semaphore(0);
	static final Semaphore posted = new Semaphore(0);
	static volatile boolean closed;
	static Bitmap frame;

	protected activity act;
	protected volatile boolean exited;
	private float fingerX, fingerY;
	private long downTime;

	/** The surface: lockCanvas waits for the phone's next frame and gives a canvas on the screen. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		private final Holder holder = new Holder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** The volume keys' adjustVolume moves the music stream, as on a phone playing music. */
	@Implements(AudioManager.class)
	public static class Volume extends ShadowAudioManager {
		@Implementation
		protected void adjustVolume(int direction, int flags) {
			adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
		}
	}

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas(Rect dirty) {
			permits.acquireUninterruptibly();
			if (closed) {
				throw new ThreadDeath();
			}
			return new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (Phone.class) {
				frame = screen.copy(Bitmap.Config.ARGB_8888, false);
			}
			posted.release();
		}
	}

	/** Switches the phone on and starts the game: the activity, its surface and the game loop. */
	public void start() {
		closed = false; // a test of the class before this one may have switched the phone off
		permits.drainPermits();
		posted.drainPermits();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exited = true;
				throw new SecurityException("the game ended with System.exit(" + status + ")");
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		act = Robolectric.buildActivity(activity.class).setup().get();
		SurfaceHolder holder = act.msv.getHolder();
		for (SurfaceHolder.Callback c : ((Holder) holder).getCallbacks()) {
			c.surfaceCreated(holder);
		}
	}

	@After
	public void switchOff() {
		closed = true;
		permits.release(1000);
		System.setSecurityManager(null);
	}

	/** Runs n frames of the game (n * 50 ms of game time). Stops early once the game ended. */
	public void frames(int n) {
		for (int i = 0; i < n && !exited; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			permits.release();
			try {
				while (!posted.tryAcquire(100, TimeUnit.MILLISECONDS)) {
					if (exited || !act.msv.odt.isAlive()) {
						return;
					}
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs frames until the condition holds; false when it still fails after max frames. */
	public boolean until(java.util.function.BooleanSupplier condition, int max) {
		for (int i = 0; i < max && !exited; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/** Starts the game and answers the sound question (yes: music and sound on). */
	public void toMenu(boolean sound) {
		start();
		frames(110);
		tap(sound ? 50 : W - 50, H - 50);
		frames(10);
	}

	/** From the main menu, the first save slot: a new game while the slot is empty. */
	public void newGame() {
		toMenu(false);
		tap(400, 240);
		frames(8);
		tap(400, 180);
	}

	/** A new game up to the player's control: the day's gift taken, the first line read. */
	public void toControl() {
		newGame();
		until(() -> Play.isGetGoods, 200);
		frames(5);
		tap(400, 420);
		until(() -> Play.playState == Play.STATE_SCENE, 100);
		for (int i = 0; i < 10 && Play.playState != Play.STATE_SCENE; i++) {
			tap(400, 240);
			frames(10);
		}
	}

	/** Holds the pad pushed (dx, dy) until the condition holds; false after max frames. */
	public boolean walkUntil(int dx, int dy, java.util.function.BooleanSupplier condition, int max) {
		down(PAD_X, PAD_Y);
		frames(1);
		move(PAD_X + dx, PAD_Y + dy);
		boolean held = until(condition, max);
		up(PAD_X + dx, PAD_Y + dy);
		frames(2);
		return held;
	}

	/** A private field of the game (o null for a static one). */
	public static Object field(Class<?> c, Object o, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a private field of the game (o null for a static one). */
	public static void setField(Class<?> c, Object o, String name, Object value) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public void waitMs(int ms) {
		frames(ms / 50);
	}

	private void touch(int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		act.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		fingerX = x;
		fingerY = y;
	}

	public void down(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger held for a few frames, then lifted. */
	public void tap(float x, float y) {
		down(x, y);
		frames(2);
		up(x, y);
		frames(2);
	}

	/** A finger put down, moved in steps of one frame each, and lifted. */
	public void drag(float x1, float y1, float x2, float y2, int steps) {
		down(x1, y1);
		frames(1);
		for (int i = 1; i <= steps; i++) {
			move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frames(1);
		}
		up(x2, y2);
		frames(2);
	}

	/** A second finger while the first is held: pointer 1 goes down (down == true) or up. */
	public void second(boolean down, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] at = { { fingerX, fingerY }, { x, y } };
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[i][0];
			coords[i].y = at[i][1];
		}
		int action = (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent e = MotionEvent.obtain(downTime, now, action, 2, props, coords, 0, 0, 1, 1, 0,
				0, 0, 0);
		act.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	public void key(int keyCode) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the button with this text on the dialog on screen. */
	public void button(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
				AlertDialog.BUTTON_NEUTRAL }) {
			Button b = d.getButton(which);
			if (b != null && text.contentEquals(b.getText())) {
				try {
					b.performClick();
					shadowOf(Looper.getMainLooper()).idle();
				} catch (SecurityException e) {
					// the game ended
				}
				return;
			}
		}
		throw new IllegalArgumentException("no button " + text);
	}

	/** One accelerometer event: the phone tilted so that gravity reads (x, y, z). */
	public void tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[] { x, y, z })
						.setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The last frame the game drew. */
	public static synchronized Bitmap screen() {
		return frame;
	}

	public int pixel(int x, int y) {
		return screen().getPixel(x, y);
	}

	/** Saves what the screen shows as target/shots/name.png and returns the file. */
	public File shot(String name) {
		File f = new File("target/shots/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f;
	}
}
