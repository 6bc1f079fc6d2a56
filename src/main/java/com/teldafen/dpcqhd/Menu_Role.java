/*
 * Runs the in-game role menu: hero state and weapon strengthening, bag and shop, skills and
 * shortcuts, fire refining, the alchemy minigame, the task list and system options, plus the
 * loading screen and scrolling title cards. Each frame, update() picks a key handler from
 * menuState, and that handler moves the sub-state menuState1 and the shared cursors point0 to
 * point10 using the codes from GameMain.isKeyPressed. Touches become those same codes through
 * pointerPressedNoKeyBoard, pointerShop or pointerPressedNoKeyBoardTask, which all work in a fixed
 * 480x320 layout. Drawing goes into a 480x320 offscreen bitmap whenever isDraw is set, and
 * render() then scales that bitmap onto the screen. The item and cursor values that a draw leaves
 * behind are read by the next key handler, so draw and update must alternate. Input is ignored
 * while isSubMenuChange or isDialogChange shows that a panel is still expanding.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.io.DataInputStream;

/**
 * Draws and tracks the role, bag, shop and about menus. The static sprites must be assigned before
 * any draw method runs, because they are used without null checks.
 *
 * Menu rendering state. Shared sprites are static. The counters are per-instance and advance once
 * per draw.
 *
 * Draws the role menu screens. The sprite sheets are static and shared, while the expand-animation
 * state belongs to each instance.
 */
public class Menu_Role {
   /**
    * Values for menuState. render and update switch on 0 through 7 directly, and neither has a
    * case for MENU_MAP (10), so that state draws and handles nothing here.
    */
   public static final byte MENU_MAIN = 0;
   public static final byte MENU_STATE = 1;
   public static final byte MENU_BAGANDSHOP = 2;
   public static final byte MENU_SKILL = 3;
   public static final byte MENU_D_FIRE = 4;
   public static final byte MENU_MAKE_MEDICINE = 5;
   public static final byte MENU_TASK = 6;
   public static final byte MENU_SYSTEM = 7;
   public static final byte MENU_MAP = 10;
   /**
    * Static slot that freeMass sets back to -1. No other method in this class reads or writes it.
    */
   public static int effect_head = -1;
   /**
    * Pulse counter for drawChoose. It runs 0 through 6 and wraps to 0, so only one draw in every
    * seven uses the tight outline.
    */
   private int roleFrameIndex = 0;
   /**
    * Entry count of whichever list is open. updateEquip, updateMenuShop, updateSkill and
    * updateTask each set it. drawTask uses it to size the task pages, and drawTitles overwrites it
    * with the row position inside the current five-row block.
    */
   private int length = 0;
   /**
    * Offset added to list indices: formula rows in alchemy, task slots in drawTask, and in
    * drawTitles the first row of the five-row block on screen. menuStateChange and the update*
    * helpers set it to 0.
    */
   private int start = 0;
   /**
    * The single instance, created lazily by getInstance.
    */
   private static Menu_Role menuRole;
   /**
    * Set by setTitles and cleared by freeTitles, including when keyTitles reaches the last title
    * row.
    */
   public static boolean isDrawTitles = false;
   public static Bitmap bgImg;
   public static boolean isDrawTitlesBg = false;
   private Bitmap titleImg;
   private Bitmap loadingImg1;
   private Bitmap loadingImg2;
   /**
    * Title text lines loaded by loadTitles from s/tt<fontPage>.hy. When null, the title card shows
    * only the image and waits for a key after maxCount frames.
    */
   private String[] titleInfo;
   /**
    * Help lines drawn by drawHelp, seven at a time, starting at index curPage - 1.
    */
   public static String[] help = new String[]{"<操作说明>", "", "触摸摇杆控制方向", "", "右下大图标", "攻击", "触摸任意区域", "对话", "", "右下4小图标", "使用技能", "变身图标变身", ""};
   /**
    * Static dirty flag. render redraws the offscreen bitmap only while it is true and then clears
    * it. update sets it on any key and for every page it handles, so those pages redraw each
    * frame.
    */
   public static boolean isDraw = true;
   /**
    * Which page is shown (see the MENU_ constants). menuStateChange narrows the int it is given to
    * a byte before storing it.
    */
   public int menuState;
   public boolean drawInfo;
   /**
    * Index of the left tab touched last. pointerPressedNoKeyBoard sets it to (y - 3) / 45, and
    * update switches to page point0 + 1 when the tab key 16 arrives.
    */
   public int point0;
   /**
    * Page-dependent cursors. In bag and shop, point1 is the highlighted grid slot and point2 the
    * slot just touched, and touching the highlighted slot again confirms. In alchemy, point1 is
    * the grade tab, point2 the column and point3 the row (0 for grade formulas, 1 for formulas 0
    * and 1). point4 is the target shortcut slot. point6 and point7 are the count and total in
    * amount dialogs. point8 = 1 queues the formula shop after a dialog. point9 is the minigame
    * phase and point10 the tutorial phase.
    */
   private int point1;
   private int point2;
   private int point3;
   private int point4;
   private int point6;
   private int point7;
   private int point8;
   private int point9;
   private int point10;
   /**
    * True when the latest touch fell in the 90-pixel tab strip on the left. update then reads key
    * 16 as a tab switch and 8192 as closing the menu.
    */
   public boolean isMainMenu;
   /**
    * Two effects loaded by init from f/0 and f/1.
    */
   public Sprite_Effect[] effect_head1;
   public static Sprite_Effect dFireBg;
   public static Sprite_Effect dFire;
   /**
    * Frame budget for a title card. loadTitles sets it to five frames per character, so three
    * lines of ten characters give 150, or to 60 when there is no text. keyTitles ends the card
    * once startCount passes it.
    */
   private short maxCount = 0;
   /**
    * Title frame counter, advanced by titleSpeed per keyTitles call, or by four times that while
    * key 16 is held.
    */
   private short startCount = 0;
   private byte titleSpeed = 1;
   /**
    * Set when title font page 1 is loaded; drawTitles then paints the whole screen black before
    * the image and text.
    */
   private boolean isBlack;
   private static final byte M_RMS = 1;
   private static final byte M_MUSIC = 2;
   private static final byte M_HELP = 3;
   private static final byte M_EXIT = 4;
   private static final byte M_SMS_SHOP = 5;
   /**
    * Sprite sheets shared by all draw methods. init loads uiTile, itemPic, bagRect, menuBgFrame,
    * mall, chizi, dFire and dFireBg. init1 loads makeMedicine, makeMedicineFire and skillIcon
    * unless checkBeforePay holds, and free sets those three to null again. taskTile, s_shop and
    * effect_head2 are never assigned in this class.
    */
   public static Sprite_Effect bagRect;
   public static Sprite_Effect uiTile;
   public static Sprite_Effect s_shop;
   public static Sprite_Effect taskTile;
   public static Sprite_Effect skillIcon;
   public static Sprite_Effect mall;
   public static Sprite_Effect itemPic;
   public static Sprite_Effect chizi;
   public static Sprite_Effect effect_head2;
   public static Sprite_Effect makeMedicine;
   public static Sprite_Effect makeMedicineFire;
   public static Sprite_Effect menuBgFrame;
   /**
    * Tick counter and entry index for keyView, which reveals the viewState entries one at a time.
    */
   public int viewStateCounter;
   public int viewStateIndex;
   public boolean isSmsMoney = false;
   /**
    * Sub-state within the current page. 0 is the plain page; higher values are sub-menus or
    * dialogs such as 1 item actions, 2 an amount dialog, 3 buy-missing or SMS and 5 the SMS shop.
    * The exact meaning differs by page.
    */
   public int menuState1;
   /**
    * Lines for drawAbout, shown seven at a time like the help text.
    */
   public String[] about = new String[]{"<游戏名称>", "斗破苍穹HD-完美版", "版本：1.2", "", "<客服电话>", "000-00000000-000", "<客服邮箱>", "service@mail.example", ""};
   /**
    * Horizontal offset of the highlighted entry in drawMenuMain. menu_role_init resets it to 0.
    */
   public int menuMoveX;
   /**
    * When true, pointerPressedNoKeyBoard ignores the tab strip, so a page cannot change under an
    * open sub-menu. update, keyShop and makeMedicineTaskUpdate recompute it from menuState1 each
    * frame.
    */
   public boolean isSubmenuOpen = false;
   /**
    * Set when a touch picks a tab other than the current one. update then clears it and changes
    * page on the following key 16.
    */
   private boolean isDifferentLabel = false;
   /**
    * Ids in display order. updateTask stores task ids with the main task at index 0, and
    * updateSkill stores skill ids.
    */
   private short[] listIds;
   /**
    * Rank names indexed by HeroControl.lv - 1: 55 entries in nine-star steps, so lv must be 1 to
    * 55.
    */
   private String[] levelName = new String[]{"一星斗者", "二星斗者", "三星斗者", "四星斗者", "五星斗者", "六星斗者", "七星斗者", "八星斗者", "九星斗者", "一星斗师", "二星斗师", "三星斗师", "四星斗师", "五星斗师", "六星斗师", "七星斗师", "八星斗师", "九星斗师", "一星大斗师", "二星大斗师", "三星大斗师", "四星大斗师", "五星大斗师", "六星大斗师", "七星大斗师", "八星大斗师", "九星大斗师", "一星斗灵", "二星斗灵", "三星斗灵", "四星斗灵", "五星斗灵", "六星斗灵", "七星斗灵", "八星斗灵", "九星斗灵", "一星斗王", "二星斗王", "三星斗王", "四星斗王", "五星斗王", "六星斗王", "七星斗王", "八星斗王", "九星斗王", "一星斗皇", "二星斗皇", "三星斗皇", "四星斗皇", "五星斗皇", "六星斗皇", "七星斗皇", "八星斗皇", "九星斗皇", "一星斗宗"};
   /**
    * Alchemist grade names indexed by getMakeMedicineLv() - 1, so the level must be 1 to 6.
    */
   private String[] medicineLevelName = new String[]{"一品炼药师", "二品炼药师", "三品炼药师", "四品炼药师", "五品炼药师", "六品炼药师"};
   /**
    * Attribute labels. The strengthen dialog in drawHeroState uses only the first four.
    */
   private String[] menuText = new String[]{"力量", "敏捷", "斗气", "防御", "暴击", "生命"};
   public int curPage = 0;
   public int maxPage = 0;
   /**
    * Drag anchors in layout coordinates; -1 means no drag is in progress. Page drags compare
    * touchY with the current y, and the fire ring swipe compares touchX.
    */
   private float touchX = -1.0F;
   public float touchY = -1.0F;
   /**
    * Typewriter position in drawTitles: fontId is how many characters of row rowId are visible.
    */
   private byte fontId;
   private byte rowId;
   /**
    * Colour rows for drawUI, indexed by style id. For styles 15, 16, 17, 19 and 26 the first value
    * is not a colour but the style id drawn inside the frame; row 15, for example, starts with 20.
    */
   private static final int[][] color = new int[][]{{6629906, 9000244, 12424296, 14794634, 15914139}, {2165765, 2889999, 4008735, 4732969, 5127726}, {987146, 1318687, 1783613, 2115154, 2313820}, {6316906, 9339775, 11246738, 13024168}, {1, 0, 7034414, 0}, {2, 0, 7034414, 0}, {0, 11510399, 7034414, 0, 2889999, 4008735, 4732969, 5127726}, {14, 16777215, 15914139, 0}, {8939581, 13742458, 16777215}, {3823706, 6651771, 14931887}, {6621456, 15642240, 14507264, 11278080, 6621456}, {6621456, 16706433, 16635651, 14507264, 6621456}, {80480, 8437998, 32989, 89249, 80480}, {3, 0, 7034414, 0}, {5579535, 7683613, 9129767, 9129767, 9852972}, {20, 0, 7034414, 0}, {20, 0, 7034414, 0}, {20, 0, 8158332, 0}, {269110, 402499, 602712, 736101, 802924}, {24, 0, 0, 0}, {13277014, 11224610, 8468579, 4926052, 13277014}, {7680013, 9914628, 12083200, 13859584, 15111170}, {21, 0, 8158332, 0}, {18, 0, 8158332, 0}, {0, 0, 0, 0, 0}, {24, 0, 8158332, 0}, {25, 0, 8158332, 0}};
   /**
    * True shows the shop list and false the bag. Touch keys 2 and 1 switch between them, and
    * menuStateChange and menu_role_init reset it to the shop.
    */
   public boolean isShop = true;
   /**
    * Row of World.shopList used by drawShop and keyShop. drawBagAndShop and keyMenuShop always
    * read row 0.
    */
   private int shopIndex;
   private int shopType;
   /**
    * Type and index of the item under the cursor. The draw methods set them while walking the grid
    * and finish on the highlighted slot, and the key handlers and hit tests then read them. A
    * handler that runs before any draw sees stale values.
    */
   private int itemType = 0;
   private int itemIndex = 0;
   /**
    * Three animation counters. frameCount1 blinks the amount arrows, cycles the in-fire frames and
    * times held paging on the task page. frameCount2 is the step of every expand animation and
    * fail animation. frameCount3 runs 0 to 31 for the cursor, drawn as frame frameCount3 / 2 % 4.
    */
   private int frameCount1 = 0;
   private int frameCount2 = 0;
   private int frameCount3 = 0;
   /**
    * Top-left of the item action sub-menu, stored by the draw so the hit tests in
    * pointerPressedNoKeyBoard and pointerShop line up with the drawn buttons.
    */
   private int subMenuBG_X = 0;
   private int subMenuBG_Y = 0;
   /**
    * True while drawMenuBG2 expands a sub-menu or dialog box. The key handlers return early while
    * either flag is set, and drawMenuBG2 or drawGetItemDialogBG clears it after the last frame.
    */
   public boolean isSubMenuChange = false;
   public boolean isDialogChange = false;
   /**
    * Alchemy result flags. isOutRect is raised when a fail animation has played to the end, and
    * keyMakeMedicine turns it into a failure. isFail starts true and keyMakeMedicine clears it
    * once the countdown ends, which lets drawMakeMedicine test the pointer against the fire zone.
    * isSuccess and the four isFail* direction flags are not set in this class.
    */
   public boolean isOutRect = false;
   public boolean isSuccess = false;
   public boolean isFail = true;
   public boolean isFailBottom = false;
   public boolean isFailLeft = false;
   public boolean isFailTop = false;
   public boolean isFailRight = false;
   /**
    * Size and top-left of the fire zone in the minigame. keyMakeMedicine sets the size from
    * getMakeMedicineParam and draws the position at random.
    */
   public int makeMedicineFireW = 0;
   public int makeMedicineFireH = 0;
   public int makeMedicineFireX = 0;
   public int makeMedicineFireY = 0;
   int fireX = Screen.SCREEN_WIDTH_MID - 65;
   int fireStep = 4;
   boolean isPlus = true;
   /**
    * Ingredient count of the selected formula in row 1. drawMakeMedicine uses it to centre the
    * ingredient labels.
    */
   int tempCount;
   /**
    * Toggles 0 and 1 on each drawSystem or drawSmsMenu call to swap mall frames 15 and 16.
    */
   int blinkFrame;
   /**
    * Failed attempts in a row outside the tutorial, capped at 5. When a dialog closes with the
    * count at 5, the fire SMS shop opens and the count becomes 6, so the offer appears once until
    * a success clears it.
    */
   private int failCount = 0;
   /**
    * Rows for the one-key purchase of missing ingredients: {ingredient id, missing count, total
    * cost}. A -1 id ends the list, and it holds at most five rows.
    */
   private int[][] getMedicine = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
   /**
    * Fire shown at the front of the ring, 0 to 3.
    */
   private int selectFire = 0;
   /**
    * Rotation in progress. changeTime counts the ten track points, and each keyD_Fire2 call
    * advances one point.
    */
   private boolean isTurnLeft = false;
   private boolean isTurnRight = false;
   private int changeTime = 0;
   /**
    * Rest layout of the four ring slots: front, left, back, right. Slot i shows fire (selectFire +
    * i) % 4, and the front slot is scaled 0.9 against 0.4 for the others.
    */
   private int[][] fireInitPosition = new int[][]{{218, 137}, {123, 116}, {218, 54}, {314, 116}};
   private float[] fireInitScale = new float[]{0.9F, 0.4F, 0.4F, 0.4F};
   private int[][] firePosition = new int[][]{{218, 137}, {123, 116}, {218, 54}, {314, 116}};
   private float[] fireScale = new float[]{0.9F, 0.4F, 0.4F, 0.4F};
   /**
    * Centre of the ring; dFire frame 4 is drawn there.
    */
   private int[] fireChangeButton = new int[]{218, 137};
   /**
    * Ten-point paths between neighbouring slots: track 1 goes front to left, 2 left to back, 3
    * back to right and 4 right to front. A left turn walks them forwards and a right turn
    * backwards.
    */
   private int[][] fireChangeTrack1 = new int[][]{{218, 136}, {210, 136}, {199, 136}, {190, 136}, {178, 135}, {165, 134}, {154, 132}, {143, 129}, {129, 124}, {123, 116}};
   private int[][] fireChangeTrack2 = new int[][]{{123, 116}, {125, 103}, {131, 91}, {141, 80}, {155, 70}, {168, 64}, {181, 59}, {194, 56}, {206, 55}, {218, 54}};
   private int[][] fireChangeTrack3 = new int[][]{{218, 54}, {230, 55}, {242, 56}, {255, 59}, {268, 64}, {281, 70}, {295, 80}, {305, 91}, {313, 103}, {314, 116}};
   private int[][] fireChangeTrack4 = new int[][]{{314, 116}, {307, 124}, {293, 129}, {282, 132}, {271, 134}, {258, 135}, {246, 136}, {237, 136}, {226, 136}, {218, 136}};
   /**
    * Fixed 480x320 target that every page is drawn into; render and the other blit paths scale it
    * to the real screen size.
    */
   private Bitmap offscreenBitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
   private Canvas offscreenCanvas = new Canvas(offscreenBitmap);
   /**
    * Which of two pointers lies in the tab strip, set by checkInLabel; pointer 1 is the default.
    */
   public boolean isPointer1 = true;
   public boolean isPointer2 = false;
   /**
    * Tutorial attempt counter and success counter. On the third attempt point10 becomes 2, and
    * closing the page then sets taskInfo[15] to 2 if all three succeeded, otherwise 3. update also
    * reads the success counter for task 369.
    */
   private int makeMedicineTaskTime = 0;
   public int makeMedicienTaskSuccessTime = 0;
   /**
    * Countdown before the minigame starts, set to 47 and reduced once per keyMakeMedicine call.
    * The number shown is loadX / 16 + 1, so it reads 3, 2, 1, and scale and alpha come from loadX
    * % 16.
    */
   private int loadX = 0;
   /**
    * Used bag slots: the index of the first all-zero entry of itemBag[1], or the full length when
    * no such entry exists. The bag draws and item uses recompute it.
    */
   private int bagLength = 0;
   /**
    * Five reveal steps advanced by keyView; setView clears them.
    */
   public int[] viewState = new int[5];
   /**
    * Fail animation frames, one row per direction: 0 bottom, 1 left, 2 top, 3 right. The last
    * frame of each row is 9.
    */
   private int[][] makeMedicineFail = new int[][]{{14, 14, 15, 15, 9}, {16, 16, 17, 17, 9}, {18, 18, 19, 19, 9}, {20, 20, 21, 21, 9}};
   /**
    * Frames cycled while the pointer is inside the fire zone, each shown for two draws.
    */
   private int[] makeMedicineInFire = new int[]{5, 5, 6, 6, 7, 7, 8, 8};
   /**
    * Countdown number scale and alpha, indexed by loadX % 16: the digit shrinks from 2.5x to 1.0x
    * and fades in during each 16-frame step.
    */
   private float[] readyNumScale = new float[]{2.5F, 2.4F, 2.3F, 2.2F, 2.1F, 2.0F, 1.9F, 1.8F, 1.7F, 1.6F, 1.5F, 1.4F, 1.3F, 1.2F, 1.1F, 1.0F};
   private int[] readyNumAlpha = new int[]{185, 195, 205, 215, 225, 235, 245, 255, 255, 255, 255, 255, 255, 255, 255, 255};
   private String[] skillTabName = new String[]{"黄阶", "玄阶", "地阶", "天阶"};
   /**
    * Skill level names indexed by heroSkillLv - 1, for levels 1 to 3.
    */
   private String[] skillLevel = new String[]{"初窥门径", "略有所成", "融会贯通"};
   public int[] heroProOrder = new int[]{4, 6, 5, 7, 2, 3};
   /**
    * Set by killY so that the next drawYorN skips the arrow once.
    */
   private boolean isKillY = false;
   /**
    * True while a task page arrow is held; keyTask turns pages until GameMain reports the finger
    * is up.
    */
   private boolean isTaskPagePressed = false;
   /**
    * Raised when a purchase lacks money. Closing that dialog opens the money SMS shop.
    */
   private boolean isMoneyNotEnough = false;

   /**
    * Swipe threshold for the fire ring: true when a is more than 10 pixels from touchX. b is not
    * read.
    */
   private boolean checkAbs(float a, float b) {
      return Math.abs(a - this.touchX) > 10.0F;
   }

   // Checks whether the bag holds enough of every ingredient of the given formula.
   private boolean checkIsMake(int index) {
      // Formula rows hold the product id at [0] (-1 when there is none), the ingredient count n at
      // [1], then n pairs of ingredient id and amount from [2]. Bag entries are {type, id, count}
      // with type 2 for ingredients. The method returns false as soon as a matching entry holds
      // too little and true once every ingredient has matched; {id, 2, 5, 3, 7, 1} needs three of
      // item 5 and one of item 7.
      boolean isSucess = false;
      int counter = 0;

      for(int i = 0; i < HeroControl.itemBag[1].length; ++i) {
         for(int j = 0; j < HeroControl.makeMedicineFormula[index][1]; ++j) {
            if(2 == HeroControl.itemBag[1][i][0] && HeroControl.makeMedicineFormula[index][j * 2 + 2] == HeroControl.itemBag[1][i][1]) {
               if(HeroControl.itemBag[1][i][2] < HeroControl.makeMedicineFormula[index][j * 2 + 2 + 1]) {
                  return isSucess;
               }

               ++counter;
            }
         }

         if(counter == HeroControl.makeMedicineFormula[index][1]) {
            return true;
         }
      }

      if(counter == HeroControl.makeMedicineFormula[index][1]) {
         isSucess = true;
      }

      return isSucess;
   }

   // True when the text, measured by the width of one CJK glyph, is wider than 300 pixels.
   private boolean checkStringWidth(String src) {
      boolean need_short = false;
      Rect rec = new Rect();
      Paint paint = new Paint();
      // The new Paint has the default text size rather than the caller's size, so the 300-pixel
      // test is an estimate from one glyph. With a 12-pixel glyph, 26 characters give 311 and need
      // wrapping.
      paint.getTextBounds("我", 0, 1, rec);
      int glyphWidth = rec.width();
      if(glyphWidth * src.length() - 1 > 300) {
         need_short = true;
      }

      return need_short;
   }

   /**
    * Every row is drawn at the given size; the 16 passed to drawThickString is the anchor
    * (Data.TOP).
    */
   private void drawBagInfoString(Canvas canvas, Paint paint, String str, int x, int y, int size) {
      // Wraps the text into 18-character rows 20 pixels apart. Forty characters draw rows of 18,
      // 18 and 4: the loop prints one slice each time and prints the remainder as soon as it is 18
      // or fewer.
      paint.setTextSize(size);
      int counter = 0;
      if(str.length() > 18) {
         while(this.checkStringWidth(str) || str.length() > 18) {
            Draw.drawThickString(canvas, str.substring(0, 18), x, y + counter * 20, 16, -1, -16777216, paint);
            ++counter;
            str = str.substring(18);
            if(str.length() <= 18) {
               Draw.drawThickString(canvas, str, x, y + counter * 20, 16, -1, -16777216, paint);
            }
         }
      } else {
         Draw.drawThickString(canvas, str, x, y, 16, -1, -16777216, paint);
      }

   }

   /**
    * Draws a white frame and then a yellow rounded frame. On one draw in seven the yellow frame
    * sits on the box; on the other six it is one pixel larger on every side, which makes the
    * cursor pulse.
    */
   private void drawChoose(Canvas g, int x, int y, int width, int height, Paint paint) {
      paint.setColor(-1);
      Draw.drawRect(g, x + 1, y + 1, width - 2, height - 2, paint);
      if(roleFrameIndex % 6 == 0) {
         paint.setColor(Color.rgb(255, 249, 33));
         Draw.drawRoundRect(g, x, y, width, height, 2.0F, 2.0F, paint);
      } else {
         Draw.drawRect(g, x, y, width, height, paint);
         paint.setColor(Color.rgb(255, 249, 33));
         Draw.drawRoundRect(g, x - 1, y - 1, width + 2, height + 2, 2.0F, 2.0F, paint);
      }

      Draw.drawRect(g, x + 2, y + 2, width - 4, height - 4, paint);
      ++roleFrameIndex;
      if(roleFrameIndex > 6) {
         roleFrameIndex = 0;
      }

   }

   /**
    * True in the listed world indices.
    */
   private boolean checkBossBattle() {
      return World.worldIndex == 9 || World.worldIndex == 44 || World.worldIndex == 59 || World.worldIndex == 13 || World.worldIndex == 38 || World.worldIndex == 43 || World.worldIndex == 49;
   }

   /**
    * True in the three listed worlds. There init1 skips the alchemy sprites, touch refuses tabs 2
    * and 4, and fire slot 3 is reported as not yet obtained.
    */
   private boolean checkBeforePay() {
      return World.worldIndex == 56 || World.worldIndex == 60 || World.worldIndex == 61;
   }

    /**
     * Fire refining page. It draws the rotating ring, the level band and progress bar of the front
     * fire, its description, and in states 1 and 2 the ingredient grid and the amount dialog that
     * keyD_Fire2 drives.
     */
    private void drawFire(Canvas c, Paint p) {          
        
        drawCom(c, 4, p);
        uiTile.drawFrame(c, 11, 240, 160, p);
        dFireBg.drawFrame(c, 4, 220, 120, p);
        dFire.drawFrame(c, 4, fireChangeButton[0], fireChangeButton[1], p);
        String str;
        int exp, expAll;       
        for (int i = 0; i < fireInitPosition.length; i++) {
            // Slot i shows fire selectFire + i, wrapped into 0 to 3, so the selected fire is
            // always in the front slot.
            dFire.drawFrame(c, (selectFire + i > 3) ? selectFire + i - 4 : selectFire + i, firePosition[i][0], firePosition[i][1], p, fireScale[i]);
        }
        dFireBg.drawFrame(c, selectFire, 380, 70, p);
        p.setTextSize(16);
        Draw.drawThickString(c, (HeroControl.difFireLv[selectFire] < 5000) ? "初级" : HeroControl.difFireLv[selectFire] < 15000? "中级" : "高级", 463, 145, 40, Color.rgb(0, 255, 193), Color.BLACK, p);
        // progress within the current level band (0-5000, then 5000-15000)
        exp = (HeroControl.difFireLv[selectFire] < 5000) ? HeroControl.difFireLv[selectFire] : (HeroControl.difFireLv[selectFire] - 5000);
        // Band sizes are 5000 and 10000, so a level of 8000 draws 3000 / 10000 = 0.3 of the bar,
        // about 37 of its 123 pixels.
        expAll = (HeroControl.difFireLv[selectFire] < 5000) ? 5000 : 10000;
        float barPer = exp * 1f / expAll;
        uiTile.drawFrame(c, 28, 340, 150, p);        
        // A level above 0 always shows at least a 2 percent sliver.
        if ((barPer < 0.02f && HeroControl.difFireLv[selectFire] > 0))
            barPer = 0.02f;
        // The bar is cut by a clip that replaces the current one; the next clip call restores the
        // full 480x320 area before anything else is drawn.
        c.clipRect(340, 150, 340 + 123 * barPer, 166, Region.Op.REPLACE);
        uiTile.drawFrame(c, 29, 340, 150, p);
        c.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
        uiTile.drawFrame(c, 20, 340, 165, p);
        p.setTextSize(20);
        Draw.drawThickString(c, "凝火", 368, 183, 3, Color.WHITE, Color.BLACK, p);
        // World.difFireInfo holds three strings per fire. Index * 3 + 1 is shown once
        // heroDFireLearnInfo reaches the fire's index, and index * 3 + 2 before that.
        if (HeroControl.heroDFireLearnInfo >= selectFire)
            str = World.difFireInfo[selectFire * 3 + 1];
        else
            str = World.difFireInfo[selectFire * 3 + 2];
        p.setTextSize(16);
        // Splits the description into 20-character rows, so 45 characters give three rows. When
        // the length is an exact multiple of 20, the last row is empty.
        for (int i = 0; i < (str.length() / 20 + 1); i++)
            Draw.drawThickString(c,
                                 str.substring(i * 20, ((i + 1) * 20 >= str.length() ? str.length() : (i + 1) * 20)),
                                 118, i * 20 + 220, 20, Color.WHITE, Color.BLACK, p);
        p.setTextSize(20);
        switch (menuState1) {                                
        case 1: 
        case 2:
            // State 1 opens with a 10-frame expansion; state 2 redraws the same panel without
            // animation, under the amount dialog.
            drawMenuBG2(c, 280, 160, 360, 240, (menuState1 == 1) ? 10 : 0, 1, 0, p);
            // While state 1 is expanding only the panel is drawn. State 2 always draws the grid,
            // because its panel is already open.
            if (isSubMenuChange && menuState1 != 2)
                break;
            uiTile.drawFrame(c, 31, 280, 160, p);
            for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
                if (HeroControl.itemBag[1][i][0] == 0 && HeroControl.itemBag[1][i][1] == 0 && HeroControl.itemBag[1][i][2] == 0) {
                    bagLength = i;
                    break;
                }
                bagLength = HeroControl.itemBag[1].length;
            }
            // Pages of eight: 8 items give 1 page, 16 give 2 and 17 give 3.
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
                // Four columns by two rows, 77 pixels wide and 63 tall. Slot i of page p reads bag
                // entry (p - 1) * 8 + i.
                if (bagLength > (curPage - 1) * 8 + i) {
                    itemType = HeroControl.itemBag[1][(curPage - 1) * 8 + i][0];
                    itemIndex = HeroControl.itemBag[1][(curPage - 1) * 8 + i][1];
                    uiTile.drawFrame(c, 18, (i % 4) * 77 + 142, (i / 4) * 63 + 81, p);
                    itemPic.drawFrame(c, Item.ITEM_LIST[itemType][itemIndex][0], (i % 4) * 77 + 142, (i / 4) * 63 + 81, p);
                    p.setColor(-1);
                    Draw.drawStringNum(c, HeroControl.itemBag[1][(curPage - 1) * 8 + i][2] + "",
                                       (i % 4) * 77 + 162, (i / 4) * 63 + 102, 40, p);
                } else {
                    // On a short last page the cursor is pulled back to the last filled slot so
                    // the details below read a real entry.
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
                // The price is multiplied and divided by 15, which shows the base price unchanged.
                Draw.drawThickString(c, "价格：" + Item.ITEM_LIST[itemType][itemIndex][2] * 15 / 15, 210, 190, 16,
                                     Color.WHITE, Color.BLACK, p);                 
                // The second-to-last value of an ITEM_LIST row is the refining experience that one
                // unit gives.
                Draw.drawThickString(c, "凝火经验：" + Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2],
                                     390, 255, 40, Color.WHITE, Color.BLACK, p);
                p.setTextSize(20);
                // scroll bar thumb position for the current page
                temp = (curPage == 1) ? 70 : ((curPage == maxPage) ? 191 : (147 / (maxPage - 1) * (curPage - 1) + 73));
                // Thumb from y 70 to 191. With four pages, page 2 sits at 147 / 3 * 1 + 73 = 122.
                uiTile.drawFrame(c, 19, 423, temp, p);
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
                        // The down arrow shows above a count of 1. The up arrow needs a count
                        // below the stack size and the chosen experience (point7) not past what
                        // would fill the fire to 15000.
                        if (point6 > 1) {
                            Draw.fillTriangle(c, 230 - (frameCount1 % 10 == 0 ? 2 : 0), 117f, 10f, 0, p);
                        }
                        if (point6 < HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] && point7 - (15000 -HeroControl.difFireLv[selectFire]) <= 0) {
                            Draw.fillTriangle(c, 310 + (frameCount1 % 10 == 0 ? 2 : 0), 117f, 10f, 1, p);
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

    /**
     * System page. It draws the four SMS shop tiles with blinking highlights and the save,
     * settings and exit labels, then overlays the settings, help or exit panel for menuState1 2, 3
     * or 4.
     */
    private void drawSystem(Canvas c, Paint p) {
        drawCom(c, 7, p);
        uiTile.drawFrame(c, 14, 240, 160, p);
        for (int i = 0; i < 4; i++) {
            mall.drawFrame(c, (i + 1) * 3, i / 2 * 140 + 160, (i % 2) * 130 + 70, p);
            mall.drawFrame(c, (i + 1) * 3 + 1, i / 2 * 140 + 160, (i % 2) * 130 + 70, p);
        }
        // blinkFrame switches between 0 and 1 on every draw, so frames 15 and 16 alternate.
        mall.drawFrame(c, 15 + blinkFrame, 184, 94, p);
        mall.drawFrame(c, 15 + blinkFrame, 184, 224, p);
        mall.drawFrame(c, 17, 184, 94, p);
        mall.drawFrame(c, 18, 184, 224, p);
        blinkFrame++;
        if (blinkFrame >= 2)
            blinkFrame = 0;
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
     * The first call builds the instance and loads the shared sprites with init. Every call runs
     * init1, which reloads the alchemy and skill sprites after free has dropped them.
     */
    public static Menu_Role getInstance() {
        if (menuRole == null) {
            menuRole = new Menu_Role();
            menuRole.init();
        }
        menuRole.init1();
        return menuRole;
    }

    /**
     * Input for the fire page. State 0 rotates the ring or opens the bag, 1 chooses an ingredient,
     * 2 sets the amount and refines, and 5 forwards keys to the SMS shop.
     */
    private void keyD_Fire2() {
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
                    // A left turn shrinks the front fire and grows the right slot, which is moving
                    // to the front, each by (0.9 - 0.4) / 10 = 0.05 per step, so after ten steps
                    // the scales have swapped.
                    fireScale[0] -= (fireInitScale[0] - fireInitScale[1]) / (fireChangeTrack1.length);
                    fireScale[3] += (fireInitScale[0] - fireInitScale[1]) / (fireChangeTrack1.length);
                    changeTime++;
                    if (changeTime >= fireChangeTrack1.length) {
                        isTurnLeft = false;
                        selectFire--;
                        if (selectFire < 0)
                            selectFire = 3;
                        // The clones give a new outer array, so later track assignments do not
                        // overwrite the rows of fireInitPosition. During a turn no key is read,
                        // because this branch returns.
                        firePosition = fireInitPosition.clone();
                        fireScale = fireInitScale.clone();
                        changeTime = 0;
                    }
                } else if (isTurnRight) {
                    // A right turn walks the tracks backwards: front goes to right, left to front,
                    // back to left and right to back. The left slot grows and selectFire advances
                    // by one.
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
                return;
            }
            if (GameMain.isKeyPressed(1)) {
                isTurnLeft = true;
            } else if (GameMain.isKeyPressed(2)) {
                isTurnRight = true;
            } else if (GameMain.isKeyPressed(512)) {
                // Fires 0 to 2 are usable once heroDFireLearnInfo has reached their index.
                if ((HeroControl.heroDFireLearnInfo < 0 && selectFire == 0) ||
                        (HeroControl.heroDFireLearnInfo < 1 && selectFire == 1) ||
                        (HeroControl.heroDFireLearnInfo < 2 && selectFire == 2)) {
                    Dialog.getInstance().setDialog(5, "未获得！".toCharArray());
                    return;
                }
                // Fire 3 is bought through the SMS shop while smsRms[6] is not negative, except in
                // the checkBeforePay worlds.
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

                // updateEquip resets start, point2 and point3 before the bag panel opens in state
                // 1.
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
                // A second press on the highlighted slot, on a touch-down, opens the amount
                // dialog. Item 24 must keep one unit, and a full fire sends the player back to the
                // ring.
                if (point2 == point1 && GameMain.getInstance().isActionDown) {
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
                    // Starts with one unit and its experience.
                    point7 = point6 * Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2];
                    isSubMenuChange = true;
                    menuState1 = 2;
                    return;
                }
                // A press on an empty slot is undone by copying point1 back into point2; otherwise
                // the highlight moves to the pressed slot.
                if (bagLength < 8 ? bagLength <= point2 : bagLength - (curPage - 1) * 8 <= point2) {
                    point2 = point1;
                    return;
                }
                point1 = point2;
            } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
                if (GameMain.getInstance().isActionDown) {
                    menuState1 = 0;
                }
            }
            break;
        case 2:
            if (GameMain.isKeyPressed(2)) {
                point7 = Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2];
                // below 1 the count wraps to the largest amount that is owned and still useful
                point6 = ((--point6 < 1) ? ((point7 <= 0)
                        ? (HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0))
                        : ((HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0) > (15000 - HeroControl.difFireLv[selectFire] - 1) / point7 + 1) ?
                                (15000 - HeroControl.difFireLv[selectFire] - 1) / point7 + 1 : HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0))) : point6);
                // Example: an item worth 500 on a fire at 13000 leaves (15000 - 13000 - 1) / 500 +
                // 1 = 4 useful units. With ten owned, stepping below 1 jumps to 4, and point7
                // becomes 2000.
                point7 = point6 * point7;
            } else if (GameMain.isKeyPressed(1)) {
                point7 = Item.ITEM_LIST[itemType][itemIndex][Item.ITEM_LIST[itemType][itemIndex].length - 2];
                // Up adds one unit while the current total still leaves the fire under 15000 and
                // the new count fits the stack, less the unit of item 24 kept for the task;
                // otherwise the count returns to 1. In the example above, 4 goes back to 1 because
                // 13000 + 2000 is not under 15000.
                point6 = ((point6 * point7 + HeroControl.difFireLv[selectFire]) < 15000 && ++point6 <= HeroControl.itemBag[1][point1 + (curPage - 1) * 8][2] - (itemIndex == 24 && World.taskInfo[369] > 0 ? 1 : 0)) ? point6 : 1;
                point7 = point6 * point7;                
            } else if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)) {    
                updateEquip();
                Dialog.getInstance().setDialog(5, "凝火成功！".toCharArray());
                // The fire is capped at 15000. Refining fire 2 also raises HeroControl.SP_MX to
                // 250 at 5000 and to 300 at 15000.
                HeroControl.difFireLv[selectFire] += point7;
                if (HeroControl.difFireLv[selectFire] >= 15000)
                    HeroControl.difFireLv[selectFire] = 15000;
                if (selectFire == 2) {
                    if (HeroControl.difFireLv[2] >= 15000)
                        HeroControl.SP_MX = 300;
                    else if (HeroControl.difFireLv[2] >= 5000)
                        HeroControl.SP_MX = 250;
                }
                HeroControl.hero.getInfo();
                // The hero stats are recalculated before the used units leave the bag; then the
                // bag list opens again.
                HeroControl.getInstance().deleteNormalItem(itemType, itemIndex, point6);
                menuState1 = 1;
            } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
                menuState1 = 1;
            }
            break;
        case 5:
            // Keeps redrawing while the SMS shop has focus and returns to the ring when keySmsShop
            // reports it closed.
            isDraw = true;
            if (!Sms.getInstance().keySmsShop()) {
                Play.isSmsShop = false;
                menuState1 = 0;
            }
            break;
        }
    }

	/**
	 * Alchemy input. State 0 picks a formula and crafts or offers to buy ingredients, 1 runs the
	 * countdown and minigame, 2 is the SMS shop and 3 the buy-missing dialog. A closing dialog may
	 * first redirect to a shop.
	 */
	private void keyMakeMedicine() {
		if(isSubMenuChange || isDialogChange){
			return;
		}
		if (Play.isDrawDialog) {
			if (GameMain.isKeyPressed(16) && !isDialogChange) {
				Play.isDrawDialog = false;
				if (isMoneyNotEnough) {
					isMoneyNotEnough = false;
					Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
					Play.isSmsShop = true;
					menuState1 = 2;
				} else if(failCount == 5) {
					failCount = 6;//防止重复提示
					Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
					Play.isSmsShop = true;
					menuState1 = 2;
				} else {
					switch (point8) {
					case 1:
						Sms.getInstance().setSmsShop(Sms.smsArrayFormula, 2);
						Play.isSmsShop = true;
						menuState1 = 2;
						point8 = 0;
						break;
					default:
						break;
					}
				}
			}
		}
		switch(menuState1){
		case 0:
			if (!GameMain.isKeyPressed(4) && GameMain.isKeyPressed(512)) {
				// For grade formulas the row index is (start + point1) * 4 + 2 + point2, so tab 2,
				// column 1 is formula 11. World.isGet holds -1 for formulas not yet obtained.
				if(point3 == 0 && World.isGet[(start + point1) * 4 + 2 + point2] == -1) {
					Dialog.getInstance().setDialog(5, "未获得此丹方！".toCharArray());
				} else if (Sms.smsRms[7] >= 0 && point3 == 1){
					Dialog.getInstance().setDialog(5, "未获得此丹方!".toCharArray());
					point8 = 1;
				} else {
					if(checkIsMake(point3 == 0 ? (start + point1) * 4 + 2 + point2 : point2)) {
						// The minigame is skipped when medicineEffect[0] is 1, when smsRms[6] is
						// negative, or for row-1 formulas. medicineEffect[0] is cleared
						// afterwards, so it applies to one craft.
						if (HeroControl.medicineEffect[0] == 1 || Sms.smsRms[6] < 0 || point3 == 1) {
							int getExp = 0;//得到的药经验
							for(int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][1]; i++) {
								HeroControl.getInstance().deleteNormalItem(2, 
										HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2], 
										HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2 + 1]
										);
							}
							short medicineId = HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][0];
							// Crafting experience is twice the last value of the product's
							// ITEM_LIST[3] row; a failed attempt later gives half of that.
							getExp = Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2].length - 1] * 2;
							HeroControl.getInstance().addItem(new short[] {3, (short) ((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2), medicineId});
							HeroControl.addMakeExp(getExp);
							Sound.getInstance().playSoundPool(7, 0);
							Dialog.getInstance().setDialog("炼制成功".toCharArray(), "获得".toCharArray(), 
									World.makeMedicineInfo[((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2) * 3].toCharArray(), 
									"".toCharArray(), medicineId, 
									("得到" + getExp + "点炼药经验").toCharArray()
									);
							HeroControl.medicineEffect[0] = 0;
							// A success resets the fail streak, except once it has reached the
							// capped value.
							if (failCount < 5) {
								failCount = 0;//连续5次后不清除
							}
							// In the tutorial each attempt counts. The third one sets point10 to
							// 2, which hides the cursor and waits for the player to leave.
							if(World.taskInfo[15] > 0) {
								makeMedicineTaskTime++;	
								makeMedicienTaskSuccessTime++;
								if (makeMedicineTaskTime == 3) {
									point10 = 2;
									menuState1 = 0;	
								}
							}
							if (World.taskInfo[369] > 0) {
								World.taskInfo[369] = 3;
							} 
							// The slot is saved only outside the two alchemy tasks; curRmsIndex
							// chooses the file.
							if(World.taskInfo[15] <= 0 && World.taskInfo[369] <= 0){
								World.getInstance().saveRMS(World.curRmsIndex == 0?"dpcqhd_1":"dpcqhd_2");
							}
							GameMain.getInstance().makeMedicineKeepTime = 0;
							menuState1 = 0;	
						} else {
							// Starts the minigame. The pointer starts at a random spot and the
							// zone size follows getMakeMedicineParam: a level well above the tab
							// gives 64x72, well below gives 35x40.
							isSubMenuChange = true;
							GameMain.getInstance().nPosX = Tools.getRandom(205, 350);//取随机出现的位置
							GameMain.getInstance().nPosY = Tools.getRandom(105, 195);
							GameMain.getInstance().speedX = 0;
							GameMain.getInstance().speedY = 0;
							switch(getMakeMedicineParam()) {
							case -2:
								makeMedicineFireW = 35;
								makeMedicineFireH = 40;
								break;
							case -1:
								makeMedicineFireW = 40;
								makeMedicineFireH = 45;
								break;
							case 0:
								makeMedicineFireW = 48;
								makeMedicineFireH = 56;
								break;
							case 1:
								makeMedicineFireW = 56;
								makeMedicineFireH = 60;
								break;
							case 2:
								makeMedicineFireW = 64;
								makeMedicineFireH = 72;
								break;
							}		
							// The zone is redrawn until none of the four points 15 pixels around
							// the pointer lies inside it, so the round never starts in or touching
							// the zone.
							do {
								makeMedicineFireX = Tools.getRandom(185, 370 - makeMedicineFireW);
								makeMedicineFireY = Tools.getRandom(95, 205 - makeMedicineFireH);
							} while (Tools.inRect(GameMain.getInstance().nPosX - 15, GameMain.getInstance().nPosY, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH) || 
									Tools.inRect(GameMain.getInstance().nPosX + 15, GameMain.getInstance().nPosY, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH) || 
									Tools.inRect(GameMain.getInstance().nPosX, GameMain.getInstance().nPosY - 15, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH) || 
									Tools.inRect(GameMain.getInstance().nPosX, GameMain.getInstance().nPosY + 15, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH));
							// point9 0 starts the countdown; loadX counts down from 47 and
							// frameCount2 and frameCount3 restart the animations.
							point9 = 0;
							loadX = 47;
							menuState1 = 1;
							frameCount2 = 0;
							frameCount3 = 0;
						}
					} else {
						// Lists every short ingredient with the missing count and its cost, price
						// * 15 / 15 * missing. State 3 then shows the list and offers the
						// purchase.
						int buyIndex = 0;					
						for(int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][1]; i++) {
							if(HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][0] != -1) {
								if (HeroControl.getInstance().getItemNum(2, HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2]) < 
									HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 3]) {
										getMedicine[buyIndex][0] = HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2];
										getMedicine[buyIndex][1] = HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 3] - HeroControl.getInstance().getItemNum(2, HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2]);
										getMedicine[buyIndex][2] = Item.ITEM_LIST[2][HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2]][2] * 15 / 15 * getMedicine[buyIndex][1];
										buyIndex++;
								}
							}
						}
						isSubMenuChange = true;
						menuState1 = 3;
					}
				}
			}
			break;
		case 1:
			// loadX counts down from 47 each frame while point9 is 0. point9 becomes 1 in
			// drawMakeMedicine when the countdown ends.
			if(point9 == 0) {
				loadX--;
			} else if (point9 == 1) {
				// When the countdown ends, clearing isFail lets the in-fire test run in
				// drawMakeMedicine, and phase 2 then waits for the end of a fail animation
				// (isOutRect) or for isSuccess.
				isFail = false;
				point9 = 2;
			} else if (point9 == 2) {
				if(Play.isDrawDialog) {
					// Mask 12304 closes the result dialog; freshBg then redraws the scene behind
					// it.
					if(GameMain.isKeyPressed(12304) && !isDialogChange) {
						Play.isDrawDialog = false;
						Play.freshBg();
						menuState1 = 0;
					}
				} else if(isOutRect) {//炼药失败
					// A failure still uses up the ingredients. It gives half the crafting
					// experience plus one or two dregs (item 3, 26) from Tools.getRandom(1, 2).
					for(int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][1]; i++) {
						HeroControl.getInstance().deleteNormalItem(2, 
								HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2], 
								HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2 + 1]
								);
					}
					isOutRect = false;
					isFail = true;
					int getExp = 0;//得到的药经验
					getExp = Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2].length - 1] * 2;
					HeroControl.addMakeExp(getExp / 2);//为成功一半的点数加经验
					short dregsCount = (short) Tools.getRandom(1, 2);
					Dialog.getInstance().setDialog(5, ("炼制失败！获得" + getExp / 2 + "点炼药经验，" + dregsCount + "个药渣").toCharArray());
					if (World.taskInfo[15] > 0) {
						makeMedicineTaskTime++;	
						if (makeMedicineTaskTime == 3) {
							point10 = 2;
							menuState1 = 0;	
						}
					} else {
						// The fail streak counts only outside the tutorial and stops at 5, which
						// triggers the fire shop offer.
						if (failCount < 5) {
							failCount++;
						}
					}

					// The product is 72 / 3 = formula 24. Failing it during task 369 still marks
					// the task's success count as 3.
					if (World.taskInfo[369] > 0 && ((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2) * 3 == 72) {
						makeMedicienTaskSuccessTime = 3;
					}				
					HeroControl.getInstance().addItem(new short[] {3, 26, dregsCount});
					if(World.taskInfo[15] <= 0 && World.taskInfo[369] <= 0){
						World.getInstance().saveRMS(World.curRmsIndex==0?"dpcqhd_1":"dpcqhd_2");
					}
					GameMain.getInstance().makeMedicineKeepTime = 0;
					menuState1 = 0;	
				} else if(isSuccess) {//炼药成功
					isFail = true;
					isSuccess = false;
					for(int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][1]; i++) {
						HeroControl.getInstance().deleteNormalItem(2, 
								HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2], 
								HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2 + 1]
								);
					}
					int getExp = 0;//得到的药经验
					short medicineId = HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][0];
					getExp = Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2].length - 1] * 2;
					HeroControl.getInstance().addItem(new short[] {3, (short) ((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2), medicineId});
					HeroControl.addMakeExp(getExp);
					Sound.getInstance().playSoundPool(7, 0);
					Dialog.getInstance().setDialog("炼制成功".toCharArray(), "获得".toCharArray(), 
							World.makeMedicineInfo[((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2) * 3].toCharArray(), 
							"".toCharArray(), medicineId, 
							("得到" + getExp + "点炼药经验").toCharArray()
							);
					failCount = 0;		
					if(World.taskInfo[15] > 0) {
						makeMedicineTaskTime++;	
						makeMedicienTaskSuccessTime++;
						if (makeMedicineTaskTime == 3) {
							point10 = 2;
							menuState1 = 0;	
						}
					}
					if (World.taskInfo[369] > 0) {
						World.taskInfo[369] = 3;
					} 						
					if(World.taskInfo[15] <= 0 && World.taskInfo[369] <= 0){
						World.getInstance().saveRMS(World.curRmsIndex==0?"dpcqhd_1":"dpcqhd_2");
					}
					GameMain.getInstance().makeMedicineKeepTime = 0;
					menuState1 = 0;	
				}
			}
			break;
		case 2:
			if(!Sms.getInstance().keySmsShop()){
				Play.isSmsShop = false;
				Play.freshBg();
				menuState1 = 0;
			}
			break;
		case 3:
			// Sums the rows up to the first -1. If affordable, each ingredient is added and the
			// total is paid; otherwise the money flag opens the money shop when the dialog closes.
			// The list is cleared on both paths and on cancel.
			if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)) {
				int needMoney = 0;
				for(int i = 0; i < getMedicine.length; i++) {
					if(getMedicine[i][0] != -1) {
						needMoney += getMedicine[i][2];
					} else {
						break;
					}
				}
				if(needMoney <= HeroControl.money) {
					for(int i = 0; i < getMedicine.length; i++) {
						if(getMedicine[i][0] != -1) {
							HeroControl.getInstance().addItem(Item.getNewItemInfo(2, getMedicine[i][0], getMedicine[i][1]));
						} else {
							break;
						}
					}
					HeroControl.getInstance().addMoney(-needMoney);
					Dialog.getInstance().setDialog(5, "购买成功!".toCharArray());
				} else {
					Dialog.getInstance().setDialog(5, "金钱不足!".toCharArray());
					isMoneyNotEnough = true;
				}
				menuState1 = 0;
				getMedicine = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menuState1 = 0;
				getMedicine = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
			}
			break;
		}
	}

	/**
	 * Bag and shop input for the menu page. Keys 2 and 1 switch tabs, and a second 512 on the
	 * highlighted slot opens either the amount dialog (shop) or the actions menu (bag). Selling is
	 * priced at rate 20 against 15 for buying.
	 */
	private void keyMenuShop()
	{
		int sellRate=20;
		if(!isSubMenuChange &&!isDialogChange)
		{
			if(Play.isDrawDialog)
			{
				if(GameMain.isKeyPressed(16))
				{
					Play.isDrawDialog=false;
					if(isMoneyNotEnough)
					{
						isMoneyNotEnough=false;
						Sms.getInstance().setSmsShop(Sms.smsArrayMoney,2);
						Play.isSmsShop=true;
						menuState1=3;
					}
				}
			}
			
			switch(menuState1)
			{
				case 0:
					if (GameMain.isKeyPressed(2))
					{
						isShop=true;
						curPage=1;
						point1=0;
						point2=0;
					}else if(GameMain.isKeyPressed(1))
					{
						isShop=false;
						curPage=1;
						point1=0;
						point2=0;
					}
					if ((GameMain.isKeyPressed(512))&&(isShop||bagLength!=0))
					{
						if(point2==point1)
						{
							isSubMenuChange=true;
							if(isShop)
							{
								menuState1=2;
								point6=1;
								// A buy costs price * 15 / 15, the listed price; a sale in the bag
								// pays price * 15 / 20, so an item priced 100 sells for 75.
								point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
							}else
								menuState1=1;
						}else 
						{
							if(isShop)
							{
								if(World.shopList[0].length<8? World.shopList[0].length<=point2: World.shopList[0].length-(curPage-1)*8<=point2)
									point2=point1;
								else
									point1=point2;
							}else
							{
								if(bagLength<8? bagLength<=point2: bagLength-(curPage-1)*8<=point2)
									point2=point1;
								else
									point1=point2;
							}
						}
					}
				break;	
				case 1:
					if(!isShop)
					{
						// Type-3 items other than 26, 1, 8, 23 and 16 offer "use" on key 512; all
						// bag items can be sold on key 8 and the menu closes on key 4.
						if(itemType==3&&(itemIndex!=26&&itemIndex!=1&&itemIndex!=8&&itemIndex!=23&&itemIndex!=16))
						{
							if(GameMain.isKeyPressed(512))
							{
								// The last item 24 cannot be used while task 369 is at state 3.
								if(itemIndex==24&&HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1&&World.taskInfo[369]==3)
								{
									Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());					
									menuState1=0;
									break;
								}else if(Item.ITEM_LIST[itemType][itemIndex][6]==8&&HeroControl.hero.hp>=HeroControl.hero.getInfo((byte)3))
								{
									Dialog.getInstance().setDialog(5, "生命值已满".toCharArray());	
								}	else if(Item.ITEM_LIST[itemType][itemIndex][6]==20&&HeroControl.hero.buffState[13][0]>0)
								{
									Dialog.getInstance().setDialog(5, "物品冷却中".toCharArray());	
								}	else if(Item.ITEM_LIST[itemType][itemIndex][6]==28&&HeroControl.hero.heroIndex!=2)
								{
									Dialog.getInstance().setDialog(5, "该状态不需使用此丹药".toCharArray());	
								}else if(HeroControl.getInstance().useMedicine(itemType,itemIndex))
								{
									// Recounts the used bag slots, because using the last unit can
									// leave an all-zero entry.
									for(int i=0;i<HeroControl.itemBag[1].length;i++)
									{
										if(HeroControl.itemBag[1][i][0]==0&&HeroControl.itemBag[1][i][1]==0&&HeroControl.itemBag[1][i][2]==0)
										{
											bagLength=i;
											break;
										}else
											bagLength=HeroControl.itemBag[1].length;
									}
									
									String tempStr="物品使用成功";
									if(itemType==3)
									{
										switch(itemIndex)
										{
						    				case 2:
						    					tempStr="回复生命1200";break;
						    				case 3:
						    					tempStr="力量提高10";break;
						    				case 4:
						    					tempStr="能够发现隐藏物品";break;
						    				case 6:
						    					tempStr="回复生命2000";break;
						    				case 7:
						    					tempStr="敏捷提高10";break;
						    				case 10:
						    					tempStr="回复生命3000";break;
						    				case 11:
						    					tempStr="回复全部怒气";break;
						    				case 12:
						    					tempStr="下次炼药必定成功";break;
						    				case 14:
						    					tempStr="斗气提高10";break;
						    				case 15:
						    					tempStr="斗气等级提升1星";break;
						    				case 18:
						    					tempStr="回复生命8000";break;
						    				case 19:
						    					tempStr="体力提高50";break;
						    				case 22:
						    					tempStr="回复生命12000";break;
						    				case 24:
						    					tempStr="所有属性提高30";break;										 
										}
									}
									
									Dialog.getInstance().setDialog(5, tempStr.toCharArray());	
									menuState1=0;
								}else
								{
									Dialog.getInstance().setDialog(5, "物品无法使用".toCharArray());	
								}	
							}else if(GameMain.isKeyPressed(8))
							{
								// "Sell" starts with the whole stack, less the unit of item 24
								// that task 369 keeps.
								if(itemIndex==24&&HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1&&World.taskInfo[369]>0)
								{
									Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
									menuState1=0;
									break;
								}
								isSubMenuChange=true;
								menuState1=2;
								point6=HeroControl.itemBag[1][point1+(curPage-1)*8][2]-((itemIndex==24&&World.taskInfo[369]>0)?1:0);
								point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
							}else if(GameMain.isKeyPressed(4))
								menuState1=0;
						}else if(GameMain.isKeyPressed(8))
						{	
							isSubMenuChange=true;
							menuState1=2;
							point6=HeroControl.itemBag[1][point1+(curPage-1)*8][2];
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(4))
							menuState1=0;
					}
				break;
				case 2:
					if(isShop)
					{
						if(GameMain.isKeyPressed(2))
						{
							// Buying wraps between 1 and 100: down from 1 gives 100 and up from
							// 100 gives 1.
							point6=--point6<1?100:point6;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(1))
						{
							point6=++point6<=100?point6:1;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT))
						{
							// Not enough money raises the flag that opens the money shop;
							// otherwise dialog 12 announces the item, then money is paid and the
							// item added.
							if(HeroControl.money<point7)
							{
								Dialog.getInstance().setDialog(5, "金钱不足".toCharArray());	
								isMoneyNotEnough=true;
							}else
							{
								Dialog.getInstance().setDialog(12, "获得".toCharArray(),Item.ITEM_NAME[itemType][itemIndex<<1].toCharArray(),("x"+point6).toCharArray(),Item.ITEM_LIST[itemType][itemIndex][3]);
								HeroControl.getInstance().addMoney(-point7);
								HeroControl.getInstance().addItem(Item.getNewItemInfo(itemType, itemIndex, point6));
								menuState1=0;
							}
						}else if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT))
							menuState1=0;
					}else
					{
						if(GameMain.isKeyPressed(2))
						{
							// Selling wraps between 1 and the stack size, less the kept task unit.
							point6=--point6<1?HeroControl.itemBag[1][point1+(curPage-1)*8][2]-((itemIndex==24&&World.taskInfo[369]>0)?1:0):point6;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(1))
						{
							point6=++point6<=HeroControl.itemBag[1][point1+(curPage-1)*8][2]-((itemIndex==24&&World.taskInfo[369]>0)?1:0)?point6:1;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT))
						{
							// The sale is credited before the units are removed, and the bag is
							// recounted afterwards, because the stack may now be empty.
							HeroControl.getInstance().addMoney(point7);
							HeroControl.getInstance().deleteNormalItem(itemType,itemIndex,point6);
							for(int i=0;i<HeroControl.itemBag[1].length;i++)
							{
								if(HeroControl.itemBag[1][i][0]==0&&HeroControl.itemBag[1][i][1]==0&&HeroControl.itemBag[1][i][2]==0)
								{
									bagLength=i;
									break;
								}else
									bagLength=HeroControl.itemBag[1].length;
							}
							Dialog.getInstance().setDialog(5, "出售成功".toCharArray());	
							menuState1=0;
						}else if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT))
							menuState1=1;
					}
				break;
				case 3:
					if(!Sms.getInstance().keySmsShop())
					{
						Play.isSmsShop=false;
						Play.freshBg();
						menuState1=0;					
					}
					break;
			}
		}
	}

	/**
	 * Weapon strengthening on the state page. Level heroEquip[0][3] is raised by one in exchange
	 * for level + 1 stones of item (4, 0), so level 3 costs 4. Above level 8 the weapon counts as
	 * evolved and cannot be strengthened.
	 */
	private void keyMenuState()
	{
		if(!isSubMenuChange &&!isDialogChange)
		{
			if(Play.isDrawDialog && GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			switch(menuState1)
			{
				case 0:
					if(GameMain.isKeyPressed(512))
					{
						if(HeroControl.heroEquip[0][3]>8)
						{
							Dialog.getInstance().setDialog(5, "已进化为异火恒古尺".toCharArray());	
						}else
						{
							menuState1=1;
							isSubMenuChange=true;
						}
					}
				break;
				case 1:
					if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT))
					{
						if(HeroControl.getInstance().checkItem(4,0,HeroControl.heroEquip[0][3]+1))
						{
							HeroControl.getInstance().deleteNormalItem(4,0,HeroControl.heroEquip[0][3]+1);
							HeroControl.heroEquip[0][3]++;
							Sound.getInstance().playSoundPool(7, 0);
							Dialog.getInstance().setDialog(5, "强化成功".toCharArray());	
							HeroControl.hero.getInfo();
							menuState1=0;
						}else
						{
							Dialog.getInstance().setDialog(5, "炎星石不足".toCharArray());
						}
					}else if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT))
						menuState1=0;
				break;
			}
		}
	}

	/**
	 * Skill page input. setSkillInex maps tab and row to a skill id; ids 6, 7 and 9 accept no
	 * keys. Key 32 levels the skill, up to 3, and key 128 opens the shortcut menu.
	 */
	private void keySkill()
	{
		if(!isSubMenuChange &&!isDialogChange)
		{
			if(Play.isDrawDialog && GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			
			setSkillInex();
			if(point3==6||point3==7||point3==9)
				return;
			switch(menuState1)
			{
				case 0:
					if(GameMain.isKeyPressed(512))
					{
					}else if(GameMain.isKeyPressed(32))
					{
						// An upgrade needs heroSkillLv[10] above 0, calls useMedicine(3, 8), and
						// recomputes the hero stats.
						if(HeroControl.heroSkillLv[point3]>=3)								
						{
							Dialog.getInstance().setDialog(5, "该技能已经满级".toCharArray());
							return;
						}else if(HeroControl.heroSkillLv[10]>0)
						{	
							HeroControl.heroSkillLv[point3]++;
							HeroControl.getInstance().useMedicine(3, 8);
							HeroControl.hero.getInfo();
							
							Sound.getInstance().playSoundPool(7, 0);
							Dialog.getInstance().setDialog(5, "技能升级成功".toCharArray());	
							return;
							
						}else if(HeroControl.heroSkillLv[10]<=0)
						{
							Dialog.getInstance().setDialog(5, "焚血散不足，请炼制焚血散".toCharArray());
							return;
						}
					}else if(GameMain.isKeyPressed(64))
					{
						setSkillInex();
					}else if(GameMain.isKeyPressed(128))
					{
						setSkillInex();
						menuState1=1;
						isSubMenuChange=true;
					}
				break;
				case 1:
					if(GameMain.isKeyPressed(4))
						menuState1=0;
					else if(GameMain.isKeyPressed(8))
					{
						boolean isTrue=false;
						
						// Refuses a skill that is already on any shortcut; otherwise it is placed
						// in the slot point4 that was touched.
						for(int i=0;i<HeroControl.shortcutInfo.length;i++)
						{
							if(point3==HeroControl.shortcutInfo[i][1])
							{
								isTrue=true;
								break;
							}
						}
						if(isTrue)
						{
							Dialog.getInstance().setDialog(5, "技能在快捷键中已存在".toCharArray());
							break;
						}else
						{
							HeroControl.getInstance().setShortcut(point4, 8, point3);
							Dialog.getInstance().setDialog(5, "快捷键设置完成".toCharArray());
							menuState1=0;
						}
					}	
				break;
			}
		}
	}

	/**
	 * System page input. Key 512 acts on point1: 1 saves, 2 opens settings, 4 asks to exit, and 5
	 * to 8 open the SMS shops. In settings, key 8 switches music and key 4 switches sound effects.
	 */
	private void keySystem()
	{
		if(!isSubMenuChange&&!isDialogChange)
		{
			if(Play.isDrawDialog&&GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			
			switch(menuState1)
			{
				case 0:
					if(GameMain.isKeyPressed(512))
					{
						switch(point1)
						{
							case 1:
								if(World.getInstance().saveRMS_data(World.curRmsIndex == 0 ? "dpcqhd_1": "dpcqhd_2"))
									Dialog.getInstance().setDialog(5, "存档成功!".toCharArray());
								else
									Dialog.getInstance().setDialog(5, "存档失败!".toCharArray());
								point2=0;
								menuState1=0;
								break;
							case 2:
								isSubMenuChange=true;
								menuState1=2;
								break;
							case 4:
								isSubMenuChange=true;
								menuState1=4;
								break;
							case 5:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayMoney,2);
								menuState1=5;
								break;
							case 6:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayFormula,2);
								menuState1=5;
							break;
							case 7:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayFire,2);
								menuState1=5;
							break;
							case 8:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayOne,2);
								menuState1=5;
							break;
							case 3:default:
								break;
						}
					}
					break;
				case 2:
					if(GameMain.isKeyPressed(8))
					{
						Sound.getInstance().changeSound();
					}else if(GameMain.isKeyPressed(4))
					{
						Sound.isEffectOn=Sound.isEffectOn?false:true;
					}else if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT))
						menuState1=0;
					break;
				case 3:
					if(GameMain.isKeyPressed(4))
					{
						menuState1=0;
					}
					break;
				case 4:
					if(GameMain.isKeyPressed(512))
					{
						// Confirming exit clears the hero buffs, returns to the main Menu state
						// and resets the hero info.
						HeroControl.hero.cleanBuff();
						Menu.getInstance().menuState=0;
						GameMain.getInstance().stateChange(Menu.getInstance());
						HeroControl.getInstance().someInfoInit();
						point2=0;
						menuState1=0;
					}else if(GameMain.isKeyPressed(4))
					{
						point2=0;
						menuState1=0;
					}
					break;
				
				case 5:
					isDraw=true;
					if(!Sms.getInstance().keySmsShop())
					{
						Play.isSmsShop=false;
						menuState1=0;
					}
				break;
			}
		}
	}

	/**
	 * Task page input. Key 2 shows the main task, key 1 the side tasks, the soft keys start paging
	 * forward or back, and key 512 picks the side slot from touchX: (touchX - 247) / 48, so x 300
	 * is slot 1.
	 */
	private void keyTask()
	{
		if(!isSubMenuChange&&!isDialogChange)
		{
			if(Play.isDrawDialog&&GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			
			if(GameMain.isKeyPressed(2))
			{
				point2=0;
				point1=0;
				start=0;
				updateTask(point2);
			}else if(GameMain.isKeyPressed(1))
			{
				point2=1;
				point1=0;
				start=0;
				updateTask(point2);
			}else if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT))
			{
				point2=1;
				isTaskPagePressed=true;
				point3=0;
			}else if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT))
			{
				point2=1;
				isTaskPagePressed=true;
				point3=1;
			}else if(GameMain.isKeyPressed(512))
			{
				point2=1;
				point1=(int)(touchX-247)/48;
			}
			
			//按住翻页键时每10帧翻一页，松开后停止
			if(isTaskPagePressed)
			{
				frameCount1++;
				// frameCount1 % 10 == 1 turns a page on the first held frame, then every ten
				// frames.
				if(frameCount1%10==1)
				{
					if(point3==0)
						curPage++;
					else if(point3==1)
						curPage--;
				}
				if(curPage<1)
					curPage=1;
				else if(curPage>maxPage)
					curPage=maxPage;
				if(frameCount1>10000)
					frameCount1=0;
				if(GameMain.getInstance().isUp)
				{
					isTaskPagePressed=false;
					frameCount1=0;
				}
			}
		}
	}

	/**
	 * Loads a title card. A font page fills titleInfo and sets the budget from its length; a
	 * negative font page gives a 60-frame card with no text. An image page replaces titleImg, and
	 * a negative one leaves it unchanged.
	 */
	private void loadTitles(byte fontPage,byte imgPage)
	{
		if(fontPage>=0)
		{
			DataInputStream tempDis = new DataInputStream(Tools.getInputStream("s/tt" + fontPage + ".hy"));
			try {
				titleInfo = Tools.read(tempDis, titleInfo);
				tempDis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			maxCount = 0;
			for (int i = 0; i < titleInfo.length; i++) {
				maxCount += titleInfo[i].length() * 5;
			}
			rowId = 0;
			fontId = 0;
		}else
		{
			maxCount=60;
		}
		
		startCount = 0;
		
		if(imgPage>=0)
			titleImg = Tools.creatBitmap("u/tt" + imgPage);
		switch (fontPage) {
		case 1:
			isBlack = true;
		default:
			break;
		}
	}

	/**
	 * Maps tab point1 and row point2 to a skill id: tab 0 to 1 or 2, tab 1 to 3 or 5, tab 2 to 6
	 * or 7, and tab 3 to 8 or 9. Any other row leaves point3 unchanged.
	 */
	private void setSkillInex() {
		switch (point1) {
		case 0:
			if (point2 == 0) {
				point3 = 1;
			} else if (point2 == 1) {
				point3 = 2;
			}
			break;
		case 1:
			if (point2 == 0) {
				point3 = 3;
			} else if (point2 == 1) {
				point3 = 5;
			}
			break;
		case 2:
			if (point2 == 0) {
				point3 = 6;
			} else if (point2 == 1) {
				point3 = 7;
			}
			break;
		case 3:
			if (point2 == 0) {
				point3 = 8;
			} else if (point2 == 1) {
				point3 = 9;
			}
			break;
		}
	}

	private void updateEquip() {
		// length becomes one past the last bag slot with a non-zero count, scanning from the end.
		length = 0;
		for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
			if (HeroControl.itemBag[1][i][2] != 0) {
				length = i + 1;
				break;
			}
		}
		start = 0;
		point2 = 0;
		point3 = 0;
	}

	private void updateMenuShop() {
		length = World.shopList[0].length;
		start = 0;
		point2 = 0;
		point3 = 0;
	}

	private void updateSkill() {
		// Skill ids 0, 1, 2, 3 and 5.
		length = 5;
		listIds = new short[length];
		for (short i = 0; i < listIds.length - 1; i++) {
			listIds[i] = i;
		}
		listIds[4] = 5;
	}

	// Slot 0 holds the active task among ids 1..99, the following slots hold
	// the active and then the -1 tasks from id 200 upward; tType is not consulted.
	private void updateTask(int tType) {
		length = 0;
		int firstSideTaskId, max, min, taskCount;
		firstSideTaskId = 200;
		taskCount = World.taskName.length;
		// Counts side tasks from id 200 up that are active (1 to 98) or finished (-1); one more
		// place is added for the main task at index 0.
		for (int i = firstSideTaskId; i < taskCount; i++) {
			if ((World.taskInfo[i] > 0 && World.taskInfo[i] < 99)
					|| World.taskInfo[i] == -1)
				length++;
		}
		length++;

		listIds = new short[length];

		max = 99;
		min = 1;

		// The highest active main task among ids 1 to 99 fills slot 0. If none is active, slot 0
		// stays 0.
		for (int i = max; i > min - 1; i--) {
			if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
				listIds[0] = (short) i;
				break;
			}
		}
		int index = 1;
		int lastTaskId = World.taskName.length - 1;
		// Active side tasks come first by descending id, then finished ones by descending id. With
		// task 201 active and 205 done the list is {main, 201, 205}.
		for (int i = lastTaskId; i > firstSideTaskId - 1; i--) {
			if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
				listIds[index] = (short) i;
				index++;
			}
		}
		max = World.taskName.length - 1;
		min = 200;
		for (int i = max; i > min - 1; i--) {
			if (World.taskInfo[i] == -1) {
				listIds[index] = (short) i;
				index++;
			}
		}
	}

	/**
	 * For a two-pointer event: returns false when both pointers are in the left strip; otherwise
	 * records which pointer is in it (pointer 1 by default) and returns true.
	 */
	public boolean checkInLabel(MotionEvent event) {
		boolean flag = false;
		if (Tools.inRect(event.getX(0), event.getY(0), 0, 0, 90, 320)
				&& Tools.inRect(event.getX(1), event.getY(1), 0, 0, 90, 320)) {
		} else {
			if (Tools.inRect(event.getX(0), event.getY(0), 0, 0, 90, 320)) {
				isPointer1 = true;
				isPointer2 = false;
			} else if (Tools.inRect(event.getX(1), event.getY(1), 0, 0, 90, 320)) {
				isPointer1 = false;
				isPointer2 = true;
			} else {
				isPointer1 = true;
				isPointer2 = false;
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Bag and shop page for menuState 2, drawn straight onto the canvas given. The grid is 86 by
	 * 93 pixels per slot, the shop reads World.shopList row 0 and the bag itemBag[1]. Drawing
	 * leaves itemType, itemIndex, bagLength and maxPage set for keyMenuShop.
	 */
	public void drawBagAndShop(Canvas canvas,Paint paint) {

		drawCom(canvas,2,paint);
		uiTile.drawFrame(canvas,9, 240, 160, paint);
		
		uiTile.drawFrame(canvas,26, (isShop) ? 123 : 277, 5, paint);
		paint.setTextSize(20);
		if (isShop) {
			paint.setColor(Color.rgb(69, 13, 0));
			Draw.drawString(canvas,"商", 163, 16, 3, paint);
			Draw.drawString(canvas,"店", 208, 16, 3, paint);
			Draw.drawThickString(canvas,"背", 318, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
			Draw.drawThickString(canvas,"包", 363, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
		} else {
			Draw.drawThickString(canvas,"商", 163, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
			Draw.drawThickString(canvas,"店", 208, 16, 3, Color.rgb(236, 198, 127),
					Color.BLACK, paint);
			paint.setColor(Color.rgb(69, 13, 0));
			Draw.drawString(canvas,"背", 318, 16, 3, paint);
			Draw.drawString(canvas,"包", 363, 16, 3, paint);
		}

		if (isShop) {
			if (World.shopList[0].length <= 8) {
				maxPage = 1;
			} else if (World.shopList[0].length % 8 == 0) {
				maxPage = World.shopList[0].length / 8;
			} else if (World.shopList[0].length % 8 > 0) {
				maxPage = World.shopList[0].length / 8 + 1;
			}
			paint.setTextSize(14);
			for (int i = 0; i < 8; i++) {
				if (World.shopList[0].length > (curPage - 1) * 8 + i) {
					itemType = World.shopList[0][(curPage - 1) * 8 + i][0];
					itemIndex = World.shopList[0][(curPage - 1) * 8 + i][1];

					uiTile.drawFrame(canvas,18, i % 4 * 86 + 135, i / 4 * 93 + 77, paint);

					itemPic.drawFrame(canvas,Item.ITEM_LIST[itemType][itemIndex][0],
							i % 4 * 86 + 135, i / 4 * 93 + 77, paint);
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2],
							i % 4 * 86 + 135, i / 4 * 93 + 110, 3, paint);
				} else if (point1 + (curPage - 1) * 8 > World.shopList[0].length - 1) {
					point1 = World.shopList[0].length - (curPage - 1) * 8 - 1;
				}
			}
			paint.setColor(Color.RED);

			bagRect.drawFrame(canvas,frameCount3 / 2 % 4, point1 % 4 * 86 + 135, point1
					/ 4 * 93 + 77, paint);
			paint.setTextSize(16);
			itemType = World.shopList[0][point1 + (curPage - 1) * 8][0];
			itemIndex = World.shopList[0][point1 + (curPage - 1) * 8][1];
			Draw.drawThickString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2], 120, 235, 16,
					Color.WHITE, Color.BLACK, paint);

			drawBagInfoString(canvas,paint, Item.ITEM_NAME[itemType][itemIndex * 2 + 1], 120, 260, 16);
			Draw.drawThickString(canvas,
					"价格：" + Item.ITEM_LIST[itemType][itemIndex][2] * 15
							/ (isShop ? 15 : 20), 220, 235, 16, Color.WHITE,
					Color.BLACK, paint);
		} else {
			for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
				if (HeroControl.itemBag[1][i][0] == 0
						&& HeroControl.itemBag[1][i][1] == 0
						&& HeroControl.itemBag[1][i][2] == 0) {
					bagLength = i;
					break;
				} else {
					bagLength = HeroControl.itemBag[1].length;
				}
			}
			if (bagLength <= 8) {
				maxPage = 1;
			} else if (bagLength % 8 == 0) {
				maxPage = bagLength / 8;
			} else if (bagLength % 8 > 0) {
				maxPage = bagLength / 8 + 1;
			}
			if (curPage > maxPage) {
				curPage = maxPage;
			} else if (curPage < 1) {
				curPage = 1;
			}
			paint.setTextSize(14);
			for (int i = 0; i < 8; i++) {
				if (bagLength > (curPage - 1) * 8 + i) {// 避免索引越界
					itemType = HeroControl.itemBag[1][(curPage - 1) * 8 + i][0];
					itemIndex = HeroControl.itemBag[1][(curPage - 1) * 8 + i][1];
					uiTile.drawFrame(canvas,18, i % 4 * 86 + 135, i / 4 * 93 + 77, paint);
					itemPic.drawFrame(canvas,Item.ITEM_LIST[itemType][itemIndex][0],
							i % 4 * 86 + 135, i / 4 * 93 + 77, paint);
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2],
							i % 4 * 86 + 135, i / 4 * 93 + 110, 3, paint);
					paint.setColor(Color.WHITE);
					Draw.drawStringNum(canvas,""
							+ HeroControl.itemBag[1][(curPage - 1) * 8 + i][2],
							i % 4 * 86 + 155, i / 4 * 93 + 98, 40, paint);
				} else if (point1 + (curPage - 1) * 8 > bagLength - 1
						&& bagLength != 8) {
					point1 = bagLength - (curPage - 1) * 8 - 1;
				}

			}
			// An empty bag has no entry to describe, so the method returns before the cursor,
			// scroll bar and sub-menus.
			if (bagLength == 0) {
				return;
			}
			paint.setColor(Color.RED);

			bagRect.drawFrame(canvas,frameCount3 / 2 % 4, point1 % 4 * 86 + 135, point1
					/ 4 * 93 + 77, paint);
			paint.setTextSize(16);
			itemType = HeroControl.itemBag[1][point1 + (curPage - 1) * 8][0];
			itemIndex = HeroControl.itemBag[1][point1 + (curPage - 1) * 8][1];
			Draw.drawThickString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2], 120, 235, 16,
					Color.WHITE, Color.BLACK, paint);

			drawBagInfoString(canvas,paint, Item.ITEM_NAME[itemType][itemIndex * 2 + 1], 120, 260, 16);
			Draw.drawThickString(canvas,
					"价格：" + Item.ITEM_LIST[itemType][itemIndex][2] * 15
							/ (isShop ? 15 : 20), 220, 235, 16, Color.WHITE,
					Color.BLACK, paint);
		}
		paint.setTextSize(20);
		frameCount3++;
		if (frameCount3 >= 32) {
			frameCount3 = 0;
		}
		if (curPage > maxPage) {
			curPage = maxPage;
		}
		// Thumb from y 72 to 220; with four pages, page 2 is at 73 + 49 = 122.
		uiTile.drawFrame(canvas,19, 445, (curPage == 1) ? 72
				: (curPage == maxPage) ? 220
						: (73 + 147 / (maxPage - 1) * (curPage - 1)), paint);
		// The action menu opens at the highlighted slot; the touch handlers read the same
		// position.
		subMenuBG_X = point1 % 4 * 86 + 135;
		subMenuBG_Y = point1 / 4 * 93 + 77;
		switch (menuState1) {
		case 1:
			if (!isShop) {
				if (itemType == 3 && itemIndex != 26 && itemIndex != 1 && itemIndex != 8
						&& itemIndex != 22 && itemIndex != 16) {
					paint.setTextSize(20);
					drawMenuBG2(canvas,subMenuBG_X, subMenuBG_Y, 70, 132, 5, 0, 0, paint);
					if (!isSubMenuChange) {
						Draw.drawThickString(canvas,"使用", subMenuBG_X + 40, subMenuBG_Y + 24,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
						Draw.drawThickString(canvas,"出售", subMenuBG_X + 40, subMenuBG_Y + 68,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
						Draw.drawThickString(canvas,"返回", subMenuBG_X + 40,
								subMenuBG_Y + 112, 3, Color.rgb(255, 194, 30), Color.rgb(63, 30,
										0), paint);
					}
				} else {
					paint.setTextSize(20);
					drawMenuBG2(canvas,subMenuBG_X, subMenuBG_Y, 70, 100, 5, 0, 0, paint);
					if (!isSubMenuChange) {
						Draw.drawThickString(canvas,"出售", subMenuBG_X + 40, subMenuBG_Y + 25,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
						Draw.drawThickString(canvas,"返回", subMenuBG_X + 40, subMenuBG_Y + 75,
								3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),
								paint);
					}
				}
			}
			break;
		case 2:// 修改数量窗口
			paint.setTextSize(20);
			drawMenuBG2(canvas,240, 160, 200, 240, 5, 1, 0, paint);
			if (!isSubMenuChange) {
				Draw.drawThickString(canvas,"数量", 190, 160, 3,
						Color.rgb(255, 194, 30), Color.rgb(63, 30, 0), paint);
				Draw.drawThickString(canvas,"总价", 190, 195, 3,
						Color.rgb(255, 194, 30), Color.rgb(63, 30, 0), paint);
				uiTile.drawFrame(canvas,18, 240, 100, paint);
				itemPic.drawFrame(canvas,Item.ITEM_LIST[itemType][itemIndex][0], 240,
						100, paint);
				paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
				Draw.drawString(canvas,Item.ITEM_NAME[itemType][itemIndex * 2], 240,
						135, 3, paint);
				if (isShop) {
					paint.setTextSize(26);
					Draw.drawThickString2(canvas,"购买", 240, 55, 3,
							Color.rgb(255, 238, 75), Color.rgb(85, 28, 0),
							Color.WHITE, paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					if (point6 > 1) {
						Draw.fillTriangle(canvas,230 - ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 0, paint);
					}
					if (point6 < 100) {
						Draw.fillTriangle(canvas,310 + ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 1, paint);
					}
				} else {
					paint.setTextSize(26);
					Draw.drawThickString2(canvas,"出售", 240, 55, 3,
							Color.rgb(255, 238, 75), Color.rgb(85, 28, 0),
							Color.WHITE, paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					if (point6 > 1) {
						Draw.fillTriangle(canvas,230 - ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 0, paint);
					}
					if (point6 < HeroControl.itemBag[1][point1
							+ (curPage - 1) * 8][2]
							- ((itemIndex == 24 && World.taskInfo[369] > 0) ? 1
									: 0)) {
						Draw.fillTriangle(canvas,310 + ((frameCount1 % 10 == 0) ? 2 : 0),
								162, 10, 1, paint);
					}
				}
				paint.setColor(Color.BLACK);
				Draw.drawThickNum(canvas,point6 + "", 270, 162, 3, Color.WHITE, Color.RED,
						paint);
				Draw.drawThickNum(canvas,point7 + "", 270, 197, 3, Color.WHITE, Color.RED,
						paint);
				Draw.drawThickString(canvas,"确定", 150, 270, 36,
						Color.rgb(255, 238, 75), Color.rgb(85, 28, 0), paint);
				Draw.drawThickString(canvas,"取消", 330, 270, 40,
						Color.rgb(255, 238, 75), Color.rgb(85, 28, 0), paint);
			}
			frameCount1++;
			if (frameCount1 > 10000) {
				frameCount1 = 0;
			}
			break;
		}
		paint.setTextSize(20);
	}

	/**
	 * About box. Seven lines are shown from curPage - 1, shifted up by curPage * 20, so the first
	 * visible line is always at menuY - 80. The thumb runs from y 60 to 196.
	 */
	public void drawAbout(Canvas canvas,int menuX,int menuY,Paint paint){
		drawMenuBG2(canvas,menuX, menuY, 230, 280, 5, 1, 0, paint);
		if (!isSubMenuChange) {
			paint.setTextSize(20);
			Draw.drawNo(canvas,1, menuX + 96, menuY + 123, paint);
			paint.setColor(Color.WHITE);
			Draw.drawThickString(canvas,"关　于", menuX, menuY - 100, 33, -1,
					Color.BLACK, paint);
			paint.setTextSize(20);
			paint.setColor(Color.rgb(79, 115, 168));
			for (int i = curPage - 1, m = (curPage - 1 + 7 > about.length ? about.length
					: curPage - 1 + 7); i < m; i++) {
				Draw.drawString(canvas,about[i], menuX - 110, menuY - 60 + i * 20.0F
						- curPage * 20.0F, 20, paint);
			}
			// //////////////////////////////////画滚动条//////////////标志
			uiTile.drawFrame(canvas,38, menuX + 91, 52, paint);
			if (curPage > maxPage) {
				curPage = maxPage;
			}
			uiTile.drawFrame(canvas,19, menuX + 91, curPage == 1 ? 60
					: (curPage == maxPage ? 196 : (int) (60 + 136.0F
							/ (maxPage - 1) * (curPage - 1))), paint);
			// ////////////////////////////////画滚动条//////////////
		}
	}

	/**
	 * Exit confirmation with "yes" on menuBgFrame frame 0 and "no" on frame 1.
	 */
	public void drawExit(Canvas canvas,int menuX,int menuY,Paint paint){
		drawMenuBG2(canvas,menuX, menuY, 230, 280, 5, 1, 0, paint);
		if (!isSubMenuChange) {
			Draw.drawThickString(canvas,"是否退出", menuX, menuY - 100, 33, -1,
					Color.BLACK, paint);
			menuBgFrame.drawFrame(canvas,0, menuX, menuY - 40, paint);
			menuBgFrame.drawFrame(canvas,1, menuX, menuY + 40, paint);
			Draw.drawThickString(canvas,"是", menuX, menuY - 40, 3, Color.rgb(144, 112,
					82), Color.rgb(94, 48, 0), paint);
			Draw.drawThickString(canvas,"否", menuX, menuY + 40, 3, Color.WHITE, Color
					.rgb(94, 48, 0), paint);
		}
	}

	/**
	 * Type 0 is the pulsing cursor, type 1 adds an inner orange rectangle, and type 2 is a plain
	 * yellow rounded outline.
	 */
	public void drawChooseBox(Canvas canvas,int type, int cx, int cy, int w, int h,Paint paint) {
		switch (type) {
		case 0:
			drawChoose(canvas,cx, cy, w, h, paint);
			break;
		case 1:
			drawChoose(canvas,cx, cy, w, h, paint);
			paint.setColor(Color.rgb(198, 90, 0));
			Draw.drawRect(canvas,cx + 3, cy + 3, w - 6, h - 6, paint);
			break;
		case 2:
			paint.setColor(Color.rgb(255, 249, 33));
			Draw.drawRoundRect(canvas,cx, cy, w, h, 2, 2, paint);
			break;
		}
	}

	public void drawCom(Canvas canvas,int frame, Paint paint) {
		// Frame 0 is the common background and frame gives the page's own layer on top.
		uiTile.drawFrame(canvas,0, 240, 160, paint);
		uiTile.drawFrame(canvas,frame, 240, 160, paint);
	}

	public void drawGetItemDialogBG(Canvas g, int x, int y, int w, int h, int frames, Paint p){
		
		float stepW = 0, stepH = 0;
		if(frames != 0){
			stepW = w*1f/frames;
			stepH = h*1f/frames;
		}
		if(isDialogChange && frames != 0){
			//对话框按帧数逐步展开
			float left = x-frameCount2*stepW/2f;
			float top = y-frameCount2*stepH/2f;
			float curW = stepW*frameCount2;
			float curH = frameCount2*stepH;
			
			p.setColor(0xff000000);
			p.setAlpha(160);
			Draw.fillRect(g, left, top, curW, curH, p);
			p.setColor(Color.rgb(88, 8, 0));
			p.setAlpha(255);
			Draw.drawRect(g, left, top-1, curW, 2+curH, p);
			p.setColor(Color.rgb(248, 240, 96));
			p.setAlpha(255);
			Draw.drawRect(g, left, top-2, curW, 4+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(128);
			Draw.drawRect(g, left, top-3, curW, 6+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(102);
			Draw.drawRect(g, left, top-4, curW, 8+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(77);
			Draw.drawRect(g, left, top-5, curW, 10+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(51);
			Draw.drawRect(g, left, top-6, curW, 12+curH, p);
			
			frameCount2++;
			if(frameCount2 > frames){
				isDialogChange = false;
				frameCount2 = 0;
			}
		} else {
			
			p.setColor(0xff000000);
			p.setAlpha(160);
			Draw.fillRect(g, x-w/2, y-h/2, w, h, p);
			p.setColor(Color.rgb(88, 8, 0));
			p.setAlpha(255);
			Draw.drawRect(g, x-w/2, y-h/2-1, w, h+2, p);
			p.setColor(Color.rgb(248, 240, 96));
			p.setAlpha(255);
			Draw.drawRect(g, x-w/2, y-h/2-2, w, h+4, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(128);
			Draw.drawRect(g, x-w/2, y-h/2-3, w, h+6, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(102);
			Draw.drawRect(g, x-w/2, y-h/2-4, w, h+8, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(77);
			Draw.drawRect(g, x-w/2, y-h/2-5, w, h+10, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(51);
			Draw.drawRect(g, x-w/2, y-h/2-6, w, h+12, p);
		}
	}

	public void drawHelp(Canvas g, int x, int y, Paint p){
		
		drawMenuBG2(g, x, y, 230, 280, 5, 1, 0, p);
		if(!isSubMenuChange){
			
			Draw.drawNo(g, 1, x+96, y+123, p);
			
			p.setTextSize(24);
			Draw.drawThickString(g, "帮　助", x, y-100, 33, 0xffffffff, 0xff000000, p);
			
			p.setTextSize(20);
			p.setColor(Color.rgb(79, 115, 168));
			for(int i = curPage-1; i < (curPage-1+7>help.length?help.length:curPage-1+7); i++){
				
				Draw.drawString(g, help[i], x-110, y-60+i*20f-curPage*20f, 20, p);
			}
			uiTile.drawFrame(g, 38, x+91, 52, p);//上直线
			
			int barY = 0;
			if(curPage > maxPage)
				curPage = maxPage;
			if(curPage == 1){
				
				barY = 60;
			} else if(curPage == maxPage){
				
				barY = 196;
			} else {
				
				barY = (int)(60+136/((float)(maxPage-1))*(curPage-1));
			}
			
			uiTile.drawFrame(g, 19, x+91, barY, p);//黄
		}
	}

	public void drawHeroState(Canvas g, Paint p){

		drawCom(g, 1, p);

		uiTile.drawFrame(g, 8, 240, 160, p);//xy分隔
		uiTile.drawFrame(g, 39, 186, 98, p);//空格
		
		g.clipRect(96, 192, 96+HeroControl.exp*1f/100/(HeroControl.getExpMax()*1f/100)*(280-96), 192+15, Region.Op.REPLACE);
		uiTile.drawFrame(g, 15, 96, 192, p);//经验条
		
		g.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

		g.clipRect(96, 192+15+15, 96+((float)(HeroControl.makeExp-HeroControl.getPreLvExp())/(HeroControl.getMakeExpMax()*1f))*(280-96), 192+15+15+15, Region.Op.REPLACE);
		uiTile.drawFrame(g, 16, 96, 192+15+15, p);//等级条
		
		g.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
		
		p.setTextSize(14);
		Draw.drawThickString(g, levelName[HeroControl.lv-1], 188, 183, 3, Color.rgb(0, 255, 193), 0xff000000,p);
		Draw.drawThickString(g, medicineLevelName[HeroControl.getMakeMedicineLv()-1], 188, 183+15+15, 3, Color.rgb(0, 255, 193), 0xff000000,p);
		
		p.setTextSize(13);
		
		Draw.drawThickString(g, "力量", 89, 255, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "敏捷", 155, 255, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "防御", 222, 255, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "斗气", 89, 286, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "暴击", 155, 286, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "生命", 222, 286, 0, 0xffff0000,0xffffffff, p);
		
		p.setTextSize(20);

		p.setColor(Color.rgb(79, 24, 27));

		p.setTextSize(11);
		
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)4)+"", 120f, 251f, 6, p);//力量
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)6)+"", 187f, 251f, 6, p);//敏捷
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)7)+"", 252f, 251f, 6, p);//防
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)5)+"", 120f, 251f+31, 6, p);//斗气

		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)2)+"", 187f, 251f+31, 6, p);//暴击
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)3)+"", 252f, 251f+31, 6, p);//生命

		Draw.drawStringNum(g, HeroControl.money+"", 190f, 303f, 6, p);//钱
		
		chizi.paintXY(g, Play.viewX+385, Play.viewY+160, 0, p);//池子
		
		p.setTextSize(22);
		Draw.drawThickString(g, "强化", 345, 295, 0, -1, 0xff000000, p);
		
		switch (menuState1) {
		case 1://强化
			drawMenuBG2(g, 240, 160, 200, 240, 5, 1, 0, p);
			if(!isSubMenuChange){
				p.setTextSize(26);
				Draw.drawThickString2(g, "玄重尺", 240, 55, 3, Color.rgb(255, 238, 75),Color.rgb(85, 28, 0), 0xffffffff, p);
				p.setTextSize(20);
				Draw.drawThickString(g, "确定", 150, 270, 36, Color.rgb(255, 238, 75),Color.rgb(85, 28, 0), p);
				Draw.drawThickString(g, "取消", 330, 270, 40, Color.rgb(255, 238, 75),Color.rgb(85, 28, 0), p);
				
				Draw.drawThickString(g, "级", 200, 100, 3, 0xffffffff,0xff000000, p);
				Draw.drawThickString(g, "级", 290, 100, 3, 0xffffffff,0xff000000, p);
				
				uiTile.drawFrame(g, 27, 240, 102, p);//箭头
				
				Draw.drawThickString(g, "本次强化需要"+"    "+"块", 265, 190, 3, Color.rgb(39, 31, 0),Color.rgb(255, 239, 255), p);
				Draw.drawThickString(g, "炎星石", 185, 220, 3, 0xffffffff,0xffff0000, p);
				Draw.drawThickString(g, "，是否继续？", 270, 220, 3, Color.rgb(39, 31, 0),Color.rgb(255, 239, 255), p);
				
				for(int i = 0;i < 4;i++){

					p.setTextSize(20);
					Draw.drawThickString(g, menuText[i], i%2*100+170, i/2*25+130, 3, Color.rgb(255, 194, 30),Color.rgb(63, 30, 0), p);
					
					p.setColor(0xff000000);
					
					uiTile.drawFrame(g, 27, i%2*100+202, i/2*25+132, p);
					
					p.setTextSize(16);
					Draw.drawThickNum(g, ((HeroControl.heroEquip[0][3]==8?-Item.getWeaponPro(7+(i)*2)+Item.getWeaponPro(7+(i)*2, 2+HeroControl.heroEquip[0][3]):Item.ITEM_LIST[1][0][7+(i)*2]*(1+HeroControl.heroEquip[0][3])*10/100))+"", i%2*100+210, i/2*25+132, 6, 0xffffffff,0xffff0000, p);
				}
				p.setTextSize(20);
				p.setColor(0xff000000);
				
				Draw.drawThickNum(g, (HeroControl.heroEquip[0][3]+1)+"", 170f, 101f, 3, 0xffffffff,0xffff0000, p);
				Draw.drawThickNum(g, (HeroControl.heroEquip[0][3]+2)+"", 260f, 101f, 3, 0xffffffff,0xffff0000, p);
				
				Draw.drawThickNum(g, (HeroControl.heroEquip[0][3]+1)+"", 287f, 192f, 2, 0xffffffff,0xffff0000, p);
			}
			break;
		}
	}

	public void drawItemInfo(Canvas g, int type, int id, int x, int y, int anchor, Paint p){
		
		if(type == 0){
			return;
		}
		
		p.setColor(Item.getItemColor(type, id));
		
		for(int i = 0; i < Item.ITEM_NAME[type][(id<<1)+1].length(); i++){
		}
		
	}

	public void drawLoading(Canvas g, int count, Paint p){

		p.setColor(0xff000000);
		Draw.fillRect(g, 0f, 0f, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, p);
		
		Draw.drawBitmap(g, loadingImg1, Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID, 3, p);//外框
		g.clipRect(0, Screen.SCREEN_HEIGHT_MID-76, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT_MID-76+count*152/10, Region.Op.REPLACE);
		Draw.drawBitmap(g, loadingImg2, Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID, 3, p);//内框
		g.clipRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, Region.Op.REPLACE);
		
		p.setTypeface(Typeface.DEFAULT);
		p.setColor(0xffffffff);
		p.setTextSize(18);

		String tip = Play.tips[Play.tipIndex];
		if(tip.length() > 16){
			Draw.drawString(g, tip.substring(0, 16), Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID+100, 3, p);
			Draw.drawString(g, tip.substring(16, tip.length()), Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID+120, 3, p);
		} else {
			Draw.drawString(g, Play.tips[Play.tipIndex], Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID+100, 3, p);
		}

		
		p.setTypeface(Typeface.DEFAULT);
		p.setColor(0xffffffff);
		p.setTextSize(20);
		Draw.drawString(g, "加载中  "+count*10+"%", Screen.SCREEN_WIDTH-10, Screen.SCREEN_HEIGHT-10, 40, p);
	}

	public void drawItemName(Canvas g, int type, int component, int x, int y, int anchor, Paint p){
		
		if(type == 0){
			return;
		}
		
		// Type-2 names are white and other types green. Names are stored at even indices
		// (component * 2) and descriptions at odd ones.
		p.setColor(type == 2?0xffffffff:0xff00ff00);
		Draw.drawString(g, Item.ITEM_NAME[type][component<<1], x, y, anchor, p);
		
	}

	public void drawItemName_num(Canvas g, int type, int component, int x, int y, int num, int anchor, Paint p){
		
		// Moves past the name, at twelve pixels per character after the anchor correction, and
		// draws a symbol and the count there.
		drawItemName(g, type, component, x, y, anchor, p);
		switch (anchor) {
		case 1:
			y -= 6;
			break;
		case 2:
			y -= 6;
			x -= Item.ITEM_NAME[type][component<<1].length()*6;
			break;
		}
		x += Item.ITEM_NAME[type][component<<1].length()*2*6;
		y += 6;
		Draw.drawMathSymbol(g, 3, x+12, y, 1, 10, p);
		Draw.drawNum(g, num, x+12, y, 1, 6, p);
		
	}

	public void drawItemPic(Canvas g, int type, int component, int num, int x, int y, Paint p){
		
		// A count of zero or less draws type 0, which is empty.
		if(num > 0){
			drawItemPic(g, type, component, x, y, p);
			Draw.drawNum(g, num, x-6, y-12, 1, 24, p);
			
		} else {

			drawItemPic(g, 0, 0, x, y, p);
		}
		
	}

	public void drawItemPic(Canvas g, int type, int component, int x, int y, Paint p){
		
		switch (type) {
		case 0:
			
			break;
			
		case 8:
			itemPic.drawFrame(g, World.heroSkillList[component][5], x, y, p);
			break;

		default:

			// The background frame is 31 plus the item grade from ITEM_LIST[3], and the icon comes
			// from ITEM_LIST[0]. Type 8 draws a skill icon from World.heroSkillList instead.
			itemPic.drawFrame(g, Item.ITEM_LIST[type][component][3]+31, x, y, p);
			itemPic.drawFrame(g, Item.ITEM_LIST[type][component][0], x, y, p);
			break;
		}
		
	}

    /**
     * Alchemy page, shared by render, the tutorial and the script view. It draws the grade tabs,
     * the alchemy experience bar, three formulas of the chosen grade plus formulas 0 and 1, the
     * description and ingredient labels of the selected formula, and in states 1 and 3 the
     * minigame or the buy-missing dialog. The fail animations and the countdown advance here.
     */
    public void drawMakeMedicine(Canvas canvas, Paint paint) {
        drawCom(canvas, 5, paint);
        uiTile.drawFrame(canvas, 12, 240, 160, paint);
        paint.setTextSize(20.0F);
        int highlightX;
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
        canvas.clipRect(0.0F, 0.0F, 480.0F, 320.0F, Region.Op.REPLACE);
        uiTile.drawFrame(canvas, 20, highlightX, 44, paint);
        Draw.drawThickString(canvas, "\u4e00\u54c1", 98, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u4e8c\u54c1", 163, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u4e09\u54c1", 228, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u56db\u54c1", 293, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u4e94\u54c1", 358, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u516d\u54c1", 422, 70, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, medicineLevelName[HeroControl.getMakeMedicineLv() - 1], 150, 108, 0, -1, -16777216,
                paint);
        Draw.drawThickString(canvas, "\u8427\u708e", 100, 108, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u5236\u4f5c", 410, 270, 0, -1, -16777216, paint);
        Draw.drawThickString(canvas, "\u5e1d\u54c1\u4e39\u65b9", 120, 195, 0, -1, -16777216, paint);
        paint.setTextSize(20.0F);
        // Tab point1 shows formulas (start + point1) * 4 + 2 to + 4, so tab 0 lists 2, 3 and 4.
        // Each formula's name is makeMedicineInfo[index * 3], and its icon is drawn only when a
        // product exists.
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
        // During the tutorial's last phase the cursor is hidden, so its animation counter stops
        // too.
        if (World.taskInfo[15] <= 0 || point10 != 2) {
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
            // Row-1 formulas show ??? while smsRms[7] is not negative.
            if (Sms.smsRms[7] >= 0) {
                Draw.drawString(canvas, "???", 120.0F, 250.0F, 0, paint);
            } else {
                tempCount = HeroControl.makeMedicineFormula[point2][1];
                String info = World.makeMedicineInfo[point2 * 3 + 1];
                // The description takes two lines when it is longer than 18 characters, and each
                // ingredient label is red when the bag holds too little of it.
                if (info.length() <= 18) {
                    Draw.drawString(canvas, info, 113.0F, 238.0F, 0, paint);
                } else {
                    Draw.drawString(canvas, info.substring(0, 18), 113.0F, 238.0F, 0, paint);
                    Draw.drawString(canvas, info.substring(18), 113.0F, 253.0F, 0, paint);
                }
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
                        int offsetX;
                        // Labels are 80 pixels apart and centred on x 250. Two labels land at 210
                        // and 290, three at 170, 250 and 330; from four on, the first three fill
                        // one row and the rest are centred on a second row 20 pixels lower.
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
        // The minigame panel. The zone frame follows the size class, the fail animation in
        // progress is drawn eight pixels off the pointer toward its side, and the end of its last
        // frame raises isOutRect for keyMakeMedicine.
        switch (menuState1) {
            case 1:
                drawMenuBG2(canvas, 280, 160, 340, 290, 10, 1, 0, paint);
                if (!isSubMenuChange) {
                    makeMedicineFire.paintXY(canvas, Play.viewX + 280, Play.viewY + 290, 1, paint);
                    makeMedicine.drawFrame(canvas, 1, 280, 160, paint);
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
                        // The hold bar fills 220 pixels by makeMedicineKeepTime over
                        // makeMedicineKeepTimeFinal.
                        if (GameMain.getInstance().makeMedicineKeepTime > 0) {
                            makeMedicine.drawFrame(canvas, 2, 170, 52, paint);
                            canvas.clipRect(178.0F, 50.0F,
                                    178.0F + 220.0F * (GameMain.getInstance().makeMedicineKeepTime * 1.0F
                                    / GameMain.getInstance().makeMedicineKeepTimeFinal), 90.0F, Region.Op.REPLACE);
                            makeMedicine.drawFrame(canvas, 3, 170, 52, paint);
                            canvas.clipRect(0.0F, 0.0F, 480.0F, 320.0F, Region.Op.REPLACE);
                        }
                        // Once the countdown has ended and the pointer is inside the zone, the
                        // in-fire frames loop; otherwise the plain pointer is drawn and the loop
                        // restarts.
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
                    if (point9 == 0) {
                        paint.setAlpha(readyNumAlpha[loadX % 16]);
                        canvas.save();
                        canvas.scale(readyNumScale[loadX % 16], readyNumScale[loadX % 16], 280.0F, 150.0F);
                        Draw.drawNum(canvas, loadX / 16 + 1, 280, 150, 1, 3, paint);
                        canvas.restore();
                        paint.setAlpha(255);
                        // When loadX reaches 0 the draw sets point9 to 1, and keyMakeMedicine then
                        // starts the round.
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
                    // Stops at the first -1 row or after all five rows; the total is the same sum
                    // that state 3 charges.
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
        paint.setTextSize(20.0F);
    }

    /**
     * Draws the alchemy tutorial (taskInfo[15] > 0) in place of render(). The page is
     * drawMakeMedicine's, so the countdown and fail animations still advance here. It is redrawn
     * every call, because makeMedicineTaskUpdate marks it dirty only on a key. While point10 is 0
     * the alchemy tab (0, 184, 80, 42), which pointerPressedNoKeyBoardTask turns into 512 to start,
     * is marked with the blinking bagRect cursor. Open dialogs are drawn afterwards by Play.
     */
    public void drawMakeMedicineTask(Canvas canvas, Paint paint) {
        canvas.save();
        drawMakeMedicine(offscreenCanvas, paint);
        // drawMakeMedicine also advances the cursor counter here unless the tutorial has reached
        // phase 2.
        if (point10 == 0) {
            bagRect.drawFrame(offscreenCanvas, frameCount3 / 2 % 4, 40, 205, paint);
        }
        isDraw = false;
        canvas.scale(Screen.SCREEN_WIDTH * 1.0f / 480.0f, Screen.SCREEN_HEIGHT * 1.0f / 320.0f);
        canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Shows the alchemy page over the scene while a script holds it open (script op {8, 5, 1}).
     * Display only: no input handler runs in this mode.
     */
    public void drawMakeMedicineScript(Canvas canvas, Paint paint) {
        canvas.save();
        drawMakeMedicine(offscreenCanvas, paint);
        canvas.scale(Screen.SCREEN_WIDTH * 1.0f / 480.0f, Screen.SCREEN_HEIGHT * 1.0f / 320.0f);
        canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
        canvas.restore();
    }

	/**
	 * Menu background with the same arguments as drawMenuBG2, except that with moveStyle 0 the
	 * box (x, y, w, h) is the outer rectangle, border included: drawMenuBG2 adds a 5-pixel border
	 * around its w x h fill. Dialog centres its boxes this way (SCREEN_WIDTH_MID - 87, width 174).
	 * With moveStyle 1, (x, y) is the centre and w x h the size, as in drawMenuBG2.
	 */
	public void drawMenuBG(Canvas g, int x, int y, int w, int h, int frameCount,
			int moveStyle, int menuStyle, Paint p) {
		if (moveStyle == 0) {
			drawMenuBG2(g, x, y, w - 10, h - 10, frameCount, moveStyle, menuStyle, p);
		} else {
			drawMenuBG2(g, x, y, w, h, frameCount, moveStyle, menuStyle, p);
		}
		// Dialog raises isDialogChange for its boxes 6 and 9 too, which open at once (frameCount
		// 0), so touches are let through again here.
		if (frameCount == 0 && menuStyle == 1) {
			isDialogChange = false;
		}
	}

	/**
	 * 菜单背景绘制，可带展开动画
	 * 
	 * @param frameCount
	 *            展开动画的总帧数，0 表示不播放动画
	 * @param moveStyle
	 *            0：从角开始 1：从中间向两边
	 * @param menuStyle
	 *            0：子菜单背景 1：对话框背景
	 */
	public void drawMenuBG2(Canvas g, int x, int y, int width, int height,
			int frameCount, int moveStyle, int menuStyle, Paint p) {
		// Each animated draw grows the box by width / frameCount and height / frameCount; 200 wide
		// over 5 frames adds 40 pixels per step. frameCount2 is cleared and the flag dropped after
		// frameCount + 1 draws. With frameCount 0 the finished box is drawn at once and the flag
		// is left unchanged.
		float widthDelta = 0;
		float heightDelta = 0;
		if (frameCount != 0) {
			widthDelta = width * 1.0f / frameCount;
			heightDelta = height * 1.0f / frameCount;
		}
		// Edge tiles are about 48 pixels apart. A width of 200 gives (200 - 62) / 48 + 1 = 3 gaps
		// of 46 pixels, so four tiles are drawn on each edge.
		int xCount = (width - 48 - 14) / 48 + 1;
		int yCount = (height - 48 - 14) / 48 + 1;
		float xGap = (width - 48 - 14) * 1.0f / xCount;
		float yGap = (height - 48 - 14) * 1.0f / yCount;
		switch (moveStyle) {
		case 0:
			xCount = (width - 48 - 14) / 48 + 1;
			yCount = (height - 48 - 14) / 48 + 1;
			xGap = (width - 48 - 14) * 1.0f / xCount;
			yGap = (height - 48 - 14) * 1.0f / yCount;
			break;
		}
		switch (menuStyle) {
		case 0:
			if (isSubMenuChange && frameCount != 0) {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, 10 + frameCount2 * widthDelta, 10
							+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, frameCount2 * widthDelta,
							frameCount2 * heightDelta, p);
					break;
				case 1:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2 - 5, y
									- frameCount2 * heightDelta / 2 - 5, 10
									+ frameCount2 * widthDelta, 10
									+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2,
							y - frameCount2 * heightDelta / 2, frameCount2
									* widthDelta, frameCount2 * heightDelta, p);
					break;
				}
				frameCount2++;
				if (frameCount2 > frameCount) {
					isSubMenuChange = false;
					frameCount2 = 0;
				}
				break;
			} else {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, width + 10, height + 10, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, width, height, p);
					menuBgFrame.drawFrame(g, 6, x + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 9, x + width + 5, y + height + 5,
							p);
					menuBgFrame.drawFrame(g, 8, x + width + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 7, x + 5, y + height + 5, p);
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) (x + xGap * i + 7)
								+ 5, y + 5, p);
						menuBgFrame.drawFrame(g, 17, (int) (x + xGap * i + 7)
								+ 5, y + height + 5, p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, x + 5,
								(int) (y + 7 + yGap * i) + 5, p);
						menuBgFrame.drawFrame(g, 15, x + width + 5,
								(int) (y + 7 + yGap * i) + 5, p);
					}
					break;
				case 1:
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - width / 2, y - height / 2, width,
							height, p);
					// For style 1 sub-menus, the corner frames depend on width: above 72 pixels
					// uses the large corners 2 and 5, above 144 also 4 and 3, and 72 or less uses
					// the small set 6 to 9.
					if (width > 176) {
						menuBgFrame.drawFrame(g, 2, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 5, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 4, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 3, x - width / 2, y + height
								/ 2, p);
					} else if (width > 144) {
						menuBgFrame.drawFrame(g, 2, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 5, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 4, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 3, x - width / 2, y + height
								/ 2, p);
					} else if (width > 72) {
						menuBgFrame.drawFrame(g, 2, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 5, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 8, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 7, x - width / 2, y + height
								/ 2, p);
					} else {
						menuBgFrame.drawFrame(g, 6, x - width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 9, x + width / 2, y + height
								/ 2, p);
						menuBgFrame.drawFrame(g, 8, x + width / 2, y - height
								/ 2, p);
						menuBgFrame.drawFrame(g, 7, x - width / 2, y + height
								/ 2, p);
					}
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) ((x - width / 2)
								+ xGap * i + 7), (y - height / 2), p);
						menuBgFrame.drawFrame(g, 17, (int) ((x - width / 2)
								+ xGap * i + 7), (y + height / 2), p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, (x - width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
						menuBgFrame.drawFrame(g, 15, (x + width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
					}
					break;
				}
			}
			break;
		case 1:
			if (isDialogChange && frameCount != 0) {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, 10 + frameCount2 * widthDelta, 10
							+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, frameCount2 * widthDelta,
							frameCount2 * heightDelta, p);
					break;
				case 1:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2 - 5, y
									- frameCount2 * heightDelta / 2 - 5, 10
									+ frameCount2 * widthDelta, 10
									+ frameCount2 * heightDelta, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - frameCount2 * widthDelta / 2,
							y - frameCount2 * heightDelta / 2, frameCount2
									* widthDelta, frameCount2 * heightDelta, p);
					break;
				}
				frameCount2++;
				if (frameCount2 > frameCount) {
					isDialogChange = false;
					frameCount2 = 0;
				}
				break;
			} else {
				switch (moveStyle) {
				case 0:
					// 边框
					p.setColor(Color.rgb(222, 182, 140));
					Draw.fillRect(g, x, y, width + 10, height + 10, p);
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x + 5, y + 5, width, height, p);
					menuBgFrame.drawFrame(g, 6, x + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 9, x + width + 5, y + height + 5,
							p);
					menuBgFrame.drawFrame(g, 8, x + width + 5, y + 5, p);
					menuBgFrame.drawFrame(g, 7, x + 5, y + height + 5, p);
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) (x + xGap * i + 7)
								+ 5, y + 5, p);
						menuBgFrame.drawFrame(g, 17, (int) (x + xGap * i + 7)
								+ 5, y + height + 5, p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, x + 5,
								(int) (y + 7 + yGap * i) + 5, p);
						menuBgFrame.drawFrame(g, 15, x + width + 5,
								(int) (y + 7 + yGap * i) + 5, p);
					}
					break;
				case 1:
					// 底色
					p.setColor(Color.rgb(239, 223, 197));
					Draw.fillRect(g, x - width / 2, y - height / 2, width,
							height, p);
					menuBgFrame.drawFrame(g, 2, x - width / 2, y - height / 2,
							p);
					menuBgFrame.drawFrame(g, 5, x + width / 2, y + height / 2,
							p);
					menuBgFrame.drawFrame(g, 8, x + width / 2, y - height / 2,
							p);
					menuBgFrame.drawFrame(g, 7, x - width / 2, y + height / 2,
							p);
					for (int i = 0; i <= xCount; i++) {
						menuBgFrame.drawFrame(g, 16, (int) ((x - width / 2)
								+ xGap * i + 7), (y - height / 2), p);
						menuBgFrame.drawFrame(g, 17, (int) ((x - width / 2)
								+ xGap * i + 7), (y + height / 2), p);
					}
					for (int i = 0; i <= yCount; i++) {
						menuBgFrame.drawFrame(g, 14, (x - width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
						menuBgFrame.drawFrame(g, 15, (x + width / 2),
								(int) ((y - height / 2) + 7 + yGap * i), p);
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * 游戏主菜单
	 * 
	 * @param menuId
	 *            当前选中的菜单项
	 */
	public void drawMenuMain(Canvas g, int menuId, Paint p) {
		// Seven entries 43 pixels apart. The selected one is drawn twice: frame i + 9 clipped to
		// the right of the list and moved by menuMoveX, and frame i + 2 two pixels to the right.
		for (int i = 0; i < 7; i++) {
			if (i == menuId) {
				Draw.setClipRect(true);
				Draw.setClipRect(Screen.SCREEN_WIDTH_MID - 105 + 23, 0,
						Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
				uiTile.drawFrame(g, i + 9, menuMoveX + Screen.SCREEN_WIDTH_MID
						- 105 + 2, i * 43 + (Screen.SCREEN_HEIGHT_MID - 108), p);
				Draw.setClipRect(false);
				uiTile.drawFrame(g, i + 2,
						Screen.SCREEN_WIDTH_MID - 105 + 2, i
								* 43 + (Screen.SCREEN_HEIGHT_MID - 108), p);
			} else {
				uiTile.drawFrame(g, i + 2, Screen.SCREEN_WIDTH_MID - 105, i
						* 43 + (Screen.SCREEN_HEIGHT_MID - 108), p);
			}
		}
	}

	/**
	 * 选项
	 */
	public void drawOption(Canvas g, int x, int y, Paint p) {
		drawMenuBG2(g, x, y, 230, 280, 5, 1, 0, p);
		if (!isSubMenuChange) {
			Draw.drawNo(g, 1, x + 96, y + 123, p);
			p.setTextSize(24);
			Draw.drawThickString(g, "设置", x, y - 100, 33, Color.WHITE,
					Color.BLACK, p);
			p.setTextSize(20);
			// Frames 25 and 26 show music on and off; frames 27 and 28 do the same for sound
			// effects.
			if (!Sound.isMusicOpen) {
				menuBgFrame.drawFrame(g, 26, x + 30, y - 20, p);
			} else {
				menuBgFrame.drawFrame(g, 25, x + 30, y - 20, p);
			}
			if (!Sound.isEffectOn) {
				menuBgFrame.drawFrame(g, 28, x + 30, y + 50, p);
			} else {
				menuBgFrame.drawFrame(g, 27, x + 30, y + 50, p);
			}
			p.setColor(Color.BLACK);
			Draw.drawString(g, "音乐:", x - 40, y - 20, 3, p);
			Draw.drawString(g, "音效:", x - 40, y + 50, 3, p);
		}
	}

	/**
	 * 半透明填充矩形，带描边
	 * 
	 * @param r1
	 *            0：淡红色 1：深色
	 */
	public void drawRGBRect(Canvas g, int x, int y, int width, int height,
			int r1, int r2, int r3, Paint p) {
		// r1 0 fills a faint red, r1 1 a dark red-purple, and other values keep the paint's
		// colour. r2 and r3 are not read. The paint is left in STROKE style after the outline.
		if (r1 == 0) {
			p.setColor(Color.argb(34, 0xFF, 0x00, 0x00));
		} else if (r1 == 1) {
			p.setColor(Color.argb(192, 21, 0x00, 17));
		}
		Draw.fillRect(g, x, y, width, height, p);
		p.setColor(Color.rgb(0x72, 0x31, 0x47));
		p.setStyle(Paint.Style.STROKE);
		g.drawRect(x, y, x + width, y + height, p);
	}

	public void drawRGBRect(Canvas g, int x, int y, int width, int height, Paint p) {
		drawRGBRect(g, x, y, width, height, 0, 24, 24, p);
	}

	/**
	 * RMS读取界面
	 * 
	 * @param state
	 *            0:表示读取界面 1：表示选择操作界面 2：表示是否删除存档界面
	 * @param select
	 *            表示当前选中的序号
	 */
	public void drawRMS(Canvas g, int x, int y, int state, int select, Paint p) {
		// rmsLoaderInfo[i][0] of 0 marks an empty slot. Otherwise [1] is a world index whose name
		// is worldName[index * 2 + 1] and [2] the hero level, one-based like levelName.
		drawMenuBG2(g, x, y, 230, 280, 5, 1, 0, p);
		if (!isSubMenuChange) {
			uiTile.drawFrame(g, 37, x, y, p);
			Draw.drawNo(g, 1, x + 96, y + 123, p);
			switch (state) {
			case 0:
				p.setColor(Color.WHITE);
				p.setTextSize(24);
				Draw.drawThickString(g, "存　档", x, y - 100, 33, Color.WHITE,
						Color.BLACK, p);
				p.setTextSize(20);
				for (int i = 0; i < 2; i++) {
					p.setColor(Color.rgb(34, 36, 44));
					menuBgFrame.drawFrame(g, 0, x, y - 40 + i * 80, p);
					int color = Color.rgb(144, 112, 82);
					if (i == select) {
						menuBgFrame.drawFrame(g, 1, x, y - 40 + i * 80, p);
						color = Color.WHITE;
					}
					p.setColor(Color.WHITE);
					if (World.rmsLoaderInfo[i][0] == 0) {
						p.setTextSize(20);
						Draw.drawThickString(g, "开始新游戏", x, y - 40 + i * 80, 3,
								color, Color.rgb(0x5E, 0x30, 0x00), p);
					} else {
						p.setTextSize(18);
						Draw.drawThickString(g, World.worldName[(World.rmsLoaderInfo[i][1] << 1) + 1], x,
								y - 52 + i * 80, 3, color, Color.rgb(0x5E,
										0x30, 0x00), p);
						Draw.drawThickString(g, levelName[World.rmsLoaderInfo[i][2] - 1],
								x, y - 30 + i * 80, 3, color, Color.rgb(0x5E,
										0x30, 0x00), p);
					}
				}
				break;
			case 1:
				p.setTextSize(24);
				Draw.drawThickString(g, "请选择", x, y - 100, 33, Color.WHITE,
						Color.BLACK, p);
				p.setTextSize(20);
				for (int i = 0; i < 2; i++) {
					p.setColor(Color.rgb(34, 36, 44));
					menuBgFrame.drawFrame(g, 0, x, y - 40 + i * 80, p);
					int color = Color.rgb(144, 112, 82);
					if (i == select) {
						menuBgFrame.drawFrame(g, 1, x, y - 40 + i * 80, p);
						color = Color.WHITE;
					}
					if (i == 0) {
						Draw.drawThickString(g, "开始游戏", x, y - 40 + i * 80, 3,
								color, Color.rgb(0x5E, 0x30, 0x00), p);
					} else {
						Draw.drawThickString(g, "删除存档", x, y - 40 + i * 80, 3,
								color, Color.rgb(0x5E, 0x30, 0x00), p);
					}
				}
				break;
			case 2:
				p.setTextSize(24);
				Draw.drawThickString(g, "是否删除存档", x, y - 100, 33,
						Color.WHITE, Color.BLACK, p);
				p.setTextSize(20);
				for (int i = 0; i < 2; i++) {
					p.setColor(Color.rgb(34, 36, 44));
					menuBgFrame.drawFrame(g, 0, x, y - 40 + i * 80, p);
					int color = Color.rgb(144, 112, 82);
					if (i == select) {
						menuBgFrame.drawFrame(g, 1, x, y - 40 + i * 80, p);
						color = Color.WHITE;
					}
					if (i == 0) {
						Draw.drawThickString(g, "是", x, y - 40 + i * 80, 3, color,
								Color.rgb(0x5E, 0x30, 0x00), p);
					} else {
						Draw.drawThickString(g, "否", x, y - 40 + i * 80, 3, color,
								Color.rgb(0x5E, 0x30, 0x00), p);
					}
				}
				break;
			}
		}
	}

	public void drawRightsoftMenu(Canvas g, Paint p) {
		Sms.getInstance().drawSmsShop(g, p);
	}

	/**
	 * Shop opened from the world (Play.isOpenShop). It uses World.shopList[shopIndex], shows the
	 * player's money, draws into the offscreen bitmap and blits it scaled, the grid being 86 by 88
	 * pixels. keyShop reads itemType, itemIndex and bagLength as this draw leaves them.
	 */
	public void drawShop(Canvas canvas,boolean keyState,Paint paint)//画商店/背包界面
	{
		canvas.save();
		uiTile.drawFrame(offscreenCanvas,32,240,160,paint);
		uiTile.drawFrame(offscreenCanvas,26, isShop?90:270,5,paint);
		
		//显示金钱
		uiTile.drawFrame(offscreenCanvas,36,122,311,paint);
		paint.setTextSize(18);
		paint.setColor(Color.BLACK);
		Draw.drawStringNum(offscreenCanvas,HeroControl.money+"",150,311,36,paint);
		paint.setTextSize(20);
		
		if(isShop)
		{
			paint.setColor(Color.rgb(69,13,0));
			Draw.drawString(offscreenCanvas, "商", 125, 16, 3, paint);
			Draw.drawString(offscreenCanvas, "店", 170, 16, 3, paint);
			Draw.drawThickString(offscreenCanvas, "背", 305, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
			Draw.drawThickString(offscreenCanvas, "包", 350, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
		}
		else
		{
			Draw.drawThickString(offscreenCanvas, "商", 125, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
			Draw.drawThickString(offscreenCanvas, "店", 170, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
			paint.setColor(Color.rgb(69,13,0));
			Draw.drawString(offscreenCanvas, "背", 305, 16, 3, paint);
			Draw.drawString(offscreenCanvas, "包", 350, 16, 3, paint);
		}
		
		
		if(isShop)
		{
			if(World.shopList[shopIndex].length<=8)
			{
				maxPage=1;
			}
			else if(World.shopList[shopIndex].length%8==0)
			{
				maxPage=World.shopList[shopIndex].length/8;
			}
			else if(World.shopList[shopIndex].length%8>0)
			{
				maxPage=World.shopList[shopIndex].length/8+1;
			}
			paint.setTextSize(14);
			for(int i=0;i<8;i++)
			{
				if(World.shopList[shopIndex].length>(curPage-1)*8+i)
				{
					itemType=World.shopList[shopIndex][(curPage-1)*8+i][0];
					itemIndex=World.shopList[shopIndex][(curPage-1)*8+i][1];
					uiTile.drawFrame(offscreenCanvas,18,98+(i%4)*86,72+(i/4)*88,paint);
					itemPic.drawFrame(offscreenCanvas,Item.ITEM_LIST[itemType][itemIndex][0], 98+(i%4)*86,72+(i/4)*88, paint);
					
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(offscreenCanvas,Item.ITEM_NAME[itemType][itemIndex<<1], 98+(i%4)*86,105+(i/4)*88, 3, paint);
				}
				else
				{
					// Past the end of the list the cursor is pulled back to the last filled slot
					// and the loop stops, so the details below read a real entry.
					if((point1+(curPage-1)*8)>World.shopList[shopIndex].length-1)
					{
						point1=World.shopList[shopIndex].length-(curPage-1)*8-1;
					}
					break;
				}
			}
			bagRect.drawFrame(offscreenCanvas,frameCount3/2%4, 98+(point1%4)*86,72+(point1/4)*88, paint);		
			paint.setTextSize(16);
			itemType=World.shopList[shopIndex][point1+(curPage-1)*8][0];
			itemIndex=World.shopList[shopIndex][point1+(curPage-1)*8][1];
			paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
			Draw.drawString(offscreenCanvas, Item.ITEM_NAME[itemType][itemIndex<<1], 75, 220, 16, paint);
			drawBagInfoString(offscreenCanvas, paint, Item.ITEM_NAME[itemType][(itemIndex<<1)+1], 75, 245, 16);

			Draw.drawThickString(offscreenCanvas, "价格："+(Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:20)), 175, 220, 16, Color.WHITE,Color.BLACK,paint);
			
			paint.setTextSize(20);
		}
		else
		{
			//-----计算道具背包数-----
			for(int i=0;i<HeroControl.itemBag[1].length;i++)
			{
				if(HeroControl.itemBag[1][i][0]==0&&HeroControl.itemBag[1][i][1]==0&&HeroControl.itemBag[1][i][2]==0)
				{
					bagLength=i;
					break;
				}
				else
				{
					bagLength=HeroControl.itemBag[1].length;
				}
			}
			//计算最大页数
			if(bagLength<=8)
			{
				maxPage=1;
			}
			else if(bagLength%8==0)
			{
				maxPage=bagLength/8;
			}
			else if(bagLength%8>0)
			{
				maxPage=bagLength/8+1;
			}
			
			if(curPage>maxPage)
			{
				curPage=maxPage;
			}
			else if(curPage<1)
			{
				curPage=1;
			}
			
			paint.setTextSize(14);
			for(int i=0;i<8;i++)
			{
				if(bagLength>(curPage-1)*8+i)
				{
					itemType=HeroControl.itemBag[1][(curPage-1)*8+i][0];
					itemIndex=HeroControl.itemBag[1][(curPage-1)*8+i][1];
					uiTile.drawFrame(offscreenCanvas,18,98+(i%4)*86,72+(i/4)*88,paint);
					itemPic.drawFrame(offscreenCanvas,Item.ITEM_LIST[itemType][itemIndex][0], 98+(i%4)*86,72+(i/4)*88, paint);
					
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(offscreenCanvas,Item.ITEM_NAME[itemType][itemIndex<<1], 98+(i%4)*86,105+(i/4)*88, 3, paint);
					paint.setColor(Color.WHITE);
					Draw.drawStringNum(offscreenCanvas,HeroControl.itemBag[1][(curPage-1)*8+i][2]+"", 98+(i%4)*86+20,93+(i/4)*88,40, paint);//显示数量
				}
				else
				{
					if((point1+(curPage-1)*8)>bagLength-1&&bagLength!=8)
					{
						point1=bagLength-(curPage-1)*8-1;
					}
					break;
				}
			}
			//绘制UI-----
			paint.setTextSize(20);
			// With nothing in the bag there is no entry for the cursor or detail text to read, but
			// the page itself is still shown.
			if(bagLength!=0)//没有物品的话，就不画了
			{
				bagRect.drawFrame(offscreenCanvas,frameCount3/2%4, 98+(point1%4)*86,72+(point1/4)*88, paint);		
				paint.setTextSize(16);
				itemType=HeroControl.itemBag[1][point1+(curPage-1)*8][0];
				itemIndex=HeroControl.itemBag[1][point1+(curPage-1)*8][1];
				Draw.drawThickString(offscreenCanvas, Item.ITEM_NAME[itemType][itemIndex<<1], 75, 220, 16, Color.WHITE,Color.BLACK,paint);
				drawBagInfoString(offscreenCanvas, paint, Item.ITEM_NAME[itemType][(itemIndex<<1)+1], 75, 245, 16);
			
				Draw.drawThickString(offscreenCanvas, "价格："+(Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:20)), 175, 220, 16, Color.WHITE,Color.BLACK,paint);
			}
		}
		
		paint.setTextSize(20);
		frameCount3++;
		if(frameCount3>=32)
		{
			frameCount3=0;
		}	
		
		if(curPage>maxPage)
		{
			curPage=maxPage;
		}
		// Thumb from y 65 to 221; with three pages, page 2 sits at 154 / 2 * 1 + 65 = 142.
		int scrollBarY=curPage==1?65:(curPage==maxPage?221:(154/(maxPage-1))*(curPage-1)+65);
		uiTile.drawFrame(offscreenCanvas,19,406,scrollBarY,paint);//绘制滚动条
		
		subMenuBG_X=135+(point1%4)*86;
		subMenuBG_Y=77+(point1/4)*93;
		
		switch(menuState1)
		{
		case 1://物品子菜单
			if(!isShop)
			{
				if(itemType==3&&itemIndex!=26&&itemIndex!=1&&itemIndex!=8&&itemIndex!=22&&itemIndex!=16)//可使用的道具多一个“使用”选项
				{
					paint.setTextSize(20);
					drawMenuBG2(offscreenCanvas,subMenuBG_X,subMenuBG_Y,70,132,5,0,0,paint);
					
					if(!isSubMenuChange)
					{
						Draw.drawThickString(offscreenCanvas,"使用",subMenuBG_X+40,subMenuBG_Y+24,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						Draw.drawThickString(offscreenCanvas,"出售",subMenuBG_X+40,subMenuBG_Y+68,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						Draw.drawThickString(offscreenCanvas,"返回",subMenuBG_X+40,subMenuBG_Y+112,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						
					}
				}
				else
				{
					paint.setTextSize(20);
					drawMenuBG2(offscreenCanvas,subMenuBG_X,subMenuBG_Y,70,100,5,0,0,paint);
					
					if(!isSubMenuChange)
					{
						Draw.drawThickString(offscreenCanvas,"出售",subMenuBG_X+40,subMenuBG_Y+25,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						Draw.drawThickString(offscreenCanvas,"返回",subMenuBG_X+40,subMenuBG_Y+75,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						
					}
				}
			}

			break;
		case 2://购买/出售数量子菜单
			
			paint.setTextSize(20);
			drawMenuBG2(offscreenCanvas,240,160,200,240,5,1,0,paint);
			
			if(!isSubMenuChange)
			{
				Draw.drawThickString(offscreenCanvas,"数量",190,160,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
				Draw.drawThickString(offscreenCanvas,"总价",190,195,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
				
				uiTile.drawFrame(offscreenCanvas,18,240,100,paint);//道具格背景
				itemPic.drawFrame(offscreenCanvas,Item.ITEM_LIST[itemType][itemIndex][0],240,100,paint);
				paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
				
				Draw.drawString(offscreenCanvas,Item.ITEM_NAME[itemType][itemIndex<<1],240,135,3, paint);
				
				if(isShop)
				{
					paint.setTextSize(26);
					Draw.drawThickString2(offscreenCanvas,"购买",240,55,3, Color.rgb(255,238,75), Color.rgb(85,28,0),Color.WHITE,paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					if(point6>1)
					{
						Draw.fillTriangle(offscreenCanvas,230-(frameCount1%10==0?2:0),162,10, 0, paint);
					}
					
					if(point6<100)//购买数量上限为100
					{
						
						Draw.fillTriangle(offscreenCanvas,310+(frameCount1%10==0?2:0),162,10, 1, paint);	
						
					}

				}
				else
				{
					paint.setTextSize(26);
					Draw.drawThickString2(offscreenCanvas,"出售",240,55,3, Color.rgb(255,238,75), Color.rgb(85,28,0),Color.WHITE,paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					if(point6>1)
					{
						Draw.fillTriangle(offscreenCanvas,230-(frameCount1%10==0?2:0),162,10, 0, paint);
					}
					
					if(point6<(HeroControl.itemBag[1][point1+(curPage-1)*8][2]-(itemIndex==24&&World.taskInfo[369]>0?1:0)))//出售数量不超过持有数量，任务需要时保留一个
					{
						
						Draw.fillTriangle(offscreenCanvas,310+(frameCount1%10==0?2:0),162,10, 1, paint);	
						
					}

				}
				
				paint.setColor(Color.BLACK);
				Draw.drawThickNum(offscreenCanvas,point6+"",270, 162,3,Color.WHITE,Color.RED, paint);
				Draw.drawThickNum(offscreenCanvas,point7+"",270, 197,3,Color.WHITE,Color.RED, paint);
				
				Draw.drawThickString(offscreenCanvas,"确定",150,270,36, Color.rgb(255, 238, 75), Color.rgb(85,28,0),paint);
				Draw.drawThickString(offscreenCanvas,"取消",330,270,40, Color.rgb(255, 238, 75), Color.rgb(85,28,0),paint);
				
			}
			frameCount1++;
			if(frameCount1>10000)
			{
				frameCount1=0;
			}
			break;
		}
		
		
		
		paint.setTextSize(20);
		// Scales the 480x320 buffer to the logical screen (SCREEN_WIDTH x 320); only the width
		// factor can differ from 1, e.g. 533/480 on an 800x480 device.
		canvas.scale(Screen.SCREEN_WIDTH*1.0f/480.0f, Screen.SCREEN_HEIGHT*1.0f/320.0f);
		canvas.drawBitmap(offscreenBitmap, 0f, 0f,paint);
		canvas.restore();
	}

	/**
	 * Skill page. It draws four grade tabs, the two skills of the selected tab with level names
	 * and bars clipped to level / 3 of 120 pixels, and the description of the skill under the
	 * cursor, wrapped at 19 characters. Tab 2 and skill 9 are shown as not learned.
	 */
	public void drawSkill(Canvas canvas,Paint paint){
		if(skillIcon==null){
			skillIcon = Sprite_Effect.loadEffect("u/skillicon");
		}
		drawCom(canvas, 3, paint);
		uiTile.drawFrame(canvas,10,240,160,paint);

		paint.setTextSize(18);
		for(int i=0;i<skillTabName.length;i++){
			if(i == point1){
				uiTile.drawFrame(canvas,30,i*88+129,17,paint);
				paint.setColor(Color.rgb(69, 13, 0));
				Draw.drawString(canvas, skillTabName[i], i*88+130, 18, 3, paint);
			}
			else
				Draw.drawThickString(canvas, skillTabName[i], i*88+130,18,3,Color.rgb(236, 198, 127), Color.BLACK, paint);
		}


		Draw.drawThickString(canvas, "设置", 189, 83, 3,Color.WHITE, Color.BLACK, paint);
		Draw.drawThickString(canvas, "设置", 189, 179, 3, Color.WHITE, Color.BLACK, paint);
		Draw.drawThickString(canvas, "升级", 305, 83, 3,Color.WHITE, Color.BLACK, paint);
		Draw.drawThickString(canvas, "升级", 305, 179, 3, Color.WHITE, Color.BLACK, paint);

		switch(point1){
		case 0:
			skillIcon.drawFrame(canvas, 1, 126, 69, paint);
			Draw.drawThickString(canvas, World.heroSkillName[1], 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[1]-1], 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[1]*1.0f/3), 86+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 86, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 2, 126, 165, paint);
			Draw.drawThickString(canvas, World.heroSkillName[2], 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[2]-1], 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[2]*1.0f/3), 182+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 182, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		case 1:
			skillIcon.drawFrame(canvas, 3, 126, 69, paint);
			Draw.drawThickString(canvas, World.heroSkillName[3], 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[3]-1], 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[3]*1.0f/3), 86+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 86, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 5, 126, 165, paint);
			Draw.drawThickString(canvas, World.heroSkillName[5], 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[5]-1], 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[5]*1.0f/3), 182+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 182, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		case 2:
			skillIcon.drawFrame(canvas, 6, 126, 69, paint);
			Draw.drawThickString(canvas, "未习得", 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, "???", 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[6]*1.0f/3), 86+14, Region.Op.REPLACE);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 7, 126, 165, paint);
			Draw.drawThickString(canvas, "未习得", 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, "???", 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[7]*1.0f/3), 182+14, Region.Op.REPLACE);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		case 3:
			skillIcon.drawFrame(canvas, 8, 126, 69, paint);
			Draw.drawThickString(canvas, World.heroSkillName[8], 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[8]-1], 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[8]*1.0f/3), 86+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 86, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 9, 126, 165, paint);
			Draw.drawThickString(canvas, "未习得", 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, "???", 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[9]*1.0f/3), 182+14, Region.Op.REPLACE);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		}
		setSkillInex();	

		String s;
		if(point3==6||point3==7||point3==9)
			Draw.drawThickString(canvas, "???", 130, 220, 20, Color.WHITE, Color.BLACK, paint);
		else{
			s = World.heroSkillInfo[point3];
			paint.setTextSize(16);
			for(int i =0;i<s.length()/19+1;i++){
				Draw.drawThickString(canvas, s.substring(i*19, (i+1)*19>=s.length()?s.length():(i+1)*19),130, i*20+220, 20, Color.WHITE, Color.BLACK, paint);
			}
		}
		
		
		
		// The cursor sits on row 0 (y 69) or row 1 (y 165) from point2.
		bagRect.drawFrame(canvas, (frameCount3/2)%4, 126, point2== 0?69:165, paint);
		frameCount3++;
		if(frameCount3>=32)
			frameCount3 = 0;

		subMenuBG_X  = 189;
		subMenuBG_Y  = point2== 0?83:179;
		switch(menuState1){
		case 1:
			// The shortcut menu shows the skills already in shortcut slots 1 to 3; tapping one
			// sends key 8 with point4 set to that slot.
			drawMenuBG2(canvas,subMenuBG_X,subMenuBG_Y,250,70,5,0,0,paint);
			paint.setTextSize(14);
			if(!isSubMenuChange){
				for(int i=0;i<3;i++){
					uiTile.drawFrame(canvas,18,subMenuBG_X+42+i*65,subMenuBG_Y+30,paint);
					skillIcon.drawFrame(canvas, HeroControl.shortcutInfo[i+1][1],subMenuBG_X+41+i*65,subMenuBG_Y+30,paint);
					Draw.drawThickString(canvas,World.heroSkillName[HeroControl.shortcutInfo[i+1][1]],subMenuBG_X+41+i*65,subMenuBG_Y+63,3,Color.WHITE, Color.BLACK,paint);
				}
				paint.setTextSize(20);
				Draw.drawNo(canvas, 0, subMenuBG_X+252,subMenuBG_Y+72, paint);
			}
			break;
		}
		paint.setTextSize(20);
	}

	public void drawSmsMenu(Canvas canvas,int x,int y,Paint paint){
		switch(menuState){
		case 0:
			drawMenuBG2(canvas,Screen.SCREEN_WIDTH_MID,Screen.SCREEN_HEIGHT_MID,300,Screen.SCREEN_HEIGHT-40,5,1,0,paint);

			if(!isSubMenuChange){
				for(int i=0;i<4;i++){
					mall.drawFrame(canvas,(i+1)*3,Screen.SCREEN_WIDTH_MID-70+(i/2)*140,Screen.SCREEN_HEIGHT_MID-90+(i%2)*130, paint);
					mall.drawFrame(canvas,(i+1)*3+1,Screen.SCREEN_WIDTH_MID-70+(i/2)*140,Screen.SCREEN_HEIGHT_MID-90+(i%2)*130, paint);
				}
				mall.drawFrame(canvas, blinkFrame+15,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID-90+24, paint);
				mall.drawFrame(canvas, blinkFrame+15,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID+40+24, paint);
				mall.drawFrame(canvas,18,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID+40+24, paint);
				mall.drawFrame(canvas,17,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID-90+24, paint);

				blinkFrame++;
				// blinkFrame alternates between 0 and 1, so frames 15 and 16 blink on every call.
				if(blinkFrame>=2)
					blinkFrame = 0;

				Draw.drawNo(canvas, 1, Screen.SCREEN_WIDTH_MID+130,Screen.SCREEN_HEIGHT-40, paint);
			}
			break;
		}
	}

	/**
	 * Task page. The main task listIds[0] is drawn vertically on the left and four side slots from
	 * listIds[curPage + start] onward, black when finished and red while active. Below them come
	 * the selected task's message and a page thumb.
	 */
	public void drawTask(Canvas canvas,Paint paint){
		drawCom(canvas, 6, paint);
		uiTile.drawFrame(canvas,13,240,160,paint);
		
		uiTile.drawFrame(canvas,23,240+point2*97,160,paint);
		
		if(point2==0)
			uiTile.drawFrame(canvas,21,137, 161,paint);
		
		if(point2==1)
			uiTile.drawFrame(canvas,21,241+point1*48,161,paint);
		
		paint.setTextSize(20);
		Draw.drawThickString(canvas, "主", 112,85, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "线", 112,110, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "任", 112,135, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "务", 112,160, 0,Color.WHITE, Color.BLACK,paint);

		Draw.drawThickString(canvas, "支", 207,85, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "线", 207,110, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "任", 207,135, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "务", 207,160, 0,Color.WHITE, Color.BLACK,paint);

		// There are length - 1 side entries. Up to four fit on one page; beyond that the list
		// scrolls one entry per page, so seven side tasks give four pages.
		if(length-1<=4)
			maxPage = 1;
		else
			maxPage = length-1-3;

		paint.setTextSize(18);
		paint.setColor(Color.RED);
		for(int j=0;j<World.taskName[listIds[0]].length();j++){
			// A name is centred vertically around y 115 at 25 pixels per character: four
			// characters start at 115 - 40 = 75 and five at 115 - 50 = 65.
			Draw.drawString(canvas, World.taskName[listIds[0]].substring(j, j+1), 158, (100+15)-(World.taskName[listIds[0]].length()%2==0?(World.taskName[listIds[0]].length()/2)*25-10:(World.taskName[listIds[0]].length()/2)*25)+j*25, 0,paint);
		}

		for(int i=0;i<4;i++){
			// Slot i shows listIds[curPage + start + i], so on page 1 with start 0 the first slot is
			// listIds[1]. listIds[0] is always the main task drawn above.
			if(((curPage-1)+i+1+start)<length){
				if(World.taskInfo[listIds[((curPage-1)+i+1+start)]]==-1) //任务完成
					paint.setColor(Color.BLACK);
				else
					paint.setColor(Color.RED);
				for(int j=0;j<World.taskName[listIds[((curPage-1)+i+1+start)]].length();j++){
					Draw.drawString(canvas, World.taskName[listIds[((curPage-1)+i+1+start)]].substring(j, j+1), 262+i*48,(100+15)-(World.taskName[listIds[((curPage-1)+i+1+start)]].length()%2==0?(World.taskName[listIds[((curPage-1)+i+1+start)]].length()/2)*25-10:(World.taskName[listIds[((curPage-1)+i+1+start)]].length()/2)*25)+j*25 , 0,paint);
				}
			}
			else{
				paint.setColor(Color.BLACK);
				Draw.drawString(canvas, "空", 262+i*48,100+15, 0,paint);
			}
		}

		paint.setTextSize(16);
		// The main task (point2 0) is listIds[0]; a side task's index is shifted by one against it,
		// in line with the side-task slots.
		if((point2>0?(curPage-1)+point1+start+1:0)<listIds.length){
			String s = World.taskMsg[listIds[point2>0?(curPage-1)+point1+start+1:0]];
			if(s.length()<=20){
				Draw.drawThickString(canvas, s, 118, 240, 0, Color.WHITE, Color.BLACK, paint);
			}
			else{
				Draw.drawThickString(canvas, s.substring(0,20), 118, 240, 0, Color.WHITE, Color.BLACK, paint);
				Draw.drawThickString(canvas, s.substring(20), 118, 260, 0, Color.WHITE, Color.BLACK, paint);
			}
			if((point2==1)&&(World.taskInfo[listIds[((curPage-1)+point1+start)+1]]==-1)){
				Draw.drawThickString(canvas, "——已完成", 430, 285,  40, Color.WHITE, Color.BLACK, paint);
			}

		}
		else
			Draw.drawThickString(canvas, "空", 130, 240, 0, Color.WHITE, Color.BLACK, paint);
		
		paint.setTextSize(20);
		
		
		if(curPage>maxPage)
			curPage = maxPage;

		// Thumb from x 271 to 391; with five pages, page 3 is at 271 + 31 * 2 = 333.
		int val = 0;
		if(curPage==1)
			val = 271;
		else if(curPage==maxPage)
			val = 391;
		else
			val=271+(124/(maxPage-1))*(curPage-1);

		uiTile.drawFrame(canvas,22,val,186,paint);
	}

	/**
	 * Title card. It dims the scene, shows the image centred, then prints rows in blocks of five,
	 * the current row only up to fontId characters. For rowId 7 the block starts at row 5, rows 5
	 * and 6 are shown whole and row 7 partly. Rows are centred at 20 pixels per character.
	 */
	public void drawTitles(Canvas canvas,Paint paint){
		paint.setColor(Color.argb(0x90, 0x00, 0x00, 0x00));
		Draw.fillRect(canvas, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
		paint.setColor(Color.YELLOW);
		if(isBlack){
			paint.setColor(Color.BLACK);
			Draw.fillRect(canvas, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
		}

		if(titleImg!=null)
			canvas.drawBitmap(titleImg, Screen.SCREEN_WIDTH_MID-titleImg.getWidth()/2, Screen.SCREEN_HEIGHT_MID-titleImg.getHeight()/2, paint);

		if(titleInfo!=null){
			length = rowId%5; start = rowId/5*5;
			for(int i=0;i<=length;i++){
				if(i==length){
					Draw.drawString(canvas, titleInfo[start+i].substring(0,fontId),Screen.SCREEN_WIDTH_MID-titleInfo[start+i].length()*20.0f/2,Screen.SCREEN_HEIGHT_MID-56+i*28-8, 0,paint);
				}
				else{
					paint.setColor(Color.YELLOW);
					Draw.drawString(canvas, titleInfo[start+i],Screen.SCREEN_WIDTH_MID-titleInfo[start+i].length()*20.0f/2,Screen.SCREEN_HEIGHT_MID-56+i*28-8, 0,paint);
				}
			}
		}

		paint.setColor(Color.WHITE);
		Draw.drawString(canvas, "跳过", Screen.SCREEN_WIDTH-40-2, Screen.SCREEN_HEIGHT-2, 0,paint);

		Play.freshBg();
	}

	/**
	 * Boxes from the color table. Styles 0 to 3, 14, 18, 21 and 24 draw graded edges, styles 4, 5,
	 * 7, 13, 20, 22, 23 and 25 call drawMenuBG, 8 and 9 horizontal stripes, 10 to 12 slanted bars,
	 * the frame styles nest another style, and 100 and 101 are centred two-colour outlines.
	 */
	public void drawUI(Canvas g, int id, int x, int y, int w, int h, Paint p) {
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 14:
		case 18:
		case 21:
		case 24:
			p.setColor(color[id][0]);
			Draw.fillRect(g, x, y, w, 1, p);

			p.setColor(color[id][1]);
			Draw.fillRect(g, x, y + 1, w, 1, p);
			// Colour i fills a rectangle inset by i - 2 from the sides and starting i rows down;
			// each fill stacks on the previous one to form the edge.
			for (int i = 2; i < color[id].length; i++) {
				p.setColor(color[id][i]);
				Draw.fillRect(g, x + i - 2, y + i, w - ((i - 2) << 1), h - i, p);
			}
			break;
		case 4:
		case 5:
		case 7:
		case 13:
		case 20:
		case 22:
		case 23:
		case 25:
			drawMenuBG(g, x, y, w, h, 0, 1, 1, p);
			break;
		case 6:
			p.setColor(color[id][0]);
			Draw.fillRect(g, x, y, w, h, p);
			p.setColor(color[id][1]);
			Draw.fillRect(g, x + 1, y + 1, w - 2, 1, p);
			Draw.fillRect(g, x + 1, y + 1, 1, h - 2, p);
			p.setColor(color[id][2]);
			Draw.fillRect(g, x + 2, y + h - 2, w - 3, 1, p);
			Draw.fillRect(g, x + w - 2, y + 2, 1, h - 3, p);
			p.setColor(color[id][3]);
			Draw.fillRect(g, x + 3, y + 3, w - (3 << 1), h - (3 << 1), p);
			p.setColor(color[id][4]);
			Draw.fillRect(g, x + 4, y + 4, w - (4 << 1), 1, p);
			for (int i = 5; i < color[id].length; i++) {
				p.setColor(color[id][i]);
				Draw.fillRect(g, x + i - 5 + 3, y + (i - 5 + 3), w - ((i - 5) << 1) - (3 << 1), h - ((3 << 1) + (i - 5)), p);
			}
			break;
		case 8:
		case 9:
			for (int i = 0; i < color[id].length; i++) {
				p.setColor(color[id][i]);
				Draw.fillRect(g, x, y + i, w, 1, p);
			}
			break;
		case 10:
		case 11:
		case 12:
			if (w > 0) {
				for (int i = 0; i < color[id].length; i++) {
					p.setColor(color[id][i]);
					// Each colour row starts one pixel further left than the row above, which
					// forms a slanted bar.
					g.drawLine(x + 5 - i, y + i, x - i + (5 - 1) + w, y + i, p);
				}
			}
			break;
		case 15:
		case 16:
		case 17:
		case 19:
			// framed panel: nested borders, then the inner area drawn with the style in color[id][0]
			y = y + 7;
			h = h - 13;
			for (int i = 0; i < color[id].length - 1; i++) {
				p.setColor(color[id][i + 1]);
				Draw.fillRect(g, x + i, y + i, w - (i << 1), h - (i << 1), p);
			}
			drawUI(g, color[id][0], x + (color[id].length - 1), y + (color[id].length - 1), w - ((color[id].length - 1) << 1), h - ((color[id].length - 1) << 1), p);
			break;
		case 26:
			drawUI(g, color[id][0], x, y, w, h, p);
		break;	
		case 100:
			p.setColor(Color.WHITE);
			Draw.drawRect(g, x - (w >> 1), y - (h >> 1), w - 1, h - 1, p);
			p.setColor(Color.rgb(242, 12, 155));
			Draw.drawRect(g, x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3, p);
			break;
		case 101:
			p.setColor(Color.rgb(0, 150, 139));
			Draw.drawRect(g, x - (w >> 1), y - (h >> 1), w - 1, h - 1, p);
			p.setColor(Color.rgb(107, 255, 244));
			Draw.drawRect(g, x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3, p);
			break;
		}
	}

	public void drawView(Canvas g,Paint p) {
		switch (shopType) {
		case 0:
			
			break;
		case 1:
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Draws frame 13 at the yes position and, unless killY was just called, arrow frame 27 beside
	 * it; killY suppresses the arrow for one draw.
	 */
	public void drawYorN(Canvas g,int strX,int strY,int yesX,int noX,Paint p){
		if(!isKillY){
			uiTile.drawFrame(g, 27, strX+32, strY+noX, p);
		}else{
			isKillY=false;
		}
		uiTile.drawFrame(g, 13, strX+yesX, strY+noX, p);
	}

	/**
	 * Name colour for item grades 0, 1 and 2; any other grade is black.
	 */
	public int getValueColor(int value) {
		int mycolor = Color.BLACK;
		switch (value) {
		case 0:
			mycolor = Color.rgb(0, 156, 255);
			break;
		case 1:
			mycolor = Color.rgb(84, 0, 181);
			break;
		case 2:
			mycolor = Color.rgb(49, 3, 0);
			break;
		}
		return mycolor;
	}

	public int getMakeMedicineParam() {
		// Outside the alchemy page the starting value is 0.
		int result = 0;
		if (menuState == 5) {
			result = HeroControl.getMakeMedicineLv() - point1;
		}
		// The result is clamped to -2..2, and a positive taskInfo[15] forces 2. With level 6 and
		// point1 1: 6 - 1 = 5, clamped to 2.
		if (result > 2) {
			result = 2;
		} else if (result < -2) {
			result = -2;
		}
		result = World.taskInfo[15] > 0 ? 2 : result;
		return result;
	}

	/**
	 * Loads the shared sprites and number images before menu_role_init resets the cursors, so the
	 * first draw has everything it needs.
	 */
	public void init() {
		isDraw=true;
		uiTile = Sprite_Effect.loadEffect("u/ut");
		itemPic = Sprite_Effect.loadEffect("u/item");
		bagRect = Sprite_Effect.loadEffect("u/bagselectrect");
		menuBgFrame = Sprite_Effect.loadEffect("u/frame");
		mall = Sprite_Effect.loadEffect("u/mall");
		chizi = Sprite_Effect.loadEffect("u/chizi");
		dFire = Sprite_Effect.loadEffect("u/dfire");
		dFireBg = Sprite_Effect.loadEffect("u/dfirebg");
		effect_head1 = new Sprite_Effect[2];
		for (int i = 0; i < effect_head1.length; i++) {
			effect_head1[i] = Sprite_Effect.loadEffect("f/" + i);
		}
		World.getInstance().loadNumImg();
		
		menu_role_init();
	}

	public void init1() {
		// In the checkBeforePay worlds the alchemy and skill sprites stay unloaded; the pages that
		// need them cannot be opened there.
		if (!checkBeforePay()) {
			if (makeMedicine == null) {
				makeMedicine = Sprite_Effect.loadEffect("u/lianyao");
			}
			if (makeMedicineFire == null) {
				makeMedicineFire = Sprite_Effect.loadEffect("u/makemedicinefire");
			}
			if (skillIcon == null) {
				skillIcon = Sprite_Effect.loadEffect("u/skillicon");
			}
		}
	}

	public void initRightsoftMenu() {
		menuState = 0;
		point1 = 0;
		point2 = 0;
		point3 = 0;
	}

	/**
	 * Input for the world shop in place of keyMenuShop, using shopIndex. A confirm needs a
	 * touch-down on the highlighted slot, and the right soft key on the tab strip closes the shop.
	 */
	public void keyShop() {
		if (!isSubMenuChange && ! isDialogChange) {
			if (isMainMenu && GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				menu_role_init();
				Play.isOpenShop = false;
			}
			if (Play.isDrawDialog && GameMain.isKeyPressed(16)) {
				Play.isDrawDialog = false;
				if(isMoneyNotEnough){
					isMoneyNotEnough=false;
					Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
					Play.isSmsShop = true;
					menuState1 = 3;
				}
			}
			if (menuState1 == 0) {
				isSubmenuOpen = false;
			} else {
				isSubmenuOpen = true;
			}
			switch (menuState1) {
			case 0:
				if (GameMain.isKeyPressed(2)) {
					isShop = true;
					curPage = 1;
					point1 = 0;
					point2 = 0;
				}else if(GameMain.isKeyPressed(1)){
					isShop = false;
					curPage = 1;
					point1 = 0;
					point2 = 0;
				}
				if (GameMain.isKeyPressed(512) && (isShop || bagLength != 0)) {
					if (point2 == point1 && GameMain.getInstance().isActionDown) {
						isSubMenuChange = true;
						if(isShop){
							menuState1 = 2;
							point6 = 1;
							// price: buying at rate 15, selling at rate 20
							point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						}else{
							menuState1 = 1;
						}
						break;
					}
					if(isShop){
						if (World.shopList[shopIndex].length < 8 ? (World.shopList[shopIndex].length <= point2) : (World.shopList[shopIndex].length - (curPage - 1) * 8 <= point2)) {
							point2 = point1;
							break;
						}
						point1 = point2;
					}else{
						// In the bag the same empty-slot check uses bagLength, which only a draw
						// of the bag keeps up to date.
						if (bagLength < 8 ? (bagLength <= point2) : (bagLength - (curPage - 1) * 8 <= point2)) {
							point2 = point1;
							break;
						}
						point1 = point2;
					}
				}
				break;
			case 1:
				if(!isShop){
					if(itemType == 3 
							&& itemIndex!=26
							&& itemIndex!=1
							&& itemIndex!=8
							&& itemIndex != 23
							&& itemIndex != 16
						){
						if(GameMain.isKeyPressed(512)){
							if(itemIndex == 24 
									&& HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1
									&& World.taskInfo[369] == 3){
								Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
								menuState1=0;
								break;
							}
							if(Item.ITEM_LIST[itemType][itemIndex][6] == 8 && HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 3)){
								Dialog.getInstance().setDialog(5, "生命值已满".toCharArray());
								break;
							}
							if (Item.ITEM_LIST[itemType][itemIndex][6] == 20
									&& HeroControl.hero.buffState[13][0] > 0) {
								Dialog.getInstance().setDialog(5, "物品冷却中".toCharArray());
								break;
							}
							if(Item.ITEM_LIST[itemType][itemIndex][6] == 28 && HeroControl.hero.heroIndex != 2){
								Dialog.getInstance().setDialog(5, "该状态不需使用此丹药".toCharArray());
								break;
							}
							// After the effect checks, the handler tries the item and recounts the
							// bag, because a stack may have been used up.
							if (!HeroControl.getInstance().useMedicine(itemType, itemIndex)) {
								Dialog.getInstance().setDialog(5, "物品无法使用".toCharArray());
								break;
							}
							for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
								if (HeroControl.itemBag[1][i][0] == 0
										&& HeroControl.itemBag[1][i][1] == 0
										&& HeroControl.itemBag[1][i][2] == 0) {
									bagLength = i;
									break;
								}
								bagLength = HeroControl.itemBag[1].length;
							}
							String q = "物品使用成功";
							if(itemType == 3){
								switch (itemIndex) {
								case 2:
									q = "回复生命1200";
									break;
								case 3:
									q = "力量提高10";
									break;
								case 4:
									q = "能够发现隐藏物品";
									break;
								case 6:
									q = "回复生命2000";
									break;
								case 7:
									q = "敏捷提高10";
									break;
								case 10:
									q = "回复生命3000";
									break;
								case 11:
									q = "回复全部怒气";
									break;
								case 12:
									q = "下次炼药必定成功";
									break;
								case 14:
									q = "斗气提高10";
									break;
								case 15:
									q = "斗气等级提升1星";
									break;
								case 18:
									q = "回复生命8000";
									break;
								case 19:
									q = "体力提高50";
									break;
								case 22:
									q = "回复生命12000";
									break;
								case 24:
									q = "所有属性提高30";
									break;
								default:
									break;
								}
							}
							Dialog.getInstance().setDialog(5, q.toCharArray());
							menuState1 = 0;
							break;
						}
						if(GameMain.isKeyPressed(8)){
							if(itemIndex == 24 && HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1 && World.taskInfo[369] >0){
								Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
								menuState1=0;
								break;
							}
							isSubMenuChange = true;
							menuState1 = 2;
							point6 = HeroControl.itemBag[1][point1+(curPage-1)*8][2];
							point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
							break;
						}
						if(GameMain.isKeyPressed(4)){
							menuState1 = 0;
						}
						break;
					}
					if(GameMain.isKeyPressed(8)){
						isSubMenuChange = true;
						menuState1 = 2;
						point6 = HeroControl.itemBag[1][point1+(curPage-1)*8][2];
						point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						break;
					}
					if(GameMain.isKeyPressed(4)){
						menuState1 = 0;
					}
				}
				break;
			case 2:
				if (isShop) {
					if (GameMain.isKeyPressed(2)) {
						// The count wraps between 1 and 100, and point7 is recomputed each step at
						// the buying rate.
						point6 = --point6 < 1 ? 100 : point6;
						point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						break;
					}else if(GameMain.isKeyPressed(1)){
						point6 = ++point6 <= 100 ? point6 : 1;
						point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						break;
					}
					if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)){
						if(HeroControl.money < point7){
							Dialog.getInstance().setDialog(5, "金钱不足".toCharArray());
							isMoneyNotEnough=true;
							break;
						}else{
							Dialog.getInstance().setDialog(12
									,"获得".toCharArray()
									,Item.ITEM_NAME[itemType][itemIndex<<1].toCharArray()
									,("x"+point6).toCharArray()
									,Item.ITEM_LIST[itemType][itemIndex][3]);
						}
						HeroControl.getInstance().addMoney(-point7);
						HeroControl.getInstance().addItem(Item.getNewItemInfo(itemType, itemIndex, point6));
						menuState1 = 0;
						break;
					}
					if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)){
						menuState1 = 0;
					}
					break;
				}
				if (GameMain.isKeyPressed(2)) {
					point6 = --point6 < 1 ? HeroControl.itemBag[1][point1+(curPage-1)*8][2]-(itemIndex == 24 && World.taskInfo[369] >0?1:0) : point6;
					point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
					break;
				}else if(GameMain.isKeyPressed(1)){
					point6 = ++point6 <= HeroControl.itemBag[1][point1+(curPage-1)*8][2]-(itemIndex == 24 && World.taskInfo[369] >0?1:0) ? point6 : 1;
					point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
					break;
				}
				if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)){
					HeroControl.getInstance().addMoney(point7);
					HeroControl.getInstance().deleteNormalItem(itemType,itemIndex, point6);
					for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
						if (HeroControl.itemBag[1][i][0] == 0
								&& HeroControl.itemBag[1][i][1] == 0
								&& HeroControl.itemBag[1][i][2] == 0) {
							bagLength = i;
							break;
						}
						bagLength = HeroControl.itemBag[1].length;
					}
					Dialog.getInstance().setDialog(5, "出售成功".toCharArray());
					menuState1 = 0;
					break;
				}
				if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)){
					menuState1 = 1;
				}
				break;
			case 3:
				if(!Sms.getInstance().keySmsShop()){
					Play.isSmsShop = false;
					Play.freshBg();
					menuState1 = 0;
				}
				break;
			}
		}
	}

	/**
	 * Keeps redrawing while the SMS shop has focus; once keySmsShop reports it closed, Play
	 * returns to state 1.
	 */
	public void keyRightsoftMenu() {
		isDraw = true;
		if (!Sms.getInstance().keySmsShop()) {
			Play.getInstance().stateChange(1);
		}
	}

	/**
	 * Per-frame title update. Before the budget runs out, the right soft key skips, holding 16
	 * types a character per frame at four times the speed, and otherwise a character appears every
	 * five frames. After it runs out, text cards close at once and image-only cards wait for mask
	 * 4112.
	 */
	public void keyTitles() {
		if (startCount > maxCount) {
			if (titleInfo == null) {
				if (GameMain.isKeyPressed(4112)) {
					freeTitles();
				}
			} else {
				freeTitles();
			}
		} else {
			if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				freeTitles();
			} else if (GameMain.isKeyHold(16) && titleInfo != null) {
				startCount = (short) (startCount + (titleSpeed << 2));
				fontId++;
			} else {
				startCount = (short) (startCount + titleSpeed);
				if (startCount % 5 == 0) {
					fontId++;
				}
			}
			// When a row is complete, the next one starts. Every fifth row, and after the last,
			// the thread sleeps one second so the block can be read; the last row also frees the
			// card.
			if (titleInfo != null && fontId >= titleInfo[rowId].length()) {
				fontId = 0;
				rowId++;
				if(rowId % 5 ==0 || rowId >= titleInfo.length){
					if(rowId >= titleInfo.length){
						freeTitles();
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public void freeTitles() {
		isDrawTitles = false;
		titleImg = null;
		isBlack = false;
		titleInfo = null;
	}

	public void free() {
		makeMedicine = null;
		makeMedicineFire = null;
		skillIcon = null;
		isDrawTitlesBg = false;
	}

	public void freeMass(){
		effect_head=-1;
	}

	public void keySound() {
	}

	/**
	 * Every 21 calls the current viewState entry gains one. When it would pass 2 it stays at 2 and
	 * the next entry starts, so each entry takes 63 calls. Returns true until the index reaches
	 * the end of the array.
	 */
	public boolean keyView() {

		boolean isView = false;

		++viewStateCounter;

		if (viewStateCounter > 20) {

			++viewState[viewStateIndex];

			viewStateCounter = 0;

			if (viewState[viewStateIndex] > 2) {

				viewState[viewStateIndex] = 2;

				++viewStateIndex;
			}
		}

		if (viewStateIndex != viewState.length) {

			isView = true;
		}
		return isView;
	}

	public void killY() {

		isKillY = true;
	}

	/**
	 * Update for the alchemy tutorial. It pins point1, point2 and start to 0 so only the first
	 * grade's first formula is used. It waits in phase 0 for a tab press and then delegates to
	 * keyMakeMedicine. The right soft key leaves and records the result in taskInfo[15].
	 */
	public void makeMedicineTaskUpdate() {

		point1 = point2 = start = 0;

		if (GameMain.key != 0) {
			isDraw = true;
		}

		if (isMainMenu) {
			if (GameMain.isKeyPressed(16)) {
				if (isDifferentLabel) {
					isDifferentLabel = false;
					menuStateChange(point0 + 1);
				}
			} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				if (Play.isDrawDialog) {
					Play.isDrawDialog = false;
				}
				menu_role_init();
				if (makeMedicineTaskTime == 3) {
					if (makeMedicienTaskSuccessTime == 3) {
						World.taskInfo[15] = 2;
					} else {
						World.taskInfo[15] = 3;
					}
					makeMedicineTaskTime = 0;
					makeMedicienTaskSuccessTime = 0;
				}

				Play.getInstance().stateChange(1);
				isSubmenuOpen = false;
			}

		}

		if (menuState1 == 0) {
			isSubmenuOpen = false;
		} else if (menuState == 4 && menuState1 == 1) {
			isSubmenuOpen = false;
		} else {
			isSubmenuOpen = true;
		}

		switch (point10) {
		case 0:
			if (GameMain.isKeyPressed(512)) {
				// Leaving phase 0 clears the fail-direction flags and the animation step, so no
				// stale fail plays in the first round.
				point10 = 1;
				frameCount2 = 0;
				isFailBottom = false;
				isFailLeft = false;
				isFailRight = false;
				isFailTop = false;
			}
			break;
		case 1:
			keyMakeMedicine();
			break;
		case 2:
			keyMakeMedicine();
			break;
		}
	}

	/**
	 * Switches page and resets all cursors, paging, animations and drags. It also closes any open
	 * dialog and drops the expand flags, so input is accepted again right away. The task page
	 * rebuilds its list.
	 */
	public void menuStateChange(int _menuState) {

		menuState = (byte) _menuState;
		menuState1 = point1 = point2 = point3 = point4 = start = 0;
		curPage = 1;
		frameCount1 = frameCount2 = frameCount3 = 0;
		touchX = touchY = -1;
		isShop = true;

		if (Play.isDrawDialog) {
			Play.isDrawDialog = false;
		}

		if (isDialogChange || isSubMenuChange) {
			isDialogChange = false;
			isSubMenuChange = false;
		}

		switch (_menuState) {
		case 6:
			updateTask(0);
			break;
		}
		isDraw = true;
	}

	public void menuUpdate(int _menuState) {

		switch (_menuState) {
		case 3:
			// 技能
			updateSkill();
			break;
		case 6:
			// 任务
			updateTask(0);
			break;
		}
	}

	public void menu_role_init() {

		// Resets page, sub-state and every cursor in one chained assignment; the loading bitmaps
		// are loaded only the first time.
		menuState = menuState1 = menuMoveX = point0 = point1 = point2 = point3 = point4 = point6 = point7 = point8 = point9 = point10 = 0;

		curPage = 1;

		Play.isDrawDialog = false;

		isShop = true;

		if (loadingImg1 == null) {
			loadingImg1 = Tools.creatBitmap("u/loading1");
			loadingImg2 = Tools.creatBitmap("u/loading2");
		}
	}

	/**
	 * Turns a touch into a key code for the handler of the current page and returns 0 when nothing
	 * is hit. Some hits also set point1, point2, point4 or curPage, since the handlers read those.
	 */
	protected int pointerPressedNoKeyBoard(float x, float y) {
		isMainMenu = false;
		// Converts logical coordinates (SCREEN_WIDTH x 320) to the fixed 480x320 layout used below;
		// e.g. with SCREEN_WIDTH 533 (an 800x480 device) x=533 becomes 480.
		float focusX = x * (480f / Screen.SCREEN_WIDTH);
		float focusY = y * (320f / Screen.SCREEN_HEIGHT);
		if (Tools.inRect(focusX, focusY, 0, 0, 90, 320)
				&& !Play.isDrawDialog) {
			isMainMenu = true;
		}

		if (Tools.inRect(focusX, focusY, 0, 3, 80, 318) && !isSubmenuOpen) {
			if ((menuState != 4 || menuState1 != 1)
					&& (menuState != 7 || menuState1 != 5)
					&& (menuState != 2 || menuState1 != 5) && !Play.isSmsShop) {
				// Tabs are 45 pixels tall from y 3, so y 100 is tab 2, and key 16 then switches to
				// page 3.
				int index = (int) ((focusY - 3) / 45);
				if (checkBeforePay() && ((index == 2) || (index == 4))) {
					Dialog.getInstance().setDialog(5,
							"当前场景无法使用此功能".toCharArray());
					return 0;
				}
				if (point0 != index) {
					point0 = index;
					isDifferentLabel = true;
				}
				isMainMenu = true;
				return 16;
			}
		} else if (Tools.inRect(focusX, focusY, 430, 0, 50, 50)
				&& (menuState != 5 || menuState1 != 1)) {
			if ((menuState != 7 || menuState1 != 5)
					&& (menuState != 2 || menuState1 != 5)
					&& !Play.isSmsShop
					&& GameMain.getInstance().isActionDown) {
				isMainMenu = true;
				return 8192;
			}
		} else if (Play.isDrawDialog) {
			if (Tools.inRect(focusX, focusY, 0, 0, 480, 320)) {
				return 16;
			}
		}

		// A world shop is routed to pointerShop, with coordinates already in the 480x320 layout.
		if (Play.isOpenShop) {
			return pointerShop(focusX, focusY);
		}

		switch (menuState) {
		case 0:
		case 1:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 300, 50, 170, 263)) {
					return 512;
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return Data.KEY_LEFT_SOFT;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return Data.KEY_RIGHT_SOFT;
				}
				break;
			}
			break;
		case 2:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 262, 0, 136, 39)) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 120, 0, 136, 39)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 105, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 0;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 191, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 277, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 364, 48, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 3;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 105, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 4;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 191, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 5;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 277, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 6;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 364, 141, 58, 58)
						&& GameMain.getInstance().isActionDown) {
					point2 = 7;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 90, 40, 340, 270)) {
					if (GameMain.getInstance().isActionDown) {
						touchY = focusY;
					} else if (GameMain.getInstance().isMove) {
						if ((touchY - focusY) >= 35) {
							curPage++;
							touchY = focusY;
						} else if ((touchY - focusY) <= -35) {
							curPage--;
							touchY = focusY;
						}
						if (curPage > maxPage) {
							curPage = maxPage;
						}
						if (curPage < 1) {
							curPage = 1;
						}
					} else if (GameMain.getInstance().isUp) {
						touchY = -1;
					}
				} else if (Tools.inRect(focusX, focusY, 435, 50, 36, 243)) {
					// The bar is 243 pixels long. With three pages each spans 81 pixels, so y 180
					// gives (130 / 81) + 1 = page 2.
					float space = 243 / (float) maxPage;
					if (((focusY - 50) / space + 1) != curPage) {
						curPage = (int) ((focusY - 50) / space) + 1;
					}
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
				}
				break;
			case 1:
					if (!isShop) {
						if (((itemType == 3)
								&& (itemIndex != 26 && itemIndex != 1
										&& itemIndex != 8 && itemIndex != 22 && itemIndex != 16))) {
							if (Tools.inRect(focusX, focusY, subMenuBG_X + 20,
									subMenuBG_Y + 4, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 512;
							}
							if (Tools.inRect(focusX, focusY, subMenuBG_X + 20,
									subMenuBG_Y + 48, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 8;
							} else if (Tools.inRect(focusX, focusY,
									subMenuBG_X + 20, subMenuBG_Y + 92, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 4;
							}
						} else {
							if (Tools.inRect(focusX, focusY, subMenuBG_X + 20,
									subMenuBG_Y + 5, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 8;
							} else if (Tools.inRect(focusX, focusY,
									subMenuBG_X + 20, subMenuBG_Y + 55, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 4;
							}
						}
					}
					break;
			case 2:
				if (Tools.inRect(focusX, focusY, 215, 150, 30, 30)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 295, 150, 30, 30)) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return Data.KEY_LEFT_SOFT;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return Data.KEY_RIGHT_SOFT;
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 91, 0, 80, 35)) {
					point1 = 0;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 177, 0, 80, 35)) {
					point1 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 264, 0, 80, 35)) {
					point1 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 352, 0, 80, 35)) {
					point1 = 3;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 260, 65, 80, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 0;
					return 32;
				} else if (Tools.inRect(focusX, focusY, 260, 162, 80, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 1;
					return 32;
				} else if (Tools.inRect(focusX, focusY, 100, 45, 50, 50)) {
					point2 = 0;
					return 64;
				} else if (Tools.inRect(focusX, focusY, 100, 140, 50, 50)) {
					point2 = 1;
					return 64;
				} else if (Tools.inRect(focusX, focusY, 150, 65, 70, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 0;
					return 128;
				} else if (Tools.inRect(focusX, focusY, 150, 162, 70, 40)
						&& GameMain.getInstance().isActionDown) {
					point2 = 1;
					return 128;
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, subMenuBG_X + 210,
						subMenuBG_Y + 50, 50, 30)) {
					return 4;
				} else if (Tools.inRect(focusX, focusY, subMenuBG_X + 18,
						subMenuBG_Y + 17, 45, 45)) {
					point4 = 1;
					return 8;
				} else if (Tools.inRect(focusX, focusY, subMenuBG_X + 83,
						subMenuBG_Y + 17, 45, 45)) {
					point4 = 2;
					return 8;
				} else if (Tools.inRect(focusX, focusY, subMenuBG_X + 138,
						subMenuBG_Y + 17, 45, 45)) {
					point4 = 3;
					return 8;
				}
				break;
			}
			break;
		case 4:
			switch (menuState1) {
			case 0:
				if ((Tools.inRect(focusX, focusY, 140, 145, 30, 35)
						|| Tools.inRect(focusX, focusY, 265, 65, 30, 35))
						&& GameMain.getInstance().isActionDown) {
					return 2;
				} else if ((Tools.inRect(focusX, focusY, 265, 145, 30, 35)
						|| Tools.inRect(focusX, focusY, 140, 65, 30, 35))
						&& GameMain.getInstance().isActionDown) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 330, 160, 80, 50)
						&& GameMain.getInstance().isActionDown) {
					// A swipe starts on the first move inside the ring. In the upper half a swipe
					// right sends 1, a left turn, and in the lower half it sends 2, so the ring
					// follows the finger's circular motion.
					return 512;
				} else if (Tools.inRect(focusX, focusY, 120, 42, 202, 160)
						&& GameMain.getInstance().isMove && touchX == -1
						&& touchY == -1) {
					touchX = focusX;
					touchY = focusY;
				} else if (!isTurnLeft && !isTurnRight) {
					if (Tools.inRect(touchX, touchY, 90, 40, 260, 80)
							&& GameMain.getInstance().isMove) {
						if (focusX > touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 1;
						} else if (focusX < touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 2;
						}
					} else if (Tools.inRect(touchX, touchY, 90, 121, 260, 80)
							&& GameMain.getInstance().isMove) {
						if (focusX > touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 2;
						} else if (focusX < touchX && checkAbs(focusX, focusY)) {
							touchX = -1;
							touchY = -1;
							return 1;
						}
					} else {
						touchX = -1;
						touchY = -1;
					}
				}
				break;
			case 1:
				if (Tools.inRect(focusX, focusY, 116, 56, 50, 50)) {
					point2 = 0;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 193, 56, 50, 50)) {
					point2 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 270, 56, 50, 50)) {
					point2 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 347, 56, 50, 50)) {
					point2 = 3;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 116, 119, 50, 50)) {
					point2 = 4;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 193, 119, 50, 50)) {
					point2 = 5;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 270, 119, 50, 50)) {
					point2 = 6;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 347, 119, 50, 50)) {
					point2 = 7;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 404, 244, 60, 60)) {
					return Data.KEY_RIGHT_SOFT;
				} else if (Tools.inRect(focusX, focusY, 415, 70, 33, 165)) {
					// The 185-pixel bar is measured from y 50 even though its hit box starts at
					// 70; with four pages, y 150 gives page 3.
					float space = 185 / (float) maxPage;
					if (((focusY - 50) / space + 1) != curPage) {
						curPage = (int) ((focusY - 50) / space) + 1;
					}
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
				} else if (Tools.inRect(focusX, focusY, 110, 50, 290, 220)) {
					if (GameMain.getInstance().isActionDown) {
						touchY = focusY;
					} else if (GameMain.getInstance().isMove) {
						if ((touchY - focusY) >= 35) {
							curPage++;
							touchY = focusY;
						} else if ((touchY - focusY) <= -35) {
							curPage--;
							touchY = focusY;
						}
						if (curPage > maxPage) {
							curPage = maxPage;
						}
						if (curPage < 1) {
							curPage = 1;
						}
					} else if (GameMain.getInstance().isUp) {
						touchY = -1;
					}
				}
				break;
			case 2:
				if (Tools.inRect(focusX, focusY, 220, 105, 30, 30)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 290, 105, 30, 30)) {
					return 1;
				} else if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return Data.KEY_LEFT_SOFT;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return Data.KEY_RIGHT_SOFT;
				}
				break;
			}
			break;
		case 5:
			switch (menuState1) {
			case 0:
				// Grade tabs are 64 pixels wide from x 88, so x 220 is tab 2. Key 4 only moves the
				// selection, and a second tap on the selected cell sends 512 to craft.
				if (Tools.inRect(focusX, focusY, 88, 44, 383, 42)) {
					point1 = (int) ((focusX - 88) / 64);
					point2 = 0;
					point3 = 0;
					return 4;
				} else if (Tools.inRect(focusX, focusY, 96, 112, 56, 48)) {
					if ((point3 == 0) && (point2 == 0)
							&& GameMain.getInstance().isActionDown) {
						return 512;
					}
					point3 = 0;
					point2 = 0;
					return 4;
				} else if (Tools.inRect(focusX, focusY, 224, 112, 56, 48)) {
					if ((point3 == 0) && (point2 == 1)
							&& GameMain.getInstance().isActionDown) {
						return 512;
					}
					point3 = 0;
					point2 = 1;
					return 4;
				} else if (Tools.inRect(focusX, focusY, 344, 112, 56, 48)) {
					// The third column and both row-1 cells respond only when their formula has a
					// product.
					if (HeroControl.makeMedicineFormula[((start + point1) * 4) + 2 + 2][0] != -1) {
						if ((point3 == 0) && (point2 == 2)
								&& GameMain.getInstance().isActionDown) {
							return 512;
						}
						point3 = 0;
						point2 = 2;
						return 4;
					}
				} else if (Tools.inRect(focusX, focusY, 220, 166, 56, 48)) {
					if (HeroControl.makeMedicineFormula[0][0] != -1) {
						if ((point3 == 1) && (point2 == 0)
								&& GameMain.getInstance().isActionDown) {
							return 512;
						}
						point3 = 1;
						point2 = 0;
						return 4;
					}
				} else if (Tools.inRect(focusX, focusY, 344, 166, 56, 48)) {
					if (HeroControl.makeMedicineFormula[1][0] != -1) {
						if ((point3 == 1) && (point2 == 1)
								&& GameMain.getInstance().isActionDown) {
							return 512;
						}
						point3 = 1;
						point2 = 1;
						return 4;
					}
				} else if (Tools.inRect(focusX, focusY, 399, 241, 61, 46)) {
					return 512;
				}
				break;
			case 1:
				// During the minigame any touch sends 512.
				if (Tools.inRect(focusX, focusY, 0, 0, 480, 320)) {
					return 512;
				}
				break;
			case 3:
				if (Tools.inRect(focusX, focusY, 140, 250, 40, 40)) {
					return Data.KEY_LEFT_SOFT;
				} else if (Tools.inRect(focusX, focusY, 300, 250, 40, 40)) {
					return Data.KEY_RIGHT_SOFT;
				}
				break;
			}
			break;
		case 6:
			if (Tools.inRect(focusX, focusY, 90, 20, 100, 180)
					|| Tools.inRect(focusX, focusY, 191, 26, 40, 150)) {
				if (Tools.inRect(focusX, focusY, 90, 20, 100, 180)) {
					return 2;
				} else if (Tools.inRect(focusX, focusY, 191, 26, 40, 150)) {
					return 1;
				}
			} else if (Tools.inRect(focusX, focusY, 247, 26, 191, 144)) {
				touchX = focusX;
				return 512;
			}

			// Holding a page arrow sends a soft key; any other phase of the touch stops held
			// paging.
			if (GameMain.getInstance().isActionDown
					|| GameMain.getInstance().isMove) {
				if (Tools.inRect(focusX, focusY, 440, 26, 30, 144)) {
					return Data.KEY_RIGHT_SOFT;
				} else if (Tools.inRect(focusX, focusY, 217, 26, 30, 144)) {
					return Data.KEY_LEFT_SOFT;
				}
			} else {
				isTaskPagePressed = false;
				frameCount1 = 0;
			}

			if (Tools.inRect(focusX, focusY, 247, 184, 215, 20)) {
				point2 = 1;
				// The track starts at x 271 and each page spans 164 / maxPage units; e.g. maxPage=4
				// gives space 41, and focusX=320 gives (49/41)+1 = page 2.
				float space = 164 / (float) maxPage;
				if (maxPage == 1) {
					space = 164.0f;
				} else {
					space = 164 / (float) maxPage;
				}
				// The comparison uses the float page while the stored page is the truncated value
				// plus one; the result is then clamped to 1 to maxPage.
				if ((focusX - 271) / space != curPage) {
					curPage = (int) ((focusX - 271) / space) + 1;
				}
				if (curPage >= maxPage) {
					curPage = maxPage;
				}
				if (curPage < 1) {
					curPage = 1;
				}
			}
			break;
		case 7:
			switch (menuState1) {
			case 0:
				if (Tools.inRect(focusX, focusY, 393, 56, 64, 40)) {
					point1 = 1;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 393, 126, 64, 40)) {
					point1 = 2;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 393, 198, 64, 40)) {
					point1 = 4;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 110, 30, 100, 120)) {
					point1 = 5;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 250, 30, 100, 120)) {
					point1 = 6;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 110, 160, 100, 120)) {
					point1 = 7;
					return 512;
				} else if (Tools.inRect(focusX, focusY, 250, 160, 100, 120)) {
					point1 = 8;
					return 512;
				}
				break;
			case 1:
			case 4:
				if (Tools.inRect(focusX, focusY, 225, 125, 30, 30)) {
					return 512;
				} else if (Tools.inRect(focusX, focusY, 235, 175, 30, 30)) {
					return 4;
				}
				break;
			case 2:
				if (Tools.inRect(focusX, focusY, 220, 90, 100, 80)
						&& GameMain.getInstance().isActionDown) {
					return 8;
				} else if (Tools.inRect(focusX, focusY, 220, 180, 100, 80)
						&& GameMain.getInstance().isActionDown) {
					return 4;
				} else if (Tools.inRect(focusX, focusY, 311, 262, 58, 58)) {
					return Data.KEY_RIGHT_SOFT;
				}
				break;
			case 3:
				if (Tools.inRect(focusX, focusY, 311, 272, 58, 48)) {
					return 4;
				} else if (Tools.inRect(focusX, focusY, 320, 50, 40, 200)) {
					float space = 200 / (float) maxPage;
					if (((focusY - 50) / space + 1) != curPage) {
						curPage = (int) ((focusY - 50) / space) + 1;
					}
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		// Fixed buttons of the SMS shop overlay, which depend on Sms.menuState: 8192 closes and
		// 4096 confirms.
		if ((Sms.getInstance().menuState == 2)
				|| (Sms.getInstance().menuState == 3)) {
			if (Tools.inRect(focusX, focusY, 0, 240, 60, 80)
					&& GameMain.getInstance().isActionDown) {
				return 8192;
			}
		} else if (Sms.getInstance().menuState == 1) {
			if (Tools.inRect(focusX, focusY, 100, 160, 280, 160)
					&& GameMain.getInstance().isActionDown) {
				return 4096;
			} else if (Tools.inRect(focusX, focusY, 420, 0, 60, 60)
					&& GameMain.getInstance().isActionDown) {
				return 8192;
			}
		} else {
			// These buttons are placed around the real screen centre, so the layout point is scaled
			// back to logical coordinates (SCREEN_WIDTH x 320), where SCREEN_WIDTH_MID is measured.
			if (Tools.inRect(focusX / (480f / Screen.SCREEN_WIDTH), focusY
					/ (320f / Screen.SCREEN_HEIGHT), Screen.SCREEN_WIDTH_MID
					- 140, Screen.SCREEN_HEIGHT_MID + 100, 40, 40)
					&& GameMain.getInstance().isActionDown) {
				return 4096;
			} else if (Tools.inRect(focusX / (480f / Screen.SCREEN_WIDTH),
					focusY / (320f / Screen.SCREEN_HEIGHT),
					Screen.SCREEN_WIDTH_MID + 100,
					Screen.SCREEN_HEIGHT_MID + 100, 40, 40)
					&& GameMain.getInstance().isActionDown) {
				return 8192;
			}
		}

		return 0;
	}

	/**
	 * Touch mapping for the alchemy tutorial. Phase 0 accepts only the alchemy tab; in phase 1,
	 * state 0 accepts only the first formula cell and the craft button, and state 1 takes any
	 * touch.
	 */
	public int pointerPressedNoKeyBoardTask(float x, float y) {
		isMainMenu = false;
		// convert screen coordinates to the 480x320 game space
		float gameX = x * (480.0f / Screen.SCREEN_WIDTH);
		float gameY = y * (320.0f / Screen.SCREEN_HEIGHT);
		if (Tools.inRect(gameX, gameY, 0, 0, 90, 320) && !Play.isDrawDialog) {
			isMainMenu = true;
		}
		if (Tools.inRect(gameX, gameY, 430, 0, 50, 50) && menuState1 != 1) {
			if ((menuState != 7 || menuState1 != 5) && (menuState != 2 || menuState1 != 5) && !Play.isSmsShop
					&& GameMain.getInstance().isActionDown) {
				isMainMenu = true;
				return 8192;
			}
		} else if (Play.isDrawDialog && Tools.inRect(gameX, gameY, 0, 0, 480, 320)) {
			return 16;
		}
		switch (point10) {
		case 0:
			if (Tools.inRect(gameX, gameY, 0, 184, 80, 42)) {
				return 512;
			}
			break;
		case 1:
			switch (menuState1) {
			case 0:
				if (!Tools.inRect(gameX, gameY, 96, 112, 56, 48) && !Tools.inRect(gameX, gameY, 399, 241, 61, 46)) {
					return 0;
				}
				return 512;
			case 1:
				if (Tools.inRect(gameX, gameY, 0, 0, 480, 320)) {
					return 512;
				}
				return 0;
			default:
				return 0;
			}
		default:
			break;
		}
		return 0;
	}

	/**
	 * Touch mapping for the world shop. Tabs send 1 and 2, grid cells set point2 and send 512, and
	 * dragging or the scroll bar changes the page.
	 */
	public int pointerShop(float x, float y) {
		switch (menuState1) {
		case 0:
			if (Tools.inRect(x, y, 260, 0, 140, 35)) {
				return 1;
			}
			if (Tools.inRect(x, y, 80, 0, 140, 35)) {
				return 2;
			}
			if (Tools.inRect(x, y, 65, 40, 65, 65)) {
				point2 = 0;
				return 512;
			}
			if (Tools.inRect(x, y, 151, 40, 65, 65)) {
				point2 = 1;
				return 512;
			}
			if (Tools.inRect(x, y, 237, 40, 58, 58)) {
				point2 = 2;
				return 512;
			}
			if (Tools.inRect(x, y, 323, 40, 58, 58)) {
				point2 = 3;
				return 512;
			}
			if (Tools.inRect(x, y, 65, 128, 58, 58)) {
				point2 = 4;
				return 512;
			}
			if (Tools.inRect(x, y, 151, 128, 58, 58)) {
				point2 = 5;
				return 512;
			}
			if (Tools.inRect(x, y, 237, 128, 58, 58)) {
				point2 = 6;
				return 512;
			}
			if (Tools.inRect(x, y, 323, 128, 58, 58)) {
				point2 = 7;
				return 512;
			}
			// A press stores the anchor. Each 35 px of drag moves one page and re-anchors, and
			// release clears the anchor to -1.
			if (Tools.inRect(x, y, 50, 40, 330, 260)) {
				// drag over the item grid to change page
				if (GameMain.getInstance().isActionDown) {
					this.touchY = y;
					break;
				}
				if (GameMain.getInstance().isMove) {
					if (this.touchY - y >= 35.0f) {
						curPage++;
						this.touchY = y;
					} else if (this.touchY - y <= -35.0f) {
						curPage--;
						this.touchY = y;
					}
					if (curPage > maxPage) {
						curPage = maxPage;
					}
					if (curPage < 1) {
						curPage = 1;
					}
					break;
				}
				if (GameMain.getInstance().isUp) {
					this.touchY = -1.0f;
				}
				break;
			}
			if (Tools.inRect(x, y, 400, 55, 30, 220)) {
				// scroll bar: map touch position to a page
				float pageHeight = 200.0f / maxPage;
				// With four pages each spans 50 pixels, so y 130 gives (75 / 50) + 1 = page 2.
				if ((y - 55.0f) / pageHeight + 1.0f != curPage) {
					curPage = (int) ((y - 55.0f) / pageHeight) + 1;
				}
				if (curPage > maxPage) {
					curPage = maxPage;
				}
				if (curPage < 1) {
					curPage = 1;
				}
			}
			break;
		case 1:
			if (!isShop) {
				if (itemType == 3 && itemIndex != 26 && itemIndex != 1 && itemIndex != 8 && itemIndex != 22
						&& itemIndex != 16) {
					if (Tools.inRect(x, y, subMenuBG_X + 20, subMenuBG_Y + 4, 40, 40)
							&& GameMain.getInstance().isActionDown) {
						return 512;
					}
					if (Tools.inRect(x, y, subMenuBG_X + 20, subMenuBG_Y + 48, 40, 40)
							&& GameMain.getInstance().isActionDown) {
						return 8;
					}
					if (Tools.inRect(x, y, subMenuBG_X + 20, subMenuBG_Y + 92, 40, 40)
							&& GameMain.getInstance().isActionDown) {
						return 4;
					}
					break;
				}
				if (Tools.inRect(x, y, subMenuBG_X + 20, subMenuBG_Y + 5, 40, 40)
						&& GameMain.getInstance().isActionDown) {
					return 8;
				}
				if (Tools.inRect(x, y, subMenuBG_X + 20, subMenuBG_Y + 55, 40, 40)
						&& GameMain.getInstance().isActionDown) {
					return 4;
				}
			}
			break;
		case 2:
			if (Tools.inRect(x, y, 230, 150, 30, 30) && GameMain.getInstance().isActionDown) {
				return 2;
			}
			if (Tools.inRect(x, y, 280, 150, 30, 30) && GameMain.getInstance().isActionDown) {
				return 1;
			}
			if (Tools.inRect(x, y, 140, 250, 40, 40) && GameMain.getInstance().isActionDown) {
				return Data.KEY_LEFT_SOFT;
			}
			if (Tools.inRect(x, y, 300, 250, 40, 40) && GameMain.getInstance().isActionDown) {
				return Data.KEY_RIGHT_SOFT;
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Redraws the current page into the offscreen bitmap only when isDraw is set, but always blits
	 * it, scaled to the screen, between save and restore.
	 */
	public void render(Canvas canvas, Paint paint) {
		
		canvas.save();
		if(isDraw) 
		{
			switch (menuState) {
			case 0:
				drawHeroState(offscreenCanvas, paint);
				break;
			case 1:
				drawHeroState(offscreenCanvas, paint);
				break;
			case 2:
				drawBagAndShop(offscreenCanvas, paint);
				break;
			case 3:
				drawSkill(offscreenCanvas, paint);
				break;
			case 4:
				drawFire(offscreenCanvas, paint);
				break;
			case 5:
				drawMakeMedicine(offscreenCanvas, paint);
				break;
			case 6:
				drawTask(offscreenCanvas, paint);
				break;
			case 7:
				drawSystem(offscreenCanvas, paint);
				break;
			}
			isDraw = false;
		}
		canvas.scale(Screen.SCREEN_WIDTH*1.0f/480.0f, Screen.SCREEN_HEIGHT*1.0f/320.0f);
		canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
		canvas.restore();
	}

	public void setMenu() {
		menu_role_init();
		isDraw = true;
	}

	/**
	 * updateMenuShop reads shopList row 0 before length is set from the chosen row; menu_role_init
	 * then resets the cursors and the shop opens on its base state.
	 */
	public void setShop(int shopType, int shopIndex) {
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		updateMenuShop();
		length = World.shopList[shopIndex].length;
		menu_role_init();
		Play.isOpenShop = true;
		menuState1 = 0;
	}

	public void setTitles(byte fontPage, byte imgPage) {
		isDrawTitles = true;
		loadTitles(fontPage, imgPage);
	}

	/**
	 * Starts a view with cleared reveal steps; keyView then advances them.
	 */
	public void setView(int shopType, int shopIndex) {
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		menu_role_init();
		Play.isOpenView = true;
		viewStateCounter = 0;
		for (int i = 0; i < viewState.length; i++) {
			viewState[i] = 0;
		}
	}

	/**
	 * Per-frame menu update. Any key plays a sound and forces a redraw. On the tab strip, key 16
	 * changes page and 8192 closes the menu; closing after three alchemy successes moves task 369
	 * to state 2 unless it is already 3. The page handler runs next.
	 */
	public void update() {
		if (GameMain.key != 0) {
			isDraw = true;
			Sound.getInstance().playSoundPool(4, 0);
		}
		if (isMainMenu) {
			if (GameMain.isKeyPressed(16)) {
				if (isDifferentLabel) {
					isDifferentLabel = false;
					menuStateChange(point0 + 1);
				}
			} else if (!Play.isSmsShop && GameMain.isKeyPressed(8192)) {
				if (Play.isDrawDialog) {
					Play.isDrawDialog = false;
				}
				menu_role_init();
				if (World.taskInfo[369] > 0 && makeMedicienTaskSuccessTime >= 3 && World.taskInfo[369] != 3) {
					World.taskInfo[369] = 2;
					makeMedicienTaskSuccessTime = 0;
				}
				Play.getInstance().stateChange(1);
				isSubmenuOpen = false;
			}
		}
		if (menuState1 == 0) {
			isSubmenuOpen = false;
		} else if (menuState == 4 && menuState1 == 1) {
			isSubmenuOpen = false;
		} else {
			isSubmenuOpen = true;
		}
		switch (menuState) {
		case 0:
		case 1:
			isDraw = true;
			keyMenuState();
			break;
		case 2:
			isDraw = true;
			keyMenuShop();
			break;
		case 3:
			isDraw = true;
			keySkill();
			break;
		case 4:
			isDraw = true;
			keyD_Fire2();
			break;
		case 5:
			isDraw = true;
			keyMakeMedicine();
			break;
		case 6:
			isDraw = true;
			keyTask();
			break;
		case 7:
			isDraw = true;
			keySystem();
			break;
		default:
			break;
		}
	}
}
