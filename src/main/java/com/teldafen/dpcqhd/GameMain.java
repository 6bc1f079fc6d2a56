/*
 * Hosts the game on an Android SurfaceView. It holds the current Screen, swaps in a queued one
 * during update, and renders it either directly or through a fixed-size off-screen bitmap that is
 * then scaled up to the display, with striped black wipe transitions drawn on top. Touch input is
 * converted from display to logical coordinates, tested against the current screen's hit areas and
 * merged into the static bitmask key, which other code reads with isKeyHold and consumes with
 * isKeyPressed. The virtual pad, the skill buttons with their cooldown sweeps and a tutorial
 * highlight are all drawn from those key bits and from HeroControl state. Pause state is shared
 * through Play.isPause, and accelerometer readings move a point whose position inside target
 * rectangles sets failure and success flags on Menu_Role.
 */
package com.teldafen.dpcqhd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Region;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Registers itself as its own surface callback in the constructor; getInstance returns the view
 * already held by the activity instead of constructing one.
 */
public class GameMain extends SurfaceView implements SensorEventListener,
        SurfaceHolder.Callback {

    /**
     * Number of keyFireDelay calls during which the 0x4000 bit stays set after the 0x10 button is
     * released.
     */
    private static final byte KEY_FIRE_DELAY_MX = 4;
    /**
     * Bitmask of virtual buttons currently down: bits 1, 2, 4 and 8 move the pad knob, 0x10 and
     * 0x800 switch their button frames, 0x20, 0x40 and 0x80 are cleared alongside them, and 0x4000
     * is the delayed echo of 0x10. It is static so screens read it without a reference; the touch
     * callbacks write it and stateChange and pointerReleasedAll zero it.
     */
    public static int key;
    public static boolean isPlaying = false;
    protected static boolean superMode = false;
    protected int currKey;
    float[][] count;
    /**
     * Receives update and render; it is replaced between updates when stateChange has queued
     * nextScreen, or at once through setCurS.
     */
    private Screen currentScreen;
    private Screen nextScreen;
    /**
     * Kept static so gamePauseCheck can pass it back into surfaceCreated and surfaceDestroyed.
     */
    private static SurfaceHolder holder;
    /**
     * Cached by getInstance from the activity's view field; this class never constructs it.
     */
    private static GameMain instance;
    /**
     * Countdown reloaded to KEY_FIRE_DELAY_MX while 0x10 is held and run down after release.
     */
    private byte keyFireDelayCount;
    /**
     * Incremented once per unpaused update and never reset here.
     */
    public static int timeCount;

    /**
     * Instance pause flag that only the surface callbacks change; the static Play.isPause is what
     * stops update and swaps rendering to the pause message.
     */
    public boolean isPause;
    // 屏幕遮挡过场效果
    public boolean isScreenDark = false;
    /**
     * Set only for a covering wipe (-1), so drawScreenDark2 keeps painting the full strips after
     * isScreenDark turns false and the screen stays black until the next setScreenDark call.
     */
    public boolean isDrawScreenDark = false;
    /**
     * Written only by setScreenDark modes 2 and 3; not read in this class.
     */
    public boolean isDrawBlack = false;
    /**
     * Wipe parameters: [0] row count, [1] column count, [2] mode (1 uncover, -1 cover), [3] row
     * height, [4] column width, [5] progress counter stepped by 2 each frame, [6] strip style 0 to
     * 3.
     */
    private int[] screenDarkArg = new int[7];
    // 游戏缩放
    public float scaleX, scaleY;
    /**
     * Off-screen buffer at the logical resolution; used only when the display scale is not exactly
     * 1, so screens always draw in logical pixels.
     */
    Bitmap bitmap = Bitmap
            .createBitmap(Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT,
                    Bitmap.Config.ARGB_8888);
    Canvas canvasBuff = new Canvas(bitmap);

    /**
     * Decides which finger's non-direction touch clears the pad in pointerPressedMulti: finger 0
     * when true, finger 1 when false.
     */
    protected boolean isOne;

    /**
     * Blink counter shared by drawCmd and drawPointerCmdTeach; it runs 0 to 31, and (frameCount /
     * 2) % 4 holds each of four highlight frames for two draws.
     */
    private int frameCount = 0;
    /**
     * Virtual-key sprite sheet, loaded lazily by initUi_5800.
     */
    public Sprite_Effect ui5800;

    // 触摸状态
    public boolean isTwo = false;
    /**
     * Touch phase flags updated by onTouchEvent; isTwo marks a two-finger touch on the world map
     * and is cleared only by pointerReleasedAll.
     */
    public boolean isActionDown = false;
    public boolean isMove = false;
    public boolean isUp = true;
    /**
     * Raw display coordinates of the last single-finger down, compared unscaled against move
     * events for the 5-pixel drag threshold.
     */
    float downX = 0;
    float downY = 0;

    /**
     * Owning activity, used for the exit dialog and finish.
     */
    activity myActivity;

    /**
     * The context must be the game's activity class, since it is cast. init runs here and reads
     * the display size from activity.getInstance(), so that instance must already be reachable.
     * The draw thread is only created here and is started in surfaceCreated.
     */
    public GameMain(Context context) {
        super(context);
        myActivity = (activity) context;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        // Focus lets onKeyDown receive the back and volume keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
        paint = new Paint();
        paint.setAntiAlias(true);
        odt = new OnDrawThread(this);
    }

    /**
     * Draws one frame of the striped wipe and advances screenDarkArg[5] by 2 per call. Each strip
     * i gets a thickness of [5] - 2i clamped to 0..strip size, so neighbouring strips lag by 2
     * pixels and the wipe ripples across the screen. It ends an animation by clearing
     * isScreenDark.
     */
    private void drawScreenDark2(Canvas canvas, Paint paint) {
        // Forces the clip to the whole logical screen so strips are not cut by whatever clip the
        // current screen left; the very large clip at the end reopens it afterwards.
        canvas.clipRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT,
                Region.Op.REPLACE);

        paint.setColor(Color.BLACK);

        // Mode -1 grows the strips until they cover the screen; mode 1 starts fully covered and
        // shrinks them away.
        switch (screenDarkArg[2]) {

            // Rows (styles 0 and 1) loop up to the row count and columns (styles 2 and 3) up to
            // the column count, inclusive.
            case -1:
                // 关闭
                for (int i = 0; i <= (screenDarkArg[6] == 0 || screenDarkArg[6] == 1 ? screenDarkArg[0]
                        : screenDarkArg[1]); i++) {
                    switch (screenDarkArg[6]) {

                        // Rows counted up from the bottom, each grown about its centre at height
                        // minus rowHeight*i minus half a row. With 32-pixel rows and [5] = 20, row
                        // 0 is 20 pixels thick and centred at 304 for a 320-pixel screen, row 5 is
                        // 10 pixels thick and row 10 is empty.
                        case 0:
                            // 上下左右覆盖
                            Draw.fillRect(
                                    canvas,
                                    0,
                                    Screen.SCREEN_HEIGHT
                                            - screenDarkArg[3]
                                            * i
                                            - screenDarkArg[3] / 2
                                            - (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                                    - i
                                                    * 2 > screenDarkArg[3] ? screenDarkArg[3]
                                                    : screenDarkArg[5] - i * 2
                                                    : 0) / 2, Screen.SCREEN_WIDTH,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[3] ? screenDarkArg[3]
                                            : screenDarkArg[5] - i * 2
                                            : 0), paint);
                            break;

                        // Rows counted down from the top: row i is centred at rowHeight*i, because
                        // the top edge adds half of the uncovered gap (strip size minus thickness)
                        // to rowHeight*i minus half a row.
                        case 1:
                            // 上下左右覆盖
                            int temp2 = screenDarkArg[3] * i
                                    - screenDarkArg[3] / 2;

                            Draw.fillRect(
                                    canvas,
                                    0,
                                    (screenDarkArg[5] - i * 2 >= screenDarkArg[3] ? 0
                                            : screenDarkArg[5] - i * 2 < 0 ? screenDarkArg[3]
                                            : screenDarkArg[3]
                                            - (screenDarkArg[5] - i * 2))
                                            / 2 + temp2,
                                    Screen.SCREEN_WIDTH,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[3] ? screenDarkArg[3]
                                            : screenDarkArg[5] - i * 2
                                            : 0), paint);

                            break;
                        // Columns counted in from the right edge, each grown about its centre,
                        // matching style 0 on the other axis.
                        case 2:
                            // 左右上下覆盖
                            Draw.fillRect(
                                    canvas,
                                    Screen.SCREEN_WIDTH
                                            - screenDarkArg[4]
                                            * i
                                            - screenDarkArg[4]
                                            / 2
                                            - (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                                    - i
                                                    * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                                    : screenDarkArg[5] - i * 2
                                                    : 0) / 2,
                                    0,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                            : screenDarkArg[5] - i * 2
                                            : 0), Screen.SCREEN_HEIGHT, paint);
                            break;
                        // Columns counted from the left, each centred at columnWidth*i, matching
                        // style 1 on the other axis.
                        case 3:
                            // 左右上下覆盖
                            int temp3 = screenDarkArg[4] * i
                                    - screenDarkArg[4] / 2;
                            Draw.fillRect(
                                    canvas,
                                    (screenDarkArg[5] - i * 2 >= screenDarkArg[4] ? 0
                                            : screenDarkArg[5] - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                            : screenDarkArg[4]
                                            - (screenDarkArg[5] - i * 2))
                                            / 2 + temp3,
                                    0,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                            : screenDarkArg[5] - i * 2
                                            : 0), Screen.SCREEN_HEIGHT, paint);

                            break;
                    }
                }

                // Covering grows by 2 each frame, starting from 0 as set by setScreenDark.
                screenDarkArg[5] += 2;

                switch (screenDarkArg[6]) {
                    case 0:
                    case 1:
                        // 多次屏幕遮挡逐步离开
                        if (screenDarkArg[5] - (screenDarkArg[0] - 1) * 2 > screenDarkArg[3]) {
                            isScreenDark = false;
                        }
                        break;

                    case 2:
                    case 3:
                        // 多次屏幕遮挡逐步离开
                        if (screenDarkArg[5] - (screenDarkArg[1] - 1) * 2 > screenDarkArg[4]) {
                            isScreenDark = false;
                        }
                        break;
                }

                break;

            // Uncovering always loops from the column count down to 0, whatever the style.
            case 1:
                // 开启
                for (int i = screenDarkArg[1]; i >= 0; i--) {
                    switch (screenDarkArg[6]) {

                        case 0:
                            // 上下左右覆盖
                            Draw.fillRect(
                                    canvas,
                                    0,
                                    Screen.SCREEN_HEIGHT
                                            - screenDarkArg[3]
                                            * i
                                            - screenDarkArg[3] / 2
                                            - (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                                    - i * 2 > screenDarkArg[3] ? screenDarkArg[3]
                                                    : screenDarkArg[5] - i * 2
                                                    : 0) / 2, Screen.SCREEN_WIDTH,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[3] ? screenDarkArg[3]
                                            : screenDarkArg[5] - i * 2
                                            : 0), paint);
                            break;

                        case 1:
                            // 上下左右覆盖
                            int temp2 = screenDarkArg[3] * i
                                    - screenDarkArg[3] / 2;
                            Draw.fillRect(
                                    canvas,
                                    0,
                                    (screenDarkArg[5] - i * 2 >= screenDarkArg[3] ? 0
                                            : screenDarkArg[5] - i * 2 < 0 ? screenDarkArg[3]
                                            : screenDarkArg[3]
                                            - (screenDarkArg[5] - i * 2))
                                            / 2 + temp2,
                                    Screen.SCREEN_WIDTH,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[3] ? screenDarkArg[3]
                                            : screenDarkArg[5] - i * 2
                                            : 0), paint);

                            break;

                        case 2:
                            // 左右上下覆盖
                            Draw.fillRect(
                                    canvas,
                                    Screen.SCREEN_WIDTH
                                            - screenDarkArg[4]
                                            * i
                                            - screenDarkArg[4]
                                            / 2
                                            - (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                                    - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                                    : screenDarkArg[5] - i * 2
                                                    : 0) / 2,
                                    0,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                            : screenDarkArg[5] - i * 2
                                            : 0), Screen.SCREEN_HEIGHT, paint);
                            break;

                        case 3:
                            // 左右上下覆盖
                            int temp3 = screenDarkArg[4] * i
                                    - screenDarkArg[4] / 2;
                            Draw.fillRect(
                                    canvas,
                                    (screenDarkArg[5] - i * 2 >= screenDarkArg[4] ? 0
                                            : screenDarkArg[5] - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                            : screenDarkArg[4]
                                            - (screenDarkArg[5] - i * 2))
                                            / 2 + temp3,
                                    0,
                                    (screenDarkArg[5] - i * 2 > 0 ? screenDarkArg[5]
                                            - i * 2 > screenDarkArg[4] ? screenDarkArg[4]
                                            : screenDarkArg[5] - i * 2
                                            : 0), Screen.SCREEN_HEIGHT, paint);
                            break;
                    }
                }
                // Uncovering shrinks every strip by 2 per frame. With a start of 54, all strips
                // are gone and the animation stops after 27 frames.
                screenDarkArg[5] -= 2;

                switch (screenDarkArg[6]) {

                    case 0:
                    case 1:
                        // Only isScreenDark is cleared; isDrawScreenDark was set false when this
                        // mode started, so drawing stops here.
                        if (screenDarkArg[5] <= 0) {
                            isScreenDark = false;
                        }
                        break;

                    case 2:
                    case 3:

                        // 多次屏幕遮挡逐步离开
                        if (screenDarkArg[5] <= 0) {
                            isScreenDark = false;
                        }
                        break;
                }
                break;
        }
        canvas.clipRect(0, 0, 30000, 30000, Region.Op.REPLACE);
    }

    /**
     * Lazily takes the view stored on the activity and runs init on it again, which recomputes the
     * scale and resets the current screen to Logo.
     */
    public static GameMain getInstance() {
        if (instance == null) {
            instance = activity.getInstance().msv;
            instance.init();
        }
        return instance;
    }

    /**
     * Scale maps logical to display pixels: a 960-pixel-wide display over a 480-pixel logical
     * width gives scaleX 2.0. Touch coordinates are divided by it and the canvas is multiplied by
     * it.
     */
    private void init() {
        scaleX = (float) activity.getInstance().width
                / (float) Screen.SCREEN_WIDTH;

        scaleY = (float) activity.getInstance().height
                / (float) Screen.SCREEN_HEIGHT;
        System.out.println("run here gamemain init");
        // Every init makes Logo current and re-runs its init through setCurS, without freeing the
        // previous screen.
        setCurS(Logo.getInstance());
    }

    /**
     * True when any bit of keyCode is down, so a combined mask such as 0x18 passes if either
     * button is held.
     */
    public static boolean isKeyHold(int keyCode) {
        return (GameMain.key & keyCode) != 0;
    }

    /**
     * Edge-style read: it reports true once and clears every bit of keyCode, so the next call
     * returns false until a touch sets the bit again. update relies on this to consume the resume
     * bit.
     */
    public static boolean isKeyPressed(int keyCode) {
        boolean result = false;
        if (isKeyHold(keyCode)) {
            result = true;
            // Any consumed press also re-enables map walking in Play.
            Play.getInstance().isCanMapWalk = true;
            GameMain.key &= (~keyCode);

        }
        return result;
    }

    public static void setSuperMode(boolean superMode) {
        GameMain.superMode = superMode;
    }

    /**
     * Draws command corners: the left variant uses a Menu_Role tile at a fixed spot, and the other
     * draws two ui5800 frames at the top corners. It expects ui5800 to be loaded already.
     */
    public void drawCmd(Canvas graphics, boolean isLeft, Paint paint) {
        if (isLeft) {
            Menu_Role.uiTile
                    .drawFrame(graphics, 13, 632, 352, paint);
        } else {
            ui5800.drawFrame(graphics, 9, 0, 0, paint);
            ui5800.drawFrame(graphics, 15, Screen.SCREEN_WIDTH, 0, paint);
        }
        // When task flag 15 is positive, the screen is dimmed to alpha 75 and a blinking highlight
        // frame is drawn at (35, 30); alpha is restored to 255 because the paint is shared with
        // later drawing.
        if (World.taskInfo[15] > 0) {
            paint.setColor(Color.BLACK);
            paint.setAlpha(75);
            graphics.drawRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT,
                    paint);
            paint.setAlpha(255);
            ui5800.drawFrame(graphics, 9, 0, 0, paint);
            // The blink frame is (frameCount / 2) % 4, so counts 0 to 7 give frames
            // 0,0,1,1,2,2,3,3, and the wrap at 32 runs that cycle four times.
            Menu_Role.bagRect.drawFrame(graphics, (frameCount / 2) % 4, 35, 30,
                    paint);
            frameCount++;
            if (frameCount >= 8 * 4) {
                frameCount = 0;
            }
        }

    }

    Paint paint;
    OnDrawThread odt;

    /**
     * While Play.isPause is set, only a black screen with the pause message is drawn; otherwise
     * the current screen renders, followed by the wipe whenever one is running or being held.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        // Adds anti-alias and bitmap filtering to every paint used on this canvas, which smooths
        // the scaled-up buffer in the second path.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // An exact 1:1 scale draws straight to the view canvas and skips the buffer copy.
        if (scaleX == 1 && scaleY == 1) {

            if (Play.isPause) {
                // 游戏暂停
                canvas.drawRGB(0, 0, 0);
                paint.setColor(Color.WHITE);
                paint.setTextSize(20);
                Draw.drawString(canvas, "游戏暂停中请点击屏幕继续游戏",
                        Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID,
                        3, paint);
            } else {
                currentScreen.render(canvas, paint);
                if (isScreenDark || isDrawScreenDark) {
                    drawScreenDark2(canvas, paint);
                }
            }

        } else {

            // The canvas is scaled first so that the logical-size bitmap drawn at (0, 0) fills the
            // display; the screen itself draws into canvasBuff unscaled.
            canvas.scale(scaleX, scaleY);
            if (Play.isPause) {
                // 游戏暂停
                canvasBuff.drawRGB(0, 0, 0);
                paint.setColor(Color.WHITE);
                paint.setTextSize(20);
                Draw.drawString(canvasBuff, "游戏暂停中请点击屏幕继续游戏",
                        Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID,
                        3, paint);
            } else {
                currentScreen.render(canvasBuff, paint);
                if (isScreenDark || isDrawScreenDark) {
                    drawScreenDark2(canvasBuff, paint);
                }
            }

            // The whole buffer is copied each frame, so anything a screen did not redraw stays
            // from the previous frame.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

    }

    /**
     * Draws the in-game virtual pad and skill buttons on any world except index 0, loading the
     * sprite sheet on first use.
     */
    public void drawPointerCmd(Canvas canvas, Paint paint) {
        if (World.worldIndex != 0) {

            if (ui5800 == null) {
                initUi_5800();
            }
            // Pad base first, then the knob: if any direction bit 1, 2, 4 or 8 is set, frame 5 is
            // offset by Tools.cos and Tools.sin of HeroControl.walkDegree times 45/1024, so a trig
            // value of 1024 moves it 45 pixels; with no direction bit it sits centred. positionCX
            // and positionCY shift the pad on larger displays.
            ui5800.drawFrame(
                    canvas,
                    0,
                    0 + positionCX(),
                    Screen.SCREEN_HEIGHT + positionCY(),
                    paint);
            // 绘制   人物移动
            if ((GameMain.key & 8) != 0)
                ui5800.drawFrame(
                        canvas,
                        5,
                        70
                                + positionCX()
                                + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                        0
                                + Screen.SCREEN_HEIGHT
                                - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                        paint);
            else if ((GameMain.key & 4) != 0)
                ui5800.drawFrame(
                        canvas,
                        5,
                        70
                                + positionCX()
                                + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                        0
                                + Screen.SCREEN_HEIGHT
                                - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                        paint);
            else if ((GameMain.key & 2) != 0)
                ui5800.drawFrame(
                        canvas,
                        5,
                        70
                                + positionCX()
                                + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                        0
                                + Screen.SCREEN_HEIGHT
                                - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                        paint);
            else if ((GameMain.key & 1) != 0)
                ui5800.drawFrame(
                        canvas,
                        5,
                        70
                                + positionCX()
                                + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                        0
                                + Screen.SCREEN_HEIGHT
                                - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                        paint);
            else
                ui5800.drawFrame(canvas, 5, 70 + positionCX(), 0
                        + Screen.SCREEN_HEIGHT - (55 - positionCY()), paint);

            // Frame 2 shows the 0x10 button pressed and frame 1 released, both anchored at the
            // bottom-right corner.
            if ((GameMain.key & 0x10) != 0)
                ui5800.drawFrame(canvas, 2, Screen.SCREEN_WIDTH,
                        0 + Screen.SCREEN_HEIGHT, paint);
            else
                ui5800.drawFrame(canvas, 1, Screen.SCREEN_WIDTH,
                        0 + Screen.SCREEN_HEIGHT, paint);

            // The 0x800 button, the transform button and the three skill slots are drawn only for
            // hero indices below 2.
            if (HeroControl.hero != null && HeroControl.hero.heroIndex < 2) {
                if ((GameMain.key & 0x800) != 0)
                    ui5800.drawFrame(canvas, 4, Screen.SCREEN_WIDTH,
                            0 + Screen.SCREEN_HEIGHT, paint);
                else
                    ui5800.drawFrame(canvas, 3, Screen.SCREEN_WIDTH,
                            0 + Screen.SCREEN_HEIGHT, paint);

                // 绘制 变身

                if (!HeroControl.isCanNoChange) {

                    // The transform button is shown live when SP is full and isEquipFire is off;
                    // otherwise it is drawn with a full 360-degree cooldown overlay so it reads as
                    // unavailable.
                    if (HeroControl.sp >= HeroControl.SP_MX
                            && !HeroControl.isEquipFire) {
                        ui5800.drawFrame(canvas, 18, Screen.SCREEN_WIDTH,
                                0 + Screen.SCREEN_HEIGHT, paint);
                        // The cooldown sweep angle is 360 times the remaining count over the
                        // skill's total in column 6: 30 left of 120 draws 90 degrees.
                        if (HeroControl.shortcutInfo[4][2] > 0)
                            Draw.drawSkillCoolTime(
                                    canvas,
                                    Screen.SCREEN_WIDTH - 25,
                                    0 + Screen.SCREEN_HEIGHT - 168,
                                    (int) (360f
                                            * HeroControl.shortcutInfo[4][2] / World.heroSkillList[HeroControl.shortcutInfo[4][1]][6]),
                                    paint);
                    } else {
                        // 变身无效果

                        ui5800.drawFrame(canvas, 18, Screen.SCREEN_WIDTH,
                                0 + Screen.SCREEN_HEIGHT, paint);
                        // A full 360-degree sweep marks the button as unusable rather than cooling
                        // down.
                        Draw.drawSkillCoolTime(canvas,
                                Screen.SCREEN_WIDTH - 25,
                                0 + Screen.SCREEN_HEIGHT - 168, 360, paint);
                    }
                }
                // 绘制 技能
                if (World.heroSkillList[HeroControl.shortcutInfo[1][1]][4] <= HeroControl.sp) {

                    // Slot 1 is live when the skill's cost in column 4 is at most current SP. Its
                    // icon comes from skillIconIndex at twice the skill id, so skill 2 uses entry
                    // 4, frame 21.
                    ui5800.drawFrame(
                            canvas,
                            skillIconIndex[HeroControl.shortcutInfo[1][1] << 1],
                            Screen.SCREEN_WIDTH - 81,
                            0 + Screen.SCREEN_HEIGHT - 111, paint);
                    // The sweep is drawn only while the slot's remaining count in column 2 is
                    // positive.
                    if (HeroControl.shortcutInfo[1][2] > 0)
                        Draw.drawSkillCoolTime(
                                canvas,
                                Screen.SCREEN_WIDTH - 81,
                                0 + Screen.SCREEN_HEIGHT - 111,
                                (int) (360f * HeroControl.shortcutInfo[1][2] / World.heroSkillList[HeroControl.shortcutInfo[1][1]][6]),
                                paint);

                } else {
                    // 技能无效果

                    ui5800.drawFrame(
                            canvas,
                            skillIconIndex[HeroControl.shortcutInfo[1][1] << 1],
                            Screen.SCREEN_WIDTH - 81,
                            0 + Screen.SCREEN_HEIGHT - 111, paint);

                    // Unaffordable skills get a full sweep, the same as the unavailable transform
                    // button.
                    Draw.drawSkillCoolTime(canvas,
                            Screen.SCREEN_WIDTH - 81,
                            0 + Screen.SCREEN_HEIGHT - 111, 360, paint);
                }
                // Slot 2 follows the same cost, icon and cooldown rules at its own offset from the
                // bottom-right.
                if (World.heroSkillList[HeroControl.shortcutInfo[2][1]][4] <= HeroControl.sp) {

                    ui5800.drawFrame(
                            canvas,
                            skillIconIndex[HeroControl.shortcutInfo[2][1] << 1],
                            Screen.SCREEN_WIDTH - 125,
                            0 + Screen.SCREEN_HEIGHT - 79, paint);
                    if (HeroControl.shortcutInfo[2][2] > 0)
                        Draw.drawSkillCoolTime(
                                canvas,
                                Screen.SCREEN_WIDTH - 125,
                                0 + Screen.SCREEN_HEIGHT - 79,
                                (int) (360f * HeroControl.shortcutInfo[2][2] / World.heroSkillList[HeroControl.shortcutInfo[2][1]][6]),
                                paint);

                } else {
                    // 技能无效果
                    ui5800.drawFrame(
                            canvas,
                            skillIconIndex[HeroControl.shortcutInfo[2][1] << 1],
                            Screen.SCREEN_WIDTH - 125,
                            0 + Screen.SCREEN_HEIGHT - 79, paint);

                    Draw.drawSkillCoolTime(canvas,
                            Screen.SCREEN_WIDTH - 125,
                            0 + Screen.SCREEN_HEIGHT - 79, 360, paint);
                }
                // Slot 3 follows the same rules at the offset that drawPointerCmdTeach also
                // highlights.
                if (World.heroSkillList[HeroControl.shortcutInfo[3][1]][4] <= HeroControl.sp) {

                    ui5800.drawFrame(
                            canvas,
                            skillIconIndex[(HeroControl.shortcutInfo[3][1]) << 1],
                            Screen.SCREEN_WIDTH - 133,
                            0 + Screen.SCREEN_HEIGHT - 28, paint);
                    if (HeroControl.shortcutInfo[3][2] > 0)
                        Draw.drawSkillCoolTime(
                                canvas,
                                Screen.SCREEN_WIDTH - 133,
                                0 + Screen.SCREEN_HEIGHT - 28,
                                (int) (360f * HeroControl.shortcutInfo[3][2] / World.heroSkillList[HeroControl.shortcutInfo[3][1]][6]),
                                paint);

                } else {
                    // 技能无效果
                    ui5800.drawFrame(
                            canvas,
                            skillIconIndex[(HeroControl.shortcutInfo[3][1]) << 1],
                            Screen.SCREEN_WIDTH - 133,
                            0 + Screen.SCREEN_HEIGHT - 28, paint);
                    Draw.drawSkillCoolTime(canvas,
                            Screen.SCREEN_WIDTH - 133,
                            0 + Screen.SCREEN_HEIGHT - 28, 360, paint);

                }

            }
            // Every hero except index 6 gets the bottom-left button: frame 11 while keyEat is
            // positive, frame 16 otherwise. This check reads HeroControl.hero without the null
            // test used above.
            if (HeroControl.hero.heroIndex != 6) {
                if (HeroControl.getInstance().keyEat > 0)
                    ui5800.drawFrame(canvas, 11, 0, Screen.SCREEN_HEIGHT, paint);
                else
                    ui5800.drawFrame(canvas, 16, 0, Screen.SCREEN_HEIGHT, paint);
            }

        }
    }

    /**
     * Pixels to shift the pad right on displays wider than 533: 70 times the excess ratio. An
     * 800-pixel width gives 70 * (800/533 - 1) ≈ 35; 533 or less gives 0.
     */
    public int positionCX() {
        return activity.getInstance().width > 533 ? (int) (70f * (((float) activity
                .getInstance().width / 533f) - 1))
                : 0;
    }

    /**
     * Negative shift for displays taller than 320: a height of 480 gives -(int)(55 * 0.5) = -27;
     * 320 or less gives 0.
     */
    public int positionCY() {
        return activity.getInstance().height > 320 ? -(int) (55f * (((float) activity
                .getInstance().height / 320f) - 1))
                : 0;
    }

    /**
     * 教学引导时绘制虚拟按键，并高亮 type 指定的按键
     *
     * @param graphics
     * @param type
     * @param paint
     */
    public void drawPointerCmdTeach(Canvas graphics, int type, Paint paint) {
        // Loads the sprite sheet if needed. Unlike drawPointerCmd it ignores worldIndex, and it
        // draws the pad and skill slots without the transform button.
        if (ui5800 == null) {
            initUi_5800();
        }
        //分辨率
        ui5800.drawFrame(graphics, 0, 0 + positionCX(), Screen.SCREEN_HEIGHT
                + positionCY(), paint);
        // 绘制   人物移动
        if ((GameMain.key & 8) != 0)
            ui5800.drawFrame(
                    graphics,
                    5,
                    70
                            + positionCX()
                            + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0
                            + Screen.SCREEN_HEIGHT
                            - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                    paint);
        else if ((GameMain.key & 4) != 0)
            ui5800.drawFrame(
                    graphics,
                    5,
                    70
                            + positionCX()
                            + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0
                            + Screen.SCREEN_HEIGHT
                            - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                    paint);
        else if ((GameMain.key & 2) != 0)
            ui5800.drawFrame(
                    graphics,
                    5,
                    70
                            + positionCX()
                            + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0
                            + Screen.SCREEN_HEIGHT
                            - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                    paint);
        else if ((GameMain.key & 1) != 0)
            ui5800.drawFrame(
                    graphics,
                    5,
                    70
                            + positionCX()
                            + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0
                            + Screen.SCREEN_HEIGHT
                            - (55 - positionCY()) + (Tools.sin(HeroControl.walkDegree) * 45 / 1024),
                    paint);
        else
            ui5800.drawFrame(graphics, 5, 70 + positionCX(), 0
                    + Screen.SCREEN_HEIGHT - (55 - positionCY()), paint);

        // Same pressed and released frames for the 0x10 button as in drawPointerCmd.
        if ((GameMain.key & 0x10) != 0)
            ui5800.drawFrame(graphics, 2, Screen.SCREEN_WIDTH,
                    0 + Screen.SCREEN_HEIGHT, paint);
        else
            ui5800.drawFrame(graphics, 1, Screen.SCREEN_WIDTH,
                    0 + Screen.SCREEN_HEIGHT, paint);

        // The 0x800 button is drawn only for hero indices below 2, but the skill slots below are
        // drawn for every hero.
        if (HeroControl.hero != null && HeroControl.hero.heroIndex < 2) {
            if ((GameMain.key & 0x800) != 0)
                ui5800.drawFrame(graphics, 4, Screen.SCREEN_WIDTH,
                        0 + Screen.SCREEN_HEIGHT, paint);
            else
                ui5800.drawFrame(graphics, 3, Screen.SCREEN_WIDTH,
                        0 + Screen.SCREEN_HEIGHT, paint);
        }

        // 绘制 技能
        if (World.heroSkillList[HeroControl.shortcutInfo[1][1]][4] <= HeroControl.sp) {
            // Skill slots use the same cost test, icon lookup and cooldown sweep as in
            // drawPointerCmd.
            ui5800.drawFrame(
                    graphics,
                    skillIconIndex[HeroControl.shortcutInfo[1][1] << 1],
                    Screen.SCREEN_WIDTH - 81, 0 + Screen.SCREEN_HEIGHT - 111,
                    paint);
            if (HeroControl.shortcutInfo[1][2] > 0)
                Draw.drawSkillCoolTime(
                        graphics,
                        Screen.SCREEN_WIDTH - 81,
                        0 + Screen.SCREEN_HEIGHT - 111,
                        (int) (360f * HeroControl.shortcutInfo[1][2] / World.heroSkillList[HeroControl.shortcutInfo[1][1]][6]),
                        paint);

        } else {
            // 技能无效果

            ui5800.drawFrame(graphics,
                    skillIconIndex[HeroControl.shortcutInfo[1][1] << 1],
                    Screen.SCREEN_WIDTH - 81, 0 + Screen.SCREEN_HEIGHT - 111,
                    paint);
            Draw.drawSkillCoolTime(graphics, Screen.SCREEN_WIDTH - 81,
                    0 + Screen.SCREEN_HEIGHT - 111, 360, paint);
        }
        if (World.heroSkillList[HeroControl.shortcutInfo[2][1]][4] <= HeroControl.sp) {
            ui5800.drawFrame(
                    graphics,
                    skillIconIndex[HeroControl.shortcutInfo[2][1] << 1],
                    Screen.SCREEN_WIDTH - 125, 0 + Screen.SCREEN_HEIGHT - 79,
                    paint);
            if (HeroControl.shortcutInfo[2][2] > 0) {
                Draw.drawSkillCoolTime(
                        graphics,
                        Screen.SCREEN_WIDTH - 125,
                        0 + Screen.SCREEN_HEIGHT - 79,
                        (int) (360f * HeroControl.shortcutInfo[2][2] / World.heroSkillList[HeroControl.shortcutInfo[2][1]][6]),
                        paint);
            }
        } else {
            // 技能无效果
            ui5800.drawFrame(graphics,
                    skillIconIndex[HeroControl.shortcutInfo[2][1] << 1],
                    Screen.SCREEN_WIDTH - 125, 0 + Screen.SCREEN_HEIGHT - 79,
                    paint);

            Draw.drawSkillCoolTime(graphics, Screen.SCREEN_WIDTH - 125,
                    0 + Screen.SCREEN_HEIGHT - 79, 360, paint);
        }
        if (World.heroSkillList[HeroControl.shortcutInfo[3][1]][4] <= HeroControl.sp) {
            ui5800.drawFrame(
                    graphics,
                    skillIconIndex[HeroControl.shortcutInfo[3][1] << 1],
                    Screen.SCREEN_WIDTH - 133, 0 + Screen.SCREEN_HEIGHT - 28,
                    paint);
            if (HeroControl.shortcutInfo[3][2] > 0){
                Draw.drawSkillCoolTime(
                        graphics,
                        Screen.SCREEN_WIDTH - 133,
                        0 + Screen.SCREEN_HEIGHT - 28,
                        (int) (360f * HeroControl.shortcutInfo[3][2] / World.heroSkillList[HeroControl.shortcutInfo[3][1]][6]),
                        paint);
            }
        } else {
            // 技能无效果
            ui5800.drawFrame(graphics,
                    skillIconIndex[HeroControl.shortcutInfo[3][1] << 1],
                    Screen.SCREEN_WIDTH - 133, 0 + Screen.SCREEN_HEIGHT - 28,
                    paint);
            Draw.drawSkillCoolTime(graphics, Screen.SCREEN_WIDTH - 133,
                    0 + Screen.SCREEN_HEIGHT - 28, 360, paint);

        }
        // The tutorial overlay appears only while keyEat is not positive; otherwise just frame 11
        // is drawn.
        if (HeroControl.getInstance().keyEat > 0) {
            ui5800.drawFrame(graphics, 11, 0, Screen.SCREEN_HEIGHT, paint);
        } else {
            ui5800.drawFrame(graphics, 16, 0, Screen.SCREEN_HEIGHT, paint);

            // Dims everything drawn so far with black at alpha 120, then redraws the taught
            // control on top so it stands out; alpha is put back to 255 for later users of the
            // paint.
            paint.setColor(Color.BLACK);
            paint.setAlpha(120);
            Draw.fillRect(graphics, 0, 0, Screen.SCREEN_WIDTH,
                    Screen.SCREEN_HEIGHT, paint);
            paint.setAlpha(255);

            // Where the blinking highlight frame is placed; for an unknown type it stays at (0,
            // 0).
            int targetX = 0, targetY = 0;
            switch (type) {
                // Type 0 highlights the 0x800 button in its pressed frame.
                case 0:
                    ui5800.drawFrame(graphics, 4, Screen.SCREEN_WIDTH,
                            0 + Screen.SCREEN_HEIGHT, paint);
                    targetX = Screen.SCREEN_WIDTH - 29;
                    targetY = Screen.SCREEN_HEIGHT - 111;
                    break;
                // Type 1 highlights the transform button.
                case 1:
                    ui5800.drawFrame(graphics, 18, Screen.SCREEN_WIDTH,
                            0 + Screen.SCREEN_HEIGHT, paint);
                    targetX = Screen.SCREEN_WIDTH - 24;
                    targetY = Screen.SCREEN_HEIGHT - 168;
                    break;
                // Type 2 redraws all three skill icons and blinks a highlight on each; it draws
                // its own highlights, so the shared one below is skipped for it.
                case 2:
                    ui5800.drawFrame(
                            graphics,
                            skillIconIndex[HeroControl.shortcutInfo[1][1] << 1],
                            Screen.SCREEN_WIDTH - 81,
                            0 + Screen.SCREEN_HEIGHT - 111, paint);
                    Menu_Role.bagRect.drawFrame(graphics,
                            (frameCount / 2) % 4, Screen.SCREEN_WIDTH - 81,
                            0 + Screen.SCREEN_HEIGHT - 111, paint);
                    ui5800.drawFrame(
                            graphics,
                            skillIconIndex[HeroControl.shortcutInfo[2][1] << 1],
                            Screen.SCREEN_WIDTH - 125,
                            0 + Screen.SCREEN_HEIGHT - 79, paint);
                    Menu_Role.bagRect.drawFrame(graphics,
                            (frameCount / 2) % 4, Screen.SCREEN_WIDTH - 125,
                            0 + Screen.SCREEN_HEIGHT - 79, paint);
                    ui5800.drawFrame(
                            graphics,
                            skillIconIndex[(HeroControl.shortcutInfo[3][1]) << 1],
                            Screen.SCREEN_WIDTH - 133,
                            0 + Screen.SCREEN_HEIGHT - 28, paint);
                    targetX = Screen.SCREEN_WIDTH - 133;
                    targetY = Screen.SCREEN_HEIGHT - 28;
                    Menu_Role.bagRect.drawFrame(graphics,
                            (frameCount / 2) % 4, targetX,
                            targetY, paint);
                    break;
                // Type 3 highlights the bottom-left button.
                case 3:
                    ui5800.drawFrame(graphics, 16, 0, Screen.SCREEN_HEIGHT, paint);
                    targetX = 26;
                    targetY = Screen.SCREEN_HEIGHT - 231;
                    break;
                default:
                    break;
            }
            // For type 2, the blink frame is taken before this increment; for the other types it
            // is taken after.
            frameCount++;
            if (type != 2) {
                Menu_Role.bagRect.drawFrame(graphics,
                        (frameCount / 2) % 4, targetX,
                        targetY, paint);
            }

            // Wraps at 32 so the frame index keeps cycling 0 to 3.
            if (frameCount >= 8 * 4) {
                frameCount = 0;
            }
        }

    }

    /**
     * Draws the pad at a fixed bottom-left position without the display offsets used by the other
     * pad drawers. It does not load ui5800, so initUi_5800 must already have run.
     */
    public void drawUpDownLeftRight(Canvas graphics, Paint paint) {
        //让方向盘合理位置
        ui5800.drawFrame(graphics, 0 , 0, Screen.SCREEN_HEIGHT, paint);
        // 绘制   人物移动
        if ((GameMain.key & 8) != 0) {
            // Every direction bit moves the knob by the same walkDegree offset; the final branch
            // centres it when no direction is down.
            ui5800.drawFrame(graphics, 5,
                    70 + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0 + Screen.SCREEN_HEIGHT
                            - 55 + (Tools.sin(HeroControl.walkDegree) * 45 / 1024), paint);
        } else if ((GameMain.key & 4) != 0) {
            ui5800.drawFrame(graphics, 5,
                    70 + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0 + Screen.SCREEN_HEIGHT
                            - 55 + (Tools.sin(HeroControl.walkDegree) * 45 / 1024), paint);
        } else if ((GameMain.key & 2) != 0) {
            ui5800.drawFrame(graphics, 5,
                    70 + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0 + Screen.SCREEN_HEIGHT
                            - 55 + (Tools.sin(HeroControl.walkDegree) * 45 / 1024), paint);
        } else if ((GameMain.key & 1) != 0) {
            ui5800.drawFrame(graphics, 5,
                    70 + (Tools.cos(HeroControl.walkDegree) * 45 / 1024),
                    0 + Screen.SCREEN_HEIGHT
                            - 55 + (Tools.sin(HeroControl.walkDegree) * 45 / 1024), paint);
        } else {
            ui5800.drawFrame(graphics, 5, 70, 0 + Screen.SCREEN_HEIGHT - 55,
                    paint);
        }
    }

    /**
     * Acts only while the current screen's class is named Play or Menu. It toggles pause by
     * calling the surface callbacks directly: an unpaused game is hidden and marked paused, and a
     * paused one is marked unpaused.
     */
    public void gamePauseCheck() {
        if (currentScreen.getClass().getSimpleName().equals("Play") || currentScreen.getClass().getSimpleName().equals("Menu")) {
            if (!isPause) {
                surfaceDestroyed(holder);
            } else {
                // surfaceCreated clears isPause but not Play.isPause, so play resumes only after a
                // touch supplies the resume bit that update consumes.
                surfaceCreated(holder);
            }
        }
    }

    /**
     * Marks the game paused and pauses both sound channels; the resume path in update restarts
     * them.
     */
    public void hide() {
        Play.isPause = true;
        Sound.getInstance().pauseSound();
        Sound.getInstance().pausePool();
    }

    /**
     * Loads the virtual-key sheet and anchors it at the bottom centre of the logical screen.
     */
    public void initUi_5800() {

        ui5800 = Sprite_Effect.loadEffect("u/vk");
        ui5800.setPosition(Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT);
    }


    protected boolean isOne() {
        return isOne;
    }

    /**
     * Keeps bit 0x4000 set for four calls after 0x10 is released. Holding reloads the count to 4;
     * after release, counts 4, 3, 2 and 1 each set the bit and decrement, and the fifth call
     * clears it. While 0x10 is held, 0x4000 is left as it was.
     */
    public void keyFireDelay() {
        if (GameMain.isKeyHold(0x10)) {
            keyFireDelayCount = KEY_FIRE_DELAY_MX;
        } else {
            if (keyFireDelayCount > 0) {
                keyFireDelayCount--;
                GameMain.key |= 0x4000;
            } else
                GameMain.key &= ~0x4000;
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Returns true for every key, so no key, volume keys included, gets default handling once this
     * view has focus.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Pauses before showing the dialog; choosing cancel leaves the game paused until a
                // touch resumes it.
                hide();
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                builder.setMessage("确定要退出吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Finishes the activity and then ends the whole process.
                                myActivity.finish();
                                System.exit(0);
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.show();
                break;
            // Volume keys go to the game's Sound volume instead of the system volume.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Sound.getInstance().lowVolumn();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                Sound.getInstance().raiseVolumn();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Readings since the last random push in onSensorChanged.
     */
    int countTime = 0;// 计数器

    /**
     * Progress toward success: +2 for each reading inside the target area, -1 for each reading
     * outside it, never below 0.
     */
    public int makeMedicineKeepTime = 0;// 火

    /**
     * Progress at or above this sets isSuccess, which takes at least 50 readings inside the
     * target.
     */
    public int makeMedicineKeepTimeFinal = 100;// 火

    private float gravityX = 0;

    private float gravityY = 0;

    /**
     * Position of the moving point in logical pixels; clamped to 10..470 horizontally and 10..310
     * vertically.
     */
    public float nPosX = 230, nPosY = 130;// 当前位置
    // 速度
    public float speedX = 0, speedY = 0;
    /**
     * Multiplies every tilt step.
     */
    private float speedParam = 0.7f;

    /**
     * Integrates accelerometer readings into the point's speed and position, adds random pushes
     * whose size and frequency depend on Menu_Role's difficulty parameter, then checks the point
     * against the bounding area and the target area. Once isFail is set, readings only reset
     * countTime.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Menu_Role.getInstance().isFail) {
            countTime = 0;
        } else {
            // The axes are crossed: sensor x changes vertical speed and sensor y changes
            // horizontal speed.
            gravityX = event.values[0];
            gravityY = event.values[1];

            switch (Menu_Role.getInstance().getMakeMedicineParam()) {
                // Parameter 2 has the gentlest tilt factor, 0.075, and no random pushes.
                case 2:
                    speedY += 0.075 * gravityX * speedParam;
                    speedX += 0.075 * gravityY * speedParam;
                    break;
                // Parameter 1 adds a push of up to 1/3 with a sign from Tools.getRandom every 7
                // readings: the counter restarts at 1 after a push, and 7 is the first value above
                // 6.
                case 1:
                    speedY += 0.075 * gravityX * speedParam;
                    speedX += 0.075 * gravityY * speedParam;
                    if (countTime > 6) {
                        speedX += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 3;
                        speedY += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 3;
                        countTime = 0;
                    }
                    countTime++;
                    break;
                // Parameter 0 uses the stronger factor 0.1, so a reading of 9.8 adds 0.1 * 9.8 *
                // 0.7 ≈ 0.69 per reading. It pushes up to 1/2.3 every 5 readings.
                case 0:
                    speedY += 0.1 * gravityX * speedParam;
                    speedX += 0.1 * gravityY * speedParam;
                    if (countTime > 4) {
                        speedX += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 2.3f;
                        speedY += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 2.3f;
                        countTime = 0;
                    }
                    countTime++;
                    break;
                // Parameter -1 pushes up to 1/2 every 5 readings.
                case -1:
                    speedY += 0.1 * gravityX * speedParam;
                    speedX += 0.1 * gravityY * speedParam;
                    if (countTime > 4) {
                        speedX += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 2;
                        speedY += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 2;
                        countTime = 0;
                    }
                    countTime++;
                    break;
                // Parameter -2 pushes hardest and most often: up to 1/1.7 every 4 readings.
                case -2:
                    speedY += 0.1 * gravityX * speedParam;
                    speedX += 0.1 * gravityY * speedParam;
                    if (countTime > 3) {
                        speedX += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 1.7f;
                        speedY += ((Tools.getRandom(1, 2) == 1) ? 1 : -1) * Math.random() / 1.7f;
                        countTime = 0;
                    }
                    countTime++;
                    break;
            }

            // Speed is kept between readings, so tilt accelerates the point rather than
            // positioning it directly.
            nPosX += speedX;
            nPosY += speedY;

            // 限制在边界内
            if (nPosX < 10) {
                // Hitting an edge stops motion on that axis only, so the point slides along the
                // wall.
                nPosX = 10;
                speedX = 0;
            } else if (nPosX > 470) {
                nPosX = 470;
                speedX = 0;
            }
            // The vertical limit is 10 pixels inside a 320-pixel range.
            if (nPosY < 10) {
                nPosY = 10;
                speedY = 0;
            } else if (nPosY > 320 - 10) {
                nPosY = 320 - 10;
                speedY = 0;
            }

            // 判断点在不在矩形
            if (Tools.inRect(nPosX - 8, nPosY, 174, 82, 210, 135)
                    && Tools.inRect(nPosX + 8, nPosY, 174, 82, 210, 135)
                    && Tools.inRect(nPosX, nPosY - 8, 174, 82, 210, 135)
                    && Tools.inRect(nPosX, nPosY + 8, 174, 82, 210, 135)) {

                // All four probe points, 8 pixels left, right, above and below, must be inside the
                // fixed rectangle; isOutRect is only cleared here and never set.
                Menu_Role.getInstance().isOutRect = false;

            } else {
                // Failure records only the first side that leaves, checked in the order left,
                // right, top, bottom. The scoring below still runs on this reading.
                Menu_Role.getInstance().isFail = true;
                if (!Tools.inRect(nPosX - 8, nPosY, 174, 82, 210, 135)) {
                    Menu_Role.getInstance().isFailLeft = true;
                } else if (!Tools.inRect(nPosX + 8, nPosY, 174, 82, 210, 135)) {
                    Menu_Role.getInstance().isFailRight = true;
                } else if (!Tools.inRect(nPosX, nPosY - 8, 174, 82, 210, 135)) {
                    Menu_Role.getInstance().isFailTop = true;
                } else if (!Tools.inRect(nPosX, nPosY + 8, 174, 82, 210, 135)) {
                    Menu_Role.getInstance().isFailBottom = true;
                }
            }
            // While the point is within bounds, progress rises in the fire rectangle from
            // Menu_Role and falls outside it; isSuccess follows the threshold on each reading.
            if (!Menu_Role.getInstance().isOutRect) {
                if (Tools.inRect(nPosX, nPosY,
                        Menu_Role.getInstance().makeMedicineFireX,
                        Menu_Role.getInstance().makeMedicineFireY,
                        Menu_Role.getInstance().makeMedicineFireW,
                        Menu_Role.getInstance().makeMedicineFireH)) {
                    // Starting at 98, one more reading inside gives 100 and success; a reading
                    // outside then drops it to 99 and clears success.
                    makeMedicineKeepTime += 2;
                    if (makeMedicineKeepTime >= makeMedicineKeepTimeFinal) {
                        Menu_Role.getInstance().isSuccess = true;
                    } else {
                        Menu_Role.getInstance().isSuccess = false;
                    }
                } else {
                    makeMedicineKeepTime--;
                    if (makeMedicineKeepTime < 0) {
                        makeMedicineKeepTime = 0;
                    }
                    Menu_Role.getInstance().isSuccess = false;
                }
            } else {
                // Being marked out of bounds discards all progress.
                makeMedicineKeepTime = 0;
                Menu_Role.getInstance().isSuccess = false;
            }
        }
    }

    /**
     * Converts display coordinates to logical ones by dividing by the scale, then routes events:
     * pause resume, map two-finger flag, two-finger pad and button handling, or single-finger
     * press, drag and release. Returns true so the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While paused, touches only set the resume bit that update consumes through
        // isKeyPressed(16).
        if (Play.isPause) {
            if (event.getAction() >= 0) {
                // Assigning rather than OR-ing discards any buttons held before the pause.
                GameMain.key = 16;
            }
        } else if (!Menu_Role.getInstance().isDialogChange
                && !Menu_Role.getInstance().isSubMenuChange) {
            // On world 0 in play state 1, a second finger only sets isTwo, which blocks
            // single-finger downs and drags until everything is released.
            if (World.worldIndex == 0 && Play.playState == 1
                    && event.getPointerCount() >= 2) {
                isTwo = true;
            } else if (event.getPointerCount() >= 2
                    && Menu_Role.getInstance().checkInLabel(event)) {
                // 多点触控
                switch (event.getAction()) {
                    // Both fingers are re-tested on every move; see pointerPressMulti.
                    case MotionEvent.ACTION_MOVE:
                        isMove = true;
                        isActionDown = false;
                        isUp = false;
                        if (Menu_Role.getInstance().checkInLabel(event)) {
                            pointerPressMulti((int) (event.getX(0) / scaleX),
                                    (int) (event.getY(0) / scaleY),
                                    (int) (event.getX(1) / scaleX),
                                    (int) (event.getY(1) / scaleY));
                        }
                        break;
                    // getAction() is compared whole, including the pointer index, so this matches
                    // a down for pointer index 0 and the POINTER_2 cases match index 1; events
                    // from a third finger match neither.
                    case MotionEvent.ACTION_POINTER_1_DOWN:
                        pointerPressedMulti((int) (event.getX(0) / scaleX),
                                (int) (event.getY(0) / scaleY), 0);
                        isMove = false;
                        isActionDown = true;
                        isUp = false;
                        break;
                    case MotionEvent.ACTION_POINTER_1_UP:
                        // Clears only the bits under the lifted finger. The third argument is true
                        // when the other finger owns the joystick.
                        releaseKey(currentScreen.pointerPressedNoKeyBoard(
                                (int) (event.getX(0) / scaleX),
                                (int) (event.getY(0) / scaleY),
                                Play.getInstance().joystickPointer == 1), true);
                        isMove = false;
                        isActionDown = false;
                        isUp = true;
                        break;
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        pointerPressedMulti((int) (event.getX(1) / scaleX),
                                (int) (event.getY(1) / scaleY), 1);
                        isMove = false;
                        isActionDown = true;
                        isUp = false;
                        break;
                    case MotionEvent.ACTION_POINTER_2_UP:
                        releaseKey(currentScreen.pointerPressedNoKeyBoard(
                                (int) (event.getX(1) / scaleX),
                                (int) (event.getY(1) / scaleY),
                                Play.getInstance().joystickPointer == 0), true);
                        isMove = false;
                        isActionDown = false;
                        isUp = true;
                        break;
                    default:
                        break;
                }
            } else {
                switch (event.getAction()) {
                    // A down is ignored once isTwo is set, so a second finger on the map does not
                    // press buttons.
                    case MotionEvent.ACTION_DOWN:
                        if (!isTwo) {
                            isMove = false;
                            isActionDown = true;
                            isUp = false;
                            // Raw, unscaled values, because the drag test compares them with raw
                            // move coordinates.
                            downX = event.getX();
                            downY = event.getY();
                            pointerPressed((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                        }
                        break;
                    // Lifting the last finger clears every key bit and then hands the logical
                    // release point to the map-walk logic.
                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;
                        isMove = false;
                        isActionDown = false;
                        isUp = true;
                        // Lifting the last finger drops every key bit.
                        pointerReleasedAll();
                        Play.getInstance().setMapWalk(event.getX() / scaleX, event.getY() / scaleY);
                        break;
                    // A move counts as a drag only after 5 raw pixels on either axis from the down
                    // point, so small jitter keeps a tap a tap.
                    case MotionEvent.ACTION_MOVE:
                        // 移动超过5像素才算拖动
                        if (!isTwo && (!(Math.abs(event.getX(0) - downX) < 5f)
                                || !(Math.abs(event.getY() - downY) < 5f))) {
                            // Dragging on world 0 in play state 1 flags map movement for Play.
                            if (World.worldIndex == 0 && Play.playState == 1) {
                                Play.getInstance().isMapMove = true;
                            }
                            isMove = true;
                            isActionDown = false;
                            isUp = false;
                            // Precedence groups this as (play state 2 and no open submenu) or shop
                            // open.
                            if (Play.playState == 2 && !Menu_Role.getInstance().isSubmenuOpen
                                    || Play.isOpenShop) {
                                // With two fingers, the finger recorded in Menu_Role's isPointer1
                                // or isPointer2 flag drives the press; with one finger, pointer 1
                                // is recorded.
                                if (event.getPointerCount() >= 2) {
                                    if (Menu_Role.getInstance().isPointer1) {
                                        pointerPressed((int) (event.getX(0) / scaleX),
                                                (int) (event.getY(0) / scaleY));
                                    } else if (Menu_Role.getInstance().isPointer2) {
                                        pointerPressed((int) (event.getX(1) / scaleX),
                                                (int) (event.getY(1) / scaleY));
                                    }
                                } else {
                                    Menu_Role.getInstance().isPointer1 = true;
                                    Menu_Role.getInstance().isPointer2 = false;
                                    pointerPressed((int) (event.getX(0) / scaleX),
                                            (int) (event.getY(0) / scaleY));
                                }
                            } else {
                                // All other drags re-press at the current point, so sliding across
                                // buttons updates the key bits.
                                pointerPressed((int) (event.getX() / scaleX),
                                        (int) (event.getY() / scaleY));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Queues the screen for the next update and clears all key bits so input held on the old
     * screen does not carry over.
     */
    public void stateChange(Screen nextS) {
        this.nextScreen = nextS;
        GameMain.key = 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        System.out.println("surfaceChanged");
    }

    /**
     * A Thread can be started only once, so the draw thread is started only while still NEW and
     * later surface creations just unpause.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (odt.getState() == Thread.State.NEW) {
            odt.start();
        }
        if (isPause) {
            isPause = false;
        }
        System.out.println("surfaceCreated");
    }

    /**
     * Losing the surface pauses play and sound; resuming needs surfaceCreated plus a touch.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        isPause = true;
        hide();

        System.out.println("surfaceDestroyed");
    }

    /**
     * Acts only in play state 1 or menu state 3. A touch on the 0x10 area sets that bit without
     * touching the others; any other touch clears 0x10 unless the joystick flag is set, then goes
     * through the normal press.
     */
    protected void pointerPressed(int x, int y, boolean enableJoystick) {
        if (Play.playState == 1
                || Menu.getInstance().menuState == 3) {
            // The screen reports the key bits under the point; false is passed as its third
            // argument.
            int k = currentScreen.pointerPressedNoKeyBoard(x, y, false);
            if ((k & 0x10) != 0) {
                if ((GameMain.key & 0x10) == 0)
                    GameMain.key |= 0x10;
            } else {
                if (!enableJoystick) {
                    if ((GameMain.key & 0x10) != 0)
                        GameMain.key &= ~0x10;
                }
                pointerPressed(x, y);
            }
        }
    }

    /**
     * Records in isOne which finger hit the 0x10 area (finger 0 gives false, finger 1 gives true),
     * then sets or clears 0x10 like the three-argument pointerPressed, but never presses other
     * keys.
     */
    protected void pointerPressedMulti(int x, int y, boolean enableJoystick,
                                       int index) {

        int k = currentScreen.pointerPressedNoKeyBoard(x, y, false);
        if ((k & 0x10) != 0) {
            if (index == 0) {
                isOne = false;
            } else {
                isOne = true;
            }
        }
        // The isOne update above happens in every state; the key change below happens only in play
        // state 1 or menu state 3.
        if (Play.playState == 1
                || Menu.getInstance().menuState == 3) {

            if ((k & 0x10) != 0) {
                if ((GameMain.key & 0x10) == 0)
                    GameMain.key |= 0x10;
            } else {
                if (!enableJoystick) {
                    if ((GameMain.key & 0x10) != 0)
                        GameMain.key &= ~0x10;
                }

            }
        }

    }

    /**
     * Single-finger press: it drops action bits the point no longer covers, replaces any direction
     * with the new one, and ORs in the bits under the point. Coordinates of -1 are ignored.
     */
    public void pointerPressed(int x, int y) {
        if (x == -1 || y == -1)
            return;
        // Without an active direction press, finger 0 becomes the joystick finger.
        if (!Play.getInstance().isPressD) {
            Play.getInstance().joystickPointer = 0;
        }
        int k = currentScreen.pointerPressedNoKeyBoard(x, y, false);
        // Bits 0x800, 0x20, 0x40 and 0x80 are released when the point leaves them; 0x10 is not
        // cleared here and stays until a release.
        if ((k & 0x800) == 0)
            GameMain.key &= ~0x800;
        if ((k & 0x20) == 0)
            GameMain.key &= ~0x20;
        if ((k & 0x40) == 0)
            GameMain.key &= ~0x40;
        if ((k & 0x80) == 0)
            GameMain.key &= ~0x80;
        // A result of exactly one direction bit (1, 2, 4 or 8) only clears the previous direction.
        // Any other result, including 0 or a combination, also resets walkDegree to -1.
        switch (k) {
            case 1:

            case 2:
            case 4:
            case 8:
                if ((GameMain.key & 8) != 0)
                    GameMain.key &= ~8;
                if ((GameMain.key & 4) != 0)
                    GameMain.key &= ~4;
                if ((GameMain.key & 2) != 0)
                    GameMain.key &= ~2;
                if ((GameMain.key & 1) != 0)
                    GameMain.key &= ~1;
                // If no other bit remains after the old direction is cleared, isOne becomes true.
                if (GameMain.key == 0) {
                    isOne = true;
                }
                break;

            default:
                if ((GameMain.key & 8) != 0)
                    GameMain.key &= ~8;
                if ((GameMain.key & 4) != 0)
                    GameMain.key &= ~4;
                if ((GameMain.key & 2) != 0)
                    GameMain.key &= ~2;
                if ((GameMain.key & 1) != 0)
                    GameMain.key &= ~1;
                HeroControl.walkDegree = -1;
                break;
        }

        // Example: key 0x14 and a touch on direction 8 give k = 8; bit 4 is cleared, leaving 0x10,
        // and the result is 0x18.
        GameMain.key |= k;
    }

    /**
     * Both fingers are tested each move. The third argument is true when the other finger is the
     * one recorded in Play.joystickPointer. The union of what both touch is kept and everything else is
     * released.
     */
    protected void pointerPressMulti(int x1, int y1, int x2, int y2) {
        // Each finger is tested separately, passing true when the other finger is the joystick
        // finger.
        int k1 = currentScreen.pointerPressedNoKeyBoard(x1, y1,
                Play.getInstance().joystickPointer == 1);
        int k2 = currentScreen.pointerPressedNoKeyBoard(x2, y2,
                Play.getInstance().joystickPointer == 0);
        // With both fingers on keys, only bits covered by their union survive; releaseKey in keep
        // mode clears the rest of the nine tracked bits.
        if (k1 != 0 && k2 != 0) {
            releaseKey(k1 | k2, false);
        } else {
            // With one finger or none on a key, isOne becomes true, though pointerReleasedAll then
            // resets it to false when neither finger hits anything.
            isOne = true;
            if (k1 != 0) {
                releaseKey(k1, false);
            } else if (k2 != 0) {
                releaseKey(k2, false);
            } else {
                pointerReleasedAll();
            }
        }
        // 两个触点都不在方向键上时清除方向
        if ((0xf & k1) == 0
                && (0xf & k2) == 0
                && (0xf & GameMain.key) != 0) {

            if ((GameMain.key & 8) != 0)
                GameMain.key &= ~8;
            if ((GameMain.key & 4) != 0)
                GameMain.key &= ~4;
            if ((GameMain.key & 2) != 0)
                GameMain.key &= ~2;
            if ((GameMain.key & 1) != 0)
                GameMain.key &= ~1;
            HeroControl.walkDegree = -1;
        }
        // The new hits are OR-ed in last, so bits kept by releaseKey and new ones end up together.
        GameMain.key |= k1;

        GameMain.key |= k2;
    }

    /**
     * Full reset of touch state: key bits, multi-touch flags, walk direction and the
     * direction-press flag.
     */
    protected void pointerReleasedAll() {
        isTwo = false;
        isOne = false;
        HeroControl.walkDegree = -1;
        GameMain.key = 0;
        Play.getInstance().isPressD = false;
    }

    /**
     * With all true, clears the tracked bits that are in keyCode; with all false, clears the
     * tracked bits that are not in keyCode. The tracked bits are 1, 2, 4, 8, 0x10, 0x20, 0x40,
     * 0x80 and 0x800; bits such as 0x4000 are never touched.
     */
    public void releaseKey(int keyCode, boolean all) {

        // Releasing any direction bit also clears Play's isPressD, so the next finger down can
        // claim the joystick.
        if (all) {
            if ((keyCode & 0x10) != 0) {

                GameMain.key &= ~0x10;
            }
            if ((keyCode & 0x800) != 0) {

                GameMain.key &= ~0x800;
            }
            if ((keyCode & 0x20) != 0) {
                GameMain.key &= ~0x20;
            }
            if ((keyCode & 0x40) != 0) {
                GameMain.key &= ~0x40;
            }
            if ((keyCode & 0x80) != 0) {
                GameMain.key &= ~0x80;
            }
            if ((keyCode & 8) != 0) {
                Play.getInstance().isPressD = false;
                GameMain.key &= ~8;
            }
            if ((keyCode & 2) != 0) {
                Play.getInstance().isPressD = false;
                GameMain.key &= ~2;
            }
            if ((keyCode & 4) != 0) {
                Play.getInstance().isPressD = false;
                GameMain.key &= ~4;
            }
            if ((keyCode & 1) != 0) {
                Play.getInstance().isPressD = false;
                GameMain.key &= ~1;
            }

        } else {

            // Keep mode: key 0x19 with keyCode 0x18 clears bit 1 and leaves 0x18.
            if ((keyCode & 0x10) == 0) {

                GameMain.key &= ~0x10;
            }
            if ((keyCode & 0x800) == 0) {

                GameMain.key &= ~0x800;
            }
            if ((keyCode & 0x20) == 0) {
                GameMain.key &= ~0x20;
            }
            if ((keyCode & 0x40) == 0) {
                GameMain.key &= ~0x40;
            }
            if ((keyCode & 0x80) == 0) {
                GameMain.key &= ~0x80;
            }
            if ((keyCode & 8) == 0)
                GameMain.key &= ~8;
            if ((keyCode & 2) == 0)
                GameMain.key &= ~2;
            if ((keyCode & 4) == 0)
                GameMain.key &= ~4;
            if ((keyCode & 1) == 0)
                GameMain.key &= ~1;
        }

    }

    /**
     * Press from a finger in a multi-touch event. The first finger down while no direction is
     * pressed becomes the joystick finger, and the screen is told whether this finger is not the
     * joystick one.
     */
    protected void pointerPressedMulti(int x, int y, int index) {
        if (!Play.getInstance().isPressD) {
            Play.getInstance().joystickPointer = index;
            System.out.println("run here=======================================");
        }

        // The screen is queried before the -1 coordinate check below.
        int k = currentScreen.pointerPressedNoKeyBoard(x, y,
                index != Play.getInstance().joystickPointer);
        if (x == -1 || y == -1)
            return;

        // A direction hit replaces the previous direction without resetting walkDegree.
        switch (k) {
            case 1:

            case 2:
            case 4:
            case 8:
                if ((GameMain.key & 8) != 0)
                    GameMain.key &= ~8;
                if ((GameMain.key & 4) != 0)
                    GameMain.key &= ~4;
                if ((GameMain.key & 2) != 0)
                    GameMain.key &= ~2;
                if ((GameMain.key & 1) != 0)
                    GameMain.key &= ~1;

                break;
            default:
                // A non-direction hit clears the direction only from finger 0 when isOne is true,
                // or from finger 1 when it is false, so the pad finger's direction survives the
                // other finger's button presses.
                if (isOne && index == 0 || !isOne
                        && index == 1) {
                    if ((GameMain.key & 8) != 0)
                        GameMain.key &= ~8;
                    if ((GameMain.key & 4) != 0)
                        GameMain.key &= ~4;
                    if ((GameMain.key & 2) != 0)
                        GameMain.key &= ~2;
                    if ((GameMain.key & 1) != 0)
                        GameMain.key &= ~1;
                    HeroControl.walkDegree = -1;
                }
                break;
        }

        GameMain.key |= k;
    }

    /**
     * Switches immediately and runs init on the new screen, without freeing the old one as update
     * does.
     */
    public void setCurS(Screen curS) {
        this.currentScreen = curS;
        this.currentScreen.init();
    }

    /**
     * @param i 1 打开 2关闭背景 3关闭特定轮廓 -1 关闭
     */
    public void setScreenDark(int i) {

        // Modes 2 and 3 only toggle isDrawBlack and leave any running wipe alone; every other
        // value starts a new wipe with that value as its mode.
        if (i == 2) {
            isDrawBlack = true;
        } else if (i == 3) {
            isDrawBlack = false;
            // 关闭特定轮廓
        } else {

            // For a 480 by 320 logical screen this gives 10 rows and 16 columns.
            screenDarkArg[0] = Screen.SCREEN_HEIGHT / 32;
            screenDarkArg[1] = Screen.SCREEN_WIDTH / 30;

            screenDarkArg[2] = i;

            // 上或下
            if ((Screen.SCREEN_HEIGHT % 32) == 0) {
                // Height divisible by 32: row height is height over rows, e.g. 320 / 10 = 32.
                screenDarkArg[3] = Screen.SCREEN_HEIGHT / screenDarkArg[0];
            } else {
                // Otherwise the height is cut down to a multiple of 32, divided by the row count
                // and increased by 2: a height of 330 gives (330 - 10) / 10 + 2 = 34. Column width
                // at [4] follows the same rule with 30, e.g. 480 / 16 = 30.
                screenDarkArg[3] = (Screen.SCREEN_HEIGHT % 32) == 0 ? Screen.SCREEN_HEIGHT
                        / screenDarkArg[0]
                        : (Screen.SCREEN_HEIGHT
                        - (Screen.SCREEN_HEIGHT % 32)) / screenDarkArg[0] + 2;
            }

            // 左或右
            screenDarkArg[4] = (Screen.SCREEN_WIDTH % 30) == 0 ? Screen.SCREEN_WIDTH
                    / screenDarkArg[1]
                    : (Screen.SCREEN_WIDTH
                    - (Screen.SCREEN_WIDTH % 30)) / screenDarkArg[1] + 2;

            // 绘图类型
            screenDarkArg[6] = Tools.getRandom(0, 3);
            // Covering starts from 0. Uncovering starts at strip size plus 2 * (count + 1), so
            // every strip up to the count starts at full size: with 32-pixel rows and 10 rows that
            // is 32 + 22 = 54.
            screenDarkArg[5] = screenDarkArg[2] == -1 ? 0
                    : ((screenDarkArg[6] == 0 || screenDarkArg[6] == 1) ? (screenDarkArg[3] + (screenDarkArg[0] + 1) * 2)
                    : (screenDarkArg[4] + (screenDarkArg[1] + 1) * 2));
            isScreenDark = true;
            // Only a covering wipe is held after it finishes; see isDrawScreenDark.
            if (screenDarkArg[2] == -1)
                isDrawScreenDark = true;
            else
                isDrawScreenDark = false;
        }
    }

    /**
     * Clears the static pause flag without restarting sound, unlike the resume path in update.
     */
    public void show() {
        Play.isPause = false;
    }

    /**
     * Game tick: it waits while paused, then performs any queued screen swap before updating the
     * current screen.
     */
    protected void update() {
        if (Play.isPause) {
            // isKeyPressed both tests and consumes the resume bit that a touch set while paused;
            // both sound channels are restarted because hide paused them.
            if (!isKeyPressed(16)) {
                return;
            } else {
                Play.isPause = false;
                Sound.getInstance().RestartSound();
                Sound.getInstance().restartPool();
            }
        }
        timeCount++;
        if (nextScreen != null) {
            // The old screen is freed before the new one is initialised, so both are never live at
            // once.
            if (currentScreen != null) {
                currentScreen.free();
                currentScreen = null;
            }
            currentScreen = nextScreen;
            nextScreen = null;
            currentScreen.init();
        }
        currentScreen.update();

    }

    /**
     * Frame numbers in the ui5800 sheet, looked up at twice the skill id, so only the even entries
     * are read: skill 1 gives 19, skill 5 gives 25, and skills 0 and 4 give frame 0.
     */
    private int[] skillIconIndex = new int[] { 0, 0, 19, 20, 21, 22, 23, 24, 0,
            0, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34

    };

}
