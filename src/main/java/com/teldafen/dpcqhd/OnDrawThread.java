/*
 * Drives the game loop on its own thread. On each pass, unless GameMain is paused, it locks the
 * surface canvas, then calls GameMain.update and onDraw while holding the SurfaceHolder's monitor.
 * It then posts the canvas and sleeps out the rest of runInterval. The start and end times of
 * update and drawing are kept in fields that drawTime reads.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public class OnDrawThread extends Thread {
    GameMain msv;
    SurfaceHolder sh;
    long startTimeUpdate;
    long endTimeUpdate;
    long startTimeOnDraw;
    long endTimeOnDraw;
    /**
     * Minimum length of one pass in milliseconds; 50 allows at most 20 passes a second. It is
     * static, so it is shared by every instance.
     */
    public  static short runInterval = 50;
    public OnDrawThread(GameMain gameMain) {
        msv = gameMain;
        sh = msv.getHolder();
    }

    /**
     * Prints the last measured update and draw durations in red at (40, 20) and (40, 40).
     */
    private void drawTime(Canvas canvas) {
        Paint p=new Paint();
        p.setColor( 0xFFFF0000);
        canvas.drawText("update time:"+(endTimeUpdate-startTimeUpdate),40,20, p);
        canvas.drawText("draw time:"+(endTimeOnDraw-startTimeOnDraw),40,40, p);
    } 



    public void run() {
        long timer1=0,timer2=0;
        while (true) {
            timer1=System.currentTimeMillis();

            {
                if (!msv.isPause)// 判断游戏是否暂停
                {
                    Canvas canvas = sh.lockCanvas(null);
                    try {
                        // update runs even when no canvas could be locked; only the drawing is
                        // skipped.
                        synchronized (sh) {
                            startTimeUpdate = System.currentTimeMillis();
                            msv.update();
                            endTimeUpdate = System.currentTimeMillis();
                            // 绘制canvas
                            if (canvas != null) {
                                startTimeOnDraw = System.currentTimeMillis();
                                msv.onDraw(canvas);
                                endTimeOnDraw = System.currentTimeMillis();
                            }
                        }
                    } finally {
                        // Runs even when update or onDraw throws, so a canvas that was locked is
                        // still posted back to the surface.
                        if (sh != null) {
                            if (canvas == null) {
                                canvas = sh.lockCanvas(null);
                            }
                            if (canvas != null) {
                                sh.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                    try {
                        timer2=System.currentTimeMillis();
                        if((timer2-timer1)<0) {
                            System.out.println("error!!!=========="+(timer2-timer1));
                        }
                        // Sleep only for the rest of the period. For example, a 30 ms pass sleeps
                        // 20 ms and a pass within the same millisecond the whole 50. Negative
                        // elapsed time (a clock step backwards) skips the sleep.
                        if ((timer2-timer1) < runInterval&&(timer2-timer1)>=0)
                        {
                            Thread.sleep(runInterval - (timer2 - timer1));// 按游戏设定的最小循环间隔值睡眠
                        }
                    } catch (InterruptedException e) {
                        return;// an interrupt stops the loop
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
