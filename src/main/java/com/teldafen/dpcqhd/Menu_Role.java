package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Menu_Role {
   public static final byte MENU_MAIN = 0;
   public static final byte MENU_STATE = 1;
   public static final byte MENU_BAGANDSHOP = 2;
   public static final byte MENU_SKILL = 3;
   public static final byte MENU_D_FIRE = 4;
   public static final byte MENU_MAKE_MEDICINE = 5;
   public static final byte MENU_TASK = 6;
   public static final byte MENU_SYSTEM = 7;
   public static final byte MENU_MAP = 10;
   public static int effect_head = -1;
   private int roleFrameIndex = 0;
   private int length = 0;
   private int start = 0;
   private static Menu_Role menuRole;
   public static boolean isDrawTitles = false;
   public static Bitmap bgImg;
   public static boolean isDrawTitlesBg = false;
   private Bitmap titleImg;
   private Bitmap loadingImg1;
   private Bitmap loadingImg2;
   private String[] titleInfo;
   public static String[] help = new String[]{"<操作说明>", "", "触摸摇杆控制方向", "", "右下大图标", "攻击", "触摸任意区域", "对话", "", "右下4小图标", "使用技能", "变身图标变身", ""};
   public static boolean isDraw = true;
   public int menuState;
   public boolean drawInfo;
   public int point0;
   private int point1;
   private int point2;
   private int point3;
   private int point4;
   private int point6;
   private int point7;
   private int point8;
   private int point9;
   private int point10;
   public boolean isMainMenu;
   public Sprite_Effect[] effect_head1;
   public static Sprite_Effect dFireBg;
   public static Sprite_Effect dFire;
   private short maxCount = 0;
   private short startCount = 0;
   private byte titleSpeed = 1;
   private boolean isBlack;
   private static final byte M_RMS = 1;
   private static final byte M_MUSIC = 2;
   private static final byte M_HELP = 3;
   private static final byte M_EXIT = 4;
   private static final byte M_SMS_SHOP = 5;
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
   public int viewStateCounter;
   public int viewTempIndex;
   public boolean isSmsMoney = false;
   public int menuState1;
   public String[] about = new String[]{"<游戏名称>", "斗破苍穹HD-完美版", "版本：1.2", "", "<客服电话>", "000-00000000-000", "<客服邮箱>", "service@mail.example", ""};
   public int menuMoveX;
   public boolean isSubmenuOpen = false;
   private boolean isDifferentLabel = false;
   private short[] arg;
   private String[] levelName = new String[]{"一星斗者", "二星斗者", "三星斗者", "四星斗者", "五星斗者", "六星斗者", "七星斗者", "八星斗者", "九星斗者", "一星斗师", "二星斗师", "三星斗师", "四星斗师", "五星斗师", "六星斗师", "七星斗师", "八星斗师", "九星斗师", "一星大斗师", "二星大斗师", "三星大斗师", "四星大斗师", "五星大斗师", "六星大斗师", "七星大斗师", "八星大斗师", "九星大斗师", "一星斗灵", "二星斗灵", "三星斗灵", "四星斗灵", "五星斗灵", "六星斗灵", "七星斗灵", "八星斗灵", "九星斗灵", "一星斗王", "二星斗王", "三星斗王", "四星斗王", "五星斗王", "六星斗王", "七星斗王", "八星斗王", "九星斗王", "一星斗皇", "二星斗皇", "三星斗皇", "四星斗皇", "五星斗皇", "六星斗皇", "七星斗皇", "八星斗皇", "九星斗皇", "一星斗宗"};
   private String[] medicineLevelName = new String[]{"一品炼药师", "二品炼药师", "三品炼药师", "四品炼药师", "五品炼药师", "六品炼药师"};
   private String[] menuText = new String[]{"力量", "敏捷", "斗气", "防御", "暴击", "生命"};
   public int curPage = 0;
   public int maxPage = 0;
   private float touchX = -1.0F;
   public float touchY = -1.0F;
   private byte fontId;
   private byte rowId;
   private static final int[][] color = new int[][]{{6629906, 9000244, 12424296, 14794634, 15914139}, {2165765, 2889999, 4008735, 4732969, 5127726}, {987146, 1318687, 1783613, 2115154, 2313820}, {6316906, 9339775, 11246738, 13024168}, {1, 0, 7034414, 0}, {2, 0, 7034414, 0}, {0, 11510399, 7034414, 0, 2889999, 4008735, 4732969, 5127726}, {14, 16777215, 15914139, 0}, {8939581, 13742458, 16777215}, {3823706, 6651771, 14931887}, {6621456, 15642240, 14507264, 11278080, 6621456}, {6621456, 16706433, 16635651, 14507264, 6621456}, {80480, 8437998, 32989, 89249, 80480}, {3, 0, 7034414, 0}, {5579535, 7683613, 9129767, 9129767, 9852972}, {20, 0, 7034414, 0}, {20, 0, 7034414, 0}, {20, 0, 8158332, 0}, {269110, 402499, 602712, 736101, 802924}, {24, 0, 0, 0}, {13277014, 11224610, 8468579, 4926052, 13277014}, {7680013, 9914628, 12083200, 13859584, 15111170}, {21, 0, 8158332, 0}, {18, 0, 8158332, 0}, {0, 0, 0, 0, 0}, {24, 0, 8158332, 0}, {25, 0, 8158332, 0}};
   public boolean isShop = true;
   private int shopIndex;
   private int shopType;
   private int itemType = 0;
   private int itemIndex = 0;
   private int frameCount1 = 0;
   private int frameCount2 = 0;
   private int frameCount3 = 0;
   private int subMenuBG_X = 0;
   private int subMenuBG_Y = 0;
   public boolean isSubMenuChange = false;
   public boolean isDialogChange = false;
   public boolean isOutRect = false;
   public boolean isSuccess = false;
   public boolean isFail = true;
   public boolean isFailBottom = false;
   public boolean isFailLeft = false;
   public boolean isFailTop = false;
   public boolean isFailRight = false;
   public int makeMedicineFireW = 0;
   public int makeMedicineFireH = 0;
   public int makeMedicineFireX = 0;
   public int makeMedicineFireY = 0;
   int fireX = Screen.SCREEN_WIDTH_MID - 65;
   int fireStep = 4;
   boolean isPlus = true;
   int tempCount;
   int reIndex;
   private int failCount = 0;
   /**
    * Every entry starts at -1.
    */
   private int[][] getMedicine = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
   private int selectFire = 0;
   private boolean isTurnLeft = false;
   private boolean isTurnRight = false;
   private int changeTime = 0;
   /**
    * Four fire slots; slot 0 is the front one, drawn at scale 0.9, the other three at 0.4. The
    * current positions and scales start equal to these initial values.
    */
   private int[][] fireInitPosition = new int[][]{{218, 137}, {123, 116}, {218, 54}, {314, 116}};
   private float[] fireInitScale = new float[]{0.9F, 0.4F, 0.4F, 0.4F};
   private int[][] firePosition = new int[][]{{218, 137}, {123, 116}, {218, 54}, {314, 116}};
   private float[] fireScale = new float[]{0.9F, 0.4F, 0.4F, 0.4F};
   private int[] fireChangeButton = new int[]{218, 137};
   /**
    * Each track has ten points: track 1 moves from slot 0 to slot 1, and tracks 2, 3 and 4
    * continue through slots 2 and 3 back to slot 0.
    */
   private int[][] fireChangeTrack1 = new int[][]{{218, 136}, {210, 136}, {199, 136}, {190, 136}, {178, 135}, {165, 134}, {154, 132}, {143, 129}, {129, 124}, {123, 116}};
   private int[][] fireChangeTrack2 = new int[][]{{123, 116}, {125, 103}, {131, 91}, {141, 80}, {155, 70}, {168, 64}, {181, 59}, {194, 56}, {206, 55}, {218, 54}};
   private int[][] fireChangeTrack3 = new int[][]{{218, 54}, {230, 55}, {242, 56}, {255, 59}, {268, 64}, {281, 70}, {295, 80}, {305, 91}, {313, 103}, {314, 116}};
   private int[][] fireChangeTrack4 = new int[][]{{314, 116}, {307, 124}, {293, 129}, {282, 132}, {271, 134}, {258, 135}, {246, 136}, {237, 136}, {226, 136}, {218, 136}};
   private Bitmap bitmap_test = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
   private Canvas canvas_test = new Canvas(bitmap_test);
   public boolean isPointer1 = true;
   public boolean isPointer2 = false;
   private int makeMedicineTaskTime = 0;
   public int makeMedicienTaskSuccessTime = 0;
   private int loadX = 0;
   private int bagLength = 0;
   public int[] viewState = new int[5];
   private int[][] makeMedicineFail = new int[][]{{14, 14, 15, 15, 9}, {16, 16, 17, 17, 9}, {18, 18, 19, 19, 9}, {20, 20, 21, 21, 9}};
   private int[] makeMedicineInFire = new int[]{5, 5, 6, 6, 7, 7, 8, 8};
   /**
    * Scale and alpha are read with the same frame index: the scale shrinks by 0.1 from 2.5 to 1.0
    * over 16 frames, while alpha rises by 10 from 185 and stays at 255 from index 7 on.
    */
   private float[] readyNumScale = new float[]{2.5F, 2.4F, 2.3F, 2.2F, 2.1F, 2.0F, 1.9F, 1.8F, 1.7F, 1.6F, 1.5F, 1.4F, 1.3F, 1.2F, 1.1F, 1.0F};
   private int[] readyNumAlpha = new int[]{185, 195, 205, 215, 225, 235, 245, 255, 255, 255, 255, 255, 255, 255, 255, 255};
   private String[] skillTabName = new String[]{"黄阶", "玄阶", "地阶", "天阶"};
   private String[] skillLevel = new String[]{"初窥门径", "略有所成", "融会贯通"};
   public int[] heroProOrder = new int[]{4, 6, 5, 7, 2, 3};
   private boolean isKillY = false;
   private boolean isTaskPagePressed = false;
   private boolean isMoneyNotEnough = false;

   /**
    * True when a is more than 10 pixels from the stored touch X.
    */
   private boolean checkAbs(float a, float b) {
      return Math.abs(a - this.touchX) > 10.0F;
   }

   // Checks whether the bag holds enough of every ingredient of the given formula.
   private boolean checkIsMake(int index) {
      boolean isSucess = false;
      int counter = 0;

      // Formula rows hold the ingredient count at [1], then (item id, required amount) pairs from
      // [2]; e.g. {_, 2, 5, 1, 7, 3} needs one of item 5 and three of item 7. Bag slots are {type,
      // id, amount} and only type 2 slots are compared.
      for(int i = 0; i < HeroControl.itemBag[1].length; ++i) {
         for(int j = 0; j < HeroControl.makeMedicineFormula[index][1]; ++j) {
            if(2 == HeroControl.itemBag[1][i][0] && HeroControl.makeMedicineFormula[index][j * 2 + 2] == HeroControl.itemBag[1][i][1]) {
               // A single matching slot holding less than the required amount fails the whole
               // check at once.
               if(HeroControl.itemBag[1][i][2] < HeroControl.makeMedicineFormula[index][j * 2 + 2 + 1]) {
                  return isSucess;
               }

               ++counter;
            }
         }

         // Succeeds as soon as every ingredient has been matched, so later slots are not scanned.
         // A formula with zero ingredients passes at the first slot.
         if(counter == HeroControl.makeMedicineFormula[index][1]) {
            return true;
         }
      }

      // Reached with an empty bag or when some ingredient was never found; with zero ingredients
      // this still returns true.
      if(counter == HeroControl.makeMedicineFormula[index][1]) {
         isSucess = true;
      }

      return isSucess;
   }

   // True when the text, measured by the width of one CJK glyph, is wider than 300 pixels.
   private boolean checkStringWidth(String src) {
      boolean need_short = false;
      Rect rec = new Rect();
      // A fresh Paint is measured, so the text size set by the caller has no effect here. With a
      // 12-pixel glyph, 26 characters give 12 * 26 - 1 = 311, which counts as too wide.
      Paint paint = new Paint();
      paint.getTextBounds("我", 0, 1, rec);
      int h = rec.width();
      if(h * src.length() - 1 > 300) {
         need_short = true;
      }

      return need_short;
   }

   /**
    * The size argument only sets the paint's text size; every row is drawn with the fixed value
    * 16.
    */
   private void drawBagInfoString(Canvas canvas, Paint paint, String str, int x, int y, int size) {
      paint.setTextSize((float)size);
      int counter = 0;
      // Text is split into rows of 18 characters spaced 20 pixels apart; 40 characters draw as 18,
      // 18 and 4 at y, y + 20 and y + 40.
      if(str.length() > 18) {
         while(this.checkStringWidth(str) || str.length() > 18) {
            String temp1 = str.substring(0, 18);
            Draw.drawThickString(canvas, temp1, x, y + counter * 20, 16, -1, -16777216, paint);
            ++counter;
            str = str.substring(18);
            // The last remainder of 18 or fewer characters is drawn inside the loop, because the
            // loop ends right after it.
            if(str.length() <= 18) {
               Draw.drawThickString(canvas, str, x, y + counter * 20, 16, -1, -16777216, paint);
            }
         }
      } else {
         Draw.drawThickString(canvas, str, x, y, 16, -1, -16777216, paint);
      }

   }

   private void drawChoose(Canvas g, int x, int y, int width, int height, Paint paint) {
      paint.setColor(-1);
      Draw.drawRect(g, x + 1, y + 1, width - 2, height - 2, paint);
      // The frame counter runs 0 to 6, so the tight yellow outline shows on two of every seven
      // calls (0 and 6) and the wider one otherwise, which makes the frame blink. The counter
      // advances once per call.
      if(roleFrameIndex % 6 == 0) {
         paint.setColor(Color.rgb(255, 249, 33));
         Draw.drawRoundRect(g, x, y, width, height, 2.0F, 2.0F, paint);
      } else {
         Draw.drawRect(g, x, y, width, height, paint);
         paint.setColor(Color.rgb(255, 249, 33));
         Draw.drawRoundRect(g, x - 1, y - 1, width + 2, height + 2, 2.0F, 2.0F, paint);
      }

      // The paint is still yellow here, so the inner rectangle is drawn in yellow in both
      // branches.
      Draw.drawRect(g, x + 2, y + 2, width - 4, height - 4, paint);
      ++roleFrameIndex;
      if(roleFrameIndex > 6) {
         roleFrameIndex = 0;
      }

   }

   private boolean checkBossBattle() {
      return World.worldIndex == 9 || World.worldIndex == 44 || World.worldIndex == 59 || World.worldIndex == 13 || World.worldIndex == 38 || World.worldIndex == 43 || World.worldIndex == 49;
   }

   private boolean checkBeforePay() {
      return World.worldIndex == 56 || World.worldIndex == 60 || World.worldIndex == 61;
   }
}
