package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

public class Menu_Role {
    public static boolean isDraw = true;
    private static Menu_Role menuRole;
    public static Sprite_Effect dFire;
    public static Sprite_Effect itemPic;
    public static Sprite_Effect bagRect;
    public static Sprite_Effect uiTile;
    public static Sprite_Effect dFireBg;
    public static Sprite_Effect mall;
    public int menuState1;
    int reIndex;
    public int curPage = 0;
    public int maxPage = 0;
    private int bagLength = 0;
    private int itemType = 0;
    private int itemIndex = 0;

    private int point1;

    private int point2;

    private int point6;

    private int point7;

    private int frameCount1 = 0;

    private int frameCount3 = 0;

    public boolean isSubMenuChange = false;

    public boolean isDialogChange = false;


    private int selectFire = 0;

    private boolean isTurnLeft = false;
    private boolean isTurnRight = false;
    private int changeTime = 0;
    private int[][] fireInitPosition = {
                                       {218, 137}, {123, 116}, {218, 54}, {314, 116}
    };
    private float[] fireInitScale = {
                                    0.9f, 0.4f, 0.4f, 0.4f
    }
;
    private int[][] firePosition = {
                                   {218, 137}, {123, 116}, {218, 54}, {314, 116}
    };
    private float[] fireScale = {
                                0.9f, 0.4f, 0.4f, 0.4f
    };
    private int[] fireChangeButton = {
                                     218, 137
    };
    /**
     * The four tracks each run from one slot to the next: front to left, left to top, top to
     * right, right to front. Each ends where the next begins. They must stay the same length,
     * because one changeTime indexes all four and the scale step divides by
     * fireChangeTrack1.length.
     */
    private int[][] fireChangeTrack1 = {
                                       {218, 136}, {210, 136}, {199, 136}, {190, 136}, {178, 135}, {165, 134}, {154, 132}, {143, 129}, {129, 124}, {123, 116}
    };
    private int[][] fireChangeTrack2 = {
                                       {123, 116}, {125, 103}, {131, 91}, {141, 80}, {155, 70}, {168, 64}, {181, 59}, {194, 56}, {206, 55}, {218, 54}
    };
    private int[][] fireChangeTrack3 = {
                                       {218, 54}, {230, 55}, {242, 56}, {255, 59}, {268, 64}, {281, 70}, {295, 80}, {305, 91}, {313, 103}, {314, 116}
    };
    private int[][] fireChangeTrack4 = {
                                       {314, 116}, {307, 124}, {293, 129}, {282, 132}, {271, 134}, {258, 135}, {246, 136}, {237, 136}, {226, 136}, {218, 136}
    };


    private void drawFire(Canvas c, Paint p) {          
        
        drawCom(c, 4, p);
        uiTile.drawFrame(c, 11, 240, 160, p);
        dFireBg.drawFrame(c, 4, 220, 120, p);
        dFire.drawFrame(c, 4, fireChangeButton[0], fireChangeButton[1], p);
        String str;
        int exp, expAll;       
        for (int i = 0; i < fireInitPosition.length; i++) {
            // Slot i shows fire (selectFire + i) mod 4, so the selected fire is always drawn in
            // the front slot.
            dFire.drawFrame(c, (selectFire + i > 3) ? selectFire + i - 4 : selectFire + i, firePosition[i][0], firePosition[i][1], p, fireScale[i]);
        }
        dFireBg.drawFrame(c, selectFire, 380, 70, p);
        p.setTextSize(16);
        Draw.drawThickString(c, (HeroControl.difFireLv[selectFire] < 5000) ? "初级" : HeroControl.difFireLv[selectFire] < 15000? "中级" : "高级", 463, 145, 40, Color.rgb(0, 255, 193), Color.BLACK, p);
        // progress within the current level band (0-5000, then 5000-15000)
        exp = (HeroControl.difFireLv[selectFire] < 5000) ? HeroControl.difFireLv[selectFire] : (HeroControl.difFireLv[selectFire] - 5000);
        // The bar fills against 5000 in the first band and 10000 in the second. At level 8000:
        // 3000 / 10000 = 0.3, so the fill is 123 * 0.3 ≈ 37 px wide.
        expAll = (HeroControl.difFireLv[selectFire] < 5000) ? 5000 : 10000;
        float barPer = exp * 1f / expAll;
        uiTile.drawFrame(c, 28, 340, 150, p);        
        // Any nonzero level shows at least a 2% sliver, about 2.5 px.
        if ((barPer < 0.02f && HeroControl.difFireLv[selectFire] > 0))
            barPer = 0.02f;
        c.clipRect(340, 150, 340 + 123 * barPer, 166, Region.Op.REPLACE);
        uiTile.drawFrame(c, 29, 340, 150, p);
        // The clip goes back to the full 480x320 screen. Without it, everything drawn later would
        // be cut to the bar.
        c.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
        uiTile.drawFrame(c, 20, 340, 165, p);
        p.setTextSize(20);
        Draw.drawThickString(c, "凝火", 368, 183, 3, Color.WHITE, Color.BLACK, p);
        // Each fire has three text entries; entry +1 is used once it is learned, entry +2 before.
        if (HeroControl.heroDFireLearnInfo >= selectFire)
            str = World.difFireInfo[selectFire * 3 + 1];
        else
            str = World.difFireInfo[selectFire * 3 + 2];
        p.setTextSize(16);
        // Text wraps at 20 characters per line, one line every 20 px. When the length is a
        // multiple of 20, the last pass draws an empty string.
        for (int i = 0; i < (str.length() / 20 + 1); i++)
            Draw.drawThickString(c,
                                 str.substring(i * 20, ((i + 1) * 20 >= str.length() ? str.length() : (i + 1) * 20)),
                                 118, i * 20 + 220, 20, Color.WHITE, Color.BLACK, p);
        p.setTextSize(20);
        switch (menuState1) {                                
        case 1: 
        case 2:
            drawMenuBG2(c, 280, 160, 360, 240, (menuState1 == 1) ? 10 : 0, 1, 0, p);
            if (isSubMenuChange && menuState1 != 2)
                break;
            uiTile.drawFrame(c, 31, 280, 160, p);
            // The bag length is the index of the first entry with all three fields zero. With no
            // such entry, every slot counts.
            for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
                if (HeroControl.itemBag[1][i][0] == 0 && HeroControl.itemBag[1][i][1] == 0 && HeroControl.itemBag[1][i][2] == 0) {
                    bagLength = i;
                    break;
                }
                bagLength = HeroControl.itemBag[1].length;
            }
            // Items are shown in pages of 8, so 17 items give 3 pages. An empty bag still has one
            // page.
            if (bagLength <= 8)
                maxPage = 1;
            else {
                if (bagLength % 8 == 0)
                    maxPage = bagLength / 8;
                else if (bagLength % 8 > 0)
                    maxPage = bagLength / 8 + 1;
            }
            if (curPage > maxPage)
                curPage = maxPage;
            else if (curPage < 1)
                curPage = 1;
            p.setTextSize(14);
            for (int i = 0; i < 8; i++) {
                // Page slot i shows bag entry (curPage - 1) * 8 + i. The grid has 4 columns 77 px
                // apart and 2 rows 63 px apart.
                if (bagLength > (curPage - 1) * 8 + i) {
                    itemType = HeroControl.itemBag[1][(curPage - 1) * 8 + i][0];
                    itemIndex = HeroControl.itemBag[1][(curPage - 1) * 8 + i][1];
                    uiTile.drawFrame(c, 18, (i % 4) * 77 + 142, (i / 4) * 63 + 81, p);
                    itemPic.drawFrame(c, Item.ITEM_LIST[itemType][itemIndex][0], (i % 4) * 77 + 142, (i / 4) * 63 + 81, p);
                    p.setColor(-1);
                    Draw.drawStringNum(c, HeroControl.itemBag[1][(curPage - 1) * 8 + i][2] + "",
                                       (i % 4) * 77 + 162, (i / 4) * 63 + 102, 40, p);
                } else {
                    // On a short page the cursor is pulled back onto the last item shown.
                    if (point1 + (curPage - 1) * 8 > bagLength - 1 && bagLength != 8) {
                        point1 = bagLength - (curPage - 1) * 8 - 1;
                    }
                    break;
                }
            }                            
            Draw.drawThickString(c, "取消", 450, 270, 40, -1, Color.RED, p);  
            if (bagLength != 0) {              
                int temp = 0;
                itemType = HeroControl.itemBag[1][point1 + (curPage - 1) * 8][0];
                itemIndex = HeroControl.itemBag[1][point1 + (curPage - 1) * 8][1];
                Draw.drawThickString(c, Item.ITEM_NAME[itemType][itemIndex << 1], 130, 190, 16, Color.WHITE,
                                     Color.BLACK, p);
                drawBagInfoString(c, p, Item.ITEM_NAME[itemType][(itemIndex << 1) + 1], 130, 210, 14);
                Draw.drawThickString(c, "价格：" + Item.ITEM_LIST[itemType][itemIndex][2] * 15 / 15, 210, 190, 16,
                                     Color.WHITE, Color.BLACK, p);                 
                Draw.drawThickString(c, "凝火经验：" + (int) Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2],
                                     390, 255, 40, Color.WHITE, Color.BLACK, p);
                p.setTextSize(20);
                // scroll bar thumb position for the current page
                temp = (curPage == 1) ? 70 : ((curPage == maxPage) ? 191 : (147 / (maxPage - 1) * (curPage - 1) + 73));
                uiTile.drawFrame(c, 19, 423, temp, p);
                // The highlight cycles 4 frames and shows each for 2 draws. frameCount3 wraps at
                // 32.
                bagRect.drawFrame(c, (frameCount3 / 2) % 4, (point1 % 4) * 77 + 142, (point1 / 4) * 63 + 81, p);
                if (menuState1 == 2) {
                    p.setTextSize(20);
                    drawMenuBG2(c, 240, 160, 200, 240, 5, 1, 0, p);
                    if (!isSubMenuChange) {
                        Draw.drawThickString(c, "数量", 190, 115, 3, Color.WHITE, Color.RED, p);   
                        Draw.drawThickString(c, "经验", 190, 195, 3, Color.WHITE, Color.RED, p);   
                        Draw.drawThickString(c, "凝火", 240, 60, 3, Color.WHITE, Color.RED, p);                            
                        Draw.drawThickString(c, "确定", 150, 270, 36, Color.WHITE, Color.RED, p);
                        Draw.drawThickString(c, "取消", 330, 270, 40, Color.WHITE, Color.RED, p);
                        p.setColor(Color.GREEN);
                        if (point6 > 1) {
                            Draw.fillTriangle(c, 230 - (frameCount1 % 10 == 0 ? 2 : 0), 117f, 10f, 0, p);
                        }
                        // The right arrow only shows while more units are owned and the pending
                        // experience does not exceed what is left to 15000.
                        if (point6 < HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] && point7 - (15000 -HeroControl.difFireLv[selectFire]) <= 0) {
                            temp = frameCount1 % 10 == 0 ? 2 : 0;
                            temp += 310;
                            Draw.fillTriangle(c, temp, 117f, 10f, 1, p);
                        }
                        p.setColor(-16777216);
                        Draw.drawStringNum(c, "" + point6, 270f, 117f, 3, p);
                        Draw.drawStringNum(c, "" + point7, 270f, 197f, 3, p);
                        frameCount1++;
                        if (frameCount1 > 10000)
                            frameCount1 = 0;
                    }
                }
                frameCount3++;
                if (frameCount3 >= 32)
                    frameCount3 = 0;
            }
            break;
        }
    }

    private void drawSystem(Canvas c, Paint p) {
        drawCom(c, 7, p);
        uiTile.drawFrame(c, 14, 240, 160, p);
        for (int i = 0; i < 4; i++) {
            mall.drawFrame(c, (i + 1) * 3, i / 2 * 140 + 160, (i % 2) * 130 + 70, p);
            mall.drawFrame(c, (i + 1) * 3 + 1, i / 2 * 140 + 160, (i % 2) * 130 + 70, p);
        }
        // reIndex switches between 0 and 1 on every draw, so frames 15 and 16 alternate.
        mall.drawFrame(c, 15 + reIndex, 184, 94, p);
        mall.drawFrame(c, 15 + reIndex, 184, 224, p);
        mall.drawFrame(c, 17, 184, 94, p);
        mall.drawFrame(c, 18, 184, 224, p);
        reIndex++;
        if (reIndex >= 2)
            reIndex = 0;
        p.setTextSize(20);
        Draw.drawThickString(c, "存档", 432, 77, 3, -1, -16777216, p);
        Draw.drawThickString(c, "设置", 432, 149, 3, -1, -16777216, p);
        Draw.drawThickString(c, "退出", 432, 221, 3, -1, -16777216, p);
        switch (menuState1) {
        case 2:                  
            drawOption(c, 240, 160, p);
            break;
        case 3:   
            drawHelp(c, 240, 160, p);
            break;
        case 4:
            drawMenuBG2(c, 240, 160, 100, 180, 5, 1, 0, p);
            if (!isSubMenuChange) {
                p.setTextSize(20);
                Draw.drawThickString(c, "退出游戏", 240, 100, 3, -1, -65536, p);                
                Draw.drawThickString(c, "是", 240, 150, 3, -1, -65536, p);
                Draw.drawThickString(c, "否", 240, 190, 3, -1, -65536, p);
                p.setTextSize(16);
                p.setTextSize(20);
            }
        default:
            break;
        }
    }

    /**
     * init runs once, when the instance is created. init1 runs on every call.
     */
    public static Menu_Role getInstance() {
        if (menuRole == null) {
            menuRole = new Menu_Role();
            menuRole.init();
        }
        menuRole.init1();
        return menuRole;
    }

    private void keyD_Fire2() {
        // Input is ignored while a sub-menu or dialog is changing.
        if (isSubMenuChange || isDialogChange)
            return;       
        if (Play.isDrawDialog && GameMain.isKeyPressed(16)) {           
            Play.isDrawDialog = false;
        }
        switch (menuState1) {
        case 0:
            if (Play.isDrawDialog && GameMain.isKeyPressed(16) && !isDialogChange) {
                Play.isDrawDialog = false;
            }
            // step the fire ring one frame along its rotation tracks
            if (isTurnLeft || isTurnRight) {
                if (isTurnLeft) {
                    firePosition[0] = fireChangeTrack1[changeTime];
                    firePosition[1] = fireChangeTrack2[changeTime];
                    firePosition[2] = fireChangeTrack3[changeTime];
                    firePosition[3] = fireChangeTrack4[changeTime];
                    // Each frame moves (0.9 - 0.4) / 10 = 0.05 of scale from the front fire to the
                    // one that becomes front. Float rounding does not build up, because the clone
                    // at the end restores the exact start scales.
                    fireScale[0] -= (fireInitScale[0] - fireInitScale[1]) / (fireChangeTrack1.length);
                    fireScale[3] += (fireInitScale[0] - fireInitScale[1]) / (fireChangeTrack1.length);
                    changeTime++;
                    if (changeTime >= fireChangeTrack1.length) {
                        isTurnLeft = false;
                        // A left turn selects the previous fire, wrapping 0 to 3. A right turn
                        // plays the tracks backwards and selects the next fire, wrapping 3 to 0.
                        selectFire--;
                        if (selectFire < 0)
                            selectFire = 3;
                        firePosition = fireInitPosition.clone();
                        fireScale = fireInitScale.clone();
                        changeTime = 0;
                    }
                } else if (isTurnRight) {
                    firePosition[0] = fireChangeTrack4[(fireChangeTrack4.length - 1) - changeTime];
                    firePosition[1] = fireChangeTrack1[(fireChangeTrack1.length - 1) - changeTime];
                    firePosition[2] = fireChangeTrack2[(fireChangeTrack2.length - 1) - changeTime];
                    firePosition[3] = fireChangeTrack3[(fireChangeTrack3.length - 1) - changeTime];
                    fireScale[0] -= (fireInitScale[0] - fireInitScale[3]) / (fireChangeTrack1.length);
                    fireScale[1] += (fireInitScale[0] - fireInitScale[3]) / (fireChangeTrack1.length);
                    changeTime++;
                    if (changeTime >= fireChangeTrack1.length) {
                        isTurnRight = false;
                        selectFire++;
                        if (selectFire > 3)
                            selectFire = 0;
                        firePosition = fireInitPosition.clone();
                        fireScale = fireInitScale.clone();
                        changeTime = 0;
                    }
                }
                // No keys are read until a turn has finished.
                return;
            }
            if (GameMain.isKeyPressed(1)) {
                isTurnLeft = true;
            } else if (GameMain.isKeyPressed(2)) {
                isTurnRight = true;
            } else if (GameMain.isKeyPressed(512)) {
                // Fires 0 to 2 can only be fed once heroDFireLearnInfo reaches their index.
                if ((HeroControl.heroDFireLearnInfo < 0 && selectFire == 0) ||
                        (HeroControl.heroDFireLearnInfo < 1 && selectFire == 1) ||
                        (HeroControl.heroDFireLearnInfo < 2 && selectFire == 2)) {
                    Dialog.getInstance().setDialog(5, "未获得！".toCharArray());
                    return;
                }
                if (selectFire == 3  && Sms.smsRms[6] >= 0) {
                    if (checkBeforePay()) {
                        Dialog.getInstance().setDialog(5, "您还未获得该异火！".toCharArray());
                        return;
                    }
                    Play.isSmsShop = true;
                    Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
                    menuState1 = 5;
                    return;
                }
                if (HeroControl.difFireLv[selectFire] >= 15000) {
                    Dialog.getInstance().setDialog(5, "异火已满级！".toCharArray());
                    return;
                }

                updateEquip();
                isSubMenuChange = true;
                menuState1 = 1;
                break;
            }
            break;
        case 1:         
            if (GameMain.isKeyPressed(512)) {
                if (bagLength == 0)
                    break;
                if (point2 == point1 && GameMain.getInstance().isActionDown) {
                    // The last unit of item index 24 cannot be used.
                    if (itemIndex == 24 && HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] <= 1) {
                        Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
                        return;
                    }
                    if (HeroControl.difFireLv[selectFire] >= 15000) {
                        Dialog.getInstance().setDialog(5, "异火已满级！".toCharArray());
                        menuState1 = 0;
                        return;
                    }
                    point6 = 1;
                    point7 = point6 * Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2];
                    isSubMenuChange = true;
                    menuState1 = 2;
                    return;
                }
                // A press past the last item of the current page is ignored, and the pending slot
                // snaps back to the cursor.
                if (bagLength < 8 ? bagLength <= point2 : bagLength - (curPage - 1) * 8 <= point2) {
                    point2 = point1;
                    return;
                }
                point1 = point2;
            } else if (GameMain.isKeyPressed(8192)) {
                if (GameMain.getInstance().isActionDown) {
                    menuState1 = 0;
                }
            }
            break;
        case 2:
            if (GameMain.isKeyPressed(2)) {
                // point7 is reset to the experience of one unit so the wrap below can divide by
                // it. The upper bound (15000 - lv - 1) / point7 + 1 is the number of units needed
                // to reach the cap, rounded up. At lv 12100 and 500 per unit that is 2899 / 500 +
                // 1 = 6 units. When point7 <= 0 there is no cap, and every owned unit counts,
                // minus one kept back for index 24 while World.taskInfo[369] > 0.
                point7 = Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2];
                // below 1 the count wraps to the largest amount that is owned and still useful
                point6 = ((--point6 < 1) ? ((point7 <= 0)
                        ? (HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0))
                        : ((HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0) > (15000 - HeroControl.difFireLv[selectFire] - 1) / point7 + 1) ?
                                (15000 - HeroControl.difFireLv[selectFire] - 1) / point7 + 1 : HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0))) : point6);
                point7 = point6 * point7;
            } else if (GameMain.isKeyPressed(1)) {
                point7 = Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2];
                // The count only goes up while the current total stays below 15000 and the new
                // count is still owned. Otherwise it wraps to 1. Because the check uses the total
                // before the increase, the chosen total can pass the cap. The level is clamped
                // when the fire is fed.
                point6 = ((point6 * point7 + HeroControl.difFireLv[selectFire]) < 15000 && ++point6 <= HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0)) ? point6 : 1;
                point7 = point6 * point7;                
            } else if (GameMain.isKeyPressed(4096)) {    
                updateEquip();
                Dialog.getInstance().setDialog(5, "凝火成功！".toCharArray());
                // Fire levels never exceed 15000.
                HeroControl.difFireLv[selectFire] += point7;
                if (HeroControl.difFireLv[selectFire] >= 15000)
                    HeroControl.difFireLv[selectFire] = 15000;
                // Fire 2 raises SP_MX to 250 from level 5000 and to 300 at 15000.
                if (selectFire == 2) {
                    if (HeroControl.difFireLv[2] >= 15000)
                        HeroControl.SP_MX = 300;
                    else if (HeroControl.difFireLv[2] >= 5000)
                        HeroControl.SP_MX = 250;
                }
                // Runs after the level and SP_MX have been updated.
                HeroControl.hero.getInfo();
                HeroControl.getInstance().deleteNormalItem(itemType, itemIndex, point6);
                menuState1 = 1;
            } else if (GameMain.isKeyPressed(8192)) {
                menuState1 = 1;
            }
            break;
        case 5:
            isDraw = true;
            // The shop stays open until keySmsShop returns false.
            if (!Sms.getInstance().keySmsShop()) {
                Play.isSmsShop = false;
                menuState1 = 0;
            }
            break;
        }
    }

}
