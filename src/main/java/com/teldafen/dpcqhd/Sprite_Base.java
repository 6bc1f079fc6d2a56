/*
 * Holds the shared state and drawing logic for a map sprite built from lookup tables: M cuts
 * rectangular modules out of one bitmap, F lists the modules, flips and offsets that make up each
 * frame, A lists the frames of each action, and C gives per-frame boxes. Each tick a caller runs
 * nextAction to step frameIndex, and paint turns the current A entry into an F frame and draws its
 * modules relative to the camera in Play, with an optional shadow, fade and face animation.
 * setInfo fills position, type and boxes from level bytes, then hands those bytes to a subclass
 * through setState. Collision and visibility tests read the current frame's C row or the stored
 * visible box.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Base for the sprite kinds made in copy; subclasses supply setState, which setInfo calls with the
 * level bytes, and update, both abstract here. The drawing methods keep per-module scratch values
 * in fields such as x, y, flip and moduleIndex, so two draws of one sprite must not overlap.
 */
public abstract class Sprite_Base {
    public static final byte ACTION_STAY = 0;
    public static final byte ACTION_WALK = 1;
    /**
     * Indices into a C row, read through getC: 0 to 3 are the visible box that setInfo copies into
     * vTop, vBottom, vLeft and vRight for buildings, boxes and NPCs, 4 to 7 are the collision box
     * used by the collidesWith methods, and 8 to 11 are a third group of the same four edges. Each
     * value is an offset from px or py.
     */
    public static final byte A_BOTTOM = 1;
    public static final byte A_LEFT = 2;
    public static final byte A_RIGHT = 3;
    public static final byte A_Top = 0;
    public static final byte C_BOTTOM = 5;
    public static final byte C_LEFT = 6;
    public static final byte C_RIGHT = 7;
    public static final byte C_Top = 4;
    /**
     * Facing codes. setDirection maps each one to a degree (right 0, down 90, left 180, up 270,
     * diagonals halfway between), and checkWalkDirection maps a degree back to one of the four
     * straight codes only.
     */
    public static final byte D_DOWN = 1;
    public static final byte D_DOWN_LEFT = 6;
    public static final byte D_DOWN_RIGHT = 7;
    public static final byte D_LEFT = 2;
    public static final byte D_RIGHT = 3;
    public static final byte D_UP = 0;
    public static final byte D_UP_LEFT = 4;
    public static final byte D_UP_RIGHT = 5;
    public static final byte H_BOTTOM = 9;
    public static final byte H_LEFT = 10;
    public static final byte H_RIGHT = 11;
    public static final byte H_Top = 8;
    /**
     * Sprite type codes. checkSpriteType turns flag bit n (1 to 7) of a level byte into type n +
     * 1, so those bits give types 2 (trigger) to 8 (boss), and no set bit gives 0. Types 9 to 11
     * never come from those bits, and a dialog type set beforehand survives setInfo.
     */
    public static final byte T_BOSS = 8;
    public static final byte T_BOX = 4;
    public static final byte T_BUILDDING = 3;
    public static final byte T_DIALOG = 11;
    public static final byte T_EFFECT_LARGE = 9;
    public static final byte T_ENEMY = 7;
    public static final byte T_HERO = 6;
    public static final byte T_NPC = 5;
    public static final byte T_PET = 10;
    public static final byte T_SYSTEM = 0;
    public static final byte T_TRIGGER = 2;
    /**
     * Sheet that M cuts modules from; paint(Canvas, Paint) draws nothing while it is null, as
     * after free.
     */
    public Bitmap bitmap;
    /**
     * Fade position: twice the alphaSteps index, or -1 once a holding fade has finished.
     */
    public int bufferIndex;
    /**
     * Current action, an index into A. setAction leaves frameIndex alone, while setActionOnce
     * restarts it.
     */
    public int curA;
    /**
     * Facing angle in degrees, with 0 right, 90 down, 180 left and 270 up as setDirection assigns
     * them; the default 270 agrees with the default direction 0, D_UP.
     */
    public int degree = 270;
    public byte direction;
    /**
     * Scratch fields for the drawing methods: frameSetIndex is the F frame being drawn, and
     * moduleIndex, flip, x and y describe the module in hand, keeping the last module's values
     * after a draw.
     */
    private int frameSetIndex;
    /**
     * GameMain.timeCount value after which drawFace stops the face; set by setFace.
     */
    private int finishTime;
    private byte flip;
    /**
     * Position inside the current action's row of A. nextFrame wraps it to 0, and nextAction
     * recovers it when it has run past the row.
     */
    public int frameIndex;
    /**
     * Read by checkVisible: an unhidden enemy with this set counts as visible even off screen.
     */
    public boolean isCheckCol;
    /**
     * Set from bit 1 of a trailing level byte in setInfo; checkVisible hides such sprites unless
     * they are boxes.
     */
    public boolean isFind;
    private int moduleIndex;
    public byte pushOn;
    /**
     * World position. Module offsets from F and box offsets from C are added to it, and paint
     * subtracts Play.viewX and Play.viewY to reach screen space.
     */
    public int px;
    public int py;
    /**
     * Read from B[10] and B[11] in setInfo.
     */
    public short spriteId;
    /**
     * One of the T_ codes; it picks the visibility rules in checkVisible, the box source in
     * setInfo and the name array in getSpriteName.
     */
    public byte spriteType;
    /**
     * Visible box as offsets from px and py, filled by setInfo and tested by checkVisible and
     * collidesWith2.
     */
    public short vBottom;
    public short vLeft;
    public short vRight;
    public short vTop;
    private int x;
    private int y;
    /**
     * Module table: M[i][0] is the height, M[i][1] the width, and M[i][2], M[i][3] the module's
     * corner in the bitmap, in the order passed to Draw.drawRegion_screen.
     */
    public short[][] M;
    /**
     * Frame table: F[f][j] holds the module index, the flip or turn code, and the x and y offsets
     * of module j of frame f. Codes above 3 mean a 90-degree turn, and bits 1 and 2 mirror across
     * x and y.
     */
    public short[][][] F;
    /**
     * Action table: A[a][k] is the frame number, used in both F and C, shown at step k of action
     * a.
     */
    public short[][] A;
    /**
     * Per-frame box table, indexed by the same frame numbers as F and by the A_, C_ and H_
     * constants.
     */
    public short[][] C;
    public boolean isFightSprite = false;
    /**
     * -1 means no shadow; any other value is a frame of World's shadowEffect that paint draws
     * under the sprite.
     */
    protected int shadowId = -1;// 影子ID
    /**
     * Turned on by setFace and off by drawFace when the face animation ends.
     */
    private boolean isDrawFace = false;
    /**
     * Counter toward World.face.frameFq between face frame steps.
     */
    private byte faceTimeCount = 0;
    public boolean isHide = false;
    public int height = 0;
    /**
     * Calls of nextAction per animation step; with the default 2, each step shows for two calls.
     */
    public byte frameFq = 2;
    /**
     * Counts nextAction calls since the last step, reset to 0 on each step.
     */
    public byte timeCount = 0;
    public byte pri = 0;

    /**
     * Bitmap drawn while a fade runs; paint points it at bitmap on each fade step, and odd fade
     * types clear it when done.
     */
    public Bitmap imageBuffer = null;
    /**
     * True while a fade set by setDrawAlpha is running or holding its end state.
     */
    public boolean isDrawBuffer = false;
    /**
     * Fade type given to setDrawAlpha, which describes the values.
     */
    public int drawBufferType = 0;

    /**
     * Action and frame of World.face being shown by drawFace.
     */
    private byte faceAIndex = 0;
    private byte faceFIndex = 0;


    /**
     * copy carries this over for buildings only.
     */
    public boolean isDrawShadow = false;

    /**
     * 64 alpha levels falling by 4 from 255 to 3. A fade walks one entry per paint call, so a full
     * fade lasts 64 calls.
     */
    public int alphaSteps[] = new int[]{0xff, 0xfb, 0xf7, 0xf3, 0xef, 0xeb, 0xe7, 0xe3, 0xdf,
            0xdb, 0xd7, 0xd3, 0xcf, 0xcb, 0xc7, 0xc3, 0xbf, 0xbb, 0xb7, 0xb3,
            0xaf, 0xab, 0xa7, 0xa3, 0x9f, 0x9b, 0x97, 0x93, 0x8f, 0x8b, 0x87,
            0x83, 0x7f, 0x7b, 0x77, 0x73, 0x6f, 0x6b, 0x67, 0x63, 0x5f, 0x5b,
            0x57, 0x53, 0x4f, 0x4b, 0x47, 0x43, 0x3f, 0x3b, 0x37, 0x33, 0x2f,
            0x2b, 0x27, 0x23, 0x1f, 0x1b, 0x17, 0x13, 0x0f, 0x0b, 0x07, 0x03};

    /**
     * Set to keep paint(Canvas, Paint) from drawing the shadow.
     */
    public boolean isNotDrawShadow = false;

    public Sprite_Base() {
    }

    /**
     * Leaves the tables null; they must be set before any draw or getC call.
     */
    public Sprite_Base(Bitmap bp) {
        this.bitmap = bp;
    }

    /**
     * Stores the given references without copying, so sprites built from the same arrays share one
     * sheet and one set of tables.
     */
    public Sprite_Base(Bitmap bitmap, short[][] M, short[][][] F, short[][] A,
                       short[][] C) {
        this.bitmap = bitmap;
        this.M = M;
        this.F = F;
        this.A = A;
        this.C = C;
    }

    /**
     * Scans bits 1 to 7 from low to high and returns one more than the first set bit, so 0x06
     * gives 2 and 0x80 gives 8 even though that byte is negative. Bit 0 is skipped because setInfo
     * reads it as the hide flag, and a byte with none of bits 1 to 7 set gives 0.
     */
    public static byte checkSpriteType(byte type) {
        byte ret = 0;
        for (byte i = 1; i < 8; i++) {
            if ((type & (0x01 << i)) != 0) {
                ret = (byte) (i + 1);
                break;
            }
        }
        return ret;
    }

    /**
     * Builds a fresh sprite of the matching subclass from sp's bitmap and tables. Position, action
     * and other state of sp are not passed, except isDrawShadow for buildings. Enemy and boss both
     * give a Sprite_Enemy, and any other type returns null, so callers must check the result.
     */
    public static Sprite_Base copy(int type, Sprite_Base sp) {
        Sprite_Base ret = null;
        switch (type) {
            case Sprite_Base.T_BUILDDING:
                ret = new Sprite_Building(sp.bitmap, sp.M, sp.F, sp.A, sp.C);
                if(sp.isDrawShadow) {
                    ret.isDrawShadow = true;
                }
                break;
            case Sprite_Base.T_BOX:
                ret = new Sprite_Box(sp.bitmap, sp.M, sp.F, sp.A, sp.C);
                break;
            case Sprite_Base.T_NPC:
                ret = new Sprite_NPC(sp.bitmap, sp.M, sp.F, sp.A, sp.C);
                break;
            case Sprite_Base.T_ENEMY:
            case Sprite_Base.T_BOSS:
                ret = new Sprite_Enemy(sp.bitmap, sp.M, sp.F, sp.A, sp.C);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 获取精灵的名字，根据类型和index
     */
    public static String getSpriteName(byte type, byte index) {
        // Types other than NPC, hero, enemy and boss keep the empty string; index must lie within
        // the chosen World name array.
        String str = "";
        switch (type) {
            case Sprite_Base.T_NPC:
                str = World.npcName[index];
                break;
            case Sprite_Base.T_HERO:
                str = World.heroName[index];
                break;
            case Sprite_Base.T_ENEMY:
            case Sprite_Base.T_BOSS:
                str = World.enemyName[index];
                break;
        }
        return str;
    }

    /**
     * The rules are checked in order and the first to apply wins. So an unhidden boss, a
     * collision-checked enemy or a dialog sprite is visible even off screen, and a hidden trigger
     * goes on to the find and screen tests instead of being hidden.
     */
    public boolean checkVisible() {
        // 未隐藏的boss、需检测碰撞的敌人和对话精灵始终显示
        if (!this.isHide
                && ((this.spriteType == T_BOSS) || (this.spriteType == T_ENEMY && this.isCheckCol) || (this.spriteType == T_DIALOG))) {
            return true;
        }

        // 隐藏的精灵除触发器外不显示
        if (this.isHide && spriteType != T_TRIGGER) {
            return false;
        }

        // 已找到的精灵除箱子外不显示
        if (isFind && spriteType != T_BOX) {
            return false;
        }

        // 不在屏幕范围内
        if (vRight + px <= Play.viewX
                || vLeft + px >= Play.viewX + Screen.SCREEN_WIDTH
                || vTop + py >= Play.viewY + Screen.SCREEN_HEIGHT
                || vBottom + py <= Play.viewY) {
            return false;
        }
        return true;
    }

    /**
     * Maps degree to one of four facings: above 45 up to 135 is down, up to 225 is left, up to 315
     * is up, and anything else is right, including 0, 360 and negative angles. The third test
     * repeats the check against 45, but only angles above 225 reach it. The diagonals from
     * setDirection come out as right for 45, down for 135, left for 225 and up for 315.
     */
    public void checkWalkDirection() {
        if (degree > 45 && degree <= 135) {
            direction = D_DOWN;
        } else if (degree > 135 && degree <= 225) {
            direction = D_LEFT;
        } else if (degree <= 315 && degree > 45) {
            direction = D_UP;
        } else {
            direction = D_RIGHT;
        }
    }

    /**
     * Same mapping for a given angle. The parameter shadows the field, so the stored degree is
     * left unchanged.
     */
    public void checkWalkDirection(int degree) {
        if (degree > 45 && degree <= 135) {
            direction = D_DOWN;
        } else if (degree > 135 && degree <= 225) {
            direction = D_LEFT;
        } else if (degree <= 315 && degree > 45) {
            direction = D_UP;
        } else {
            direction = D_RIGHT;
        }
    }

    // 自身碰撞框与对方可见区域做矩形碰撞检测
    public boolean collidesWith2(int x, int y, Sprite_Base sprite) {
        // The edges compare strictly, so boxes that only touch do not collide. The own collision
        // box is placed at the given x, y rather than px, py, so a position other than the current
        // one can be tested.
        return y + this.getC(C_Top) < sprite.vBottom + sprite.py
                && y + this.getC(C_BOTTOM) > sprite.vTop + sprite.py
                && x + this.getC(C_LEFT) < sprite.vRight + sprite.px
                && x + this.getC(C_RIGHT) > sprite.vLeft + sprite.px;
    }

    /**
     * Compares the collision boxes (the C_ entries of each sprite's current step), the own one
     * placed at x, y and the other at its px, py. Strict comparisons mean touching boxes do not
     * collide.
     */
    public boolean collidesWithSprite(int x, int y, Sprite_Base sprite) {
        return y + this.getC(C_Top) < sprite.getC(C_BOTTOM) + sprite.py
                && y + this.getC(C_BOTTOM) > sprite.getC(C_Top) + sprite.py
                && x + this.getC(C_LEFT) < sprite.getC(C_RIGHT) + sprite.px
                && x + this.getC(C_RIGHT) > sprite.getC(C_LEFT) + sprite.px;
    }

    /**
     * Same test with the own box grown by v on all four sides, so boxes that touch or are fewer
     * than v pixels apart count as colliding; with v = 2, a gap of 1 collides and a gap of 2 does
     * not. A negative v shrinks the box.
     */
    public boolean collidesWithSprite(int x, int y, Sprite_Base sprite, int v) {
        return y + this.getC(C_Top) - v < sprite.getC(C_BOTTOM) + sprite.py
                && y + this.getC(C_BOTTOM) + v > sprite.getC(C_Top) + sprite.py
                && x + this.getC(C_LEFT) - v < sprite.getC(C_RIGHT) + sprite.px
                && x + this.getC(C_RIGHT) + v > sprite.getC(C_LEFT) + sprite.px;
    }

    /**
     * Draws only the part of the current action's first step (A[curA][0], not frameIndex) that
     * falls inside the world rectangle srcX, srcY, srcW, srcH, and places that part at destX,
     * destY on the canvas. For each module it works out the module's rectangle and the request in
     * the same frame of reference. It sorts the overlap into one of nine cases by which corners or
     * edges of the request lie in the module, then crops the module's bitmap area to match and
     * shifts the destination. transform 0 to 3 mirrors, and codes above 3 turn the whole sprite
     * about px, py.
     */
    public void drawBitmapXY(Canvas canvas, int srcX, int srcY, int srcW,
                             int srcH, int transform, int destX, int destY, Paint paint) {

        frameSetIndex = A[curA][0];

        // The caller's rectangle. Each module starts again from it, so the shift for one module's
        // flip and the swap for a turn do not carry over to the next module.
        int firstSrcX = srcX, firstSrcY = srcY, firstSrcW = srcW, firstSrcH = srcH;

        // Modules are drawn in F order, so later modules cover earlier ones where they overlap.
        for (int i = 0; i < F[frameSetIndex].length; i++) {
            moduleIndex = F[frameSetIndex][i][0];
            int t_srcX = firstSrcX;
            int t_srcY = firstSrcY;
            srcW = firstSrcW;
            srcH = firstSrcH;

            // Codes 5 and 6 are exchanged, so t_transform rather than transform decides the turned
            // layout below. Codes 0 to 4 and 7 pass through unchanged.
            int t_transform = (transform == 5) ? 6 : (transform == 6) ? 5
                    : transform;

            // pX, pY: the module's corner in world space, before any mirroring.
            int pX = px + F[frameSetIndex][i][2];
            int pY = py + F[frameSetIndex][i][3];

            byte f = (byte) F[frameSetIndex][i][1];
            // A module mirrored in its frame is anchored at its far edge, so for a request that
            // does not mirror on that axis its corner steps back by the module's size. For
            // example, an offset of 10 and a width of 20 put the corner at px - 10.
            if (t_transform <= 3) {

                // 当人物与动画帧不一样时： 人物不翻转,动画翻转
                if (((t_transform & 1) == 0) && ((f & 1) != 0)) {
                    pX -= M[moduleIndex][1];
                }

                if (((t_transform & 2) == 0) && ((f & 2) != 0)) {
                    pY -= M[moduleIndex][0];
                }

            }

            // mX, mY, mW, mH form the module's rectangle for the overlap tests; mmX, mmY are its
            // corner in the bitmap.
            int mX = pX;
            int mY = pY;
            int mW = M[moduleIndex][1];
            int mH = M[moduleIndex][0];
            int mmX = M[moduleIndex][2];
            int mmY = M[moduleIndex][3];

            // When a module mirrors on an axis, exactly one of the module corner (above) or the
            // request (here) moves back by the module size, depending on whether the request
            // mirrors on that axis too.
            if (t_transform <= 3) {
                if ((transform & 1) != 0 && ((f & 1) != 0)) {
                    t_srcX -= M[moduleIndex][1];
                }

                if ((transform & 2) != 0 && ((f & 2) != 0)) {
                    t_srcY -= M[moduleIndex][0];
                }
            }

            // Turned case: the module's rectangle is laid out turned by 90 degrees about px, py
            // with width and height swapped, and the request is turned the same way. Example: px
            // 100, py 200 and a request at 110, 190 sized 20 by 10 give srcX 90 and srcY 170,
            // sized 10 by 20.
            if (t_transform > 3) {
                mX = px + (-M[moduleIndex][0] + Math.abs(F[frameSetIndex][i][3]));
                mY = py + F[frameSetIndex][i][2];

                mW = M[moduleIndex][0];
                mH = M[moduleIndex][1];

                srcX = px - (py - t_srcY);
                srcY = py - (t_srcX + srcW - px);

                // 更改该宽度,高度
                int temp = srcW;
                srcW = srcH;
                srcH = temp;

                // Mirroring on top of the turn moves the request to its mirror image across x = px
                // (bit 1) or y = py (bit 2), and shifts the module rectangle to match.
                if (((t_transform & 1) != 0)) {
                    mX = mX - F[frameSetIndex][i][2] * 2 - M[moduleIndex][1];
                    srcX = srcX - (srcX - px) * 2 - srcW;
                }

                if (((t_transform & 2) != 0)) {
                    mY = mY - F[frameSetIndex][i][3] * 2 - M[moduleIndex][0];
                    srcY = srcY - (srcY - py) * 2 - srcH;
                }

            } else {
                // Mirrored plain request: it is reflected across x = px, that is srcX = 2 * px -
                // t_srcX - srcW, and the module likewise. Example: px 100 and a request at 110
                // that is 20 wide give 70, and a module with offset 5 and width 10 moves from 105
                // to 85.
                if (((transform & 1) != 0)) {
                    mX = pX - F[frameSetIndex][i][2] * 2 - M[moduleIndex][1];
                    srcX = t_srcX - (t_srcX - px) * 2 - srcW;
                }

                if (((transform & 2) != 0)) {
                    mY = pY - F[frameSetIndex][i][3] * 2 - M[moduleIndex][0];
                    srcY = t_srcY - (t_srcY - py) * 2 - srcH;
                }
            }

            // Every branch below that matches sets these values; when none matches, continue skips
            // the module, so the zero defaults are never drawn.
            int mm_srcX = 0, mm_srcY = 0, mm_srcW = 0, mm_srcH = 0;
            int t_destX = destX, t_destY = destY;

            // 左上角落在模块内
            if (t_srcX >= mX && t_srcX <= (mX + mW) && t_srcY >= mY
                    && t_srcY <= (mY + mH)) {

                // The crop starts at the request's offset inside the module, and its width stops
                // at the module's right edge. Example: a module at pX 100, width 30, mmX 50 and a
                // request at 110, 40 wide give a crop at 60 that is min(40, 20) = 20 wide, drawn
                // at destX.
                mm_srcX = mmX + (srcX - pX);
                mm_srcY = mmY + (srcY - pY);

                mm_srcW = (srcW) <= (M[moduleIndex][1] + pX - srcX) ? srcW : (M[moduleIndex][1] + pX - srcX);
                mm_srcH = (srcH) <= (M[moduleIndex][0] + pY - srcY) ? srcH : (M[moduleIndex][0] + pY - srcY);

                t_destX = destX;
                t_destY = destY;

                // In the mirrored and turned cases the crop is recomputed from the reflected srcX
                // and srcY, with its start clamped to the module's own area and its size shortened
                // by what lies outside.
                if (t_transform > 3) {
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY < 0 ? (srcY + srcH - pY) : srcH;
                    }
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcW - (srcX - pX < 0 ? (pX - srcX) : 0);
                    }
                } else {
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY < 0 ? (srcY + srcH - pY + 1) : srcH;
                    }
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcW - (srcX - pX < 0 ? (pX - srcX - 1) : 0);
                    }
                }

            }
            // 右下角落在模块内
            else if ((t_srcX + srcW) >= mX && (t_srcX + srcW) <= (mX + mW)
                    && (t_srcY + srcH) >= mY && (t_srcY + srcH) <= (mY + mH)) {

                // The crop starts at the request's offset inside the module, or at the module's
                // edge when the request starts before it. The part of the request before the
                // module is cut from the size and added to the destination, so the drawn pixels
                // keep their place. Example: srcX 90, pX 100 and srcW 30 give a crop at mmX, 20
                // wide, drawn at destX + 10.
                mm_srcX = mmX + (srcX - pX > 0 ? (srcX - pX) : 0);
                mm_srcY = mmY + (srcY - pY > 0 ? (srcY - pY) : 0);
                mm_srcW = srcW - (srcX - pX < 0 ? (-srcX + pX) : 0);
                mm_srcH = srcH - (srcY - pY < 0 ? (-srcY + pY) : 0);

                t_destX = destX + (srcX - pX < 0 ? (-srcX + pX) : 0);
                t_destY = destY + (srcY - pY < 0 ? (-srcY + pY) : 0);
                if (t_transform > 3) {
                    // Turned with bit 2: the crop runs from the request's offset to the module's
                    // far edge, and the destination shifts by whatever part of the request lies
                    // past that edge.
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + (srcX - pX);
                        mm_srcW = (M[moduleIndex][1] + pX - srcX) < srcW ? (M[moduleIndex][1] + pX - srcX)
                                : srcW;
                        t_destX = destX + ((M[moduleIndex][1] + pX - srcX) < srcW ? (srcW + srcX - pX - M[moduleIndex][1])
                                : 0);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = srcH - ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY
                                + srcH - pY - M[moduleIndex][0]) : 0);
                        t_destY = destY + ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY + srcH
                                - pY - M[moduleIndex][0]) : 0);
                    }
                } else {
                    // Mirrored: the crop is cut at the module's far edge instead, and the
                    // destination shifts by the part of the request past that edge.
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX + (srcX - pX);
                        mm_srcW = (M[moduleIndex][1] + pX - srcX) < srcW ? (M[moduleIndex][1] + pX - srcX)
                                : srcW;
                        t_destX = destX + ((M[moduleIndex][1] + pX - srcX) < srcW ? (srcW + srcX - pX - M[moduleIndex][1])
                                : 0);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = srcH - ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY
                                + srcH - pY - M[moduleIndex][0] + 1) : 0);
                        t_destY = destY + ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY + srcH
                                - pY - M[moduleIndex][0] + 1) : 0);
                    }
                }

            }
            // 右上角落在模块内
            else if ((t_srcX + srcW) >= mX && (t_srcX + srcW) <= (mX + mW)
                    && (t_srcY) >= mY && (t_srcY) <= (mY + mH)) {
                // The request starts before the module, so the crop starts at the module's left
                // edge, its width is the request minus that gap, and its height runs from the
                // request's top to the module's bottom. Example: pX 100, srcX 90 and srcW 30 give
                // a width of 20, drawn at destX + 10.
                mm_srcX = mmX;
                mm_srcY = mmY + srcY - pY;
                mm_srcW = srcW - (pX - srcX);
                mm_srcH = M[moduleIndex][0] + pY - srcY;
                t_destX = destX + (pX - srcX);
                t_destY = destY;

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + (srcX - pX);
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcX + srcW - M[moduleIndex][1] - pX);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY;
                        mm_srcH = srcH - (pY - srcY);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX + (srcX - pX);
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcX + srcW - M[moduleIndex][1] - pX);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY;
                        mm_srcH = srcH - (pY - srcY);
                    }
                }

            }
            // 左下角落在模块内
            else if ((t_srcX) >= mX && (t_srcX) <= (mX + mW)
                    && (t_srcY + srcH) >= mY && (t_srcY + srcH) <= (mY + mH)) {

                // The crop runs from the request's left edge to the module's right edge, and from
                // the module's top down to the request's bottom. The destination drops by the gap
                // pY - srcY above the module.
                mm_srcX = mmX + srcX - pX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1] + pX - srcX;
                mm_srcH = srcH - (pY - srcY);
                t_destX = destX;
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX;
                        mm_srcW = srcW - (pX - srcX);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + srcY - pY;
                        mm_srcH = M[moduleIndex][0] + pY - srcY;
                        t_destY = destY + (srcY + srcH - pY - M[moduleIndex][0]);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX;
                        mm_srcW = srcW - (pX - srcX) + 1;
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + srcY - pY;
                        mm_srcH = M[moduleIndex][0] + pY - srcY - 1;
                        t_destY = srcY + srcH - pY - M[moduleIndex][0] + destY + 1;
                    }
                    // The trailing -1 can take the height below zero, so it is floored at 0.
                    if (mm_srcH < 0) {
                        mm_srcH = 0;
                    }

                }
            }
            // 完全包含模块
            else if (t_srcX < mX && (t_srcX + srcW) > (mX + mW)
                    && t_srcY < mY && (t_srcY + srcH) > (mY + mH)) {

                // The whole module is drawn, offset by how far it starts inside the request; e.g.
                // pX 100 and srcX 90 draw it at destX + 10. When mirrored, the offset is measured
                // from the request's far edge instead.
                mm_srcX = mmX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1];
                mm_srcH = M[moduleIndex][0];
                t_destX = destX + (pX - srcX);
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        t_destX = destX + (srcW + srcX - (M[moduleIndex][1] + pX));
                    }
                    if ((t_transform & 1) != 0) {
                        t_destY = destY + (srcH + srcY - pY - M[moduleIndex][0]);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        t_destX = destX + (srcW + srcX - (M[moduleIndex][1] + pX));
                    }
                    if ((transform & 2) != 0) {
                        t_destY = destY + (srcH + srcY - pY - M[moduleIndex][0]);
                    }
                }

            }
            // 左边落在模块内,纵向包含模块
            else if (t_srcX >= mX && t_srcX <= (mX + mW)
                    && (t_srcY) < mY && (t_srcY + srcH) > (mY + mH)) {
                // Full module height; the width runs from the request's left edge to the module's
                // right edge, capped at srcW, and the destination drops by pY - srcY.
                mm_srcX = mmX + srcX - pX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1] + pX - srcX < srcW ? M[moduleIndex][1] + pX - srcX : srcW;
                mm_srcH = M[moduleIndex][0];
                t_destX = destX;
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcX - pX > 0 ? srcW
                                : (srcW - (pX - srcX));
                    }
                    if ((t_transform & 1) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcX - pX > 0 ? srcW
                                : (srcW - (pX - srcX));
                    }
                    if ((transform & 2) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                }

            }
            // 右边落在模块内,纵向包含模块
            else if ((t_srcX + srcW) >= mX && (t_srcX + srcW) <= (mX + mW)
                    && t_srcY < mY && (t_srcY + srcH) > (mY + mH)) {
                // Full module height; the width is the request minus the gap before the module,
                // drawn shifted right by that gap.
                mm_srcX = mmX;
                mm_srcY = mmY;
                mm_srcW = srcW - (pX - srcX);
                mm_srcH = M[moduleIndex][0];
                t_destX = destX + (pX - srcX);
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + srcX - pX;
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcW - (M[moduleIndex][1] + pX - srcX));
                    }
                    if ((t_transform & 1) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX + srcX - pX;
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcW - (M[moduleIndex][1] + pX - srcX));
                    }
                    if ((transform & 2) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                }

            }
            // 上边落在模块内,横向包含模块
            else if (t_srcX < mX && (t_srcX + srcW) > (mX + mW)
                    && (t_srcY) >= mY && (t_srcY) <= (mY + mH)) {
                // Full module width drawn shifted by pX - srcX; the height runs from the request's
                // top to the module's bottom, capped at srcH.
                mm_srcX = mmX;
                mm_srcY = mmY + (srcY - pY);
                mm_srcW = M[moduleIndex][1];
                mm_srcH = (M[moduleIndex][0] + pY - srcY) < srcH ? (M[moduleIndex][0] + pY - srcY)
                        : srcH;
                t_destX = destX + (pX - srcX);
                t_destY = destY;

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY > 0 ? srcH : srcY + srcH - pY;
                    }
                } else {
                    if ((transform & 1) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY > 0 ? srcH : srcY + srcH - pY;
                    }
                }

            }
            // 下边落在模块内,横向包含模块
            else if (t_srcX < mX && (t_srcX + srcW) > (mX + mW)
                    && (t_srcY + srcH) >= mY && (t_srcY + srcH) <= (mY + mH)) {
                // Full module width; the height runs from the module's top to the request's
                // bottom, drawn lower by pY - srcY.
                mm_srcX = mmX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1];
                mm_srcH = srcH - (pY - srcY);
                t_destX = destX + pX - srcX;
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = M[moduleIndex][0] + pY - srcY;
                        t_destY = destY + (srcH - (M[moduleIndex][0] + pY - srcY));
                    }
                } else {
                    if ((transform & 1) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = M[moduleIndex][0] + pY - srcY;
                        t_destY = destY + (srcH - (M[moduleIndex][0] + pY - srcY));
                    }
                }

            } else {
                // Reached when none of the nine cases applies, as when the request lies wholly
                // outside the module; nothing is drawn for it.
                continue;
            }

            // Crops are worked out in unmirrored module space, so a module mirrored in its frame
            // has its crop reflected within its bitmap area. Its flip then combines with the
            // request's by XOR, so two mirrors on one axis cancel. Example: mmX 50, width 30 and a
            // crop at 60 that is 20 wide become 50 + 30 - 10 - 20 = 50, and transform 1 with f 1
            // draws with code 0.
            if (t_transform <= 3) {
                if ((f & 1) != 0) {
                    mm_srcX = mmX + M[moduleIndex][1] - (mm_srcX - mmX) - mm_srcW;
                }
                if ((f & 2) != 0) {
                    mm_srcY = mmY + M[moduleIndex][0] - (mm_srcY - mmY) - mm_srcH;
                }
                t_transform = transform ^ f;
            }

            // Turned requests pass their exchanged code t_transform straight through, without the
            // module's own flip merged in.
            Draw.drawRegion_screen(canvas, bitmap, mm_srcX, mm_srcY, mm_srcW,
                    mm_srcH, t_transform,
                    t_destX, t_destY, 0, paint);
        }
    }

    /**
     * Clips and draws the same way as drawBitmapXY, step for step, apart from a few one-pixel
     * offsets in the mirrored cases and a width cap in the first case. It also records which of
     * the nine cases matched and sets the paint's colour by it before drawing.
     */
    public void drawBitmapXY_Shadow(Canvas canvas, int srcX, int srcY, int srcW,
                                    int srcH, int transform, int destX, int destY, Paint paint) {

        frameSetIndex = A[curA][0];

        // The caller's rectangle. Each module starts again from it, so the shift for one module's
        // flip and the swap for a turn do not carry over to the next module.
        int firstSrcX = srcX, firstSrcY = srcY, firstSrcW = srcW, firstSrcH = srcH;

        for (int i = 0; i < F[frameSetIndex].length; i++) {
            moduleIndex = F[frameSetIndex][i][0];
            int t_srcX = firstSrcX;
            int t_srcY = firstSrcY;
            srcW = firstSrcW;
            srcH = firstSrcH;

            int t_transform = (transform == 5) ? 6 : (transform == 6) ? 5
                    : transform;

            int pX = px + F[frameSetIndex][i][2];
            int pY = py + F[frameSetIndex][i][3];

            byte f = (byte) F[frameSetIndex][i][1];
            if (t_transform <= 3) {

                // 当人物与动画帧不一样时： 人物不翻转,动画翻转
                if (((t_transform & 1) == 0) && ((f & 1) != 0)) {
                    pX -= M[moduleIndex][1];
                }

                if (((t_transform & 2) == 0) && ((f & 2) != 0)) {
                    pY -= M[moduleIndex][0];
                }

            }

            int mX = pX;
            int mY = pY;
            int mW = M[moduleIndex][1];
            int mH = M[moduleIndex][0];
            int mmX = M[moduleIndex][2];
            int mmY = M[moduleIndex][3];

            if (t_transform <= 3) {
                if ((transform & 1) != 0 && ((f & 1) != 0)) {
                    t_srcX -= M[moduleIndex][1];
                }

                if ((transform & 2) != 0 && ((f & 2) != 0)) {
                    t_srcY -= M[moduleIndex][0];
                }
            }

            if (t_transform > 3) {
                mX = px + (-M[moduleIndex][0] + Math.abs(F[frameSetIndex][i][3]));
                mY = py + F[frameSetIndex][i][2];

                mW = M[moduleIndex][0];
                mH = M[moduleIndex][1];

                srcX = px - (py - t_srcY);
                srcY = py - (t_srcX + srcW - px);

                // 更改该宽度,高度
                int temp = srcW;
                srcW = srcH;
                srcH = temp;

                if (((t_transform & 1) != 0)) {
                    mX = mX - F[frameSetIndex][i][2] * 2 - M[moduleIndex][1];
                    srcX = srcX - (srcX - px) * 2 - srcW;
                }

                if (((t_transform & 2) != 0)) {
                    mY = mY - F[frameSetIndex][i][3] * 2 - M[moduleIndex][0];
                    srcY = srcY - (srcY - py) * 2 - srcH;
                }

            } else {
                if (((transform & 1) != 0)) {
                    mX = pX - F[frameSetIndex][i][2] * 2 - M[moduleIndex][1];
                    srcX = t_srcX - (t_srcX - px) * 2 - srcW;
                }

                if (((transform & 2) != 0)) {
                    mY = pY - F[frameSetIndex][i][3] * 2 - M[moduleIndex][0];
                    srcY = t_srcY - (t_srcY - py) * 2 - srcH;
                }
            }

            int mm_srcX = 0, mm_srcY = 0, mm_srcW = 0, mm_srcH = 0;
            int t_destX = destX, t_destY = destY;

            // Which case matched, 1 to 9 in the order of the tests below; read by the colour
            // switch.
            int region = -1;

            // 左上角落在模块内
            if (t_srcX >= mX && t_srcX <= (mX + mW) && t_srcY >= mY
                    && t_srcY <= (mY + mH)) {

                mm_srcX = mmX + (srcX - pX);
                mm_srcY = mmY + (srcY - pY);

                mm_srcW = (srcW) <= (M[moduleIndex][1] + pX - srcX) ? srcW : (M[moduleIndex][1] + pX
                        - srcX);
                mm_srcH = (srcH) <= (M[moduleIndex][0] + pY - srcY) ? srcH : (M[moduleIndex][0] + pY
                        - srcY);

                t_destX = destX;
                t_destY = destY;

                if (t_transform > 3) {
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY
                                + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY < 0 ? (srcY + srcH - pY)
                                : srcH;
                    }
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX
                                + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcW
                                - (srcX - pX < 0 ? (pX - srcX) : 0);
                    }
                } else {
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY
                                + (srcY - pY > 0 ? (srcY - pY) : 0);
                        // Unlike drawBitmapXY, this height gets no extra pixel.
                        mm_srcH = srcY - pY < 0 ? (srcY + srcH - pY)
                                : srcH;
                    }
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX
                                + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcW
                                - (srcX - pX < 0 ? (pX - srcX - 1) : 0);
                    }

                    if (mm_srcW > srcW)
                        mm_srcW = srcW;
                }

                region = 1;
            }
            // 右下角落在模块内
            else if ((t_srcX + srcW) >= mX && (t_srcX + srcW) <= (mX + mW)
                    && (t_srcY + srcH) >= mY && (t_srcY + srcH) <= (mY + mH)) {

                mm_srcX = mmX + (srcX - pX > 0 ? (srcX - pX) : 0);
                mm_srcY = mmY + (srcY - pY > 0 ? (srcY - pY) : 0);
                mm_srcW = srcW - (srcX - pX < 0 ? (-srcX + pX) : 0);
                mm_srcH = srcH - (srcY - pY < 0 ? (-srcY + pY) : 0);

                t_destX = destX + (srcX - pX < 0 ? (-srcX + pX) : 0);
                t_destY = destY + (srcY - pY < 0 ? (-srcY + pY) : 0);
                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + (srcX - pX);
                        mm_srcW = (M[moduleIndex][1] + pX - srcX) < srcW ? (M[moduleIndex][1] + pX - srcX)
                                : srcW;
                        t_destX = destX + ((M[moduleIndex][1] + pX - srcX) < srcW ? (srcW + srcX
                                - pX - M[moduleIndex][1])
                                : 0);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = srcH - ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY
                                + srcH - pY - M[moduleIndex][0])
                                : 0);
                        t_destY = destY + ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY + srcH
                                - pY - M[moduleIndex][0])
                                : 0);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        // The crop starts one pixel further into the bitmap here than in
                        // drawBitmapXY.
                        mm_srcX = mmX + (srcX - pX) + 1;
                        mm_srcW = (M[moduleIndex][1] + pX - srcX) < srcW ? (M[moduleIndex][1] + pX - srcX)
                                : srcW;
                        t_destX = destX + ((M[moduleIndex][1] + pX - srcX) < srcW ? (srcW + srcX
                                - pX - M[moduleIndex][1])
                                : 0);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = srcH - ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY
                                + srcH - pY - M[moduleIndex][0] + 1)
                                : 0);
                        t_destY = destY + ((srcY + srcH - pY - M[moduleIndex][0]) > 0 ? (srcY + srcH
                                - pY - M[moduleIndex][0] + 1)
                                : 0);
                    }
                }

                region = 2;
            }
            // 右上角落在模块内
            else if ((t_srcX + srcW) >= mX && (t_srcX + srcW) <= (mX + mW)
                    && (t_srcY) >= mY && (t_srcY) <= (mY + mH)) {
                mm_srcX = mmX;
                mm_srcY = mmY + srcY - pY;
                mm_srcW = srcW - (pX - srcX);
                mm_srcH = M[moduleIndex][0] + pY - srcY;
                t_destX = destX + (pX - srcX);
                t_destY = destY;

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + (srcX - pX);
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcX + srcW - M[moduleIndex][1] - pX);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY;
                        mm_srcH = srcH - (pY - srcY);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        // One pixel further in than drawBitmapXY, as in the case above.
                        mm_srcX = mmX + (srcX - pX) + 1;
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcX + srcW - M[moduleIndex][1] - pX);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY;
                        mm_srcH = srcH - (pY - srcY);
                    }
                }

                region = 3;
            }
            // 左下角落在模块内
            else if ((t_srcX) >= mX && (t_srcX) <= (mX + mW)
                    && (t_srcY + srcH) >= mY && (t_srcY + srcH) <= (mY + mH)) {

                mm_srcX = mmX + srcX - pX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1] + pX - srcX;
                mm_srcH = srcH - (pY - srcY);
                t_destX = destX;
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX;
                        mm_srcW = srcW - (pX - srcX);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + srcY - pY;
                        mm_srcH = M[moduleIndex][0] + pY - srcY;
                        t_destY = destY + (srcY + srcH - pY - M[moduleIndex][0]);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX;
                        mm_srcW = srcW - (pX - srcX) + 1;
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + srcY - pY;
                        mm_srcH = M[moduleIndex][0] + pY - srcY - 1;
                        t_destY = srcY + srcH - pY - M[moduleIndex][0] + destY + 1;
                    }
                    if (mm_srcH < 0) {
                        mm_srcH = 0;
                    }

                }

                region = 4;
            }
            // 完全包含模块
            else if (t_srcX < mX && (t_srcX + srcW) > (mX + mW)
                    && t_srcY < mY && (t_srcY + srcH) > (mY + mH)) {

                mm_srcX = mmX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1];
                mm_srcH = M[moduleIndex][0];
                t_destX = destX + (pX - srcX);
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        t_destX = destX + (srcW + srcX - (M[moduleIndex][1] + pX));
                    }
                    if ((t_transform & 1) != 0) {
                        t_destY = destY + (srcH + srcY - pY - M[moduleIndex][0]);
                    }
                } else {
                    if ((transform & 1) != 0) {
                        t_destX = destX + (srcW + srcX - (M[moduleIndex][1] + pX));
                    }
                    if ((transform & 2) != 0) {
                        t_destY = destY + (srcH + srcY - pY - M[moduleIndex][0]);
                    }
                }

                region = 5;
            }
            // 左边落在模块内,纵向包含模块
            else if (t_srcX >= mX && t_srcX <= (mX + mW)
                    && (t_srcY) < mY && (t_srcY + srcH) > (mY + mH)) {
                mm_srcX = mmX + srcX - pX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1] + pX - srcX < srcW ? M[moduleIndex][1] + pX - srcX : srcW;
                mm_srcH = M[moduleIndex][0];
                t_destX = destX;
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX
                                + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcX - pX > 0 ? srcW
                                : (srcW - (pX - srcX));
                    }
                    if ((t_transform & 1) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX
                                + (srcX - pX > 0 ? (srcX - pX) : 0);
                        mm_srcW = srcX - pX > 0 ? srcW
                                : (srcW - (pX - srcX));
                    }
                    if ((transform & 2) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                }

                region = 6;
            }
            // 右边落在模块内,纵向包含模块
            else if ((t_srcX + srcW) >= mX && (t_srcX + srcW) <= (mX + mW)
                    && t_srcY < mY && (t_srcY + srcH) > (mY + mH)) {
                mm_srcX = mmX;
                mm_srcY = mmY;
                mm_srcW = srcW - (pX - srcX);
                mm_srcH = M[moduleIndex][0];
                t_destX = destX + (pX - srcX);
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        mm_srcX = mmX + srcX - pX;
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcW - (M[moduleIndex][1] + pX - srcX));
                    }
                    if ((t_transform & 1) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                } else {
                    if ((transform & 1) != 0) {
                        mm_srcX = mmX + srcX - pX;
                        mm_srcW = M[moduleIndex][1] + pX - srcX;
                        t_destX = destX + (srcW - (M[moduleIndex][1] + pX - srcX));
                    }
                    if ((transform & 2) != 0) {
                        t_destY = destY + srcY + srcH - pY - M[moduleIndex][0];
                    }
                }

                region = 7;
            }
            // 上边落在模块内,横向包含模块
            else if (t_srcX < mX && (t_srcX + srcW) > (mX + mW)
                    && (t_srcY) >= mY && (t_srcY) <= (mY + mH)) {
                mm_srcX = mmX;
                mm_srcY = mmY + (srcY - pY);
                mm_srcW = M[moduleIndex][1];
                mm_srcH = (M[moduleIndex][0] + pY - srcY) < srcH ? (M[moduleIndex][0] + pY - srcY)
                        : srcH;
                t_destX = destX + (pX - srcX);
                t_destY = destY;

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY
                                + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY > 0 ? srcH : srcY
                                + srcH - pY;
                    }
                } else {
                    if ((transform & 1) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY
                                + (srcY - pY > 0 ? (srcY - pY) : 0);
                        mm_srcH = srcY - pY > 0 ? srcH : srcY
                                + srcH - pY;
                    }
                }

                region = 8;
            }
            // 下边落在模块内,横向包含模块
            else if (t_srcX < mX && (t_srcX + srcW) > (mX + mW)
                    && (t_srcY + srcH) >= mY && (t_srcY + srcH) <= (mY + mH)) {
                mm_srcX = mmX;
                mm_srcY = mmY;
                mm_srcW = M[moduleIndex][1];
                mm_srcH = srcH - (pY - srcY);
                t_destX = destX + pX - srcX;
                t_destY = destY + (pY - srcY);

                if (t_transform > 3) {
                    if ((t_transform & 2) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((t_transform & 1) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = M[moduleIndex][0] + pY - srcY;
                        t_destY = destY + (srcH - (M[moduleIndex][0] + pY - srcY));
                    }
                } else {
                    if ((transform & 1) != 0) {
                        t_destX = destX + (srcX + srcW - pX - M[moduleIndex][1]);
                    }
                    if ((transform & 2) != 0) {
                        mm_srcY = mmY + (srcY - pY);
                        mm_srcH = M[moduleIndex][0] + pY - srcY;
                        t_destY = destY + (srcH - (M[moduleIndex][0] + pY - srcY));
                    }
                }

                region = 9;
            } else {
                continue;
            }

            if (t_transform <= 3) {
                if ((f & 1) != 0) {
                    mm_srcX = mmX + M[moduleIndex][1] - (mm_srcX - mmX)
                            - mm_srcW;
                }
                if ((f & 2) != 0) {
                    mm_srcY = mmY + M[moduleIndex][0] - (mm_srcY - mmY)
                            - mm_srcH;
                }
                t_transform = transform ^ f;
            }

            // Colour by case: top-left corner and top edge blue, bottom-right corner and full
            // containment red, top-right corner and right edge yellow, bottom-left corner green,
            // left edge white, bottom edge light grey.
            switch (region) {
                case 1:
                    paint.setColor(Color.BLUE);
                    break;
                case 3:
                    paint.setColor(Color.YELLOW);
                    break;
                case 5:
                    paint.setColor(Color.RED);
                    break;
                case 6:
                    paint.setColor(Color.WHITE);
                    break;
                case 8:
                    paint.setColor(Color.BLUE);
                    break;
                case 9:
                    paint.setColor(Color.LTGRAY);
                    break;
                case 0:
                    paint.setColor(Color.YELLOW);
                    break;
                case 2:
                    paint.setColor(Color.RED);
                    break;
                case 4:
                    paint.setColor(Color.GREEN);
                    break;
                case 7:
                    paint.setColor(Color.YELLOW);
                    break;
            }

            // The paint reaches Draw with the case colour set and keeps that colour after the
            // call.
            Draw.drawRegion_screen(canvas, bitmap, mm_srcX, mm_srcY, mm_srcW,
                    mm_srcH, t_transform,
                    t_destX, t_destY, 0, paint);
        }
    }

    /**
     * Plays the World.face animation chosen by setFace over the sprite at px - 5, py - 50, one
     * call at a time. It stops without drawing once GameMain.timeCount passes finishTime or the
     * face frame reaches the action's length, whichever comes first.
     */
    public void drawFace(Canvas g, Paint paint) {
        if (isDrawFace) {
            if (this.finishTime < GameMain.timeCount) {
                this.isDrawFace = false;
            } else if (this.faceFIndex < World.face
                    .getMaxFrameIndex(this.faceAIndex)) {
                World.face.paint(g, this.faceAIndex, this.faceFIndex, px - 5,
                        py - 50, paint);
                // faceTimeCount runs 1..frameFq, then wraps to 1, and the face frame advances on
                // frameFq. A face frame therefore lasts frameFq calls, as finishTime budgets.
                this.faceTimeCount = (++this.faceTimeCount > World.face.frameFq) ? 1
                        : this.faceTimeCount;
                if (this.faceTimeCount == World.face.frameFq) {
                    this.faceFIndex++;
                }
            } else {
                this.isDrawFace = false;
            }
        }
    }

    /**
     * Draws frame fmi with its anchor at x, y exactly as given, with no camera offset. Mirrored
     * modules step back by their size so they land where the frame laid them out; e.g. an offset
     * of 10, a width of 20 and flip 1 draw from x - 10.
     */
    public void drawFrame(Canvas g, int fmi, int x, int y, Paint paint) {
        int M_Max = F[fmi].length;// 该帧包含的模块数
        // Modules are drawn in F order, later ones over earlier ones.
        for (int j = 0; j < M_Max; j++) {// 处理每一个裙子
            this.x = x + F[fmi][j][2];
            this.y = y + F[fmi][j][3];// 裙子到中心点的偏移要加上

            this.flip = (byte) F[fmi][j][1];
            this.moduleIndex = F[fmi][j][0];

            if (this.flip > 3) {// 如果翻转超过了3，说明旋转了90度
                // A turned module's on-screen width is its height M[moduleIndex][0], so that is
                // what moves x. Bit 2 undoes that move, and bit 1 moves y by the on-screen height
                // M[moduleIndex][1].
                this.x -= M[moduleIndex][0];

                if ((this.flip & 2) != 0) {
                    this.x += M[moduleIndex][0];
                }

                if ((this.flip & 1) != 0) {
                    this.y -= M[moduleIndex][1];
                }
            } else {
                if ((flip & 1) != 0) {
                    this.x -= M[moduleIndex][1];
                }

                if ((flip & 2) != 0) {
                    this.y -= M[moduleIndex][0];
                }
            }

            Draw.drawRegion_screen(g, bitmap, M[moduleIndex][2],
                    M[moduleIndex][3], M[moduleIndex][1], M[moduleIndex][0],
                    this.flip, this.x, this.y, 0, paint);
        }

    }

    /**
     * Same layout as the frame draw above, with alpha passed on to Draw.drawRegion_screen for
     * every module of the frame.
     */
    public void drawFrame(Canvas canvas, int fmi, int x, int y, Paint paint,
                          float alpha) {
        int M_Max = F[fmi].length;// 该帧包含的模块数
        for (int j = 0; j < M_Max; j++) {// 处理每一个裙子
            this.x = x + F[fmi][j][2];
            this.y = y + F[fmi][j][3];// 裙子到中心点的偏移要加上

            this.flip = (byte) F[fmi][j][1];
            this.moduleIndex = F[fmi][j][0];

            if (this.flip > 3) {// 如果翻转超过了3，说明旋转了90度
                this.x -= M[moduleIndex][0];

                if ((this.flip & 2) != 0) {
                    this.x += M[moduleIndex][0];
                }

                if ((this.flip & 1) != 0) {
                    this.y -= M[moduleIndex][1];
                }
            } else {
                if ((flip & 1) != 0) {
                    this.x -= M[moduleIndex][1];
                }

                if ((flip & 2) != 0) {
                    this.y -= M[moduleIndex][0];
                }
            }

            Draw.drawRegion_screen(canvas, bitmap, M[moduleIndex][2],
                    M[moduleIndex][3], M[moduleIndex][1], M[moduleIndex][0], this.flip,
                    this.x, this.y, 0, paint, alpha);

        }
    }

    /**
     * Draws one whole module at x, y with the given transform, without the offset or mirroring
     * corrections that the frame draws apply.
     */
    public void drawMoudle(Canvas canvas, int moduleIndex, int x, int y,
                           int transform, Paint paint) {
        Draw.drawRegion_screen(canvas, bitmap, M[moduleIndex][2],
                M[moduleIndex][3], M[moduleIndex][1], M[moduleIndex][0],
                transform, x, y, 0, paint);
    }

    /**
     * Tick entry point; here it only advances the animation.
     */
    public void frameUpdate() {
        nextAction();
    }

    /**
     * Drops the references to the tables and sheet, then calls freeMass, an empty hook here that a
     * subclass can override to release its own data. Afterwards paint(Canvas, Paint) draws
     * nothing, but any call that reads the tables throws a NullPointerException.
     */
    public void free() {
        M = null;
        F = null;
        A = null;
        C = null;

        bitmap = null;
        freeMass();
    }

    public void freeMass() {
    }

    /**
     * Number of steps in action curA; getMaxFrameIndex returns the same value.
     */
    public int getActionLen(int curA) {
        return A[curA].length;
    }

    /**
     * Calls of nextAction that one pass of the action takes; e.g. 6 steps at frameFq 2 give 12.
     */
    public int getActionTime(int curA) {
        return getActionLen(curA) * frameFq;
    }

    /**
     * Reads entry vfi of the C row for the current step, so the result changes as the animation
     * advances.
     */
    public short getC(int vfi) {
        return C[A[curA][frameIndex]][vfi];
    }

    public short getC(int curA, int frameIndex, int m) {
        return C[A[curA][frameIndex]][m];
    }

    public int getDirection() {
        return direction;
    }

    public int getMaxFrameIndex(int curA) {
        return A[curA].length;
    }

    /**
     * True on the last step, and also past it when a switch to a shorter action left frameIndex
     * too large.
     */
    public boolean isLastFrame() {
        return frameIndex >= A[curA].length - 1;
    }

    public void move(int speedX, int speedY) {
        px += speedX;
        py += speedY;
    }

    public void move_height(int height) {
        this.height += height;
    }

    /**
     * Advances one step every frameFq calls: with frameFq 2 the count goes to 1, then to 2, which
     * steps the frame and resets it to 0. If frameIndex already lies past the action, as after
     * setAction to a shorter one, the count is forced to frameFq so nextFrame wraps it to 0 at
     * once.
     */
    public void nextAction() {
        timeCount++;
        if (frameIndex >= A[curA].length) {
            timeCount = frameFq;
        }
        if (timeCount >= frameFq) {
            timeCount = 0;
            nextFrame();
        }
    }

    /**
     * Pre-increments and wraps, so the step after the last is 0; with 3 steps, 2 goes to 0.
     */
    public void nextFrame() {
        frameIndex = ++frameIndex >= A[curA].length ? 0 : frameIndex;
    }

    /**
     * Draws step frameIndex of action curA at world position px, py, shifted into screen space by
     * Play.viewX and Play.viewY. Any fade started by setDrawAlpha first advances one step, so a
     * fade spans 64 calls. The chosen alpha is set on the paint used for every module, then alpha
     * is reset to 255 and the face animation is drawn on top.
     */
    public void paint(Canvas canvas, int curA, int frameIndex, int px, int py,
                      Paint paint) {
        if (this.isDrawBuffer) {
            if (this.bufferIndex != -1) {
                // bufferIndex stays even: it starts at 0 and steps by 2. So every call picks an
                // alpha, alphaSteps[bufferIndex / 2]. Types 0, 1, 4 and 5 fade out, from 255 down
                // to 3. Types 2, 3, 6 and 7 read alphaSteps backward and fade in.
                if (this.bufferIndex % 2 == 0) {
                    switch (this.drawBufferType) {
                        case 0:
                        case 1:
                            this.imageBuffer = this.bitmap;
                            paint = Tools.changePaintAlpha(paint,
                                    this.alphaSteps[this.bufferIndex >> 1]);
                            break;
                        case 4:
                        case 5:
                            this.imageBuffer = this.bitmap;
                            paint = Tools.changePaintAlpha(paint,
                                    this.alphaSteps[this.bufferIndex >> 1]);
                            break;
                        case 2:
                        case 3:
                            this.imageBuffer = this.bitmap;
                            paint = Tools.changePaintAlpha(paint,
                                    this.alphaSteps[this.alphaSteps.length
                                            - (this.bufferIndex >> 1) - 1]);
                            break;
                        case 6:
                        case 7:
                            this.imageBuffer = this.bitmap;
                            paint = Tools
                                    .changePaintAlpha(
                                            paint,
                                            this.alphaSteps[this.alphaSteps.length
                                                    - (this.bufferIndex >> 1) - 1]);
                            break;
                    }
                }
                // The index steps even after the last entry. Once it reaches 128, even types hold
                // at -1 and odd types end the fade. Type 0 thus draws at 255, 251 and so on down
                // to 3, then keeps the held setting; type 1 draws the same steps and is then drawn
                // without a fade.
                this.bufferIndex += 2;

                if (this.bufferIndex >= this.alphaSteps.length * 2) {
                    switch (this.drawBufferType) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                            this.bufferIndex = -1;
                            break;
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            this.bufferIndex = 0;
                            this.isDrawBuffer = false;
                            this.imageBuffer = null;
                            break;
                    }
                }
            } else {
                // Holding: types 0 and 4 stay at alpha 0 and types 3 and 7 at alphaSteps[0], which
                // is 255; other types draw with the paint as passed in.
                switch (this.drawBufferType) {
                    case 0:
                    case 4:
                        paint = Tools.changePaintAlpha(paint, 0);
                        break;
                    case 3:
                    case 7:
                        paint = Tools.changePaintAlpha(paint, this.alphaSteps[0]);
                        break;
                }
            }

        }

        // 这个curA已经是动画帧索引了
        frameSetIndex = A[curA][frameIndex];// 动画帧转成裙子帧

        int M_Max = F[frameSetIndex].length;// 该帧包含的模块数
        // Modules are drawn in F order, later ones over earlier ones.
        for (int j = 0; j < M_Max; j++) {// 处理每一个裙子
            moduleIndex = F[frameSetIndex][j][0];// 获得该M裙子，取出它的index
            flip = (byte) F[frameSetIndex][j][1];// 获得该裙子的翻转方式

            // Module position in screen space: the world anchor plus the frame offset, minus the
            // camera.
            x = px + F[frameSetIndex][j][2] - Play.viewX;
            y = py + F[frameSetIndex][j][3] - Play.viewY;

            if (flip > 3) {// 如果翻转超过了3，说明旋转了90度
                x -= M[moduleIndex][0];

                if ((flip & 2) != 0) {
                    x += M[moduleIndex][0];
                }

                if ((flip & 1) != 0) {
                    y -= M[moduleIndex][1];
                }
            } else {
                if ((flip & 1) != 0) {
                    x -= M[moduleIndex][1];
                }

                if ((flip & 2) != 0) {
                    y -= M[moduleIndex][0];
                }
            }
            // imageBuffer is the same bitmap during a fade. For an odd type the fade has already
            // been switched off above on its last step, so that call draws from bitmap.
            if (isDrawBuffer) {
                Draw.drawRegion_screen(canvas, this.imageBuffer,
                        M[moduleIndex][2], M[moduleIndex][3], M[moduleIndex][1],
                        M[moduleIndex][0], flip, x, y, 0, paint);
            } else {
                Draw.drawRegion_screen(canvas, bitmap, M[moduleIndex][2],
                        M[moduleIndex][3], M[moduleIndex][1], M[moduleIndex][0],
                        flip, x, y, 0, paint);
            }
        }

        // Resets alpha so the face is drawn opaque, whatever the fade set.
        paint.setAlpha(255);
        drawFace(canvas, paint);
    }

    /**
     * Draws the shadow frame first, at the sprite's screen position, so the sprite covers it. The
     * shadow is left out while a fade runs, when isNotDrawShadow is set or when World has no
     * shadowEffect. A sprite with no bitmap, as after free, draws nothing at all.
     */
    public void paint(Canvas canvas, Paint paint) {
        if (this.bitmap != null) {
            if (shadowId != -1 && World.getInstance().shadowEffect != null && !isNotDrawShadow && !this.isDrawBuffer) {
                World.getInstance().shadowEffect.drawFrame(canvas, shadowId,
                        this.px - Play.viewX, this.py - Play.viewY, paint);
            }
            paint(canvas, curA, frameIndex, px, py, paint);
        }
    }

    /**
     * Like paint with an explicit step and position, but without fade, shadow or face. The
     * position is still taken as world space and shifted by the camera.
     */
    public void paintXY(Canvas g, int curA, int frameIndex, int px, int py,
                        Paint paint) {
        // 这个curA已经是动画帧索引了
        frameSetIndex = A[curA][frameIndex];// 动画帧转成裙子帧

        int M_Max = F[frameSetIndex].length;// 该帧包含的模块数
        for (int j = 0; j < M_Max; j++) {// 处理每一个裙子
            moduleIndex = F[frameSetIndex][j][0];// 获得该M裙子，取出它的index
            flip = (byte) F[frameSetIndex][j][1];// 获得该裙子的翻转方式

            x = px + F[frameSetIndex][j][2] - Play.viewX;
            y = py + F[frameSetIndex][j][3] - Play.viewY;

            if (flip > 3) {// 如果翻转超过了3，说明旋转了90度
                x -= M[moduleIndex][0];

                if ((flip & 2) != 0) {
                    x += M[moduleIndex][0];
                }

                if ((flip & 1) != 0) {
                    y -= M[moduleIndex][1];
                }
            } else {
                if ((flip & 1) != 0) {
                    x -= M[moduleIndex][1];
                }

                if ((flip & 2) != 0) {
                    y -= M[moduleIndex][0];
                }
            }

            Draw.drawRegion_screen(g, bitmap, M[moduleIndex][2],
                    M[moduleIndex][3], M[moduleIndex][1], M[moduleIndex][0],
                    flip, x, y, 0, paint);
        }
    }

    /**
     * Uses the sprite's own px and py.
     */
    public void paintXY(Canvas g, int curA, int frameIndex, Paint paint) {
        paintXY(g, curA, frameIndex, px, py, paint);
    }

    /**
     * Goes through paint(Canvas, Paint), so unlike the other paintXY forms it includes the shadow,
     * fade and face.
     */
    public void paintXY(Canvas g, Paint paint) {
        paint(g, paint);
    }

    /**
     * Changes the action without resetting frameIndex or timeCount, so the animation carries on
     * from the same step; nextAction recovers if that step lies past the new action's end.
     */
    public void setAction(int curA) {
        this.curA = curA;
    }

    /**
     * Restarts the action from its first step with a full frameFq wait before the next one.
     */
    public void setActionOnce(int curA) {
        this.curA = curA;
        frameIndex = 0;
        timeCount = 0;
    }

    /**
     * Restarts only on a change of action, so calling it every tick while a key is held keeps the
     * cycle running instead of freezing on step 0.
     */
    public void setAction_keyHold(int curAction) {
        if (this.curA != curAction) {
            setActionOnce(curAction);
        }
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setDegree(int sourX, int sourY) {
        this.degree = Tools.getDegree(sourX, sourY);
    }

    /**
     * Also sets degree to match: right 0, down 90, left 180, up 270, with diagonals halfway
     * between. Any other code changes direction but leaves degree as it was.
     */
    public void setDirection(byte direction) {
        this.direction = direction;
        switch (direction) {
            case Sprite_Base.D_UP:
                degree = 270;
                break;
            case Sprite_Base.D_DOWN:
                degree = 90;
                break;
            case Sprite_Base.D_LEFT:
                degree = 180;
                break;
            case Sprite_Base.D_RIGHT:
                degree = 0;
                break;
            case Sprite_Base.D_UP_LEFT:
                degree = 225;
                break;
            case Sprite_Base.D_UP_RIGHT:
                degree = 315;
                break;
            case Sprite_Base.D_DOWN_LEFT:
                degree = 135;
                break;
            case Sprite_Base.D_DOWN_RIGHT:
                degree = 45;
                break;
        }
    }

    /**
     * Starts a fade from its first step. type is the fade type: 0, 1, 4 and 5 fade out; 2, 3, 6
     * and 7 fade in. Even types hold the end state, and odd types switch the fade off when done.
     * isDraw false stops any fade at once.
     */
    public void setDrawAlpha(boolean isDraw, int type) {
        // Resetting to 0 restarts a fade already running and clears a hold at -1.
        bufferIndex = 0;
        isDrawBuffer = isDraw;
        if (!this.isDrawBuffer) {
            this.imageBuffer = null;
        }
        drawBufferType = type;
    }

    /**
     * Starts face animation a at frame f on the shared World.face object and budgets frameFq ticks
     * per remaining frame. Example: 4 frames from f = 1 at frameFq 2 end once GameMain.timeCount
     * passes its present value plus 6.
     */
    public void setFace(int a, int f) {
        this.faceAIndex = (byte) a;
        this.faceFIndex = (byte) f;
        this.isDrawFace = true;

        World.face.setActionOnce(a);
        World.face.frameIndex = f;
        this.finishTime = GameMain.timeCount
                + ((World.face.getMaxFrameIndex(a) - f) * World.face.frameFq);
    }

    /**
     * Resetting timeCount gives the new step its full frameFq calls.
     */
    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        timeCount = 0;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public void setInfo(short[] I, byte[] B) {
        setPosition(I[0], I[1]);

        curA = B[0];
        // Bit 0 of the flag byte is the hide flag; bits 1 to 7 give the type through
        // checkSpriteType.
        isHide = (B[1] & 0x01) != 0;

        // A sprite already marked as dialog keeps that type whatever the flags say.
        if (spriteType != Sprite_Base.T_DIALOG) {
            spriteType = checkSpriteType(B[1]);
        }

        if (spriteType == Sprite_Base.T_BOSS) {
            // Marks the level as having a boss for Play; nothing here clears it.
            Play.getInstance().isBossExist = true;
        }

        // Buildings, boxes and NPCs take their visible box from the A_ entries of the current
        // step's C row, which depends on the curA just set. A box with top greater than bottom or
        // left past right is set to zeros so the default below applies. Other types read four
        // 16-bit values from B[2] to B[9].
        switch (spriteType) {
            case Sprite_Base.T_BUILDDING:
            case Sprite_Base.T_BOX:
            case Sprite_Base.T_NPC:
                vTop = getC(A_Top);
                vBottom = getC(A_BOTTOM);
                vLeft = getC(A_LEFT);
                vRight = getC(A_RIGHT);

                if (vTop > vBottom || vLeft > vRight) {
                    vTop = 0;
                    vBottom = 0;
                    vLeft = 0;
                    vRight = 0;
                }
                break;
            default:
                vTop = (short) Tools.getDoubleByte(B[2], B[3]);
                vBottom = (short) Tools.getDoubleByte(B[4], B[5]);
                vLeft = (short) Tools.getDoubleByte(B[6], B[7]);
                vRight = (short) Tools.getDoubleByte(B[8], B[9]);
                break;
        }

        // Default box when none was given or it is a single point: 80 wide from -40 to 40 and 107
        // tall from -84 to 23, around px, py.
        if ((vTop == 0 && vBottom == 0 && vLeft == 0 && vRight == 0)
                || (vTop == vBottom && vLeft == vRight)) {
            vBottom = 23;
            vLeft = -40;
            vRight = 40;
            vTop = -84;
        }

        spriteId = (short) Tools.getDoubleByte(B[10], B[11]);

        // The find flag and shadow id sit at the end of B, so their index follows B's length: 17
        // or more bytes use B[16] and B[15], 16 bytes use B[15] and B[14], and shorter arrays use
        // B[14] and B[13]. A shadow byte of -1 means no shadow.
        if (B.length >= 17) {
            isFind = (B[16] & 0x02) != 0;
            this.shadowId = B[15];
        } else if (B.length >= 16) {
            isFind = (B[15] & 0x02) != 0;
            this.shadowId = B[14];
        } else {
            isFind = (B[14] & 0x02) != 0;
            this.shadowId = B[13];
        }

        setState(B);
    }

    public void setPosition(int px, int py) {
        this.px = px;
        this.py = py;
    }

    /**
     * Subclass hook for the rest of B, called as the last step of setInfo.
     */
    public abstract void setState(byte[] B);

    public void setVisible(boolean isVisble) {
        this.isHide = !isVisble;
    }

    /**
     * Per-sprite step, supplied by each subclass.
     */
    public abstract void update();
}
