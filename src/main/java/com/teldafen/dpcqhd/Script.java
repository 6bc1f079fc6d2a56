/*
 * Runs event scripts for scenes, dialogs and cutscenes. loadScript reads an event table and a
 * string table, and each event is a byte array whose first byte picks a command and whose later
 * bytes are its operands. Each call of update runs cmdHandler in a loop while runScript is set,
 * then advances any parallel group in multiUpdate, then polls the current waiting command in
 * scriptUpdate. A command either finishes at once and calls runScript to step eventIndex forward,
 * or stores its state in arg and calls runScriptUpdate so that scriptUpdate polls it on later
 * frames until it calls runScript itself. Public entry points such as checkTrigger, checkDialog,
 * checkScene and checkSceneInit search the table for a header whose conditions on World.taskInfo
 * all hold, and start execution there.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A single shared instance from getInstance holds the loaded tables and the execution state,
 * because the private constructor allows no other.
 */
public final class Script {
    /**
     * Command codes compared with byte 0 of each event. The values run from 1 to 45, and 28, 39
     * and 40 are unused.
     */
    public static final byte multiMode = 9;
    public static final byte spriteMove = 2;
    public static final byte setSprite = 3;
    public static final byte setHero = 4;
    public static final byte setItem = 5;
    public static final byte setScreenEffect = 6;
    public static final byte checkInfo = 7;
    public static final byte openMenu = 8;
    public static final byte cameraMove = 1;
    public static final byte scriptInit = 10;
    public static final byte scriptDelay = 11;
    public static final byte scriptPause = 12;
    public static final byte gotoScene = 13;
    public static final byte gotoScript = 14;
    public static final byte runSceneAI = 15;
    public static final byte changeScene = 16;
    public static final byte gameOver = 17;
    public static final byte openDialog = 18;
    public static final byte openTrigger = 19;
    public static final byte inputDialog = 20;
    private static final byte npcFaceToNpc = 21;
    private static final byte cleanBullet = 22;
    private static final byte saveRms = 23;
    public static final byte sign = 24;
    public static final byte lookForSign = 25;
    public static final byte setTaskState = 26;
    public static final byte setQQpoint = 27;
    /**
     * Structure markers. Byte 1 of each is a label that pairs an opener with its s_else, s_endif,
     * s_case, s_default or s_endSwitch, so nested blocks need distinct labels.
     */
    public static final byte s_if = 29;
    public static final byte s_else = 30;
    public static final byte s_endif = 31;
    public static final byte s_switch = 32;
    public static final byte s_case = 33;
    public static final byte s_break = 34;
    public static final byte s_endSwitch = 35;
    public static final byte s_default = 36;
    public static final byte setKeyFunction = 37;
    public static final byte closeKeyFunction = 38;
    private static final byte setWorldMap_tip = 41;
    private static final byte setWorldMap_IsNight = 42;
    private static final byte changeAction = 43;
    private static final byte playSound = 44;
    private static final byte playMusic = 45;
    /**
     * Set to true by gotoScene. No code in this class sets it back to false.
     */
    public static boolean isSceneScript = false;
    private static Script script;
    /**
     * One byte array per event. Element 0 is the command code, and the layout of the remaining
     * elements depends on that code. loadEvent replaces the table and free drops it.
     */
    private byte[][] eventArray;
    /**
     * Index of the event being handled or waited on. Headers are entered by setting it to the
     * header and letting runScript step past it.
     */
    private int eventIndex;
    /**
     * Strings that events refer to by two-byte indexes, such as menu titles, options, dialog text
     * and soft-key labels.
     */
    private String[] dialogStr;
    /**
     * Armed by the map toggle of setScreenEffect. The next runScript call consumes it, shows the
     * map and calls setXY.
     */
    public boolean isNextRun;
    /**
     * Holds the state of the command that is waiting. For spriteMove: 0 frames left, 1 move type,
     * 2 sprite index or argEnemy slot, 3 and 4 target, 5 anchor, 6 and 7 step per frame, 8 and 9
     * screen target or target sprite, 10 sprite type, 11 and 12 offsets. During multiUpdate this
     * reference points at a timeModeArg slot.
     */
    private int[] arg = new int[13];
    /**
     * True while the current event waits for scriptUpdate to finish it.
     */
    private boolean runScriptUpdate = false;
    /**
     * True from the closing marker of a parallel group until all its commands finish or multiMode
     * 3 cancels the group.
     */
    private boolean runMultiUpdate = false;
    /**
     * While true, update keeps calling cmdHandler in the same frame, so a chain of instant
     * commands runs within one update.
     */
    private boolean runScript = true;
    /**
     * True only during the pass in multiUpdate. While it is set, runScript, runScript(int),
     * runScriptUpdate and stopScript do nothing, so a parallel command that finishes cannot move
     * the main script.
     */
    private boolean runMultiScript = false;
    /**
     * 0 makes the main script wait for the whole group, from a closing marker with byte 1 equal to
     * 1. 1 lets the main script run on beside it, from byte 1 equal to 2.
     */
    private byte multiUpdateType = 0;
    /**
     * Twenty saved arg arrays for parallel commands, with the command code of each in timeModeCmd.
     * A slot whose element 0 is 0 counts both as free when a group is built and as finished when
     * it is polled.
     */
    private int[][] timeModeArg;
    private byte[] timeModeCmd;
    /**
     * One past the highest occupied slot. multiUpdate scans only the slots below it.
     */
    private int timeModeIndex;
    private World world = World.getInstance();
    /**
     * Set when a group starts running and cleared when all its commands finish. While it is set, a
     * new multiMode opener collects no commands.
     */
    boolean isOverMulti = false;
    /**
     * Seven slots. Each holds the mySprite indexes moved together by one timed spriteMove of a
     * type that is not moved as a single sprite. For such a move arg[2] holds the slot number
     * rather than a sprite index.
     */
    private int[][] argEnemy = new int[7][];
    /**
     * Dialog queue built by addExp. Element 0 of each row is 0 for an experience change or 1 for a
     * level reached, and element 1 is the amount or the new level.
     */
    private int[][] addExp;
    /**
     * Soft-key bindings: index 0 is the left key and index 1 the right key. KF_str holds the label
     * drawn, and KF_sign holds the sign id that the key jumps to.
     */
    private boolean[] isKeyFunction = new boolean[2];
    private String[] KF_str = new String[2];
    private byte[] KF_sign = new byte[2];

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private Script() {
    }

    /**
     * Handles the event at eventIndex according to its byte 0. Each branch should end by advancing
     * (runScript), waiting (runScriptUpdate), stopping, or jumping and then advancing. A branch
     * that leaves runScript true and eventIndex unchanged makes update's loop handle the same
     * event again. multiMode calls this method recursively while it builds a group.
     */
    private void cmdHandler() {
        int i;
        switch (eventArray[eventIndex][0]) {
            case Script.multiMode:
                // Byte 1 of a multiMode event: 0 opens a group, 1 and 2 close it with the two wait
                // modes, and 3 cancels the running group.
                switch (eventArray[eventIndex][1]) {
                    case 0:
                        // Slots that still exist from an earlier group are reused as they are,
                        // together with their contents.
                        if (timeModeArg == null) {
                            timeModeArg = new int[20][13];
                            timeModeCmd = new byte[20];
                        }
                        // Handles each event after the opener in place until a closing marker,
                        // which is multiMode with byte 1 equal to 1 or 2. Instant commands take
                        // effect now, and timed ones only set up their state. The loop assigns
                        // eventIndex on every pass, so any step or jump that a nested handler
                        // makes is discarded. Example: opener at 10, commands at 11 and 12, closer
                        // at 13; the loop handles 11 and 12 and ends with i at 13.
                        for (i = eventIndex + 1; !isOverMulti && (eventArray[i][0] != Script.multiMode || eventArray[i][1] != 1 && eventArray[i][1] != 2); i++) {
                            eventIndex = i;
                            cmdHandler();
                            // A command that started a timed wait leaves runScriptUpdate set. Its
                            // arg values 0 to 12 are copied into the first slot whose first value
                            // is 0. When all 20 slots are taken, the command gets no slot.
                            if (runScriptUpdate)
                                for (byte k = 0; k < timeModeArg.length; k++) {
                                    if (timeModeArg[k][0] == 0) {
                                        timeModeCmd[k] = eventArray[eventIndex][0];
                                        for (byte l = 0; l < 13; l++)
                                            timeModeArg[k][l] = arg[l];

                                        break;
                                    }
                                }

                        }

                        // Finds the highest occupied slot. Example: slots 0 and 1 used gives
                        // timeModeIndex 2. If no slot is occupied, the earlier value stays.
                        for (byte j = (byte) (timeModeArg.length - 1); j >= 0; j--) {
                            if (timeModeArg[j][0] != 0) {
                                timeModeIndex = j + 1;
                                break;
                            }
                        }

                        // Set one before the closer, so runScript lands on the closer and the next
                        // pass of update's loop handles it. That call also clears the wait flag
                        // left by the last timed command.
                        eventIndex = i - 1;
                        runScript();
                        break;
                    case 1:
                    case 2:
                        // Closer byte 1 equal to 1 gives type 0, where the main script waits. Byte
                        // 1 equal to 2 gives type 1, where it runs on.
                        multiUpdateType = (byte) (eventArray[eventIndex][1] - 1);
                        runMultiUpdate();
                        break;

                    case 3:
                        // Cancel: dropping the slots ends all parallel commands, and the main
                        // script continues.
                        timeModeArg = null;
                        timeModeCmd = null;
                        runMultiUpdate = false;
                        runScript();
                        break;
                }
                break;

            case Script.cameraMove:
                // Operands: byte 1 is the camera type, then x, y and the frame count, each made
                // from two bytes.
                cameraMove(eventArray[eventIndex][1], Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]), Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]));
                break;

            case Script.spriteMove:
                // Move types 5 and above use the long form, with the offsets in bytes 12 to 15.
                // The short form maps byte 10 equal to -1 (0xFF) to -1, meaning no action, and
                // reads other values as unsigned 0 to 255. The long form reads 0xFF as 255.
                if (eventArray[eventIndex][1] >= 5)
                    spriteMove(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]), Tools.getDoubleByte(eventArray[eventIndex][8], eventArray[eventIndex][9]), Tools.getUnsignedByte(eventArray[eventIndex][10]), eventArray[eventIndex][11], Tools.getDoubleByte(eventArray[eventIndex][12], eventArray[eventIndex][13]), Tools.getDoubleByte(eventArray[eventIndex][14], eventArray[eventIndex][15]));
                else
                    spriteMove(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]), Tools.getDoubleByte(eventArray[eventIndex][8], eventArray[eventIndex][9]), eventArray[eventIndex][10] != -1 ? Tools.getUnsignedByte(eventArray[eventIndex][10]) : -1, eventArray[eventIndex][11]);
                break;

            case Script.setSprite:
                // Subtype 7: alpha drawing for every sprite whose type and id match bytes 4 and 5.
                // Byte 2 equal to 1 turns it on, and byte 3 is passed as the second argument.
                if (eventArray[eventIndex][1] == 7) {
                    for (int m = 0; m < Play.mySprite_len; m++)
                        if (Play.mySprite[m].spriteType == eventArray[eventIndex][4] && Play.mySprite[m].spriteId == eventArray[eventIndex][5])
                            Play.mySprite[m].setDrawAlpha(eventArray[eventIndex][2] == 1, eventArray[eventIndex][3]);

                    runScript();
                } else if (eventArray[eventIndex][1] == 6) {
                    // Subtype 6: bytes 5 to the end are widened to int and passed on. Example: an
                    // event of length 9 gives 4 values.
                    int spriteArgs[] = new int[eventArray[eventIndex].length - 5];
                    for (i = 0; i < spriteArgs.length; i++)
                        spriteArgs[i] = eventArray[eventIndex][i + 5];

                    HeroControl.getInstance().setDialogSprite(eventArray[eventIndex][2], eventArray[eventIndex][3], eventArray[eventIndex][4], spriteArgs);
                    runScript();
                } else {
                    // Other subtypes go to setSprite, which advances or waits by itself.
                    setSprite(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], eventArray[eventIndex][4]);
                }
                break;

            case Script.setHero:
                switch (eventArray[eventIndex][1]) {
                    case 0:
                        // Subtype 0 sets the level from byte 2, recomputes with lvUp(0) and clears
                        // experience.
                        HeroControl.lv = eventArray[eventIndex][2];
                        HeroControl.lvUp(0);
                        HeroControl.exp = 0;
                        break;
                    case 1:
                        arg[1] = 1;
                        HeroControl.hero.changeHeroIndex(eventArray[eventIndex][2]);
                        if (eventArray[eventIndex][2] == 2)
                            Play.getInstance().changeTime = 200;
                        break;
                    case 2:
                        // Three bytes read as an unsigned big-endian 24-bit number, times 10000.
                        // Example: bytes 0, 1, 44 give 1 * 256 + 44 = 300, so 3,000,000
                        // experience.
                        i = (eventArray[eventIndex][2] & 0xff) << 16 | (eventArray[eventIndex][3] & 0xff) << 8 | eventArray[eventIndex][4] & 0xff;
                        addExp(i * 10000);
                        // addExp either waits for its dialog lines or moves on by itself.
                        return;
                    case 3:
                        HeroControl.lvUp(0);
                        break;
                    case 4:
                        // Only has an effect while isEquipFire is set.
                        if (HeroControl.isEquipFire)
                            HeroControl.hero.changeFireCell();
                        break;
                    case 5:
                        HeroControl.getInstance().setHeroPet(eventArray[eventIndex][2]);
                        break;
                    case 6:
                        // Reloads the AI of every pet sprite with the two-byte id in bytes 2 and
                        // 3.
                        for (int k = 0; k < Play.mySprite_len; k++)
                            if (Play.mySprite[k].spriteType == Sprite_Base.T_PET)
                                ((Sprite_MyPet) Play.mySprite[k]).reLoadAi(Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]));

                        break;
                    case 7:
                        Play.getInstance().isDrawPet = eventArray[eventIndex][2] == 1;
                        break;
                    case 8:
                        HeroControl.getInstance().isNoFight = eventArray[eventIndex][2] == 1;
                        break;
                }
                // Every setHero subtype except 2 continues at once.
                runScript();
                break;

            case Script.setItem:
                switch (eventArray[eventIndex][1]) {
                    case 0:
                        // Subtype 0 grants a reward. getPrise shows its dialog and waits for it to
                        // close.
                        getPrise(eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]));
                        break;
                    case 1:
                        // Subtype 1 removes items: kind in byte 2, id in byte 3, count from bytes
                        // 4 and 5.
                        HeroControl.getInstance().deleteNormalItem(eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]));
                        runScript();
                        break;

                    case 2:
                        // Subtype 2 switches on byte 2: 8 sets a shortcut, 10 sets hero flags
                        // chosen by byte 3, and any other value creates one item of kind byte 2
                        // and id byte 3, then adds it and equips it.
                        switch (eventArray[eventIndex][2]) {
                            case 8:
                                HeroControl.getInstance().setShortcut(eventArray[eventIndex][4], eventArray[eventIndex][2], eventArray[eventIndex][3]);
                                break;

                            case 10:
                                switch (eventArray[eventIndex][3]) {
                                    case 0:
                                        // A learn value of 3 sets difFireLv[3] to 15000, and any
                                        // other value sets it to 0. getInfo then recomputes the
                                        // hero's figures.
                                        HeroControl.heroDFireLearnInfo = eventArray[eventIndex][4];
                                        if (HeroControl.heroDFireLearnInfo == 3)
                                            HeroControl.difFireLv[3] = 15000;
                                        else
                                            HeroControl.difFireLv[3] = 0;
                                        HeroControl.hero.getInfo();
                                        break;

                                    case 1:
                                        HeroControl.isCanNoChange = eventArray[eventIndex][4] == 1;
                                        break;

                                    case 2:
                                        // Byte 4 equal to -1 turns the ability off. Any other
                                        // value turns it on and adds 1000 through addSp.
                                        if (eventArray[eventIndex][4] == -1) {
                                            HeroControl.isCanSp = false;
                                        } else {
                                            HeroControl.isCanSp = true;
                                            HeroControl.addSp(1000);
                                        }
                                        break;

                                    case 3:
                                        HeroControl.isCanNoFLY = eventArray[eventIndex][4] == 1;
                                        break;
                                }
                                break;

                            default:
                                short[] itemInfo = Item.getNewItemInfo(eventArray[eventIndex][2], eventArray[eventIndex][3], 1);
                                HeroControl.getInstance().addItem(itemInfo);
                                HeroControl.getInstance().takeOnEquip(itemInfo);
                                break;
                        }
                        runScript();
                        break;
                }
                break;

            case Script.setScreenEffect:
                switch (eventArray[eventIndex][1]) {
                    case 0:
                        // Subtype 0 starts a fade. arg[1] is 0, so scriptUpdate waits until
                        // isScreenDark is false.
                        arg[1] = 0;
                        GameMain.getInstance().setScreenDark(eventArray[eventIndex][2]);
                        runScriptUpdate();
                        break;
                    case 1:
                        // Subtype 1 shakes the screen. The frame count goes both to Play and to
                        // arg[0] as the countdown.
                        arg[1] = 1;
                        arg[0] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        Play.getInstance().shakeTimeToScript = arg[0];
                        runScriptUpdate();
                        break;
                    case 2:
                        Play.getInstance().setEffect(eventArray[eventIndex][2], -1);
                        runScript();
                        break;
                    case 3:
                        // Subtype 3: 24-bit RGB with no alpha byte. Example: bytes 255, 128, 0
                        // give 0xFF8000.
                        arg[1] = (eventArray[eventIndex][2] & 0xff) << 16 | (eventArray[eventIndex][3] & 0xff) << 8 | eventArray[eventIndex][4] & 0xff;
                        Play.getInstance().screenColor = arg[1];
                        runScript();
                        break;

                    case 4:
                        // -16777216 is 0xFF000000, full alpha. Example: bytes 0, 0, 0 give opaque
                        // black.
                        arg[1] = -16777216 | (eventArray[eventIndex][2] & 0xff) << 16 | (eventArray[eventIndex][3] & 0xff) << 8 | eventArray[eventIndex][4] & 0xff;
                        Play.getInstance().coverColor = arg[1];
                        Play.isCover = true;
                        runScript();
                        break;

                    case 5:
                        // Values above 1 set the map scroll type. 0 and 1 toggle the map: a
                        // visible map is hidden. Otherwise isNextRun is armed after this runScript
                        // call, so the map appears only when the next command advances, at the
                        // hero position saved here.
                        i = eventArray[eventIndex][2];
                        if (i > 1) {
                            Map.getInstance().setScrollType(i);
                            runScript();
                        } else {
                            runScript();
                            if (Map.getInstance().isVisible)
                                Map.getInstance().isVisible = false;
                            else {
                                isNextRun = true;
                                Map.getInstance().scrollType = -1;
                                Map.getInstance().heroLastX = HeroControl.hero.px;
                                Map.getInstance().heroLastY = HeroControl.hero.py;
                            }
                        }
                        break;
                    case 6:
                        Play.getInstance().setAlphaRect(eventArray[eventIndex][2]);
                        runScript();
                        break;
                    case 7:
                        Play.getInstance().setRGB(eventArray[eventIndex][2]);
                        runScript();
                        break;
                    case 8:
                        // Subtype 8: values 2 and 3 set isScriptDrawCmd (3 gives true, 2 gives
                        // false). Values 0 and 1 set isNoDrawCmd.
                        if (eventArray[eventIndex][2] > 1)
                            Play.isScriptDrawCmd = eventArray[eventIndex][2] - 2 == 1;
                        else
                            Play.isNoDrawCmd = eventArray[eventIndex][2] == 1;
                        runScript();
                        break;

                    case 9:
                        // Subtype 9 also resets lowTime, so a new low phase starts counting from
                        // 0.
                        Play.getInstance().isLow = eventArray[eventIndex][2] == 1;
                        Play.getInstance().lowTime = 0;
                        runScript();
                        break;

                    case -4:
                        // Negative subtypes undo effects: -4 removes the cover and -3 sets
                        // screenColor back to -1.
                        Play.isCover = false;
                        runScript();
                        break;
                    case -3:
                        Play.getInstance().screenColor = -1;
                        runScript();
                        break;
                }
                break;

            case Script.checkInfo:
                switch (eventArray[eventIndex][1]) {
                    case 0:
                        // Results go into World.taskInfo at the index in bytes 2 and 3, with
                        // arg[2] and arg[3] used as scratch. The encoding is -1 when the first
                        // value is smaller, 0 when it is larger and 1 when they are equal.
                        // Example: task values 3 and 5 give a difference of -2, so the result is
                        // -1.
                        arg[2] = World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5])] - World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7])];
                        arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        if (arg[2] < 0)
                            World.taskInfo[arg[3]] = -1;
                        else if (arg[2] > 0)
                            World.taskInfo[arg[3]] = 0;
                        else
                            World.taskInfo[arg[3]] = 1;
                        break;

                    case 1:
                        // 1 when the smsRms entry at byte 4 is negative, otherwise 0.
                        if (Sms.smsRms[eventArray[eventIndex][4]] < 0)
                            World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 1;
                        else
                            World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 0;
                        break;
                    case 2:
                        if (HeroControl.getInstance().checkItem(eventArray[eventIndex][4], eventArray[eventIndex][5], Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7])))
                            World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 1;
                        else
                            World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 0;
                        break;

                    case 3:
                        // Compares the level with byte 4 in the same encoding. Example: level 10
                        // against 12 gives -1, and level 12 gives 1.
                        arg[2] = HeroControl.lv - eventArray[eventIndex][4];
                        arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        if (arg[2] < 0)
                            World.taskInfo[arg[3]] = -1;
                        else if (arg[2] > 0)
                            World.taskInfo[arg[3]] = 0;
                        else
                            World.taskInfo[arg[3]] = 1;
                        break;

                    case 4:
                        // A threshold of -1 means a value drawn by Tools.getRandom(0, 999). The
                        // result is -1 when luck is below the threshold and 1 otherwise; 0 never
                        // occurs here.
                        arg[2] = Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]);
                        if (arg[2] == -1)
                            arg[2] = HeroControl.luckyValue - Tools.getRandom(0, 999);
                        else
                            arg[2] = HeroControl.luckyValue - arg[2];
                        arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        if (arg[2] < 0)
                            World.taskInfo[arg[3]] = -1;
                        else
                            World.taskInfo[arg[3]] = 1;
                        break;
                }
                // Every checkInfo subtype continues at once.
                runScript();
                break;

            case Script.openMenu:
                // The menu kind stays in arg[1] so that scriptUpdate knows what to poll.
                arg[1] = eventArray[eventIndex][1];
                switch (arg[1]) {
                    case 10:
                        Play.getInstance().setCmdTeach(eventArray[eventIndex][2] == 1, eventArray[eventIndex][3]);
                        break;

                    case 7:
                        Play.getInstance().setChooseBox();
                        break;

                    case 0:
                        // Kind 0: bytes 4 and 5 give the title index and byte 6 the option count,
                        // with the options following the title. Example: 40 and 3 give title 40
                        // and options 41 to 43.
                        arg[2] = Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]);
                        arg[3] = eventArray[eventIndex][6];
                        String options[] = new String[arg[3]];
                        for (i = 0; i < arg[3]; i++)
                            options[i] = dialogStr[arg[2] + 1 + i];

                        Play.getInstance().setChooseMenu(dialogStr[arg[2]], options);
                        break;

                    default:
                        break;

                    case 8:
                        Play.getInstance().setTimeCount(Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]), eventArray[eventIndex][4]);
                        break;

                    case 5:
                        if (eventArray[eventIndex][2] == 1) {
                            // First use of the toggle sets menu index 1 and waits. scriptUpdate
                            // sees index 1 and resumes on its next poll.
                            if (Play.scriptMenuIndex != 1) {
                                Play.scriptMenuIndex = 1;
                                Play.isScriptMenu = true;
                            } else {
                                // Second use clears the toggle and continues. The check after the
                                // switch then skips runScriptUpdate.
                                Play.scriptMenuIndex = 0;
                                Play.isScriptMenu = false;
                                runScript();
                            }
                        } else {
                            Menu_Role.getInstance().setMenu();
                            // Opens a role-menu page. Byte value 2 is turned into 3, and other
                            // values stay. The page number passed is that value plus 1.
                            i = eventArray[eventIndex][2];
                            if (i == 2)
                                i = 3;
                            Menu_Role.getInstance().point0 = i;
                            Menu_Role.getInstance().menuUpdate(i + 1);
                            Menu_Role.getInstance().menuStateChange(i + 1);
                            Play.isScriptMenu = true;
                        }
                        break;

                    case 1:
                        Play.isSmsShop = true;
                        // The shop is opened with a one-element array holding byte 2.
                        Sms.getInstance().setSmsShop(new byte[]{
                                eventArray[eventIndex][2]
                        }, 2);
                        break;

                    case 2:
                        Menu_Role.getInstance().setShop(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        break;

                    case 3:
                        // Value 10 only sets the titles background flag. Other values open titles
                        // with bytes 2 and 3.
                        if (eventArray[eventIndex][2] == 10) {
                            Menu_Role.isDrawTitlesBg = true;
                        } else {
                            Menu_Role.getInstance().setTitles(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        }
                        break;

                    case 6:
                        Menu_Role.getInstance().setView(eventArray[eventIndex][2], eventArray[eventIndex][2]);
                        break;

                    case 9:
                        Play.getInstance().isDrawEnemyHp = eventArray[eventIndex][2] == 1;
                        break;
                }
                // Only the closing half of the toggle continues without waiting. Every other kind,
                // including kind 4, which does nothing here, waits in scriptUpdate.
                if (arg[1] == 5 && !Play.isScriptMenu)
                    break;
                runScriptUpdate();
                break;

            case Script.scriptDelay:
                // Frame count from bytes 1 and 2. Example: 3 counts down to 2 in the same update
                // that read it, then to 1, then to 0 in the third update, and the next event runs
                // in the fourth update.
                scriptDelay(Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2]));
                break;

            case Script.scriptPause:
                pauseScript();
                break;

            case Script.gotoScene:
                // Switches to scene state, then continues after the sign whose id is byte 1.
                Play.getInstance().stateChange(Play.STATE_SCENE);
                runScriptSign(eventArray[eventIndex][1]);
                isSceneScript = true;
                break;

            case Script.gotoScript:
                Play.getInstance().stateChange(Play.STATE_SCRIPT);
                HeroControl.getInstance().isKeyMiss = false;
                runScriptSign(eventArray[eventIndex][1]);
                break;

            case Script.runSceneAI:
                Play.getInstance().stateChange(Play.STATE_SCENE);
                HeroControl.getInstance().runSceneAI(eventArray[eventIndex][1]);
                runScript();
                break;

            case Script.changeScene:
                // Layout: byte 1 scene, byte 2 scene to start in, byte 3 condition count n, then n
                // triples of a two-byte task index and a value, then a two-byte x, a two-byte y
                // and an action byte. Example: n = 2 puts the conditions at 4 to 9, x at 10 and
                // 11, y at 12 and 13, and the action at 14.
                short conditions[][] = new short[eventArray[eventIndex][3]][2];
                for (i = 0; i < eventArray[eventIndex][3]; i++) {
                    conditions[i][0] = (short) Tools.getDoubleByte(eventArray[eventIndex][i * 3 + 4], eventArray[eventIndex][i * 3 + 5]);
                    conditions[i][1] = eventArray[eventIndex][i * 3 + 6];
                }
                changeScene(eventArray[eventIndex][1], eventArray[eventIndex][2], conditions, Tools.getDoubleByte(eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 4], eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 5]), Tools.getDoubleByte(eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 6], eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 7]), eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 8]);
                break;

            case Script.gameOver:
                // Switches to the menu state and stops the script without advancing.
                GameMain.getInstance().stateChange(Menu.getInstance());
                stopScript();
                break;

            case Script.inputDialog:
                // Bytes 1 to 4 give sprite type, id, style and position. The text index comes from
                // bytes 5 and 6.
                inputDialog(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], eventArray[eventIndex][4], dialogStr[Tools.getDoubleByte(eventArray[eventIndex][5], eventArray[eventIndex][6])]);
                break;

            case Script.npcFaceToNpc:
                // getNpcIndex returns 0 for a sprite it cannot find, so a missing sprite resolves
                // to mySprite[0].
                arg[1] = getNpcIndex(eventArray[eventIndex][1], Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]));
                arg[2] = getNpcIndex(eventArray[eventIndex][4], Tools.getDoubleByte(eventArray[eventIndex][5], eventArray[eventIndex][6]));
                Play.mySprite[arg[1]].setDegree(Tools.getSimpleDegree(Play.mySprite[arg[2]].px - Play.mySprite[arg[1]].px, Play.mySprite[arg[2]].py - Play.mySprite[arg[1]].py));
                Play.mySprite[arg[1]].checkWalkDirection();
                Play.mySprite[arg[1]].setActionOnce(Play.mySprite[arg[1]].direction);
                runScript();
                break;

            case Script.cleanBullet:
                Sprite_BulletManager.getInstance().cleanBullet();
                runScript();
                break;

            case Script.saveRms:
                // The save record name is chosen by World.curRmsIndex: 0 gives the first name and
                // any other value the second.
                World.getInstance().saveRMS(World.curRmsIndex == 0 ? "dpcqhd_1" : "dpcqhd_2");
                runScript();
                break;

            case Script.sign:
                // A sign is only a jump target and does nothing when reached.
                runScript();
                break;

            case Script.lookForSign:
                // Byte 2 selects the search: 0 forward from here, 2 from the start, 1 backward.
                // Byte 1 is the sign id. runScript then steps past the sign found, or to the next
                // event if none is found. Example: sign 3 at 20 and a backward search from 50 sets
                // eventIndex to 20 and runs event 21.
                switch (eventArray[eventIndex][2]) {
                    case 0:
                        for (int j = eventIndex + 1; j < eventArray.length; j++)
                            if (eventArray[j][0] == Script.sign && eventArray[j][1] == eventArray[eventIndex][1]) {
                                eventIndex = j;
                                break;
                            }

                        break;

                    case 2:
                        for (int j = 0; j < eventArray.length; j++)
                            if (eventArray[j][0] == Script.sign && eventArray[j][1] == eventArray[eventIndex][1]) {
                                eventIndex = j;
                                break;
                            }

                        break;

                    case 1:
                        if (eventIndex > 0)
                            for (int j = eventIndex - 1; j >= 0; j--)
                                if (eventArray[j][0] == Script.sign && eventArray[j][1] == eventArray[eventIndex][1]) {
                                    eventIndex = j;
                                    break;
                                }

                        break;

                }
                runScript();
                break;

            case Script.setTaskState:
                setTaskState(Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2]), eventArray[eventIndex][3], eventArray[eventIndex][4]);
                break;

            case Script.setQQpoint:
                // Has no effect here apart from continuing.
                runScript();
                break;

            case Script.s_default:
                // A marker reached in normal order does nothing. An s_case reached by falling
                // through also does nothing, so execution runs into the next case body unless an
                // s_break comes first.
                runScript();
                break;

            case Script.s_endif:
                runScript();
                break;

            case Script.s_break:
                // Jumps to the s_endSwitch with the same label and continues after it.
                for (int j = eventIndex + 1; j < eventArray.length; j++)
                    if (eventArray[j][0] == Script.s_endSwitch && eventArray[j][1] == eventArray[eventIndex][1]) {
                        eventIndex = j;
                        runScript();
                        break;
                    }

                break;

            case Script.s_endSwitch:
                runScript();
                break;

            case Script.s_case:
                runScript();
                break;

            case Script.s_switch:
                // arg[0] marks whether a case was found, and arg[1] holds the task index from
                // bytes 2 and 3. The first s_case with this label whose byte 2 equals the task
                // value is chosen, otherwise the s_default with this label. If neither exists,
                // eventIndex stays and the event after the switch runs next. Example: label 4 and
                // a task value of 2 select the first s_case with label 4 and byte 2 equal to 2.
                arg[0] = 0;
                arg[1] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                for (int j = eventIndex + 1; j < eventArray.length; j++)
                    if (eventArray[j][0] == Script.s_case && eventArray[j][1] == eventArray[eventIndex][1] && eventArray[j][2] == World.taskInfo[arg[1]]) {
                        arg[0] = 1;
                        eventIndex = j;
                        break;
                    }

                if (arg[0] == 0)
                    for (int j = eventIndex + 1; j < eventArray.length; j++)
                        if (eventArray[j][0] == Script.s_default && eventArray[j][1] == eventArray[eventIndex][1]) {
                            eventIndex = j;
                            break;
                        }

                runScript();
                break;

            case Script.s_if:
                // Byte 2 is the condition count, followed by triples from byte 3: a two-byte task
                // index and an expected value. All of them must match.
                boolean matched = true;
                for (int j = 0; j < eventArray[eventIndex][2]; j++)
                    if (World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][j * 3 + 3], eventArray[eventIndex][j * 3 + 4])] != eventArray[eventIndex][j * 3 + 5]) {
                        matched = false;
                        break;
                    }

                if (!matched) {
                    // On failure the search jumps to the s_else or s_endif with the same label, so
                    // the false branch starts after s_else. The search starts at the s_if itself,
                    // whose code matches neither.
                    for (int j = eventIndex; j < eventArray.length; j++)
                        if ((eventArray[j][0] == Script.s_else || eventArray[j][0] == Script.s_endif) && eventArray[j][1] == eventArray[eventIndex][1]) {
                            eventIndex = j;
                            break;
                        }

                }
                runScript();
                break;
            case Script.s_else:
                // An s_else reached at the end of the true branch skips to the matching s_endif.
                for (int j = eventIndex; j < eventArray.length; j++)
                    if (eventArray[j][0] == Script.s_endif && eventArray[j][1] == eventArray[eventIndex][1]) {
                        eventIndex = j;
                        break;
                    }

                runScript();
                break;

            case Script.setKeyFunction:
                // Bytes 1 and 2 give the label text index, byte 3 the key slot and byte 4 the sign
                // to jump to.
                setKeyFunction(eventArray[eventIndex][3], dialogStr[Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2])], eventArray[eventIndex][4]);
                runScript();
                break;

            case Script.closeKeyFunction:
                closeKeyFunction(eventArray[eventIndex][1]);
                runScript();
                break;

            case Script.setWorldMap_tip:
                runScript();
                break;

            case Script.setWorldMap_IsNight:
                switch (eventArray[eventIndex][1]) {
                    case 0:
                        // Subtype 0 sets night and subtype 1 sets reduceHp. Any nonzero byte 2
                        // means true.
                        Play.isNight = eventArray[eventIndex][2] != 0;
                        break;
                    case 1:
                        Play.reduceHp = eventArray[eventIndex][2] != 0;
                        break;
                }
                runScript();
                break;

            case Script.changeAction:
                if (eventArray[eventIndex][1] == 1)
                    HeroControl.otherAction = true;
                else
                    HeroControl.otherAction = false;
                HeroControl.heroDirection = eventArray[eventIndex][2];
                runScript();
                break;

            case Script.playSound:
                switch (eventArray[eventIndex][1]) {
                    case 1:
                        // Subtype 1 plays pool sound byte 2 with byte 3. Subtype 0 pauses pool
                        // sound byte 2.
                        Sound.getInstance().playSoundPool(eventArray[eventIndex][2], eventArray[eventIndex][3]);
                        break;

                    case 0:
                        Sound.getInstance().pausePool(eventArray[eventIndex][2]);
                        break;
                }
                runScript();
                break;

            case Script.playMusic:
                switch (eventArray[eventIndex][1]) {
                    case 2:
                        // Subtype 2 resumes the scene music World.musicId looping. 0 pauses the
                        // music. 1 loops track byte 2. isScriptPause records whether the script
                        // paused the music.
                        Sound.getInstance().isScriptPause = false;
                        Sound.getInstance().playSound(World.musicId, true);
                        break;
                    case 0:
                        Sound.getInstance().isScriptPause = true;
                        Sound.getInstance().pauseSound();
                        break;
                    case 1:
                        Sound.getInstance().isScriptPause = false;
                        Sound.getInstance().playSound(eventArray[eventIndex][2], true);
                        break;
                }
                runScript();
                break;
        }
    }

    /**
     * Adds experience, turns any level-ups into a queue of dialog entries and waits while
     * scriptUpdate shows them one by one. arg[1] = 2 selects that branch of scriptUpdate, and
     * arg[2] counts the entries. Negative experience is raised to 0.
     */
    private void addExp(int value) {
        addExp = new int[10][2];
        arg[1] = 2;
        arg[2] = 0;
        HeroControl.exp += value;
        if (HeroControl.exp < 0)
            HeroControl.exp = 0;
        addExp[arg[2]][0] = 0;
        addExp[arg[2]][1] = value;
        arg[2]++;
        // At level 44 with experience at or above the threshold, experience is capped at the
        // threshold and the script continues without dialogs. Otherwise the level-up loop runs.
        if (HeroControl.lv != 44 || HeroControl.exp < HeroControl.getExpMax()) {
            int j;
            // Each pass subtracts the current threshold and levels up. getExpMax is read again
            // after lvUp, so the next threshold belongs to the new level. Example: experience 0,
            // gain 300, threshold 200 gives one level-up with 100 left over and entries for 300
            // and the new level, so arg[2] is 2.
            for (; HeroControl.exp >= (j = HeroControl.getExpMax()); ) {
                HeroControl.exp -= j;
                HeroControl.lvUp(1);
                addExp[arg[2]][0] = 1;
                addExp[arg[2]][1] = HeroControl.lv;
                arg[2]++;
            }

            // arg[0] is the cursor into addExp. scriptUpdate shows one entry each time no dialog
            // is being drawn.
            arg[0] = 0;
            runScriptUpdate();
        } else {
            HeroControl.exp = HeroControl.getExpMax();
            runScript();
        }
    }

    /**
     * Moves the view. Type 0 goes to a point, type 2 to a sprite, type 1 by a fixed step per
     * frame, and type 3 passes the move to Play.setViewPoint. A time of 0 moves types 0 and 2 at
     * once.
     */
    private void cameraMove(int type, int x, int y, int time) {
        switch (type) {
            case 2:
                // For type 2, x and y are the type and id of a sprite, and the target becomes that
                // sprite's current position.
                arg[4] = getNpcIndex(x, y);
                x = Play.mySprite[arg[4]].px;
                y = Play.mySprite[arg[4]].py;
                // falls through: centre the camera on the sprite's position
            case 0:
                if (time == 0) {
                    // Centres the view on the point, clamped to the map. Example: map width 800,
                    // screen width 480 (half 240) and x 700 give 460, above 320, so viewX becomes
                    // 320. Maps narrower than the screen keep the unclamped value.
                    Play.viewX = x - Screen.SCREEN_WIDTH_MID;
                    Play.viewY = y - Screen.SCREEN_HEIGHT_MID;
                    Play.viewX = Play.viewX < 0 ? 0 : Play.viewX <= Map.getInstance().mapWidth - Screen.SCREEN_WIDTH || Map.getInstance().mapWidth - Screen.SCREEN_WIDTH < 0 ? Play.viewX : Map.getInstance().mapWidth - Screen.SCREEN_WIDTH;
                    Play.viewY = Play.viewY < 0 ? 0 : Play.viewY <= Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT || Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT < 0 ? Play.viewY : Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT;
                    runScript();
                } else {
                    // A timed move stores the target view origin in arg[2] and arg[3] and the
                    // frame count in arg[0]. scriptUpdate then steps toward the target.
                    arg[1] = type;
                    arg[2] = x - Screen.SCREEN_WIDTH_MID;
                    arg[3] = y - Screen.SCREEN_HEIGHT_MID;
                    arg[0] = time;
                    runScriptUpdate();
                }
                break;

            case 1:
                // For type 1, x and y are the per-frame deltas applied for the given number of
                // frames.
                arg[1] = type;
                arg[5] = x;
                arg[6] = y;
                arg[0] = time;
                runScriptUpdate();
                break;
            case 3:
                arg[1] = type;
                // Resumes on the next poll, because scriptUpdate continues type 3 at once.
                Play.setViewPoint(x, y, time);
                runScriptUpdate();
                break;

            default:
                break;
        }
    }

    /**
     * Tests the conditions in order. The first one that holds either picks a branch after this
     * event or pauses the script. If none holds, the method loads the start point and fades out,
     * and scriptUpdate then switches to scene loading.
     */
    private void changeScene(byte sceneId, byte initScene, short conditions[][], int initX, int initY,
                             byte initAction) {
        for (int k = 0; k < conditions.length; k++)
            if (World.taskInfo[conditions[k][0]] == conditions[k][1]) {
                if (initScene != -1) {
                    // A match at position k skips 2k events, and runScript then steps one more.
                    // Example: k = 1 at index 30 runs event 33. With initScene equal to -1, a
                    // match pauses the script instead.
                    eventIndex += k * 2;
                    runScript();
                } else {
                    pauseScript();
                }
                return;
            }

        if (initScene == -1) {
            runScript();
        } else {
            // No condition held and a scene is given: the spawn point and action are stored in
            // World, and screenDark begins the fade that scriptUpdate waits on.
            World.initX = initX;
            World.initY = initY;
            World.initAction = initAction;
            World.initScene = initScene;
            Play.getInstance().setEffect((byte) -1, 0);
            screenDark(-1);
            if (HeroControl.hero != null) {
                HeroControl.hero.cleanBuff();
                HeroControl.getInstance().isKeyMiss = false;
            }
        }
    }

    private void closeKeyFunction(byte index) {
        // Clears the binding so that neither drawKeyFunction nor keyKeyFunction uses this slot.
        isKeyFunction[index] = false;
        KF_str[index] = null;
    }

    /**
     * Created on the first call. Later calls return the same object.
     */
    public static Script getInstance() {
        if (script == null) {
            script = new Script();
        }
        return script;
    }

    /**
     * Finds a sprite's slot in mySprite, returning the first match in array order. The hero is
     * matched by type alone and other types need the id too. Returns 0 when nothing matches.
     */
    private int getNpcIndex(int spriteType, int spriteId) {
        switch (spriteType) {
            case Sprite_Base.T_HERO:
                for (int k = 0; k < Play.mySprite_len; k++)
                    if (Play.mySprite[k].spriteType == spriteType)
                        return k;

                break;

            default:
                for (int l = 0; l < Play.mySprite_len; l++)
                    if (Play.mySprite[l].spriteType == spriteType && Play.mySprite[l].spriteId == spriteId)
                        return l;

                break;
        }
        return 0;
    }

    /**
     * Collects every sprite with the given type and id in two passes, first counting and then
     * filling. The value passed in indexes is never read. Each match is made visible and given the
     * action unless the action is -1. Returns an empty array when nothing matches.
     */
    private int[] getNpcIndex(int spriteType, int spriteId, int indexes[], int action) {
        int count = 0;
        for (int n = 0; n < Play.mySprite_len; n++)
            if (Play.mySprite[n].spriteType == spriteType && Play.mySprite[n].spriteId == spriteId)
                count++;

        indexes = new int[count];
        count = 0;
        for (int n = 0; n < Play.mySprite_len; n++)
            if (Play.mySprite[n].spriteType == spriteType && Play.mySprite[n].spriteId == spriteId) {
                indexes[count] = n;
                count++;
                Play.mySprite[n].setVisible(true);
                if (action != -1)
                    Play.mySprite[n].setActionOnce(action);
                if (count == indexes.length)
                    break;
            }

        return indexes;
    }

    private void getPrise(int type, int id, int count) {
        // arg[1] = 0 makes scriptUpdate's setItem branch wait until no dialog is drawn.
        arg[1] = 0;
        if (type == Item.ITEM_MONEY) {
            // Money is counted in hundreds. Example: a count of 5 adds and shows 500.
            HeroControl.getInstance().addMoney(count * 100);
            Dialog.getInstance().setDialog("获得金钱:".toCharArray(), ("" + count * 100).toCharArray());
        } else if (type == Item.ITEM_SKILL) {
            Dialog.getInstance().setDialog("习得技能".toCharArray(), World.heroSkillName[id].toCharArray(), 0xffff0000);
        } else if (type == Item.ITEM_D_FIRE) {
            // Adds one to the learn level and shows no dialog, so the wait ends on the first poll
            // that finds no dialog drawn.
            HeroControl.heroDFireLearnInfo = (byte) (HeroControl.heroDFireLearnInfo + 1);
            HeroControl.hero.getInfo();
        } else if (type == Item.ITEM_FORMULA) {
            // The recipe name is at index id * 3 of makeMedicineInfo. Example: id 2 reads element
            // 6.
            World.isGet[id] = 0;
            Dialog.getInstance().setDialog("获得丹药配方".toCharArray(), World.makeMedicineInfo[id * 3].toCharArray(), 0xffff0000);
        } else if (type == Item.ITEM_LUCKYVALUE) {
            HeroControl.getInstance().addLuckyValue(count);
            Dialog.getInstance().setDialog("获得机缘值".toCharArray(), ("" + count).toCharArray());
        } else {
            // Item names sit at even indexes. Example: id 3 reads element 6 of the kind's name
            // list.
            short itemInfo[] = Item.getNewItemInfo(type, id, count);
            HeroControl.getInstance().addItem(itemInfo);
            Dialog.getInstance().setDialog(
                    new char[]{'获', '得'},
                    Item.ITEM_NAME[type][id << 1].toCharArray(),
                    ("x" + count).toCharArray(),
                    Item.getItemColor(type, id));
        }
        runScriptUpdate();
    }

    private void inputDialog(byte spriteType, byte spriteId, byte style, byte position, String text) {
        // Dialog.checkDialog picks the dialog type, and the speaker name comes from getSpriteName.
        // Both branches then wait until the dialog is closed.
        byte dialogType = Dialog.getInstance().checkDialog(spriteType, spriteId, style, position);
        Dialog.getInstance().setDialog(dialogType, text.toCharArray(), Sprite_Base.getSpriteName(spriteType, spriteId));
        if (spriteType == Sprite_Base.T_HERO || spriteType == Sprite_Base.T_SYSTEM) {
            runScriptUpdate();
        } else {
            runScriptUpdate();
        }
    }

    private void loadDialog(String s) {
        try {
            // Reads "s/<name>.hy" through Tools.read. If an IOException is thrown, the assignment
            // is skipped and the earlier strings stay.
            DataInputStream stream = new DataInputStream(Tools.getInputStream("s/" + s + ".hy"));
            dialogStr = Tools.read(stream, dialogStr);
            stream.close();
        } catch (IOException e) {
        }
    }

    private void loadEvent(String s) {
        // Set to -1 so that the first runScript lands on event 0.
        eventIndex = -1;
        try {
            DataInputStream stream = new DataInputStream(Tools.getInputStream("s/" + s + ".hy"));
            eventArray = Tools.read(stream, eventArray);
            stream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Polls every active parallel command once per frame. A slot counts as active while element 0
     * of its saved arg is above 0, and the group is done when no slot is active. In wait mode 0
     * the main script then resumes.
     */
    private void multiUpdate() {
        if (runMultiUpdate) {
            int allFinished = 1;
            runMultiScript = true;
            // Saves what the pass overwrites: the main wait flag, the command code of the main
            // event and the arg reference.
            boolean savedUpdate = runScriptUpdate;
            byte savedCmd = eventArray[eventIndex][0];
            int savedArg[] = arg;
            // For each active slot, the slot's command code is written into the current event so
            // that scriptUpdate dispatches on it, and arg is aliased to the slot so countdowns
            // persist. Because runMultiScript is set, its runScript calls do nothing, and
            // finishing is seen only through element 0 reaching 0.
            for (int j = 0; j < timeModeIndex; j++)
                if (timeModeArg[j][0] > 0) {
                    eventArray[eventIndex][0] = timeModeCmd[j];
                    arg = timeModeArg[j];
                    runScriptUpdate = true;
                    scriptUpdate();
                    allFinished = 0;
                }

            eventArray[eventIndex][0] = savedCmd;
            arg = savedArg;
            runScriptUpdate = false;
            runMultiScript = false;
            // allFinished is still 1 only when no slot had arg[0] above zero, which means every
            // command in the group has finished.
            if (allFinished != 0) {
                // Releases the slots and every argEnemy group, and allows a new group.
                timeModeArg = null;
                timeModeCmd = null;
                for (int k = 0; k < argEnemy.length; k++)
                    argEnemy[k] = null;

                runMultiUpdate = false;
                isOverMulti = false;
                switch (multiUpdateType) {
                    case 0:
                        // eventIndex already points past the closer because runMultiUpdate stepped
                        // over it, so the main script resumes without another step.
                        runScript = true;
                        break;

                }
            }
            // In run-on mode the main script may be waiting on its own command. Its wait flag,
            // cleared above, is restored.
            if (multiUpdateType == 1)
                runScriptUpdate = savedUpdate;
        }
    }

    private void pauseScript() {
        // Returns to scene state and stops the script at the current event.
        Play.getInstance().stateChange(Play.STATE_SCENE);
        stopScript();
    }

    /**
     * Starts the collected group. eventIndex steps past the closer, and isOverMulti stops any new
     * opener from collecting. Type 0 halts the main loop and type 1 keeps it going.
     */
    private void runMultiUpdate() {
        runMultiUpdate = true;
        eventIndex++;
        isOverMulti = true;
        switch (multiUpdateType) {
            case 0:
                runScript = false;
                break;
            case 1:
                runScript = true;
                break;

        }
    }

    private void runScriptUpdate() {
        // Ignored during multiUpdate's pass, so the main script's state is left alone.
        if (!runMultiScript) {
            runScriptUpdate = true;
            runScript = false;
        }
    }

    private void screenDark(int i) {
        // Starts or ends a fade, then waits. scriptUpdate decides what ends the wait from the
        // current command.
        GameMain.getInstance().setScreenDark(i);
        runScriptUpdate();
    }

    private void scriptDelay(int i) {
        // arg[0] is the countdown that scriptUpdate's scriptDelay branch decrements.
        arg[0] = i;
        runScriptUpdate();
    }

    /**
     * Advances the command at eventIndex by one frame while runScriptUpdate is set, and calls
     * runScript once it has finished. The meaning of arg is set by the handler that started the
     * wait. multiUpdate also calls this method for each parallel slot.
     */
    private void scriptUpdate() {
        if (runScriptUpdate) {
            switch (eventArray[eventIndex][0]) {
                case Script.spriteMove:
                    switch (arg[1]) {
                        case 0:
                            if (arg[10] == Sprite_Base.T_ENEMY || arg[10] == Sprite_Base.T_BUILDDING) {
                                // Each step is the remaining distance divided by the frames left,
                                // recomputed every frame so the last frame absorbs rounding.
                                // Example: 100 left over 3 frames gives 33, then 67/2 = 33, then
                                // 34/1 = 34.
                                arg[6] = (arg[3] - Play.mySprite[argEnemy[arg[2]][0]].px) / arg[0];
                                arg[7] = (arg[4] - Play.mySprite[argEnemy[arg[2]][0]].py) / arg[0];
                            } else {
                                arg[6] = (arg[3] - Play.mySprite[arg[2]].px) / arg[0];
                                arg[7] = (arg[4] - Play.mySprite[arg[2]].py) / arg[0];
                            }
                            break;

                        case 1:
                            // For move type 1, x and y are fixed per-frame deltas.
                            arg[6] = arg[3];
                            arg[7] = arg[4];
                            break;
                        case 2:
                            if (arg[10] == Sprite_Base.T_ENEMY) {
                                // Move type 2 chases the sprite at index arg[8], whose position is
                                // read again every frame.
                                arg[6] = (Play.mySprite[arg[8]].px - Play.mySprite[argEnemy[arg[2]][0]].px) / arg[0];
                                arg[7] = (Play.mySprite[arg[8]].py - Play.mySprite[argEnemy[arg[2]][0]].py) / arg[0];
                            } else {
                                arg[6] = (Play.mySprite[arg[8]].px - Play.mySprite[arg[2]].px) / arg[0];
                                arg[7] = (Play.mySprite[arg[8]].py - Play.mySprite[arg[2]].py) / arg[0];
                            }
                            break;
                        case 3:
                        case 4:
                            if (arg[10] == Sprite_Base.T_ENEMY) {
                                // Types 3 and 4 aim at a point relative to the view, so camera
                                // motion during the move shifts the target.
                                arg[6] = (Play.viewX + arg[8] - Play.mySprite[argEnemy[arg[2]][0]].px) / arg[0];
                                arg[7] = (Play.viewY + arg[9] - Play.mySprite[argEnemy[arg[2]][0]].py) / arg[0];
                            } else {
                                arg[6] = (Play.viewX + arg[8] - Play.mySprite[arg[2]].px) / arg[0];
                                arg[7] = (Play.viewY + arg[9] - Play.mySprite[arg[2]].py) / arg[0];
                            }
                            break;
                        case 5:
                            arg[6] = (Play.mySprite[arg[8]].px + arg[11] - Play.mySprite[arg[2]].px) / arg[0];
                            arg[7] = (Play.mySprite[arg[8]].py + arg[12] - Play.mySprite[arg[2]].py) / arg[0];
                            break;
                    }
                    // A type 3 sprite moved by moveType 5 is one sprite index, not a group.
                    switch (arg[1] == 5 && arg[10] == Sprite_Base.T_BUILDDING ? 5 : arg[10]) {
                        case Sprite_Base.T_NPC:
                        case Sprite_Base.T_HERO:
                        case Sprite_Base.T_BOSS:
                        case Sprite_Base.T_PET:
                            // The camera follows the sprite unless the move type is 3 or the
                            // anchor in arg[5] is nonzero.
                            Play.mySprite[arg[2]].move(arg[6], arg[7]);
                            if (arg[1] != 3 && arg[5] == 0)
                                Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
                            break;

                        default:
                            if (arg[0] == 0) {
                                Play.mySprite[arg[2]].move(arg[6], arg[7]);
                                if (arg[1] != 3 && arg[5] == 0)
                                    Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
                            } else if (argEnemy[arg[2]] != null) {
                                // All members of the group move by the step computed from the
                                // first member, and the camera follows that first member.
                                for (int i = 0; i < argEnemy[arg[2]].length; i++)
                                    Play.mySprite[argEnemy[arg[2]][i]].move(arg[6], arg[7]);

                                if (argEnemy[arg[2]].length >= 1 && arg[1] != 3 && arg[5] == 0)
                                    Play.viewPointUpdate(Play.mySprite[argEnemy[arg[2]][0]].px, Play.mySprite[argEnemy[arg[2]][0]].py);
                                // The slot is freed on the last frame so that later timed moves
                                // can reuse it.
                                if (arg[0] <= 1)
                                    argEnemy[arg[2]] = null;
                            }
                            break;
                    }

                    arg[0]--;
                    if (arg[0] <= 0)
                        runScript();
                    break;

                case Script.setSprite:
                    // The face animation waits for the frame count that setSprite derived.
                    arg[0]--;
                    if (arg[0] <= 0)
                        runScript();
                    break;

                case Script.setHero:
                    switch (arg[1]) {
                        case 2:
                            // Shows the next queued entry only when no dialog is on screen, so
                            // each one waits for the previous one to close. After the last entry
                            // the queue is dropped and the script continues.
                            if (!Play.isDrawDialog) {
                                if (arg[0] < arg[2]) {
                                    switch (addExp[arg[0]][0]) {
                                        case 0:
                                            Dialog.getInstance().setDialog(World.heroName[HeroControl.currHeroIndex[0]].toCharArray(), addExp[arg[0]][1] < 0 ? ("失去经验:" + -addExp[arg[0]][1]).toCharArray() : ("获得经验:" + addExp[arg[0]][1]).toCharArray());
                                            break;
                                        case 1:
                                            Dialog.getInstance().setDialog(World.heroName[HeroControl.currHeroIndex[0]].toCharArray(), ("升级到:" + addExp[arg[0]][1] + "级！").toCharArray());
                                            break;
                                    }
                                    arg[0]++;
                                } else {
                                    addExp = null;
                                    runScript();
                                }
                            }
                            break;
                    }
                    break;

                case Script.setItem:
                    switch (arg[1]) {
                        case 0:
                            // The reward dialog from getPrise holds the script until it closes.
                            if (!Play.isDrawDialog)
                                runScript();
                            break;
                    }
                    break;

                case Script.cameraMove:
                    if (arg[1] == 3) {
                        runScript();
                        break;
                    }
                    switch (arg[1]) {
                        default:
                            break;

                        case 0:
                            // For type 0 the step is recomputed toward the target origin, which
                            // lands exactly on the last frame.
                            arg[5] = (arg[2] - Play.viewX) / arg[0];
                            arg[6] = (arg[3] - Play.viewY) / arg[0];
                            break;

                        case 2:
                            // For type 2 the target is the sprite's current position minus half
                            // the screen, so the camera tracks a moving sprite.
                            arg[5] = (Play.mySprite[arg[4]].px - Screen.SCREEN_WIDTH_MID - Play.viewX) / arg[0];
                            arg[6] = (Play.mySprite[arg[4]].py - Screen.SCREEN_HEIGHT_MID - Play.viewY) / arg[0];
                            break;
                    }
                    // Type 1 reuses the deltas stored in arg[5] and arg[6] without recomputing
                    // them.
                    Play.viewX += arg[5];
                    Play.viewY += arg[6];
                    // Clamps to the map. Unlike the instant move, a map narrower than the screen
                    // clamps to 0.
                    Play.viewX = Play.viewX < 0 ? 0 : Play.viewX <= Map.getInstance().mapWidth - Screen.SCREEN_WIDTH ? Play.viewX : Map.getInstance().mapWidth - Screen.SCREEN_WIDTH <= 0 ? 0 : Map.getInstance().mapWidth - Screen.SCREEN_WIDTH;
                    Play.viewY = Play.viewY < 0 ? 0 : Play.viewY <= Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT ? Play.viewY : Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT <= 0 ? 0 : Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT;

                    arg[0]--;
                    if (arg[0] <= 0)
                        runScript();
                    break;

                case Script.setScreenEffect:
                    switch (arg[1]) {
                        case 0:
                            // Subtype 0 waits for the fade to end. Subtype 1 counts down the shake
                            // frames.
                            if (!GameMain.getInstance().isScreenDark)
                                runScript();
                            break;
                        case 1:
                            arg[0]--;
                            if (arg[0] <= 0)
                                runScript();
                            break;

                        default:
                            break;
                    }
                    break;

                case Script.scriptDelay:
                    arg[0]--;
                    if (arg[0] <= 0)
                        runScript();
                    break;

                case Script.changeScene:
                    // Once the fade-out ends, the game switches to scene loading, eventIndex is
                    // reset to 0 and the script stops.
                    if (!GameMain.getInstance().isScreenDark) {
                        HeroControl.getInstance().isKeyAction = false;
                        HeroControl.getInstance().isKeyMiss = false;
                        Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
                        GameMain.getInstance().isDrawScreenDark = false;
                        eventIndex = 0;
                        stopScript();
                    }
                    break;
                case Script.inputDialog:
                    // While the face plays action 8, it is stepped each frame, and on its last
                    // frame it switches to action 10 at frame 0.
                    if (Play.isDrawFace && World.face.curA == 8) {
                        if (World.face.isLastFrame()) {
                            World.face.curA = 10;
                            World.face.frameIndex = 0;
                        }
                        World.face.nextAction();
                    }
                    // Waits until the dialog closes, then hides the face and continues.
                    if (!Play.isDrawDialog) {
                        Play.isDrawFace = false;
                        runScript();
                    }
                    break;

                case Script.openMenu:
                    switch (arg[1]) {
                        // Kinds 8, 9 and 10 continue on the first poll.
                        case 8:
                        case 9:
                        case 10:
                            runScript();
                            break;

                        case 6:
                            // Kinds 6, 5, 4 and 3 call update right after runScript, so the
                            // following events run in this same frame.
                            if (!Menu_Role.getInstance().keyView()) {
                                runScript();
                                update();
                                Play.isOpenView = false;
                            }
                            break;

                        case 5:
                            // The toggle form continues at once. The page form waits until the
                            // role menu returns to state 0 and updates the menu meanwhile.
                            if (Play.scriptMenuIndex == 1) {
                                runScript();
                                update();
                            } else if (Menu_Role.getInstance().menuState == 0) {
                                runScript();
                                update();
                                Play.isScriptMenu = false;
                            } else {
                                Menu_Role.getInstance().update();
                            }
                            break;

                        case 4:
                            if (!Play.isWorldmap) {
                                runScript();
                                update();
                            }
                            break;

                        case 3:
                            if (Menu_Role.isDrawTitles) {
                                Play.freshBg();
                                Menu_Role.getInstance().keyTitles();
                            } else {
                                runScript();
                                update();
                            }
                            break;

                        case 2:
                            // Waits while the shop is open and passes key handling to it.
                            if (!Play.isOpenShop) {
                                runScript();
                            } else {
                                Menu_Role.getInstance().keyShop();
                            }
                            break;

                        case 1:
                            // Waits until keySmsShop returns false.
                            if (!Sms.getInstance().keySmsShop()) {
                                Play.isSmsShop = false;
                                runScript();
                            }
                            break;

                        case 0:
                            // keyChooseMenu returns a negative value while the player is still
                            // choosing. The chosen index goes to the task index in bytes 2 and 3.
                            int j = Play.getInstance().keyChooseMenu();
                            if (j >= 0) {
                                World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = j;
                                runScript();
                            }
                            break;

                        case 7:
                            // Stores the box choice at bytes 2 and 3, and a value from
                            // Tools.getRandom(0, 4) at the task index in bytes 4 and 5.
                            j = Play.getInstance().keyChooseBox();
                            if (j != -1) {
                                World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = j;
                                World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5])] = Tools.getRandom(0, 4);
                                runScript();
                            }
                            break;

                        default:
                            break;
                    }
                    break;

            }

        }
    }

    private void setKeyFunction(byte index, String text, byte signId) {
        // Shows a soft-key label, and pressing that key jumps to sign signId.
        isKeyFunction[index] = true;
        KF_str[index] = text;
        KF_sign[index] = signId;
    }

    /**
     * Applies one change to every sprite of spriteType. A spriteId of -1 matches every id. Types 4
     * and 5 act on fightSprite and the others on mySprite. Type 2 waits for a face animation and
     * stops at the first match. All other types continue at once.
     */
    private void setSprite(int type, int spriteType, int spriteId, int value) {
        switch (type) {
            case 4:
            case 5:
                for (int n = 0; n < Play.fightSprite_len; n++)
                    if (Play.fightSprite[n].spriteType == spriteType && (spriteId == -1 || Play.fightSprite[n].spriteId == spriteId)) {
                        switch (type) {
                            case 4:
                                Play.fightSprite[n].state = (byte) value;
                                break;
                            case 5:
                                // Byte 4 is the same value passed as value. Codes 0 to 3 give 270,
                                // 90, 180 and 0 degrees. Other codes leave arg[1] as it was.
                                switch (eventArray[eventIndex][4]) {
                                    case 0:
                                        arg[1] = 270;
                                        break;
                                    case 1:
                                        arg[1] = 90;
                                        break;
                                    case 2:
                                        arg[1] = 180;
                                        break;
                                    case 3:
                                        arg[1] = 0;
                                        break;
                                }
                                Play.fightSprite[n].direction = (byte) value;
                                Play.fightSprite[n].setDegree(arg[1]);
                                if (Play.fightSprite[n].spriteType == Sprite_Base.T_HERO)
                                    HeroControl.heroDirection = value;
                                break;
                        }
                    }
                break;
            default:
                for (int n = 0; n < Play.mySprite_len; n++)
                    if (Play.mySprite[n].spriteType == spriteType && (spriteId == -1 || Play.mySprite[n].spriteId == spriteId)) {
                        switch (type) {
                            case 2:
                                world.loadFace();
                                // Waits for twice the face's frame count plus 1, then 1 more
                                // frame. Example: 5 frames give (6 << 1) + 1 = 13.
                                arg[0] = (World.face.A[value].length + 1 << 1) + 1;
                                arg[1] = getNpcIndex(spriteType, Play.mySprite[n].spriteId);
                                Play.mySprite[n].setFace(value, 0);
                                runScriptUpdate();
                                return;
                            case 0:
                                // Read as unsigned, so an action code above 127 is kept as 128 to
                                // 255.
                                Play.mySprite[n].setActionOnce(Tools.getUnsignedByte((byte) value));
                                break;
                            case 1:
                                Play.mySprite[n].setVisible(value == 1);
                                break;
                            case 3:
                                Play.mySprite[n].pri = (byte) value;
                                break;
                        }
                    }
                break;
        }
        runScript();
    }

    private void setTaskState(int taskIndex, byte op, byte value) {
        // op 0 sets, 1 adds and -1 subtracts a signed byte. Other ops change nothing, and the
        // script continues in every case.
        switch (op) {
            case 0:
                World.taskInfo[taskIndex] = value;
                break;
            case 1:
                World.taskInfo[taskIndex] += value;
                break;
            case -1:
                World.taskInfo[taskIndex] -= value;
                break;
        }
        runScript();
    }

    /**
     * Short form of a sprite move. The first switch picks the sprite or group. A time of 0 places
     * the sprite now; otherwise the move is stored for scriptUpdate. Types 0, 2, 3 and 4 place the
     * sprite at once, and type 1 only moves it over time.
     */
    private void spriteMove(int moveType, int spriteType, int spriteId, int x, int y, int time, int action,
                            int anchor) {
        arg[10] = spriteType;
        switch (spriteType) {
            default:
                if (time == 0) {
                    arg[2] = getNpcIndex(spriteType, spriteId);
                    Play.mySprite[arg[2]].setVisible(true);
                    if (action != -1)
                        Play.mySprite[arg[2]].setActionOnce(action);
                } else {
                    // Timed moves of the other types take the first free argEnemy slot, and arg[2]
                    // becomes the slot number. If all 7 slots are taken, arg[2] keeps its earlier
                    // value.
                    for (int n = 0; n < argEnemy.length; n++)
                        if (argEnemy[n] == null) {
                            argEnemy[n] = getNpcIndex(spriteType, spriteId, argEnemy[n],
                                    action);
                            arg[2] = n;
                            break;
                        }

                }
                break;

            case Sprite_Base.T_NPC:
            case Sprite_Base.T_HERO:
            case Sprite_Base.T_BOSS:
            case Sprite_Base.T_PET:
                arg[2] = getNpcIndex(spriteType, spriteId);
                Play.mySprite[arg[2]].setVisible(true);
                if (action != -1)
                    Play.mySprite[arg[2]].setActionOnce(action);
                break;
        }
        if (time == 0) {
            switch (moveType) {
                case 0:
                    Play.mySprite[arg[2]].setPosition(x, y);
                    break;
                case 4:
                    // Type 4 places the sprite relative to the screen centre, in map coordinates.
                    Play.mySprite[arg[2]].setPosition(Screen.SCREEN_WIDTH_MID + x + Play.viewX, Screen.SCREEN_HEIGHT_MID + y + Play.viewY);
                    break;

                case 3:
                    // The anchor selects a 3-by-3 grid of half-screen steps. Example: anchor 5 is
                    // column 2, row 1, so x is offset by two half widths and y by one half height.
                    Play.mySprite[arg[2]].setPosition((anchor % 3) * Screen.SCREEN_WIDTH_MID + x + Play.viewX, (anchor / 3) * Screen.SCREEN_HEIGHT_MID + y + Play.viewY);
                    break;

                case 2:
                    arg[3] = getNpcIndex(x, y);
                    Play.mySprite[arg[2]].setPosition(Play.mySprite[arg[3]].px, Play.mySprite[arg[3]].py);
                    break;
            }
            // A nonzero anchor also stops the camera from following.
            if (moveType != 3 && anchor == 0)
                Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
            runScript();
        } else {
            arg[0] = time;
            arg[1] = moveType;
            arg[3] = x;
            arg[4] = y;
            arg[5] = anchor;
            switch (moveType) {
                case 3:
                    // Screen-relative targets go in arg[8] and arg[9], and scriptUpdate adds the
                    // view to them each frame.
                    arg[8] = x + (anchor % 3) * Screen.SCREEN_WIDTH_MID;
                    arg[9] = y + (anchor / 3) * Screen.SCREEN_HEIGHT_MID;
                    break;

                case 4:
                    arg[8] = x + Screen.SCREEN_WIDTH_MID;
                    arg[9] = y + Screen.SCREEN_HEIGHT_MID;
                    break;

                case 2:
                    // For type 2, x and y are the target sprite's type and id. Its index goes in
                    // arg[8].
                    arg[8] = getNpcIndex(x, y);
                    break;
            }
            runScriptUpdate();
        }
    }

    /**
     * Long form for move type 5: the target is another sprite's position plus the offset. Unlike
     * the short form, buildings are moved as a single sprite here. At time 0, only type 5 changes
     * the position.
     */
    private void spriteMove(int moveType, int spriteType, int spriteId, int x, int y, int time, int action,
                            int anchor, int offsetX, int offsetY) {
        arg[10] = spriteType;
        switch (spriteType) {
            default:
                if (time == 0) {
                    arg[2] = getNpcIndex(spriteType, spriteId);
                    Play.mySprite[arg[2]].setVisible(true);
                    if (action != -1)
                        Play.mySprite[arg[2]].setActionOnce(action);
                } else {
                    for (int n = 0; n < argEnemy.length; n++)
                        if (argEnemy[n] == null) {
                            argEnemy[n] = getNpcIndex(spriteType, spriteId, argEnemy[n],
                                    action);
                            arg[2] = n;
                            break;
                        }
                }
                break;

            case Sprite_Base.T_BUILDDING:
            case Sprite_Base.T_NPC:
            case Sprite_Base.T_HERO:
            case Sprite_Base.T_BOSS:
            case Sprite_Base.T_PET:
                arg[2] = getNpcIndex(spriteType, spriteId);
                Play.mySprite[arg[2]].setVisible(true);
                if (action != -1)
                    Play.mySprite[arg[2]].setActionOnce(action);
                break;
        }

        if (time == 0) {
            switch (moveType) {
                case 5:
                    arg[3] = getNpcIndex(x, y);
                    Play.mySprite[arg[2]].setPosition(Play.mySprite[arg[3]].px + offsetX, Play.mySprite[arg[3]].py + offsetY);
                    break;
            }
            if (moveType != 3 && anchor == 0) {
                Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
            }
            runScript();
        } else {
            arg[0] = time;
            arg[1] = moveType;
            arg[3] = x;
            arg[4] = y;
            arg[5] = anchor;
            arg[11] = offsetX;
            arg[12] = offsetY;
            switch (moveType) {
                case 5:
                    arg[8] = getNpcIndex(x, y);
                    // The first step is computed here so that the sprite can face its direction
                    // before it starts to move.
                    arg[6] = (Play.mySprite[arg[8]].px + arg[11] - Play.mySprite[arg[2]].px) / arg[0];
                    arg[7] = (Play.mySprite[arg[8]].py + arg[12] - Play.mySprite[arg[2]].py) / arg[0];
                    // Faces the dominant axis of the first step, and ties go horizontal. Example:
                    // step (-3, 2) gives 180, step (1, -4) gives 270. A Sprite_Fight also takes
                    // its walk action; a building (type 3) has none.
                    if (Math.abs(arg[6]) >= Math.abs(arg[7])) {
                        if (arg[6] >= 0) {
                            Play.mySprite[arg[2]].degree = 0;
                        } else {
                            Play.mySprite[arg[2]].degree = 180;
                        }
                    } else if (arg[7] >= 0) {
                        Play.mySprite[arg[2]].degree = 90;
                    } else {
                        Play.mySprite[arg[2]].degree = 270;
                    }
                    if (Play.mySprite[arg[2]] instanceof Sprite_Fight)
                        Play.mySprite[arg[2]].setActionOnce(((Sprite_Fight) Play.mySprite[arg[2]]).getActionId(1));
                    break;
            }
            runScriptUpdate();
        }
    }

    /**
     * Starts the dialog for a sprite. openDialog headers hold the type in byte 1, the id in byte 2
     * and the condition count in byte 3, with triples from byte 4. The first header in table order
     * whose conditions all hold is entered, and runScript steps past it. Without a match the
     * script pauses.
     */
    public void checkDialog(int spriteType, int spriteId) {
        for (int k = 0; k < eventArray.length; k++)
            if (eventArray[k][0] == Script.openDialog && eventArray[k][1] == spriteType && eventArray[k][2] == spriteId) {
                boolean matched = true;
                for (int l = 0; l < eventArray[k][3]; l++)
                    if (World.taskInfo[Tools.getDoubleByte(eventArray[k][l * 3 + 4], eventArray[k][l * 3 + 5])] != eventArray[k][l * 3 + 6]) {
                        matched = false;
                        break;
                    }

                if (matched) {
                    eventIndex = k;
                    Play.getInstance().stateChange(Play.STATE_SCRIPT);
                    runScript();
                    return;
                }
            }

        pauseScript();
    }

    /**
     * Starts the first changeScene event for the scene. eventIndex is set one before it, so
     * runScript lands on the event itself and it runs. Resets the hero's action and key state.
     * Does nothing if no such event exists.
     */
    public void checkScene(byte sceneId) {
        for (int i = 0; i < eventArray.length; i++) {
            if (eventArray[i][0] != Script.changeScene || eventArray[i][1] != sceneId) {
                continue;
            }
            eventIndex = i - 1;
            HeroControl.hero.setActionByActionId(1);
            HeroControl.getInstance().isKeyMiss = false;
            GameMain.key = 0;
            Play.getInstance().stateChange(Play.STATE_SCRIPT);
            runScript();
            break;
        }
    }


    /**
     * Selects the first scriptInit header whose conditions hold: count in byte 1, triples from
     * byte 2. Execution starts after it on the next update without changing Play's state. Without
     * a match the script pauses.
     */
    public void checkSceneInit() {
        for (int i = 0; i < eventArray.length; i++) {
            if (eventArray[i][0] != Script.scriptInit) {
                continue;
            }
            boolean matched = true;
            for (int j = 0; j < eventArray[i][1]; j++) {
                if (World.taskInfo[Tools.getDoubleByte(eventArray[i][2 + j * 3], eventArray[i][3 + j * 3])] != eventArray[i][4 + j * 3]) {
                    matched = false;
                    break;
                }
            }

            if (matched) {
                eventIndex = i;
                runScriptUpdate = false;
                runScript = true;
                eventIndex++;
                return;
            }
        }

        pauseScript();
    }

    /**
     * Starts the first openTrigger header with id i whose conditions hold: count in byte 2,
     * triples from byte 3. The AI's arguments are freed for every header with that id before its
     * test. Without a match nothing starts.
     */
    public void checkTrigger(int i) {
        for (int j = 0; j < eventArray.length; j++) {
            if (eventArray[j][0] != Script.openTrigger || eventArray[j][1] != i) {
                continue;
            }
            if (HeroControl.getInstance().ai != null)
                HeroControl.getInstance().ai.freeArg();
            boolean matched = true;
            for (int k = 0; k < eventArray[j][2]; k++) {
                if (World.taskInfo[Tools.getDoubleByte(eventArray[j][3 + k * 3], eventArray[j][4 + k * 3])] != eventArray[j][5 + k * 3]) {
                    matched = false;
                    break;
                }
            }

            if (matched) {
                eventIndex = j;
                HeroControl.hero.cleanBuff();
                HeroControl.getInstance().isKeyMiss = false;
                Play.getInstance().stateChange(Play.STATE_SCRIPT);
                runScript();
                break;
            }
        }

    }

    /**
     * Each label is drawn twice, in white one pixel down and right, then in a dark colour on top,
     * which gives a light edge. Slot 0 is drawn bottom-left and slot 1 bottom-right.
     */
    public void drawKeyFunction(Canvas canvas, Paint paint) {
        if (isKeyFunction[0]) {
            paint.setColor(Color.WHITE);
            Draw.drawString(canvas, KF_str[0], 5.0F, Screen.SCREEN_HEIGHT - 5, Data.TOP | Data.LEFT, paint);
            paint.setColor(Color.rgb(16, 3, 8));
            Draw.drawString(canvas, KF_str[0], 4.0F, Screen.SCREEN_HEIGHT - 6, Data.TOP | Data.LEFT, paint);
        }
        if (isKeyFunction[1]) {
            paint.setColor(Color.WHITE);
            Draw.drawString(canvas, KF_str[1], Screen.SCREEN_WIDTH - 5, Screen.SCREEN_HEIGHT - 5, Data.TOP | Data.RIGHT, paint);
            paint.setColor(Color.rgb(16, 3, 8));
            Draw.drawString(canvas, KF_str[1], Screen.SCREEN_WIDTH - 6, Screen.SCREEN_HEIGHT - 6, Data.TOP | Data.RIGHT, paint);
        }
    }

    /**
     * Drops both tables and any pending map display. A table must be loaded again before the entry
     * points can scan it.
     */
    public void free() {
        dialogStr = null;
        eventArray = null;
        isNextRun = false;
    }

    /**
     * Works like checkTrigger, but returns false as soon as a header with the index fails its
     * conditions, without trying later headers with the same id. Returns true after starting a
     * script, and false when no header has that id.
     */
    public boolean isCheckTrigger(int index) {
        boolean isFound = false;
        for (int i = 0; i < eventArray.length; i++) {
            if (eventArray[i][0] != Script.openTrigger || eventArray[i][1] != index) {
                continue;
            }
            if (HeroControl.getInstance().ai != null)
                HeroControl.getInstance().ai.freeArg();

            for (int j = 0; j < eventArray[i][2]; j++) {
                if (World.taskInfo[Tools.getDoubleByte(eventArray[i][3 + j * 3], eventArray[i][4 + j * 3])] != eventArray[i][5 + j * 3]) {
                    return false;
                }
            }

            if (isFound = true) {
                eventIndex = i;
                HeroControl.hero.cleanBuff();
                HeroControl.getInstance().isKeyMiss = false;
                Play.getInstance().stateChange(Play.STATE_SCRIPT);
                runScript();
                return true;
            }
        }
        return isFound;
    }

    /**
     * If both keys are pressed in one frame, both jumps run in order and the right key's sign
     * wins.
     */
    public void keyKeyFunction() {
        if (isKeyFunction[0] && GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)) {
            runScriptSign(KF_sign[0]);
        }
        if (isKeyFunction[1] && GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
            runScriptSign(KF_sign[1]);
        }
    }

    /**
     * Loads the strings "d" + i and the events "e" + i, so the indexes in the events refer to this
     * matching string table.
     */
    public void loadScript(int i) {
        loadDialog("d" + i);
        loadEvent("e" + i);
    }

    /**
     * Clears any wait, resumes the loop and steps to the next event. A pending map display is
     * shown here.
     */
    public void runScript() {
        if (!runMultiScript) {
            runScriptUpdate = false;
            runScript = true;
            eventIndex++;
            if(isNextRun){
                Map.getInstance().isVisible = true;
                Map.getInstance().setXY();
                isNextRun = false;
            }
        }
    }

    /**
     * Jumps to the exact index without stepping, so the event at that index runs itself. Also
     * switches to script state.
     */
    public void runScript(int eventIndex) {
        if (!runMultiScript) {
            this.eventIndex = eventIndex;
            Play.getInstance().stateChange(Play.STATE_SCRIPT);
            runScriptUpdate = false;
            runScript = true;
        }
    }

    /**
     * Continues after the first sign with that id. If none exists, the next event runs.
     */
    public void runScriptSign(int i) {
        for (int j = 0; j < eventArray.length; j++) {
            if (eventArray[j][0] == Script.sign && eventArray[j][1] == i) {
                eventIndex = j;
                break;
            }
        }
        runScript();
    }

    public void stopScript() {
        // Ignored during multiUpdate's pass, so a parallel command cannot halt the main script.
        if (!runMultiScript) {
            runScript = false;
            runScriptUpdate = false;
        }
    }

    /**
     * Runs instant commands first, then the parallel group, then the main wait. A wait started in
     * this frame therefore gets its first poll in the same update.
     */
    public void update() {
        while (runScript)
            cmdHandler();
        multiUpdate();
        scriptUpdate();
    }

}
