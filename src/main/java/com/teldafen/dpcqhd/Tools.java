package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Static helpers: hit tests, byte decoding, integer trigonometry, asset loading and the array
 * encoding used by data files and saves (every array level is an int count followed by its
 * elements; strings are UTF).
 */
public class Tools {
	private static final Random random = new Random();

	private Tools() {
	}

	/**
	 * True when x <= px < x + w and y <= py < y + h.
	 */
	public static boolean inRect(float px, float py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * Big-endian signed 16-bit value: FF FF gives -1, 01 00 gives 256.
	 */
	public static int getDoubleByte(byte hi, byte lo) {
		return (short) ((hi << 8) | (lo & 0xFF));
	}

	public static int getUnsignedByte(byte b) {
		return b & 0xFF;
	}

	/**
	 * Uniform in [min, max], both ends included. Returns min when max < min.
	 */
	public static int getRandom(int min, int max) {
		return min + random.nextInt(Math.max(max - min, 0) + 1);
	}

	/**
	 * Cosine of an angle in whole degrees, times 1024. 0 is right and 90 is down; any int is
	 * accepted.
	 */
	public static int cos(int deg) {
		return (int) Math.round(Math.cos(Math.toRadians(deg)) * 1024);
	}

	/**
	 * Sine of an angle in whole degrees, times 1024 (sin(90) = 1024, pointing down).
	 */
	public static int sin(int deg) {
		return (int) Math.round(Math.sin(Math.toRadians(deg)) * 1024);
	}

	/**
	 * Direction of the vector (dx, dy) in degrees 0..359, in the cos/sin convention. (0, 0) gives
	 * 0.
	 */
	public static int getDegree(int dx, int dy) {
		return ((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))) + 360) % 360;
	}

	/**
	 * getDegree snapped to 0, 90, 180 or 270 with the same boundaries as
	 * Sprite_Base.checkWalkDirection, so a sprite walks and faces along one of its four walk
	 * directions, and the AI re-aims (difference >= 90) only when that direction changes.
	 */
	public static int getSimpleDegree(int dx, int dy) {
		int degree = getDegree(dx, dy);
		if (degree > 45 && degree <= 135) {
			return 90;
		} else if (degree > 135 && degree <= 225) {
			return 180;
		} else if (degree > 225 && degree <= 315) {
			return 270;
		}
		return 0;
	}

	/**
	 * A stat at a level: the base value plus 10% of it per level, so a positive base (max HP)
	 * stays positive. Levels below 0 count as 0.
	 */
	public static int getCurState(int base, int lv) {
		return base + base * Math.max(lv, 0) / 10;
	}

	/**
	 * -1, 0 or 1 for a < b, a == b, a > b.
	 */
	public static int compare(int a, int b) {
		return Integer.compare(a, b);
	}

	public static Paint changePaintAlpha(Paint p, int alpha) {
		p.setAlpha(alpha);
		return p;
	}

	/**
	 * Opens a packaged asset; the path includes its extension. A missing asset gives an empty
	 * stream, so the first read throws EOFException, which the loaders' IOException catches
	 * handle.
	 */
	public static InputStream getInputStream(String path) {
		try {
			return activity.getInstance().getAssets().open(path);
		} catch (IOException e) {
			System.err.println("Tools: missing asset " + path);
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	/**
	 * Decodes the PNG asset name + ".png", or null if it is missing. A leading '/' and an explicit
	 * ".png" are also accepted ("/u/guang.png").
	 */
	public static Bitmap creatBitmap(String name) {
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		if (!name.endsWith(".png")) {
			name += ".png";
		}
		try (InputStream in = activity.getInstance().getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			System.err.println("Tools: missing image " + name);
			return null;
		}
	}

	/**
	 * Used only for NPC sheets 342 and 347. Nothing at the call site needs a different decode,
	 * so it is the same as creatBitmap.
	 */
	public static Bitmap creatBitmap2(String name) {
		return creatBitmap(name);
	}

	/*
	 * read/write: the second argument of read is only a type token (often null); the static
	 * overload decides what is read.
	 */

	public static String[] read(DataInputStream in, String[] token) throws IOException {
		String[] a = new String[in.readInt()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readUTF();
		}
		return a;
	}

	public static boolean[] read(DataInputStream in, boolean[] token) throws IOException {
		boolean[] a = new boolean[in.readInt()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readBoolean();
		}
		return a;
	}

	public static byte[] read(DataInputStream in, byte[] token) throws IOException {
		byte[] a = new byte[in.readInt()];
		in.readFully(a);
		return a;
	}

	public static byte[][] read(DataInputStream in, byte[][] token) throws IOException {
		byte[][] a = new byte[in.readInt()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = read(in, a[i]);
		}
		return a;
	}

	public static byte[][][] read(DataInputStream in, byte[][][] token) throws IOException {
		byte[][][] a = new byte[in.readInt()][][];
		for (int i = 0; i < a.length; i++) {
			a[i] = read(in, a[i]);
		}
		return a;
	}

	public static short[][] read(DataInputStream in, short[][] token) throws IOException {
		short[][] a = new short[in.readInt()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = new short[in.readInt()];
			for (int j = 0; j < a[i].length; j++) {
				a[i][j] = in.readShort();
			}
		}
		return a;
	}

	public static short[][][] read(DataInputStream in, short[][][] token) throws IOException {
		short[][][] a = new short[in.readInt()][][];
		for (int i = 0; i < a.length; i++) {
			a[i] = read(in, a[i]);
		}
		return a;
	}

	public static void write(DataOutputStream out, boolean[] a) throws IOException {
		out.writeInt(a.length);
		for (boolean b : a) {
			out.writeBoolean(b);
		}
	}

	public static void write(DataOutputStream out, byte[] a) throws IOException {
		out.writeInt(a.length);
		out.write(a);
	}

	public static void write(DataOutputStream out, short[][] a) throws IOException {
		out.writeInt(a.length);
		for (short[] row : a) {
			out.writeInt(row.length);
			for (short s : row) {
				out.writeShort(s);
			}
		}
	}

	public static void write(DataOutputStream out, short[][][] a) throws IOException {
		out.writeInt(a.length);
		for (short[][] block : a) {
			write(out, block);
		}
	}
}
