package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

/**
 * Menu rendering state. Shared sprites are static. The counters are per-instance and advance once
 * per draw.
 */
public class Menu_Role {
    public static Sprite_Effect bagRect;
    public static Sprite_Effect itemPic;
    public static Sprite_Effect makeMedicine;
    public static Sprite_Effect makeMedicineFire;
    public static Sprite_Effect uiTile;
    public int menuState1;
    private int point1;
    private int point10;
    private int point2;
    private int point3;
    private int point9;
    int tempCount;
    private int start = 0;
    private int frameCount1 = 0;
    private int frameCount2 = 0;
    private int frameCount3 = 0;
    public boolean isSubMenuChange = false;
    public boolean isOutRect = false;
    public boolean isFail = true;
    public boolean isFailBottom = false;
    public boolean isFailLeft = false;
    public boolean isFailTop = false;
    public boolean isFailRight = false;
    public int makeMedicineFireW = 0;
    public int makeMedicineFireH = 0;
    public int makeMedicineFireX = 0;
    public int makeMedicineFireY = 0;
    /**
     * Up to 5 rows of {item, quantity, value}. A -1 item marks the end of the list.
     */
    private int[][] getMedicine = {{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
    /**
     * One row per fail direction (bottom, left, top, right), 5 frames each, read by frameCount2.
     */
    private int[][] makeMedicineFail = {{14, 14, 15, 15, 9}, {16, 16, 17, 17, 9}, {18, 18, 19, 19, 9},
            {20, 20, 21, 21, 9}};
    /**
     * Each frame repeats twice, so the 4 frames span 8 ticks.
     */
    private int[] makeMedicineInFire = {5, 5, 6, 6, 7, 7, 8, 8};
    /**
     * 16 steps indexed by loadX % 16, shrinking from 2.5 to 1.0.
     */
    private float[] readyNumScale = {2.5F, 2.4F, 2.3F, 2.2F, 2.1F, 2.0F, 1.9F, 1.8F, 1.7F, 1.6F, 1.5F, 1.4F, 1.3F, 1.2F,
            1.1F, 1.0F};
    /**
     * Fades in over the first 8 steps, then stays opaque.
     */
    private int[] readyNumAlpha = {185, 195, 205, 215, 225, 235, 245, 255, 255, 255, 255, 255, 255, 255, 255, 255};
    private int loadX = 0;

    /**
     * Draws the medicine-making screen. It advances the cursor, fire and fail counters as a side
     * effect, so calling it twice per tick speeds up the animations.
     */
    public void drawMakeMedicine(Canvas canvas, Paint paint) {
        drawCom(canvas, 5, paint);
        uiTile.drawFrame(canvas, 12, 240, 160, paint);
        paint.setTextSize(20.0F);
        int highlightX;
        // Highlight x for columns 0..5. Out-of-range values fall back to column 0.
        switch (point1) {
            case 0:
                highlightX = 88;
                break;
            case 1:
                highlightX = 152;
                break;
            case 2:
                highlightX = 217;
                break;
            case 3:
                highlightX = 282;
                break;
            case 4:
                highlightX = 347;
                break;
            case 5:
                highlightX = 412;
                break;
            default:
                highlightX = 88;
                break;
        }
        // clip the experience bar to the current progress
        canvas.clipRect(279.0F, 96.0F,
                (HeroControl.makeExp - HeroControl.getPreLvExp()) * 1.0F / HeroControl.getMakeExpMax() * 184.0F + 279.0F,
                112.0F, Region.Op.REPLACE);
        uiTile.drawFrame(canvas, 16, 279, 96, paint);
        // Restores the full 480x320 clip. Without it, everything after the bar would be cut to the
        // bar's width.
        canvas.clipRect(0.0F, 0.0F, 480.0F, 320.0F, Region.Op.REPLACE);
        uiTile.drawFrame(canvas, 20, highlightX, 44, paint);
        Draw.drawThickString(canvas, "\u4e00\u54c1", 98, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u4e8c\u54c1", 163, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u4e09\u54c1", 228, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u56db\u54c1", 293, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u4e94\u54c1", 358, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u516d\u54c1", 422, 70, 0, -1, -16777216, paint);
        // Indexed by level - 1, so the level must be at least 1.
        Draw.drawThickString(canvas, medicineLevelName[HeroControl.getMakeMedicineLv() - 1], 150, 108, 0, -1, -16777216,
                paint);
        Draw.drawThickString(canvas, "\u8427\u708e", 100, 108, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u5236\u4f5c", 410, 270, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u5e1d\u54c1\u4e39\u65b9", 120, 195, 0, -1, -16777216, paint);
        paint.setTextSize(20.0F);
        // The top row maps to formula (start + point1) * 4 + col + 2. Rows 0 and 1 are the bottom
        // row. makeMedicineInfo keeps three strings per formula, hence * 3 (+0 is drawn here, +1
        // is the description, +2 is used when isGet is -1).
        for (int col = 0; col < 3; col++) {
            Draw.drawThickString(canvas, World.makeMedicineInfo[(start * 4 + col + point1 * 4 + 2) * 3], col * 125 + 150,
                    155, 0, -65536, -1, paint);
            if (HeroControl.makeMedicineFormula[(start + point1) * 4 + col + 2][0] != -1) {
                itemPic.drawFrame(canvas, Item.ITEM_LIST[3][start * 4 + col + point1 * 4 + 2][0], col * 124 + 122, 137,
                        paint);
            }
        }
        for (int col = 0; col < 2; col++) {
            Draw.drawThickString(canvas, World.makeMedicineInfo[col * 3], col * 125 + 275, 200, 2, -65536, -1, paint);
            if (HeroControl.makeMedicineFormula[col][0] != -1) {
                itemPic.drawFrame(canvas, Item.ITEM_LIST[3][col][0], col * 124 + 246, 190, paint);
            }
        }
        if (World.taskInfo[15] <= 0 || point10 != 2) {
            // Cursor x and y follow point3. Row 0 uses point2 % 4 at x = 122 + 124n and y = 137.
            // Row 1 uses x = 246 + 124n and y = 190. Each of the 4 frames shows for 2 ticks, and
            // the counter wraps at 32. The cursor is hidden when taskInfo[15] > 0 and point10 ==
            // 2.
            bagRect.drawFrame(canvas, frameCount3 / 2 % 4, point3 == 0 ? point2 % 4 * 124 + 122 : point2 * 124 + 246,
                    point3 == 0 ? 137 : 190, paint);
            frameCount3++;
            if (frameCount3 >= 32) {
                frameCount3 = 0;
            }
        }
        paint.setTextSize(15.0F);
        paint.setColor(Data.COLOR_RECT_ICON);
        if (point3 == 1) {
            // While smsRms[7] >= 0, bottom-row details are replaced by a placeholder.
            if (Sms.smsRms[7] >= 0) {
                Draw.drawString(canvas, "???", 120.0F, 250.0F, 0, paint);
            } else {
                // Bottom-row formulas are indexed by point2 alone, matching rows 0 and 1.
                tempCount = HeroControl.makeMedicineFormula[point2][1];
                String info = World.makeMedicineInfo[point2 * 3 + 1];
                // Text longer than 18 chars is split into two lines, 15 px apart.
                if (info.length() <= 18) {
                    Draw.drawString(canvas, info, 113.0F, 238.0F, 0, paint);
                } else {
                    Draw.drawString(canvas, info.substring(0, 18), 113.0F, 238.0F, 0, paint);
                    Draw.drawString(canvas, info.substring(18), 113.0F, 253.0F, 0, paint);
                }
                // Formula row layout: [0] is -1 for an empty formula, [1] is the ingredient count,
                // and the pairs start at 2 (item id at 2 + 2i, quantity at 3 + 2i). Text is red
                // (-65536) when checkItem fails for that pair.
                for (int idx = 0; idx < HeroControl.makeMedicineFormula[point2][1]; idx++) {
                    if (HeroControl.makeMedicineFormula[point2][0] != -1) {
                        if (HeroControl.getInstance()
                                .checkItem(2, HeroControl.makeMedicineFormula[point2][idx * 2 + 2],
                                HeroControl.makeMedicineFormula[point2][idx * 2 + 3])) {
                            paint.setColor(Data.COLOR_RECT_ICON);
                        } else {
                            paint.setColor(-65536);
                        }
                        String label = new StringBuilder(String.valueOf(Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[point2][idx
                                * 2 + 2] * 2])).append("x").append(HeroControl.makeMedicineFormula[point2][idx * 2 + 3])
                                .toString();
                        // Ingredient labels are centred on x = 250 in 80 px columns, three per
                        // row. Two items give -40 and 40, so x = 210 and 290. Three give -80, 0,
                        // 80. With more than three, the first row is fixed at -80, 0, 80 and the
                        // rest are centred by their own count.
                        int offsetX;
                        if (tempCount <= 3) {
                            if (tempCount % 2 == 0) {
                                offsetX = (idx % 3 - tempCount / 2) * 80 + 40;
                            } else {
                                offsetX = (idx % 3 - tempCount / 2) * 80;
                            }
                        } else if (idx < 3) {
                            offsetX = (idx % 3 - 1) * 80;
                        } else if ((tempCount - 3) % 2 == 0) {
                            offsetX = ((idx - 3) % 3 - (tempCount - 3) / 2) * 80 + 40;
                        } else {
                            offsetX = ((idx - 3) % 3 - (tempCount - 3) / 2) * 80;
                        }
                        offsetX += 250;
                        Draw.drawString(canvas, label, offsetX, idx / 3 * 20 + 265, 3, paint);
                    }
                }
            }
        } else if (World.isGet[start * 4 + point2 + point1 * 4 + 2] == -1) {
            Draw.drawString(canvas, World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 2], 120.0F,
                    250.0F, 0, paint);
        } else {
            String info = World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1];
            if (info.length() <= 18) {
                Draw.drawString(canvas, info, 113.0F, 238.0F, 0, paint);
            } else {
                Draw.drawString(canvas, info.substring(0, 18), 113.0F, 238.0F, 0, paint);
                Draw.drawString(canvas, info.substring(18), 113.0F, 253.0F, 0, paint);
            }
            // Same index as the top row: (start + point1) * 4 + 2 + point2.
            int formulaIndex = (start + point1) * 4 + 2 + point2;
            short count = HeroControl.makeMedicineFormula[formulaIndex][1];
            for (int idx = 0; idx < count; idx++) {
                if (HeroControl.makeMedicineFormula[formulaIndex][0] != -1) {
                    if (HeroControl.getInstance()
                            .checkItem(2, HeroControl.makeMedicineFormula[formulaIndex][idx * 2 + 2],
                            HeroControl.makeMedicineFormula[formulaIndex][idx * 2 + 3])) {
                        paint.setColor(Data.COLOR_RECT_ICON);
                    } else {
                        paint.setColor(-65536);
                    }
                    String label = new StringBuilder(String.valueOf(Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[formulaIndex][idx
                            * 2 + 2] * 2])).append("x").append(HeroControl.makeMedicineFormula[formulaIndex][idx * 2 + 3])
                            .toString();
                    int offsetX;
                    if (count <= 3) {
                        if (count % 2 == 0) {
                            offsetX = (idx % 3 - count / 2) * 80 + 40;
                        } else {
                            offsetX = (idx % 3 - count / 2) * 80;
                        }
                    } else if (idx < 3) {
                        offsetX = (idx % 3 - 1) * 80;
                    } else if ((count - 3) % 2 == 0) {
                        offsetX = ((idx - 3) % 3 - (count - 3) / 2) * 80 + 40;
                    } else {
                        offsetX = ((idx - 3) % 3 - (count - 3) / 2) * 80;
                    }
                    offsetX += 250;
                    Draw.drawString(canvas, label, offsetX, idx / 3 * 20 + 265, 3, paint);
                }
            }
        }
        // State 1 draws the furnace overlay; state 3 draws the getMedicine dialog. Other states
        // draw nothing more.
        switch (menuState1) {
            case 1:
                drawMenuBG2(canvas, 280, 160, 340, 290, 10, 1, 0, paint);
                if (!isSubMenuChange) {
                    // Adds the view offset to screen point (280, 290).
                    makeMedicineFire.paintXY(canvas, Play.viewX + 280, Play.viewY + 290, 1, paint);
                    makeMedicine.drawFrame(canvas, 1, 280, 160, paint);
                    // Returned values -2..2 pick fire frames 0..4. Any other value draws no frame.
                    switch (getMakeMedicineParam()) {
                        case -2:
                            makeMedicineFire.drawFrame(canvas, 0, makeMedicineFireX, makeMedicineFireY, paint);
                            break;
                        case -1:
                            makeMedicineFire.drawFrame(canvas, 1, makeMedicineFireX, makeMedicineFireY, paint);
                            break;
                        case 0:
                            makeMedicineFire.drawFrame(canvas, 2, makeMedicineFireX, makeMedicineFireY, paint);
                            break;
                        case 1:
                            makeMedicineFire.drawFrame(canvas, 3, makeMedicineFireX, makeMedicineFireY, paint);
                            break;
                        case 2:
                            makeMedicineFire.drawFrame(canvas, 4, makeMedicineFireX, makeMedicineFireY, paint);
                            break;
                        default:
                            break;
                    }
                    // Only one fail animation plays at a time, in the order top, left, bottom,
                    // right. Each plays its makeMedicineFail row at the pointer, shifted 8 px to
                    // that side. After the row's 5 frames it sets isOutRect, clears its own flag
                    // and resets frameCount2.
                    if (isFailTop) {
                        makeMedicineFire.drawFrame(canvas, makeMedicineFail[2][frameCount2],
                                (int) GameMain.getInstance().nPosX, (int) GameMain.getInstance().nPosY - 8, paint);
                        frameCount2++;
                        if (frameCount2 == makeMedicineFail[2].length) {
                            isOutRect = true;
                            isFailTop = false;
                            frameCount2 = 0;
                        }
                    } else if (isFailLeft) {
                        makeMedicineFire.drawFrame(canvas, makeMedicineFail[1][frameCount2],
                                (int) GameMain.getInstance().nPosX - 8, (int) GameMain.getInstance().nPosY, paint);
                        frameCount2++;
                        if (frameCount2 == makeMedicineFail[1].length) {
                            isOutRect = true;
                            isFailLeft = false;
                            frameCount2 = 0;
                        }
                    } else if (isFailBottom) {
                        makeMedicineFire.drawFrame(canvas, makeMedicineFail[0][frameCount2],
                                (int) GameMain.getInstance().nPosX, (int) GameMain.getInstance().nPosY + 8, paint);
                        frameCount2++;
                        if (frameCount2 == makeMedicineFail[0].length) {
                            isOutRect = true;
                            isFailBottom = false;
                            frameCount2 = 0;
                        }
                    } else if (isFailRight) {
                        makeMedicineFire.drawFrame(canvas, makeMedicineFail[3][frameCount2],
                                (int) GameMain.getInstance().nPosX + 8, (int) GameMain.getInstance().nPosY, paint);
                        frameCount2++;
                        if (frameCount2 == makeMedicineFail[3].length) {
                            isOutRect = true;
                            isFailRight = false;
                            frameCount2 = 0;
                        }
                    } else {
                        // Keep-time bar: the filled frame is clipped to 220 * keepTime /
                        // keepTimeFinal px from x = 178. The clip is reset right after.
                        if (GameMain.getInstance().makeMedicineKeepTime > 0) {
                            makeMedicine.drawFrame(canvas, 2, 170, 52, paint);
                            canvas.clipRect(178.0F, 50.0F,
                                    178.0F + 220.0F * (GameMain.getInstance().makeMedicineKeepTime * 1.0F
                                    / GameMain.getInstance().makeMedicineKeepTimeFinal), 90.0F, Region.Op.REPLACE);
                            makeMedicine.drawFrame(canvas, 3, 170, 52, paint);
                            canvas.clipRect(0.0F, 0.0F, 480.0F, 320.0F, Region.Op.REPLACE);
                        }
                        // Inside the fire rectangle and not failed, the pointer cycles
                        // makeMedicineInFire. Otherwise the plain cursor is drawn and the cycle
                        // restarts at 0.
                        if (!isFail && Tools.inRect(GameMain.getInstance().nPosX, GameMain.getInstance().nPosY,
                                makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH)) {
                            paint.setColor(-1);
                            makeMedicineFire.drawFrame(canvas, makeMedicineInFire[frameCount1],
                                    (int) GameMain.getInstance().nPosX, (int) GameMain.getInstance().nPosY, paint);
                            frameCount1 = ++frameCount1 >= makeMedicineInFire.length ? 0 : frameCount1;
                        } else {
                            makeMedicine.drawFrame(canvas, 0, (int) GameMain.getInstance().nPosX,
                                    (int) GameMain.getInstance().nPosY, paint);
                            frameCount1 = 0;
                        }
                    }
                    // Countdown number is loadX / 16 + 1, with scale and alpha stepped by loadX %
                    // 16. loadX = 40 draws 3 at index 8: scale 1.7, alpha 255. Once loadX <= 0,
                    // point9 becomes 1 and the countdown stops drawing.
                    if (point9 == 0) {
                        paint.setAlpha(readyNumAlpha[loadX % 16]);
                        // save/restore keeps the scale from leaking into later draws, and alpha is
                        // set back to 255 after.
                        canvas.save();
                        canvas.scale(readyNumScale[loadX % 16], readyNumScale[loadX % 16], 280.0F, 150.0F);
                        Draw.drawNum(canvas, loadX / 16 + 1, 280, 150, 1, 3, paint);
                        canvas.restore();
                        paint.setAlpha(255);
                        if (loadX <= 0) {
                            point9 = 1;
                        }
                    }
                }
                break;
            case 3:
                drawMenuBG2(canvas, 240, 160, 200, 240, 5, 1, 0, paint);
                if (!isSubMenuChange) {
                    paint.setTextSize(22.0F);
                    Draw.drawThickString2(canvas, "\u6750\u6599\u4e0d\u8db3", 240, 55, 3, Color.rgb(255, 238, 75),
                            Color.rgb(85, 28, 0), -1, paint);
                    paint.setTextSize(18.0F);
                    Draw.drawThickString2(canvas, "\u70bc\u5236\u6b64\u4e39\u836f\u8fd8\u9700\u4ee5\u4e0b\u6750\u6599:",
                            140, 80, 20, -1, -16777216, -1, paint);
                    paint.setColor(-65536);
                    int total = 0;
                    // Loops while idx < length and the row's item is not -1, so the first empty
                    // row ends the list; at idx == length the ternary falls to idx < length, which
                    // is false, so rows 0..4 are never overrun. The third column is summed into
                    // total.
                    for (int idx = 0; idx < getMedicine.length ? getMedicine[idx][0] != -1 : idx < getMedicine.length; idx++) {
                        Draw.drawString(canvas,
                                new StringBuilder(String.valueOf(Item.ITEM_NAME[2][getMedicine[idx][0] * 2])).append("x")
                                .append(getMedicine[idx][1]).toString(), idx % 2 * 90 + 150, idx / 2 * 30 + 110, 20, paint);
                        total += getMedicine[idx][2];
                    }
                    Draw.drawThickString2(canvas, "\u5408\u8ba1\u4ef7\u683c:", 140, 200, 20, -1, -16777216, -1, paint);
                    paint.setColor(-65536);
                    Draw.drawStringNum(canvas, "" + total, 220.0F, 204.0F, 20, paint);
                    Draw.drawThickString2(canvas, "\u662f\u5426\u4e00\u952e\u8d2d\u4e70?", 140, 220, 20, -1, -16777216,
                            -1, paint);
                    paint.setTextSize(20.0F);
                    Draw.drawThickString(canvas, "\u786e\u5b9a", 150, 270, 36, Color.rgb(255, 238, 75),
                            Color.rgb(85, 28, 0), paint);
                    Draw.drawThickString(canvas, "\u53d6\u6d88", 330, 270, 40, Color.rgb(255, 238, 75),
                            Color.rgb(85, 28, 0), paint);
                }
                break;
            default:
                break;
        }
        // Leaves the text size at 20 for the next caller.
        paint.setTextSize(20.0F);
    }
}
