package com.teldafen.dpcqhd;

import android.view.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The start command: plays the game as a player would, with the input given by -Dinput, a file
 * or commands separated by ';'. Coordinates are screen pixels of the 800 x 480 phone.
 * <pre>
 * wait MS                 let MS of game time pass (20 frames a second)
 * tap X Y                 touch and lift
 * down X Y / move X Y / up X Y
 * drag X1 Y1 X2 Y2        a finger dragged from one point to another
 * down2 X Y / up2 X Y     a second finger while the first is held
 * key back|volume_up|volume_down
 * button TEXT             press a button of the dialog on screen
 * tilt X Y Z [N]          N accelerometer events (one a frame) reading (X, Y, Z)
 * shot NAME               save the screen to target/shots/NAME.png
 * </pre>
 */
public class Player extends Phone {
	@Test
	public void play() throws Exception {
		String input = System.getProperty("input", "");
		File f = new File(input);
		List<String> lines = f.isFile() ? Files.readAllLines(f.toPath())
				: Arrays.asList(input.split(";"));
		start();
		for (String line : lines) {
			String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
			if (exited) {
				break;
			}
			switch (words[0]) {
			case "wait":
				waitMs(Integer.parseInt(words[1]));
				break;
			case "tap":
				tap(number(words[1]), number(words[2]));
				break;
			case "down":
				down(number(words[1]), number(words[2]));
				frames(1);
				break;
			case "move":
				move(number(words[1]), number(words[2]));
				frames(1);
				break;
			case "up":
				up(number(words[1]), number(words[2]));
				frames(1);
				break;
			case "drag":
				drag(number(words[1]), number(words[2]), number(words[3]), number(words[4]), 5);
				break;
			case "down2":
			case "up2":
				second(words[0].equals("down2"), number(words[1]), number(words[2]));
				frames(1);
				break;
			case "key":
				key(words[1].equals("back") ? KeyEvent.KEYCODE_BACK
						: words[1].equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP
								: KeyEvent.KEYCODE_VOLUME_DOWN);
				frames(1);
				break;
			case "button":
				button(words[1]);
				frames(1);
				break;
			case "tilt":
				for (int i = 0; i < (words.length > 4 ? Integer.parseInt(words[4]) : 1); i++) {
					tilt(number(words[1]), number(words[2]), number(words[3]));
					frames(1);
				}
				break;
			case "shot":
				System.out.println("screen saved to " + shot(words[1]).getAbsolutePath());
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown input: " + line);
			}
		}
		if (exited) {
			System.out.println("the game ended");
		}
	}

	private static float number(String s) {
		return Float.parseFloat(s);
	}
}
