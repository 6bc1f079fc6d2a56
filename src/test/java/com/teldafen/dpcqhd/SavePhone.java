package com.teldafen.dpcqhd;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * The phone with the save slots at hand, and a restart of the program. A restart ends the game's
 * loop, puts every static field of the game's classes back to the value it had when the classes
 * were loaded (as a new process would), and starts a new activity; the app's SQLite database stays
 * on the phone, as it does across a real restart.
 */
public abstract class SavePhone extends Phone {
	private final HashMap<Field, Object> loaded = new HashMap<>();

	/**
	 * Loads every class of the game and remembers its static fields before the game runs. Screen
	 * reads the screen size from the activity when it loads, so an activity of the phone's size
	 * stands by while the classes load.
	 */
	@Before
	public void rememberLoadedState() throws Exception {
		activity phone = Robolectric.buildActivity(activity.class).get();
		phone.width = W;
		phone.height = H;
		Field instance = activity.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, phone);
		ClassLoader cl = activity.class.getClassLoader();
		File dir = new File(cl.getResource("com/teldafen/dpcqhd/activity.class").toURI()).getParentFile();
		for (String name : dir.list()) {
			if (!name.endsWith(".class")) {
				continue;
			}
			Class<?> c = Class.forName("com.teldafen.dpcqhd." + name.replace(".class", ""), true, cl);
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
					f.setAccessible(true);
					loaded.put(f, copy(f.get(null)));
				}
			}
		}
		instance.set(null, null);
		loaded.put(instance, null);
	}

	/** Ends the program and starts it again, up to the main menu (sound off). */
	public void restart() throws Exception {
		Thread loop = act.msv.odt;
		closed = true;
		permits.release(1000);
		loop.join(5000);
		act.finish();
		closed = false;
		permits.drainPermits();
		posted.drainPermits();
		for (java.util.Map.Entry<Field, Object> e : loaded.entrySet()) {
			e.getKey().set(null, copy(e.getValue()));
		}
		toMenu(false);
	}

	/** In play: the role menu (top left), its system page. */
	public void openSystemPage() {
		tap(50, 50);
		frames(3);
		tap(67, 442);
		frames(5);
	}

	/** In play: 存档 on the system page; the menu stays open. */
	public void saveOnSystemPage() {
		openSystemPage();
		tap(708, 114);
		frames(3);
	}

	/** On the system page: closes a dialog, then 退出 and 是, back to the main menu. */
	public void quitToMenu() {
		tap(400, 240);
		frames(3);
		tap(708, 327);
		frames(5);
		tap(400, 210);
		frames(10);
	}

	/** From the main menu, the slot screen. */
	public void toSlots() {
		tap(400, 240);
		frames(8);
	}

	/** A tap on slot i (0 the upper, 1 the lower) of the slot screen or of its choice screen. */
	public void tapSlot(int i) {
		tap(400, i == 0 ? 180 : 300);
	}

	/** A deep copy of an array (other values as they are). */
	static Object copy(Object o) {
		if (o == null || !o.getClass().isArray()) {
			return o;
		}
		int n = Array.getLength(o);
		Object a = Array.newInstance(o.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++) {
			Array.set(a, i, copy(Array.get(o, i)));
		}
		return a;
	}
}
