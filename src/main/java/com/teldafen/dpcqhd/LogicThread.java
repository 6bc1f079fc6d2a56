/*
 * Runs a timing loop that, while the game is not paused and superMode is off, sleeps until 40 ms
 * have passed since the start of each pass.
 */
package com.teldafen.dpcqhd;

public class LogicThread extends Thread {
	GameMain msv;
	public LogicThread(GameMain msv) {
		this.msv = msv;
	}
	@Override
	public void run() {
		while (true) {
			long startTime = System.currentTimeMillis();
			if (!msv.isPause) {
				try {
					int SLEEP_TIME = 40;
					if (!GameMain.superMode) {
						long endTime = System.currentTimeMillis();
						if ((endTime - startTime) < SLEEP_TIME) {
							Thread.sleep(SLEEP_TIME - (endTime - startTime));
						}
					}
				} catch (InterruptedException e) {
					// Returning ends run, and so the thread.
					return;// an interrupt stops the loop
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
