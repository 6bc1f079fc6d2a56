/*
 * Interprets one sprite's AI script: a list of byte commands whose byte 0 is one of the s_
 * opcodes, either read from the resource ai/<id>.hy or handed in by the caller. Each frame the
 * owner calls update(), which first lets cmdHandler run instant commands in a loop until one
 * starts a timed step, opens a parallel block or stops. It then gives one tick to scriptUpdate for
 * a lone timed move, delay or action script, or to multiUpdate for the rows of a parallel block.
 * The flags runScript, runScriptUpdate and runMultiUpdate pick that stage, and at most one of them
 * is true at a time. Condition commands and outside callers redirect the script through
 * AI_stateChange, which jumps to a state label or a command index, and many commands read or write
 * shared game state in Play, HeroControl, World and Sound.
 */
package com.teldafen.dpcqhd;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Each instance drives one Sprite_Fight and builds its own ActionScript for it; the arg scratch
 * array is shared by every command, so only one walk's parameters are held at a time.
 */
public final class AI_Script {
    // s_ constants are the opcodes in byte 0 of each command.
    public static final byte s_addHp = 37;
    public static final byte s_callPet = 42;
    public static final byte s_checkMap = 39;
    public static final byte s_delay = 28;
    public static final byte s_fixedActionMove = 55;
    public static final byte s_getPrise = 35;
    public static final byte s_getRandom = 52;
    public static final byte s_move = 20;
    /**
     * Opens a parallel block; the next command with this opcode and byte 1 equal to 1 closes it,
     * and the commands between become timeModeArg rows.
     */
    private static final byte s_multiMode = 53;
    public static final byte s_pause = 32;
    public static final byte s_playMusic = 59;
    public static final byte s_playSound = 58;
    public static final byte s_remove = 44;
    public static final byte s_runActionScript = 31;
    public static final byte s_runSceneScript = 33;
    public static final byte s_setAction = 21;
    public static final byte s_setArg = 40;
    public static final byte s_setBubbleFont = 45;
    public static final byte s_setCamera = 57;
    public static final byte s_setDirection = 27;
    public static final byte s_setEffect = 51;
    public static final byte s_setFire = 47;
    public static final byte s_setGoalXY = 41;
    public static final byte s_setHeroInfo = 50;
    public static final byte s_setInfo = 56;
    public static final byte s_setNoDrawHp = 48;
    public static final byte s_setPosition = 22;
    public static final byte s_setScreenEffect = 49;
    public static final byte s_setTaskInfo = 36;
    public static final byte s_setTeam = 46;
    public static final byte s_setVisible = 34;
    public static final byte s_stateChange = 24;
    /**
     * cmdHandler treats this exactly like s_stateChange; inside a parallel block it is evaluated
     * each tick by checkStateChange1, where a failed test leaves the block running instead of
     * advancing.
     */
    private static final byte s_stateChange1 = 54;
    /**
     * State label: byte 1 is the state number that AI_CanStateChange and the AI_stateChange
     * methods search for; reaching it in sequence just advances.
     */
    private static final byte s_stateSign = 23;
    public static final byte s_transformOver = 43;
    /**
     * Target point written by s_setGoalXY and read by walk mode 5, condition 11 and setPosition
     * anchor 4; it is 0,0 until a script sets it.
     */
    private int goalX;
    private int goalY;
    /**
     * Set when a parallel block opens so that multiUpdate initialises the first move or
     * fixedActionMove row once; that call clears it again.
     */
    private boolean isFirst;
    /**
     * Rows of the active parallel block, one per command, each column holding one command byte
     * except column 4, which holds the 16-bit value of bytes 3 and 4. It is null outside a block,
     * and rows past the last command stay all zero, so multiUpdate skips them by their zero
     * opcode.
     */
    private int[][] timeModeArg;
    private ActionScript actionScript;
    /**
     * Scratch shared by all commands: arg[0] is the countdown of a timed command, arg[1] the walk
     * mode and also a sprite index for conditions, arg[2] the speed, arg[3] to arg[5] temporaries,
     * arg[6] a target sprite index or the setPosition angle, arg[7] to arg[9] the setPosition
     * distance and offsets, and arg[10] the action id of fixedActionMove. Values survive from one
     * command to the next until overwritten.
     */
    private int[] arg;
    private byte[][] scriptArray;
    /**
     * Five script variables written by s_setArg and read by condition 9; an index outside 0 to 4
     * throws ArrayIndexOutOfBoundsException, and freeArg sets all five back to 0.
     */
    public short[] ai_arg;
    private Sprite_Fight ai_Sprite;
    boolean isOverMulti;
    public boolean isHitSign;
    /**
     * Counts consecutive ticks on which walk returned true: 0 after a false result, 1 after the
     * first true (the sprite turns 90 degrees), 2 after the second (it turns 180); further true
     * results leave it at 2 with no turn.
     */
    private int noWalk;
    /**
     * True while a parallel block is active; update then calls multiUpdate instead of
     * scriptUpdate.
     */
    private boolean runMultiUpdate;
    /**
     * True while cmdHandler should keep executing the command at scriptIndex without waiting for
     * the next frame.
     */
    private boolean runScript;
    /**
     * True while the timed command at scriptIndex is being ticked by scriptUpdate.
     */
    private boolean runScriptUpdate;
    /**
     * Index into scriptArray of the command being executed or ticked; during a parallel block it
     * rests on the closing marker, so the runScript that ends the block lands on the command after
     * it.
     */
    private int scriptIndex;

    /**
     * Loads the script before storing the sprite, which works because loadAI touches only
     * scriptArray. Nothing executes until run, AI_stateChange or AI_CanStateChange sets runScript.
     */
    public AI_Script(final Sprite_Fight sprite, final int aiId) {
        this.scriptIndex = 0;
        this.runScript = false;
        this.runScriptUpdate = false;
        this.arg = new int[11];
        this.ai_arg = new short[5];
        this.isOverMulti = false;
        this.isHitSign = false;
        this.noWalk = 0;
        this.runMultiUpdate = false;
        this.loadAI(aiId);
        this.ai_Sprite = sprite;
        this.actionScript = new ActionScript(this.ai_Sprite);
    }

    /**
     * Keeps the given array itself rather than a copy, so the caller and getScriptArray see the
     * same rows; the start state otherwise matches the other constructor.
     */
    public AI_Script(final Sprite_Fight ai_Sprite, final byte[][] scriptArray) {
        this.scriptIndex = 0;
        this.runScript = false;
        this.runScriptUpdate = false;
        this.arg = new int[11];
        this.ai_arg = new short[5];
        this.isOverMulti = false;
        this.isHitSign = false;
        this.noWalk = 0;
        this.runMultiUpdate = false;
        this.scriptArray = scriptArray;
        this.ai_Sprite = ai_Sprite;
        this.actionScript = new ActionScript(this.ai_Sprite);
    }

    private void callpet(final int petId) {
    }

    /**
     * Evaluates condition type against the current game state and either jumps or advances, then
     * keeps executing through a nested cmdHandler. expected is the result the comparison must
     * return, value and value2 are the operands, state is the label used when nextID is -1, and
     * targetType and targetId pick a sprite for type 13. Types -1 to 14 are handled; any other
     * type counts as not matched, so the script simply advances.
     */
    private void checkStateChange(final byte type, final byte expected, final int value, final int value2, final byte state, final int nextID, final int targetType, final int targetId) {
        boolean matched = false;
        switch (type) {
            default: {
                break;
            }
            case 0: {
                // Type 0 measures to the nearest enemy, whose index lands in arg[1]; with no enemy
                // the index is negative and the test fails. With value 100 and the enemy 60 across
                // and 60 down, compareDistanceWithXY returns -1, so an expected byte of -1
                // matches.
                this.arg[1] = Play.getNearbyEnemyId(this.ai_Sprite);
                if (this.arg[1] >= 0 && this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[1]], value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 1: {
                // Type 1 measures from the spawn point resetX/resetY, so the sprite must be a
                // Sprite_Enemy or the cast throws ClassCastException.
                if (this.compareDistanceWithInit(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 2: {
                if (this.compareHp(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 3: {
                // Type 3 ignores expected and matches while the key code in value is held.
                if (GameMain.isKeyHold(value)) {
                    matched = true;
                    break;
                }
                break;
            }
            case 4: {
                // Type 4 compares World.taskInfo[value] with value2 through Tools.compare, whose
                // result must equal expected.
                if (Tools.compare(World.taskInfo[value], value2) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 5: {
                if (this.compareDegreeWithHero(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 6: {
                // Type 6 ignores expected and matches when the sprite's own position collides with
                // the map or a map item.
                if (this.ai_Sprite.collidesWithMap(this.ai_Sprite.px, this.ai_Sprite.py) || this.ai_Sprite.collidesWithMapItem(this.ai_Sprite.px, this.ai_Sprite.py)) {
                    matched = true;
                    break;
                }
                break;
            }
            case 7: {
                // Type 7 tests whether the sprite lies inside the screen widened by value on each
                // side; see compareDistanceWithScreen.
                if (this.compareDistanceWithScreen(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 8: {
                // Type 8, for the hero sprite while walkDegree is not -1 and heroIndex is not 3,
                // first turns the hero toward the walk angle: above 45 up to 135 faces D_DOWN,
                // above 135 up to 225 D_LEFT, above 225 up to 315 D_UP, and anything else, such as
                // 30 or 340, D_RIGHT. Both HeroControl.heroDirection and the sprite are updated so
                // they agree.
                if (this.ai_Sprite.spriteType == Sprite_Base.T_HERO && HeroControl.hero.heroIndex != 3 && HeroControl.walkDegree != -1) {
                    if (HeroControl.walkDegree > 45 && HeroControl.walkDegree <= 315) {
                        if (HeroControl.walkDegree > 45 && HeroControl.walkDegree <= 135) {
                            HeroControl.heroDirection = Sprite_Base.D_DOWN;
                            this.ai_Sprite.setDirection(Sprite_Base.D_DOWN);
                        }
                        else if (HeroControl.walkDegree > 135 && HeroControl.walkDegree <= 225) {
                            HeroControl.heroDirection = Sprite_Base.D_LEFT;
                            this.ai_Sprite.setDirection(Sprite_Base.D_LEFT);
                        }
                        else if (HeroControl.walkDegree > 225 && HeroControl.walkDegree <= 315) {
                            HeroControl.heroDirection = Sprite_Base.D_UP;
                            this.ai_Sprite.setDirection(Sprite_Base.D_UP);
                        }
                    }
                    else {
                        HeroControl.heroDirection = Sprite_Base.D_RIGHT;
                        this.ai_Sprite.setDirection(Sprite_Base.D_RIGHT);
                    }
                }
                // When the controlled hero's heroIndex is 3, the test uses hero.checkDirection()
                // whatever sprite this script drives; otherwise value is compared with this
                // sprite's direction after the turn above. expected is not used.
                if (HeroControl.hero.heroIndex == 3) {
                    if (HeroControl.hero.checkDirection() == value) {
                        matched = true;
                    }
                    break;
                }
                if (this.ai_Sprite.direction == value) {
                    matched = true;
                    break;
                }
                break;
            }
            case 9: {
                // Type 9 compares script variable ai_arg[value] with value2, so value must be 0 to
                // 4.
                if (Tools.compare(this.ai_arg[value], value2) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 10: {
                if (this.compareDistanceWithFightSprite(HeroControl.hero, value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 11: {
                // Type 11 measures to goalX/goalY as set by s_setGoalXY.
                if (this.compareDistanceWithXY(this.goalX, this.goalY, value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 13: {
                // Type 13 measures to the sprite found by targetType and targetId, which come from
                // bytes 8 and 9 of the command; a negative index fails the test.
                this.arg[1] = Play.getSpriteId(targetType, targetId);
                if (this.arg[1] >= 0 && this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[1]], value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 12: {
                // Type 12 measures to the boss and fails when getBossId returns a negative value.
                this.arg[1] = Play.getBossId();
                if (this.arg[1] >= 0 && this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[1]], value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 14: {
                this.arg[1] = Play.getBossId();
                // Type 14 compares the absolute bearing from this sprite to the boss with value;
                // unlike type 5 it ignores the sprite's own facing.
                if (this.arg[1] != -1 && this.compareDegreeWithSprite(value, Play.fightSprite[this.arg[1]]) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case -1: {
                // Type -1 jumps unconditionally and returns without a nested cmdHandler;
                // cmdHandler's loop, which called this method, sees runScript set by the jump and
                // carries on from the new index.
                this.AI_stateChange(state, nextID);
                return;
            }
        }
        if (matched) {
            // The jump moves scriptIndex and sets runScript, then the nested cmdHandler runs
            // commands from the target until something ends its loop; when it returns, the outer
            // loop sees the same flags and stops or continues likewise.
            this.AI_stateChange(state, nextID);
            this.cmdHandler();
        }
        else {
            // Not matched: advance to the next command and run it at once.
            this.runScript();
            this.cmdHandler();
        }
    }
    
    /**
     * Same tests as checkStateChange, used for s_stateChange1 rows of a parallel block, where it
     * runs every tick. On a match the jump clears the block through runScript and a nested
     * cmdHandler starts the target; on no match nothing changes, so the block keeps running and
     * the test repeats next tick. Type 14 here fails on any negative boss index.
     */
    private void checkStateChange1(final byte type, final byte expected, final int value, final int value2, final byte state, final int nextID, final int targetType, final int targetId) {
        boolean matched = false;
        switch (type) {
            default: {
                break;
            }
            case 0: {
                this.arg[1] = Play.getNearbyEnemyId(this.ai_Sprite);
                if (this.arg[1] >= 0 && this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[1]], value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 1: {
                if (this.compareDistanceWithInit(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 2: {
                if (this.compareHp(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 3: {
                if (GameMain.isKeyHold(value)) {
                    matched = true;
                    break;
                }
                break;
            }
            case 4: {
                if (Tools.compare(World.taskInfo[value], value2) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 5: {
                if (this.compareDegreeWithHero(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 6: {
                if (this.ai_Sprite.collidesWithMap(this.ai_Sprite.px, this.ai_Sprite.py) || this.ai_Sprite.collidesWithMapItem(this.ai_Sprite.px, this.ai_Sprite.py)) {
                    matched = true;
                    break;
                }
                break;
            }
            case 7: {
                if (this.compareDistanceWithScreen(value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 8: {
                // Type 8 here only compares this sprite's direction with value; it neither turns
                // the hero nor consults checkDirection.
                if (this.ai_Sprite.direction == value) {
                    matched = true;
                    break;
                }
                break;
            }
            case 9: {
                if (Tools.compare(this.ai_arg[value], value2) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 10: {
                if (this.compareDistanceWithFightSprite(HeroControl.hero, value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 11: {
                if (this.compareDistanceWithXY(this.goalX, this.goalY, value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 13: {
                this.arg[1] = Play.getSpriteId(targetType, targetId);
                if (this.arg[1] >= 0 && this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[1]], value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 12: {
                this.arg[1] = Play.getBossId();
                if (this.arg[1] >= 0 && this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[1]], value) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case 14: {
                this.arg[1] = Play.getBossId();
                if (this.arg[1] >= 0 && this.compareDegreeWithSprite(value, Play.fightSprite[this.arg[1]]) == expected) {
                    matched = true;
                    break;
                }
                break;
            }
            case -1: {
                this.AI_stateChange(state, nextID);
                return;
            }
        }
        // No else branch: calling runScript here would step past the closer and clear the block,
        // so a failed test must leave scriptIndex and the flags untouched.
        if (matched) {
            this.AI_stateChange(state, nextID);
            this.cmdHandler();
        }
    }
    
    /**
     * Executes commands from scriptIndex while runScript stays true. Instant commands end with
     * runScript(), which advances the index and keeps the loop going; move, fixedActionMove, delay
     * and runActionScript normally end with runScriptUpdate(), which clears runScript so later
     * ticks go to scriptUpdate. Pause, transformOver and remove stop the script, and a parallel
     * block hands over to multiUpdate. s_runSceneScript is the one case that leaves the loop while
     * runScript stays true.
     */
    private void cmdHandler() {
        while (this.runScript) {
            // Byte 0 of the current command selects the handler; the remaining bytes are its
            // operands, with 16-bit values built by Tools.getDoubleByte from two consecutive
            // bytes.
            switch (this.scriptArray[this.scriptIndex][0]) {
                case s_move: {
                    // Operands: byte 1 mode, byte 2 speed, bytes 3 and 4 the tick count, bytes 5
                    // and 6 target type and id. move sets the flags itself, so no runScript
                    // follows here.
                    this.move(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2], Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]), this.scriptArray[this.scriptIndex][5], this.scriptArray[this.scriptIndex][6]);
                    continue;
                }
                case s_setAction: {
                    this.ai_Sprite.setActionByActionId(this.scriptArray[this.scriptIndex][1]);
                    this.runScript();
                    continue;
                }
                case s_setPosition: {
                    // Bytes 4 and 5 give the angle, with -1 meaning a random angle from 0 to 359;
                    // bytes 2 and 3 give the distance, and byte 1 picks the anchor the offset is
                    // added to.
                    if ((this.arg[6] = Tools.getDoubleByte(this.scriptArray[this.scriptIndex][4], this.scriptArray[this.scriptIndex][5])) == -1) {
                        this.arg[6] = Tools.getRandom(0, 359);
                    }
                    this.arg[7] = Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]);
                    // The offset is the distance times the cosine, and below times the sine,
                    // shifted right by 10, that is divided by 1024; with trig values scaled to
                    // 1024, angle 0 and distance 50 give an x offset of 50 and a y offset of 0.
                    this.arg[8] = Tools.cos(this.arg[6]) * this.arg[7] >> 10;
                    this.arg[9] = Tools.sin(this.arg[6]) * this.arg[7] >> 10;
                    switch (this.scriptArray[this.scriptIndex][1]) {
                        // Anchors: 0 the hero, 1 the screen centre, 2 the spawn point
                        // (Sprite_Enemy only), 3 the sprite's own position, 4 goalX/goalY, 5 the
                        // nearest enemy and 6 the sprite named by bytes 6 and 7. When anchor 5 or
                        // 6 finds no sprite, or byte 1 is any other value, the position is left as
                        // it was.
                        case 0: {
                            this.ai_Sprite.setPosition(HeroControl.hero.px + this.arg[8], HeroControl.hero.py + this.arg[9]);
                            break;
                        }
                        case 1: {
                            this.ai_Sprite.setPosition(Play.viewX + Screen.SCREEN_WIDTH_MID + this.arg[8], Play.viewY + Screen.SCREEN_HEIGHT_MID + this.arg[9]);
                            break;
                        }
                        case 2: {
                            this.ai_Sprite.setPosition(((Sprite_Enemy)this.ai_Sprite).resetX + this.arg[8], ((Sprite_Enemy)this.ai_Sprite).resetY + this.arg[9]);
                            break;
                        }
                        case 3: {
                            this.ai_Sprite.setPosition(this.ai_Sprite.px + this.arg[8], this.ai_Sprite.py + this.arg[9]);
                            break;
                        }
                        case 4: {
                            this.ai_Sprite.setPosition(this.goalX + this.arg[8], this.goalY + this.arg[9]);
                            break;
                        }
                        case 5: {
                            this.arg[1] = Play.getNearbyEnemyId(this.ai_Sprite);
                            if (this.arg[1] >= 0) {
                                this.ai_Sprite.setPosition(Play.fightSprite[this.arg[1]].px + this.arg[8], Play.fightSprite[this.arg[1]].py + this.arg[9]);
                            }
                            break;
                        }
                        case 6: {
                            this.arg[1] = Play.getSpriteId(this.scriptArray[this.scriptIndex][6], this.scriptArray[this.scriptIndex][7]);
                            if (this.arg[1] >= 0) {
                                this.ai_Sprite.setPosition(Play.fightSprite[this.arg[1]].px + this.arg[8], Play.fightSprite[this.arg[1]].py + this.arg[9]);
                            }
                            break;
                        }
                    }
                    this.runScript();
                    continue;
                }
                case s_stateSign: {
                    // A label reached in sequence does nothing; execution simply continues past
                    // it.
                    this.runScript();
                    continue;
                }
                case s_stateChange:
                case s_stateChange1: {
                    // Bytes 8 and 9 have two roles. They are always passed as targetType/targetId, and
                    // for a 12-byte command they also form the 16-bit nextID. Shorter commands pass -1,
                    // which means jump by state label.
                    this.checkStateChange(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2], Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]), Tools.getDoubleByte(this.scriptArray[this.scriptIndex][5], this.scriptArray[this.scriptIndex][6]), this.scriptArray[this.scriptIndex][7], this.scriptArray[this.scriptIndex].length != 12 ? -1 : Tools.getDoubleByte(this.scriptArray[this.scriptIndex][8], this.scriptArray[this.scriptIndex][9]), this.scriptArray[this.scriptIndex][8], this.scriptArray[this.scriptIndex][9]);
                    continue;
                }
                case s_setDirection: {
                    // For the hero, HeroControl.heroDirection is updated too so the control code
                    // and the sprite agree on facing.
                    this.ai_Sprite.setDirection(this.scriptArray[this.scriptIndex][1]);
                    if (this.ai_Sprite.spriteType == Sprite_Base.T_HERO) {
                        HeroControl.heroDirection = this.scriptArray[this.scriptIndex][1];
                    }
                    this.runScript();
                    continue;
                }
                case s_delay: {
                    // Bytes 1 and 2 give the tick count. Reached from update's own cmdHandler, a
                    // count of 3 is decremented to 2 by scriptUpdate in the same frame, to 1 and 0
                    // in the next two, and the following command runs on the fourth update. A
                    // count of 0 or less ends after one tick.
                    this.arg[0] = Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2]);
                    this.runScriptUpdate();
                    continue;
                }
                case s_runActionScript: {
                    // Starts the action script with the 16-bit id in bytes 1 and 2; scriptUpdate
                    // then ticks it until actionFinish is set.
                    this.actionScript.checkAction(Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2]));
                    this.runScriptUpdate();
                    continue;
                }
                case s_runSceneScript: {
                    // Clears isKeyMiss, then runSceneScript switches Play to STATE_SCRIPT and
                    // advances this script; the break below leaves the loop although runScript is
                    // true, so the next command waits for the next cmdHandler call.
                    HeroControl.getInstance().isKeyMiss = false;
                    this.runSceneScript(this.scriptArray[this.scriptIndex][1]);
                    break;
                }
                case s_pause: {
                    // Stops with scriptIndex still on this command, so run() would execute the
                    // pause again; only a state change moves the script past it.
                    this.stopScript();
                    continue;
                }
                case s_getPrise: {
                    // Experience reward of (lv + 3) times expTimes, doubled when currHeroIndex[1]
                    // is 3 and doubled again when Sms.smsRms[1] is negative. With lv 5 and
                    // expTimes 10 that is 80, 160 with one doubling and 320 with both. The sprite
                    // must be a Sprite_Enemy, and priseId comes from it too.
                    int expTimes = (((Sprite_Enemy)this.ai_Sprite).lv + 3) * ((Sprite_Enemy)this.ai_Sprite).expTimes;
                    if (HeroControl.currHeroIndex[1] == 3) {
                        expTimes *= 2;
                    }
                    if (Sms.smsRms[1] < 0) {
                        expTimes *= 2;
                    }
                    HeroControl.addExp(expTimes);
                    Item.getPrise(((Sprite_Enemy)this.ai_Sprite).priseId, this.ai_Sprite);
                    this.runScript();
                    continue;
                }
                case s_setVisible: {
                    this.ai_Sprite.setVisible(this.scriptArray[this.scriptIndex][1] == 1);
                    this.runScript();
                    continue;
                }
                case s_setTaskInfo: {
                    // Byte 3 chooses the operation on World.taskInfo at the 16-bit index in bytes
                    // 1 and 2: 0 sets it to byte 4, 1 adds byte 4 and -1 subtracts it. Byte 4 is
                    // signed, so it ranges from -128 to 127, and any other mode leaves the entry
                    // unchanged.
                    switch (this.scriptArray[this.scriptIndex][3]) {
                        case 0: {
                            World.taskInfo[Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2])] = this.scriptArray[this.scriptIndex][4];
                            break;
                        }
                        case 1: {
                            World.taskInfo[Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2])] += this.scriptArray[this.scriptIndex][4];
                            break;
                        }
                        case -1: {
                            World.taskInfo[Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2])] -= this.scriptArray[this.scriptIndex][4];
                            break;
                        }
                    }
                    this.runScript();
                    continue;
                }
                case s_checkMap: {
                    this.ai_Sprite.collidesWithMap(this.ai_Sprite.px, this.ai_Sprite.py);
                    this.runScript();
                    continue;
                }
                case s_addHp: {
                    // Byte 1 is a percentage of getInfo((byte)3): with 500 and 20 the sprite gains
                    // 100. Integer division truncates toward zero, and a negative byte gives a
                    // negative amount.
                    this.ai_Sprite.addHp(this.ai_Sprite.getInfo((byte)3) * this.scriptArray[this.scriptIndex][1] / 100);
                    this.runScript();
                    continue;
                }
                case s_setGoalXY: {
                    this.setGoalXY(Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2]), Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]));
                    this.runScript();
                    continue;
                }
                case s_setArg: {
                    // Byte 1 is the ai_arg index, byte 2 the mode and bytes 3 and 4 the value; see
                    // setArg.
                    this.setArg(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2], Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]));
                    this.runScript();
                    continue;
                }
                case s_callPet: {
                    this.callpet(this.scriptArray[this.scriptIndex][1]);
                    this.runScript();
                    continue;
                }
                case s_transformOver: {
                    this.stopScript();
                    continue;
                }
                case s_remove: {
                    // Takes the sprite out of Play and frees it, then stops with scriptIndex left
                    // on this command.
                    Play.getInstance().removeSprite(this.ai_Sprite);
                    this.ai_Sprite.free();
                    this.stopScript();
                    continue;
                }
                case s_setBubbleFont: {
                    // Bytes 5 onward are copied into an int array of sprite references; when byte
                    // 5 is -1 this sprite's own type and id are passed instead. Bytes 2 to 4 go to
                    // setDialogSprite unchanged and byte 1 is not read, so the command needs at
                    // least six bytes.
                    final int[] dialogSprite = new int[this.scriptArray[this.scriptIndex].length - 5];
                    for (int i = 0; i < dialogSprite.length; ++i) {
                        dialogSprite[i] = this.scriptArray[this.scriptIndex][i + 5];
                    }
                    if (this.scriptArray[this.scriptIndex][5] == -1) {
                        HeroControl.getInstance().setDialogSprite(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4], new int[] { this.ai_Sprite.spriteType, this.ai_Sprite.spriteId });
                    }
                    else {
                        HeroControl.getInstance().setDialogSprite(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4], dialogSprite);
                    }
                    this.runScript();
                    continue;
                }
                case s_setTeam: {
                    this.ai_Sprite.setTeam(this.scriptArray[this.scriptIndex][1]);
                    this.runScript();
                    continue;
                }
                case s_setFire: {
                    HeroControl.hero.setEquipFire();
                    this.runScript();
                    continue;
                }
                case s_setScreenEffect: {
                    // Byte 1 picks the effect and bytes 2 and 3 give its 16-bit value: 0 sets the
                    // alpha rectangle, 1 the shake time, 2 turns isLow on for value 1 (off
                    // otherwise) and restarts lowTime, and 8 sets drawing flags; other effects do
                    // nothing.
                    switch (this.scriptArray[this.scriptIndex][1]) {
                        case 0: {
                            Play.getInstance().setAlphaRect(Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]));
                            break;
                        }
                        case 1: {
                            Play.getInstance().shakeTime = Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]);
                            break;
                        }
                        case 2: {
                            Play.getInstance().isLow = (Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]) == 1);
                            Play.getInstance().lowTime = 0;
                            break;
                        }
                        case 8: {
                            // Effect 8 splits its value: 1 or less sets isNoDrawCmd, true only for
                            // 1, while 2 and above set isScriptDrawCmd, true only for 3 because 3
                            // - 2 == 1. So 0 clears isNoDrawCmd, 1 sets it, 2 clears
                            // isScriptDrawCmd and 3 sets it.
                            if (Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]) <= 1) {
                                Play.isNoDrawCmd = (Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]) == 1);
                                break;
                            }
                            Play.isScriptDrawCmd = (Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]) - 2 == 1);
                            break;
                        }
                    }
                    this.runScript();
                    continue;
                }
                case s_setNoDrawHp: {
                    this.ai_Sprite.setIsNoDrawHp(this.scriptArray[this.scriptIndex][1] == 1);
                    this.runScript();
                    continue;
                }
                case s_setHeroInfo: {
                    this.setHeroInfo(this.scriptArray[this.scriptIndex][1], Tools.getDoubleByte(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]));
                    this.runScript();
                    continue;
                }
                case s_setEffect: {
                    // A byte 3 of -1 applies the alpha setting to this sprite; otherwise every
                    // sprite in Play.mySprite whose type equals byte 3 and id equals byte 4 gets
                    // it. Byte 1 equal to 1 turns the flag on, and byte 2 is passed as its value.
                    if (this.scriptArray[this.scriptIndex][3] == -1) {
                        this.ai_Sprite.setDrawAlpha(this.scriptArray[this.scriptIndex][1] == 1, this.scriptArray[this.scriptIndex][2]);
                    }
                    else {
                        for (int j = 0; j < Play.mySprite_len; ++j) {
                            if (Play.mySprite[j].spriteType == this.scriptArray[this.scriptIndex][3] && Play.mySprite[j].spriteId == this.scriptArray[this.scriptIndex][4]) {
                                Play.mySprite[j].setDrawAlpha(this.scriptArray[this.scriptIndex][1] == 1, this.scriptArray[this.scriptIndex][2]);
                            }
                        }
                    }
                    this.runScript();
                    continue;
                }
                case s_getRandom: {
                    // Stores a random value between the 16-bit bounds in bytes 3-4 and 5-6 into
                    // World.taskInfo at the index in bytes 1-2, except that in world 0, in
                    // STATE_SCENE and while isMapWalk is false the stored value is fixed at 2000.
                    if (World.worldIndex == 0 && Play.playState == Play.STATE_SCENE && !Play.getInstance().isMapWalk) {
                        World.taskInfo[Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2])] = 2000;
                    }
                    else {
                        World.taskInfo[Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2])] = Tools.getRandom(Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]), Tools.getDoubleByte(this.scriptArray[this.scriptIndex][5], this.scriptArray[this.scriptIndex][6]));
                    }
                    this.runScript();
                    continue;
                }
                case s_multiMode: {
                    // collect the commands up to the closing multi-mode marker so they run in parallel
                    ++this.scriptIndex;
                    int count = 0;
                    // A block must end with a closer and hold at most 10 commands of at most 11
                    // bytes, the size of timeModeArg. For a block made of a move, a delay and the
                    // closer, rows 0 and 1 are filled and scriptIndex stops on the closer.
                    while (this.scriptArray[this.scriptIndex][0] != s_multiMode || this.scriptArray[this.scriptIndex][1] != 1) {
                        if (this.timeModeArg == null) {
                            this.timeModeArg = new int[10][11];
                        }
                        for (int k = 0; k < this.scriptArray[this.scriptIndex].length; ++k) {
                            this.timeModeArg[count][k] = this.scriptArray[this.scriptIndex][k];
                            if (k == 4) {
                                // Once bytes 3 and 4 are both copied, column 4 is overwritten with
                                // their 16-bit value, which multiUpdate uses as the countdown of
                                // move rows.
                                this.timeModeArg[count][4] = Tools.getDoubleByte((byte)this.timeModeArg[count][3], (byte)this.timeModeArg[count][4]);
                            }
                        }
                        ++count;
                        ++this.scriptIndex;
                    }
                    if (this.scriptArray[this.scriptIndex][0] == s_multiMode && this.scriptArray[this.scriptIndex][1] == 1) {
                        // isFirst lets multiUpdate start the first walk row once; clearing
                        // runScript ends this loop, so update calls multiUpdate in the same frame.
                        this.isFirst = true;
                        this.runMultiUpdate = true;
                        this.runScript = false;
                        continue;
                    }
                    continue;
                }
                case s_fixedActionMove: {
                    // Same operands as s_move plus byte 7, the action id played while walking.
                    this.fixedActionMove(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2], Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]), this.scriptArray[this.scriptIndex][5], this.scriptArray[this.scriptIndex][6], this.scriptArray[this.scriptIndex][7]);
                    continue;
                }
                case s_setInfo: {
                    switch (this.scriptArray[this.scriptIndex][1]) {
                        case 0: {
                            this.ai_Sprite.isNotDrawShadow = (this.scriptArray[this.scriptIndex][2] == 1);
                            break;
                        }
                        case 1: {
                            // Byte 1 selects the flag: 0 sets isNotDrawShadow when byte 2 is 1,
                            // and 1 makes isElite true when byte 2 is 0; other selectors do
                            // nothing.
                            this.ai_Sprite.isElite = (this.scriptArray[this.scriptIndex][2] == 0);
                            break;
                        }
                    }
                    this.runScript();
                    continue;
                }
                case s_setCamera: {
                    // Bytes 1-2 and 3-4 are the 16-bit view point, and byte 5 is passed through to
                    // Play.setViewPoint.
                    Play.setViewPoint(Tools.getDoubleByte(this.scriptArray[this.scriptIndex][1], this.scriptArray[this.scriptIndex][2]), Tools.getDoubleByte(this.scriptArray[this.scriptIndex][3], this.scriptArray[this.scriptIndex][4]), this.scriptArray[this.scriptIndex][5]);
                    this.runScript();
                    continue;
                }
                case s_playSound: {
                    // Byte 1 of 0 pauses the pool entry named by byte 2; 1 plays it with byte 3 as
                    // the second argument; other values do nothing.
                    switch (this.scriptArray[this.scriptIndex][1]) {
                        case 0: {
                            Sound.getInstance().pausePool(this.scriptArray[this.scriptIndex][2]);
                            break;
                        }
                        case 1: {
                            Sound.getInstance().playSoundPool(this.scriptArray[this.scriptIndex][2], this.scriptArray[this.scriptIndex][3]);
                            break;
                        }
                    }
                    this.runScript();
                    continue;
                }
                case s_playMusic: {
                    // 0 pauses the music and sets isScriptPause; 1 plays the track in byte 2 and 2
                    // plays World.musicId, both with true as the second argument and both clearing
                    // isScriptPause.
                    switch (this.scriptArray[this.scriptIndex][1]) {
                        case 0: {
                            Sound.getInstance().isScriptPause = true;
                            Sound.getInstance().pauseSound();
                            break;
                        }
                        case 1: {
                            Sound.getInstance().isScriptPause = false;
                            Sound.getInstance().playSound(this.scriptArray[this.scriptIndex][2], true);
                            break;
                        }
                        case 2: {
                            Sound.getInstance().isScriptPause = false;
                            Sound.getInstance().playSound(World.musicId, true);
                            break;
                        }
                    }
                    this.runScript();
                    continue;
                }
                default: {
                    continue;
                }
            }
            // Reached only when a case breaks out of the switch instead of continuing, which here
            // is s_runSceneScript.
            break;
        }
    }
    
    /**
     * Angle between the sprite's facing and the bearing to the hero, wrapped into 0..359 by adding
     * 360 before the modulo for bearings and facings from 0 to 359: a bearing of 90 with facing 30
     * gives 60, and a bearing of 10 with facing 350 gives 20. The result of Tools.compare against
     * degree is returned.
     */
    private int compareDegreeWithHero(final int degree) {
        return Tools.compare(Math.abs((Tools.getDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py) + 360 - this.ai_Sprite.degree) % 360), degree);
    }
    
    private int compareDegreeWithSprite(final int degree, final Sprite_Base sprite_Base) {
        // Absolute bearing to the given sprite modulo 360, without the sprite's facing, compared
        // with degree.
        return Tools.compare(Math.abs(Tools.getDegree(sprite_Base.px - this.ai_Sprite.px, sprite_Base.py - this.ai_Sprite.py) % 360), degree);
    }
    
    /**
     * Returns -1 when this sprite is within range of the other sprite and 1 otherwise; see
     * compareDistanceWithXY.
     */
    private int compareDistanceWithFightSprite(final Sprite_Fight sprite_Fight, final int range) {
        return this.compareDistanceWithXY(sprite_Fight.px, sprite_Fight.py, range);
    }
    
    /**
     * Measures from resetX/resetY, so only a Sprite_Enemy may use it.
     */
    private int compareDistanceWithInit(final int range) {
        return this.compareDistanceWithXY(((Sprite_Enemy)this.ai_Sprite).resetX, ((Sprite_Enemy)this.ai_Sprite).resetY, range);
    }
    
    private int compareDistanceWithScreen(final int range) {
        // Returns -1 when the sprite's offset from the screen centre is below half the screen size
        // plus range on both axes, 1 otherwise. A range of 0 tests the visible area, a positive
        // range adds a margin of that size on each side and a negative range shrinks it.
        return (Math.abs(this.ai_Sprite.px - Play.viewX - Screen.SCREEN_WIDTH_MID) < Screen.SCREEN_WIDTH_MID + range && Math.abs(this.ai_Sprite.py - Play.viewY - Screen.SCREEN_HEIGHT_MID) < Screen.SCREEN_HEIGHT_MID + range) ? -1 : 1;
    }
    
    private int compareDistanceWithXY(final int x, final int y, final int range) {
        final int dx = Math.abs(this.ai_Sprite.px - x);
        final int dy = Math.abs(this.ai_Sprite.py - y);
        // Octagon test in place of a circle: -1 when dx and dy are each below range and their sum
        // is below 1.5 times range, else 1. With range 100, dx 60 and dy 60 sum to 120 < 150,
        // giving -1; dx 80 and dy 80 sum to 160, giving 1 though each is under 100. With range 1,
        // range >> 1 is 0, so only dx and dy both 0 pass.
        return (dx + dy < range + (range >> 1) && dx < range && dy < range) ? -1 : 1;
    }
    
    private int compareHp(final int percent) {
        // Compares hp * 100 with getInfo((byte)3) * percent, which compares a percentage without
        // dividing: hp 30 with 120 and percent 25 gives 3000 against 3000. Negative hp counts as
        // 0.
        int hp = this.ai_Sprite.hp * 100;
        if (hp < 0) {
            hp = 0;
        }
        return Tools.compare(hp, this.ai_Sprite.getInfo((byte)3) * percent);
    }
    
    /**
     * Same steering setup as move, but the walk plays the action in actionId, kept in arg[10] so
     * scriptUpdate and multiUpdate can reapply it when the sprite turns toward its target. When
     * this walk ends, scriptUpdate starts the next command in the same tick rather than on the
     * next frame.
     */
    private void fixedActionMove(byte mode, final byte speed, final int time, final int targetType, final int targetId, final int actionId) {
        if (mode > 5 && mode <= 11) {
            this.ai_Sprite.pushOn = 1;
            mode -= 6;
        }
        else {
            this.ai_Sprite.pushOn = 0;
        }
        this.arg[0] = time;
        this.arg[1] = mode;
        this.arg[2] = speed;
        this.arg[10] = actionId;
        switch (this.arg[1]) {
            case 0: {
                this.ai_Sprite.setDirection((byte)Tools.getRandom(0, 3));
                break;
            }
            case 1: {
                this.arg[6] = Play.getNearbyEnemyId(this.ai_Sprite);
                if (this.arg[6] != -1) {
                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                    break;
                }
                this.runScript();
                return;
            }
            case 2: {
                this.ai_Sprite.setDegree(((Sprite_Enemy)this.ai_Sprite).resetX - this.ai_Sprite.px, ((Sprite_Enemy)this.ai_Sprite).resetY - this.ai_Sprite.py);
                break;
            }
            case 4: {
                this.ai_Sprite.setDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                break;
            }
            case 5: {
                this.ai_Sprite.setDegree(this.goalX - this.ai_Sprite.px, this.goalY - this.ai_Sprite.py);
                break;
            }
            case 13: {
                this.arg[6] = Play.getSpriteId(targetType, targetId);
                if (this.arg[6] != -1) {
                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                    break;
                }
                this.runScript();
                return;
            }
            case 12: {
                this.arg[6] = Play.getBossId();
                if (this.arg[6] != -1) {
                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                    break;
                }
                this.runScript();
                return;
            }
        }
        // Skips setActionByActionId when the sprite already shows that action.
        if (this.ai_Sprite.curA != this.ai_Sprite.getActionId(this.arg[10])) {
            this.ai_Sprite.setActionByActionId(this.arg[10]);
        }
        this.ai_Sprite.checkWalkDirection();
        // Inside a parallel block the flags belong to the block, so the walk is only prepared here
        // and multiUpdate counts it down.
        if (!this.runMultiUpdate) {
            this.runScriptUpdate();
        }
    }
    
    private void loadAI(final int aiId) {
        // File format: a big-endian int command count, then for each command a signed length byte
        // followed by that many bytes; a length above 127 would read as negative, so each command
        // holds at most 127 bytes, which also suits the byte loop counter below.
        final DataInputStream inputStream = new DataInputStream(Tools.getInputStream("ai/" + aiId + ".hy"));
        try {
            this.scriptArray = new byte[inputStream.readInt()][];
            for (int j = 0; j < this.scriptArray.length; ++j) {
                this.scriptArray[j] = new byte[inputStream.readByte()];
                for (byte b = 0; b < this.scriptArray[j].length; ++b) {
                    this.scriptArray[j][b] = inputStream.readByte();
                }
            }
            inputStream.close();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Starts a timed walk. arg[0] holds the ticks, arg[1] the steering mode, arg[2] the speed and
     * arg[6] the target id; arg[3] and arg[4] are scratch. Mode 0 picks a random direction, 1
     * targets the nearest enemy, 2 the spawn point, 4 the hero, 5 goalX/goalY, 12 the boss and 13
     * the sprite named by targetType/targetId. Other modes keep the current heading.
     */
    private void move(byte mode, final byte speed, final int time, final int targetType, final int targetId) {
        // Modes 6 to 11 are modes 0 to 5 with pushOn set to 1: mode 10 becomes mode 4, walking
        // toward the hero with pushOn 1. Modes 12 and 13 keep pushOn at 0.
        if (mode > 5 && mode <= 11) {
            this.ai_Sprite.pushOn = 1;
            mode -= 6;
        }
        else {
            this.ai_Sprite.pushOn = 0;
        }
        this.arg[0] = time;
        this.arg[1] = mode;
        this.arg[2] = speed;
        switch (this.arg[1]) {
            case 0: {
                this.ai_Sprite.setDirection((byte)Tools.getRandom(0, 3));
                break;
            }
            case 1: {
                this.arg[6] = Play.getNearbyEnemyId(this.ai_Sprite);
                if (this.arg[6] != -1) {
                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                    break;
                }
                this.runScript();
                return;
            }
            case 2: {
                this.ai_Sprite.setDegree(((Sprite_Enemy)this.ai_Sprite).resetX - this.ai_Sprite.px, ((Sprite_Enemy)this.ai_Sprite).resetY - this.ai_Sprite.py);
                break;
            }
            case 4: {
                this.ai_Sprite.setDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                break;
            }
            case 5: {
                this.ai_Sprite.setDegree(this.goalX - this.ai_Sprite.px, this.goalY - this.ai_Sprite.py);
                break;
            }
            case 13: {
                this.arg[6] = Play.getSpriteId(targetType, targetId);
                if (this.arg[6] != -1) {
                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                    break;
                }
                this.runScript();
                return;
            }
            case 12: {
                this.arg[6] = Play.getBossId();
                if (this.arg[6] != -1) {
                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                    break;
                }
                this.runScript();
                return;
            }
        }
        // Action id 1 is used for a plain walk; fixedActionMove differs by taking the id from its
        // command.
        this.ai_Sprite.setActionByActionId(1);
        this.ai_Sprite.checkWalkDirection();
        // In a block, multiUpdate calls this with runMultiUpdate true, so the flags stay with the
        // block.
        if (!this.runMultiUpdate) {
            this.runScriptUpdate();
        }
    }
    
    /**
     * Ticks every row of the parallel block in order each frame. Any row that calls runScript (a
     * finished walk or delay, a finished action script or a matching state test) clears
     * timeModeArg and runMultiUpdate, which ends the block for all rows and moves scriptIndex from
     * the closer to the next command. A row whose opcode is 0 is skipped.
     */
    private void multiUpdate() {
        for (int i = 0; i < this.timeModeArg.length; ++i) {
            if (this.timeModeArg[i][0] > 0) {
                // isFirst makes this setup happen once per block, on the first move or
                // fixedActionMove row met; it fills arg and turns the sprite as a standalone
                // command would.
                if (this.isFirst && this.timeModeArg[i][0] == s_move) {
                    this.isFirst = false;
                    this.move((byte)this.timeModeArg[i][1], (byte)this.timeModeArg[i][2], Tools.getDoubleByte((byte)this.timeModeArg[i][3], (byte)this.timeModeArg[i][4]), (byte)this.timeModeArg[i][5], (byte)this.timeModeArg[i][6]);
                }
                else if (this.isFirst && this.timeModeArg[i][0] == s_fixedActionMove) {
                    this.isFirst = false;
                    this.fixedActionMove((byte)this.timeModeArg[i][1], (byte)this.timeModeArg[i][2], Tools.getDoubleByte((byte)this.timeModeArg[i][3], (byte)this.timeModeArg[i][4]), (byte)this.timeModeArg[i][5], (byte)this.timeModeArg[i][6], (byte)this.timeModeArg[i][7]);
                }
                // A walk whose target is missing has already stepped past the block (runScript),
                // as a finished row does below.
                if (!this.runMultiUpdate) {
                    break;
                }
                // Each row is ticked by its own opcode; a move row reads its mode from column 1,
                // its speed from column 2 and its countdown from column 4.
                switch (this.timeModeArg[i][0]) {
                    case s_move: {
                        switch (this.timeModeArg[i][1]) {
                            case 1: {
                                // Mode 1 keeps following the enemy found when the walk started,
                                // held in arg[6]; it does not search again.
                                if (this.arg[6] != -1) {
                                    if (this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[6]], 10) != -1) {
                                        this.arg[3] = Tools.getSimpleDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                        // The turn needed is the absolute difference folded to at
                                        // most 180: a bearing of 350 with facing 10 gives 340,
                                        // folded to 20, so the heading is kept; a bearing of 200
                                        // gives 190, folded to 170, so the sprite turns. Only
                                        // differences of 90 or more set a new heading.
                                        this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                        if (this.arg[4] > 180) {
                                            this.arg[4] = 360 - this.arg[4];
                                        }
                                        if (this.arg[4] >= 90) {
                                            this.ai_Sprite.setDegree(this.arg[3]);
                                            this.ai_Sprite.setActionByActionId(1);
                                            this.ai_Sprite.checkWalkDirection();
                                            break;
                                        }
                                        break;
                                    }
                                    else {
                                        // Within 10 of the target the countdown in column 4 is
                                        // zeroed, so after a final turn toward the target the row
                                        // calls runScript this same tick.
                                        this.timeModeArg[i][4] = 0;
                                        this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                        this.ai_Sprite.setActionByActionId(1);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                if (this.compareDistanceWithFightSprite(HeroControl.hero, 10) != -1) {
                                    this.arg[3] = Tools.getSimpleDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                    this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                    if (this.arg[4] > 180) {
                                        this.arg[4] = 360 - this.arg[4];
                                    }
                                    if (this.arg[4] >= 90) {
                                        this.ai_Sprite.setDegree(this.arg[3]);
                                        this.ai_Sprite.setActionByActionId(1);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    this.timeModeArg[i][4] = 0;
                                    this.ai_Sprite.setDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                            }
                            case 2: {
                                // Mode 2 only ends the walk once within 10 of the spawn point; it
                                // does not re-aim.
                                if (this.compareDistanceWithInit(10) == -1) {
                                    this.timeModeArg[i][4] = 0;
                                    break;
                                }
                                break;
                            }
                            case 5: {
                                if (this.compareDistanceWithXY(this.goalX, this.goalY, 10) != -1) {
                                    this.arg[3] = Tools.getSimpleDegree(this.goalX - this.ai_Sprite.px, this.goalY - this.ai_Sprite.py);
                                    this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                    if (this.arg[4] > 180) {
                                        this.arg[4] = 360 - this.arg[4];
                                    }
                                    if (this.arg[4] >= 90) {
                                        this.ai_Sprite.setDegree(this.arg[3]);
                                        this.ai_Sprite.setActionByActionId(1);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    this.timeModeArg[i][4] = 0;
                                    this.ai_Sprite.setDegree(this.goalX - this.ai_Sprite.px, this.goalY - this.ai_Sprite.py);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                            }
                        }
                        // While the countdown is positive the sprite takes one step at the row's
                        // speed in its current direction. A column 4 of 3 gives three steps, and
                        // on the fourth tick the row calls runScript, ending the block.
                        if (this.timeModeArg[i][4] > 0) {
                            if (this.ai_Sprite.walk(0, this.ai_Sprite.direction, this.timeModeArg[i][2])) {
                                // The first true result from walk turns the sprite 90 degrees to a
                                // random side, since adding 270 or 450 is the same as -90 or +90
                                // modulo 360: facing 30 becomes 300 or 120. A second true result
                                // in a row turns it 180 degrees, and later ones leave it. Setting
                                // the mode column to 0 stops re-aiming, so the new heading holds
                                // for the rest of the walk.
                                if (this.noWalk == 0) {
                                    this.noWalk = 1;
                                    this.timeModeArg[i][1] = 0;
                                    this.arg[4] = (this.ai_Sprite.degree + 270 + Tools.getRandom(0, 1) * 180) % 360;
                                    this.ai_Sprite.setDegree(this.arg[4]);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                }
                                else if (this.noWalk == 1) {
                                    this.noWalk = 2;
                                    this.timeModeArg[i][1] = 0;
                                    this.arg[4] = (this.ai_Sprite.degree + 180) % 360;
                                    this.ai_Sprite.setDegree(this.arg[4]);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                }
                                else {
                                    this.noWalk = 2;
                                }
                            }
                            else {
                                this.noWalk = 0;
                            }
                            --this.timeModeArg[i][4];
                            break;
                        }
                        // Advancing from the closer leaves the block; the next command runs on the
                        // next cmdHandler call.
                        this.runScript();
                        break;
                    }
                    // fixedActionMove rows steer like move rows and reapply the action from column
                    // 7 when they turn, but their countdown is arg[0], filled by fixedActionMove.
                    case s_fixedActionMove: {
                        switch (this.timeModeArg[i][1]) {
                            case 1: {
                                if (this.arg[6] != -1) {
                                    if (this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[6]], 10) != -1) {
                                        this.arg[3] = Tools.getSimpleDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                        this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                        if (this.arg[4] > 180) {
                                            this.arg[4] = 360 - this.arg[4];
                                        }
                                        if (this.arg[4] >= 90) {
                                            this.ai_Sprite.setDegree(this.arg[3]);
                                            this.ai_Sprite.setActionByActionId(this.timeModeArg[i][7]);
                                            this.ai_Sprite.checkWalkDirection();
                                            break;
                                        }
                                        break;
                                    }
                                    else {
                                        this.timeModeArg[i][4] = 0;
                                        this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                        this.ai_Sprite.setActionByActionId(this.timeModeArg[i][7]);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                if (this.compareDistanceWithFightSprite(HeroControl.hero, 10) != -1) {
                                    this.arg[3] = Tools.getSimpleDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                    this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                    if (this.arg[4] > 180) {
                                        this.arg[4] = 360 - this.arg[4];
                                    }
                                    if (this.arg[4] >= 90) {
                                        this.ai_Sprite.setDegree(this.arg[3]);
                                        this.ai_Sprite.setActionByActionId(this.timeModeArg[i][7]);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    this.timeModeArg[i][4] = 0;
                                    this.ai_Sprite.setDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                    this.ai_Sprite.setActionByActionId(this.timeModeArg[i][7]);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                            }
                            case 2: {
                                if (this.compareDistanceWithInit(10) == -1) {
                                    this.timeModeArg[i][4] = 0;
                                    break;
                                }
                                break;
                            }
                            case 5: {
                                if (this.compareDistanceWithXY(this.goalX, this.goalY, 10) != -1) {
                                    this.arg[3] = Tools.getSimpleDegree(this.goalX - this.ai_Sprite.px, this.goalY - this.ai_Sprite.py);
                                    this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                    if (this.arg[4] > 180) {
                                        this.arg[4] = 360 - this.arg[4];
                                    }
                                    if (this.arg[4] >= 90) {
                                        this.ai_Sprite.setDegree(this.arg[3]);
                                        this.ai_Sprite.setActionByActionId(this.timeModeArg[i][7]);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    this.timeModeArg[i][4] = 0;
                                    this.ai_Sprite.setDegree(this.goalX - this.ai_Sprite.px, this.goalY - this.ai_Sprite.py);
                                    this.ai_Sprite.setActionByActionId(this.timeModeArg[i][7]);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                            }
                        }
                        if (this.arg[0] > 0) {
                            // Same turning rule as for move rows, with action 1 set on each turn.
                            if (this.ai_Sprite.walk(0, this.ai_Sprite.direction, this.timeModeArg[i][2])) {
                                if (this.noWalk == 0) {
                                    this.noWalk = 1;
                                    this.timeModeArg[i][1] = 0;
                                    this.arg[4] = (this.ai_Sprite.degree + 270 + Tools.getRandom(0, 1) * 180) % 360;
                                    this.ai_Sprite.setDegree(this.arg[4]);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                }
                                else if (this.noWalk == 1) {
                                    this.noWalk = 2;
                                    this.timeModeArg[i][1] = 0;
                                    this.arg[4] = (this.ai_Sprite.degree + 180) % 360;
                                    this.ai_Sprite.setDegree(this.arg[4]);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                }
                                else {
                                    this.noWalk = 2;
                                }
                            }
                            else {
                                this.noWalk = 0;
                            }
                            --this.arg[0];
                        }
                        // When arg[0] runs out the block ends and cmdHandler starts the following
                        // commands in the same tick.
                        if (this.arg[0] <= 0) {
                            this.runScript();
                            this.cmdHandler();
                            break;
                        }
                        break;
                    }
                    case s_delay: {
                        // A delay row counts down column 2, the second byte of its command, and
                        // ends the block when that reaches 0 or less.
                        --this.timeModeArg[i][2];
                        if (this.timeModeArg[i][2] <= 0) {
                            this.runScript();
                            break;
                        }
                        break;
                    }
                    case s_runActionScript: {
                        // Ticks the action script; once it finishes, the block ends and update
                        // runs again at once, so the following command starts in this frame.
                        this.actionScript.update();
                        if (this.actionScript.actionFinish) {
                            this.runScript();
                            this.update();
                            break;
                        }
                        break;
                    }
                    case s_stateChange1: {
                        // nextID is -1, so a matching row always jumps by state label; bytes 8 and
                        // 9 still act as targetType and targetId.
                        this.checkStateChange1((byte)this.timeModeArg[i][1], (byte)this.timeModeArg[i][2], Tools.getDoubleByte((byte)this.timeModeArg[i][3], (byte)this.timeModeArg[i][4]), Tools.getDoubleByte((byte)this.timeModeArg[i][5], (byte)this.timeModeArg[i][6]), (byte)this.timeModeArg[i][7], -1, (byte)this.timeModeArg[i][8], (byte)this.timeModeArg[i][9]);
                        break;
                    }
                }
                // Stop scanning once a row has ended the block; timeModeArg may already be null.
                if (!this.runMultiUpdate) {
                    break;
                }
            }
        }
    }
    
    /**
     * Advances to the next command and sets runScript, so cmdHandler runs it: at once when called
     * inside cmdHandler's loop, otherwise on the next cmdHandler call. Every state change clears
     * the parallel block, so a timeModeArg row never outlives the command that filled it.
     */
    private void runScript() {
        this.runMultiUpdate = false;
        if (this.timeModeArg != null) {
            this.timeModeArg = null;
        }
        this.runScriptUpdate = false;
        this.runScript = true;
        // Because of this increment, a jump to a label or index resumes on the command after it.
        ++this.scriptIndex;
    }
    
    /**
     * Switches to the timed stage and leaves scriptIndex on the command, so scriptUpdate can read
     * its opcode each tick while the operands wait in arg.
     */
    private void runScriptUpdate() {
        this.runMultiUpdate = false;
        if (this.timeModeArg != null) {
            this.timeModeArg = null;
        }
        this.runScriptUpdate = true;
        this.runScript = false;
    }
    
    /**
     * Gives one tick to the timed command at scriptIndex; its operands come from arg, filled when
     * cmdHandler started it. Opcodes other than the four timed ones do nothing here.
     */
    private void scriptUpdate() {
        if (this.runScriptUpdate) {
            switch (this.scriptArray[this.scriptIndex][0]) {
                case s_move: {
                    // Steering as in multiUpdate, but with the mode in arg[1] and the countdown in
                    // arg[0].
                    switch (this.arg[1]) {
                        case 1: {
                            if (this.arg[6] != -1) {
                                if (this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[6]], 10) != -1) {
                                    this.arg[3] = Tools.getSimpleDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                    this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                    if (this.arg[4] > 180) {
                                        this.arg[4] = 360 - this.arg[4];
                                    }
                                    if (this.arg[4] >= 90) {
                                        this.ai_Sprite.setDegree(this.arg[3]);
                                        this.ai_Sprite.setActionByActionId(1);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    // Within 10 of the enemy the countdown is zeroed and the
                                    // sprite turns to face it, so runScript follows later in this
                                    // tick.
                                    this.arg[0] = 0;
                                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                            }
                            else {
                                break;
                            }
                        }
                        case 4: {
                            if (this.compareDistanceWithFightSprite(HeroControl.hero, 10) != -1) {
                                this.arg[3] = Tools.getSimpleDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                if (this.arg[4] > 180) {
                                    this.arg[4] = 360 - this.arg[4];
                                }
                                if (this.arg[4] >= 90) {
                                    this.ai_Sprite.setDegree(this.arg[3]);
                                    this.ai_Sprite.setActionByActionId(1);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                                break;
                            }
                            else {
                                this.arg[0] = 0;
                                this.ai_Sprite.setDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                this.ai_Sprite.setActionByActionId(1);
                                this.ai_Sprite.checkWalkDirection();
                                break;
                            }
                        }
                        case 2: {
                            // Modes 2 and 5 here only end the walk once within 10 of the spawn
                            // point or the goal; they do not re-aim.
                            if (this.compareDistanceWithInit(10) == -1) {
                                this.arg[0] = 0;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            if (this.compareDistanceWithXY(this.goalX, this.goalY, 10) == -1) {
                                this.arg[0] = 0;
                                break;
                            }
                            break;
                        }
                    }
                    // One step per tick: an arg[0] of 3 walks three steps, runScript follows on
                    // the fourth tick and the next command runs on the update after that.
                    if (this.arg[0] > 0) {
                        if (this.ai_Sprite.walk(0, this.ai_Sprite.direction, this.arg[2])) {
                            if (this.noWalk == 0) {
                                this.noWalk = 1;
                                this.arg[1] = 0;
                                // Same turning rule as in multiUpdate: a random 90 degrees on the
                                // first true result from walk, 180 on the second, and setting
                                // arg[1] to 0 stops re-aiming.
                                this.arg[4] = (this.ai_Sprite.degree + 270 + Tools.getRandom(0, 1) * 180) % 360;
                                this.ai_Sprite.setDegree(this.arg[4]);
                                this.ai_Sprite.setActionByActionId(1);
                                this.ai_Sprite.checkWalkDirection();
                            }
                            else if (this.noWalk == 1) {
                                this.noWalk = 2;
                                this.arg[1] = 0;
                                this.arg[4] = (this.ai_Sprite.degree + 180) % 360;
                                this.ai_Sprite.setDegree(this.arg[4]);
                                this.ai_Sprite.setActionByActionId(1);
                                this.ai_Sprite.checkWalkDirection();
                            }
                            else {
                                this.noWalk = 2;
                            }
                        }
                        else {
                            this.noWalk = 0;
                        }
                        --this.arg[0];
                        break;
                    }
                    // Ends the walk; the next command runs on the next update's cmdHandler.
                    this.runScript();
                    break;
                }
                case s_fixedActionMove: {
                    // Steering as for move, but each turn toward the target reapplies the action
                    // in arg[10].
                    switch (this.arg[1]) {
                        case 1: {
                            if (this.arg[6] != -1) {
                                if (this.compareDistanceWithFightSprite(Play.fightSprite[this.arg[6]], 10) != -1) {
                                    this.arg[3] = Tools.getSimpleDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                    this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                    if (this.arg[4] > 180) {
                                        this.arg[4] = 360 - this.arg[4];
                                    }
                                    if (this.arg[4] >= 90) {
                                        this.ai_Sprite.setDegree(this.arg[3]);
                                        this.ai_Sprite.setActionByActionId(this.arg[10]);
                                        this.ai_Sprite.checkWalkDirection();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    this.arg[0] = 0;
                                    this.ai_Sprite.setDegree(Play.fightSprite[this.arg[6]].px - this.ai_Sprite.px, Play.fightSprite[this.arg[6]].py - this.ai_Sprite.py);
                                    this.ai_Sprite.setActionByActionId(this.arg[10]);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                            }
                            else {
                                break;
                            }
                        }
                        case 4: {
                            if (this.compareDistanceWithFightSprite(HeroControl.hero, 10) != -1) {
                                this.arg[3] = Tools.getSimpleDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                this.arg[4] = Math.abs(this.arg[3] - this.ai_Sprite.degree);
                                if (this.arg[4] > 180) {
                                    this.arg[4] = 360 - this.arg[4];
                                }
                                if (this.arg[4] >= 90) {
                                    this.ai_Sprite.setDegree(this.arg[3]);
                                    this.ai_Sprite.setActionByActionId(this.arg[10]);
                                    this.ai_Sprite.checkWalkDirection();
                                    break;
                                }
                                break;
                            }
                            else {
                                this.arg[0] = 0;
                                this.ai_Sprite.setDegree(HeroControl.hero.px - this.ai_Sprite.px, HeroControl.hero.py - this.ai_Sprite.py);
                                this.ai_Sprite.setActionByActionId(this.arg[10]);
                                this.ai_Sprite.checkWalkDirection();
                                break;
                            }
                        }
                        case 2: {
                            if (this.compareDistanceWithInit(10) == -1) {
                                this.arg[0] = 0;
                                break;
                            }
                            break;
                        }
                        case 5: {
                            if (this.compareDistanceWithXY(this.goalX, this.goalY, 10) == -1) {
                                this.arg[0] = 0;
                                break;
                            }
                            break;
                        }
                    }
                    if (this.arg[0] > 0) {
                        // Unlike move, a true result from walk here also zeroes arg[0], so the
                        // sprite turns and the walk ends this tick.
                        if (this.ai_Sprite.walk(0, this.ai_Sprite.direction, this.arg[2])) {
                            if (this.noWalk == 0) {
                                this.noWalk = 1;
                                this.arg[0] = 0;
                                this.arg[4] = (this.ai_Sprite.degree + 270 + Tools.getRandom(0, 1) * 180) % 360;
                                this.ai_Sprite.setDegree(this.arg[4]);
                                this.ai_Sprite.setActionByActionId(1);
                                this.ai_Sprite.checkWalkDirection();
                            }
                            else if (this.noWalk == 1) {
                                this.noWalk = 2;
                                this.arg[0] = 0;
                                this.arg[4] = (this.ai_Sprite.degree + 180) % 360;
                                this.ai_Sprite.setDegree(this.arg[4]);
                                this.ai_Sprite.setActionByActionId(1);
                                this.ai_Sprite.checkWalkDirection();
                            }
                            else {
                                this.noWalk = 2;
                            }
                        }
                        else {
                            this.noWalk = 0;
                        }
                        --this.arg[0];
                    }
                    // Ends the walk and runs the following commands at once, in this same tick.
                    if (this.arg[0] <= 0) {
                        this.runScript();
                        this.cmdHandler();
                        break;
                    }
                    break;
                }
                case s_delay: {
                    // Counts down the tick count stored from bytes 1 and 2 of the delay command.
                    --this.arg[0];
                    if (this.arg[0] <= 0) {
                        this.runScript();
                        break;
                    }
                    break;
                }
                case s_runActionScript: {
                    this.actionScript.update();
                    // When the action script finishes, update is called again at once, so the next
                    // command starts this frame and, if timed, gets its first tick too.
                    if (this.actionScript.actionFinish) {
                        this.runScript();
                        this.update();
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Applies mode to ai_arg[index]: 0 stores value, 1 adds it and -1 subtracts it, each narrowed
     * to short, so 30000 plus 5000 wraps to -30536; 2 stores a distance to the nearest enemy.
     * Other modes do nothing.
     */
    private void setArg(final int index, final int mode, final int value) {
        switch (mode) {
            case 1: {
                this.ai_arg[index] += value;
                break;
            }
            case 0: {
                this.ai_arg[index] = (short)value;
                break;
            }
            case 2: {
                // Mode 2 uses the gaps dx and dy and the angle they form: dy shifted left by 10
                // and divided by the sine gives dy / sin, the straight-line distance when
                // Tools.sin is scaled by 1024. With dx 30 and dy 40 the angle is about 53 degrees,
                // the sine about 819 and (40 << 10) / 819 = 50. When the sine is not positive, dx
                // is stored instead.
                this.arg[1] = Play.getNearbyEnemyId(this.ai_Sprite);
                if (this.arg[1] >= 0) {
                    this.arg[4] = Math.abs(this.ai_Sprite.px - Play.fightSprite[this.arg[1]].px);
                    this.arg[5] = Math.abs(this.ai_Sprite.py - Play.fightSprite[this.arg[1]].py);
                    this.arg[2] = Tools.getDegree(this.arg[4], this.arg[5]);
                    this.arg[3] = Tools.sin(this.arg[2]);
                    if (this.arg[3] > 0) {
                        this.ai_arg[index] = (short)((this.arg[5] << 10) / this.arg[3]);
                        break;
                    }
                    this.ai_arg[index] = (short)this.arg[4];
                    break;
                }
                else {
                    // With no enemy found the variable gets 30000, near the top of the short
                    // range.
                    this.ai_arg[index] = 30000;
                    break;
                }
            }
            case -1: {
                this.ai_arg[index] -= value;
                break;
            }
        }
    }
    
    private void setGoalXY(final int goalX, final int goalY) {
        this.goalX = goalX;
        this.goalY = goalY;
    }
    
    /**
     * Changes hero settings: 0 sets isKeyAction when value is 0, 1 sets the hero's action, 2 sets
     * the pet, 3 reloads the AI of each pet sprite with value, 4 sets isNoFight when value is 1, 5
     * sets isKeyMiss when value is 0, and 6 changes the hero index. Other types do nothing.
     */
    private void setHeroInfo(final int type, final int value) {
        switch (type) {
            case 0: {
                HeroControl.getInstance().isKeyAction = (value == 0);
                break;
            }
            case 1: {
                HeroControl.hero.setActionByActionId(value);
                break;
            }
            case 2: {
                HeroControl.getInstance().setPet(value);
                break;
            }
            case 3: {
                // Pets are found by spriteType T_PET among the first mySprite_len entries of
                // Play.mySprite and cast to Sprite_MyPet.
                for (int i = 0; i < Play.mySprite_len; ++i) {
                    if (Play.mySprite[i].spriteType == Sprite_Base.T_PET) {
                        ((Sprite_MyPet)Play.mySprite[i]).reLoadAi(value);
                    }
                }
                break;
            }
            case 4: {
                HeroControl.getInstance().isNoFight = (value == 1);
                break;
            }
            case 5: {
                HeroControl.getInstance().isKeyMiss = (value == 0);
                break;
            }
            case 6: {
                // The change only happens when changeTime is 0 or below and a hero exists;
                // switching to index 2 sets changeTime to 100, so further changes through this
                // type are ignored until changeTime is 0 or below again.
                if (Play.getInstance().changeTime <= 0 && HeroControl.hero != null) {
                    HeroControl.hero.changeHeroIndex(value);
                    if (value == 2) {
                        Play.getInstance().changeTime = 100;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }
    
    /**
     * Halts every stage; with all flags false, update does nothing and returns false until run, a
     * state change or AI_CanStateChange sets runScript again. scriptIndex is left where it was.
     */
    private void stopScript() {
        this.runMultiUpdate = false;
        if (this.timeModeArg != null) {
            this.timeModeArg = null;
        }
        this.runScript = false;
        this.runScriptUpdate = false;
    }
    
    /**
     * Jumps to the first label command whose byte 1 equals state and reports whether one exists;
     * execution resumes on the command after the label. isHitSign is cleared first and set again
     * only for state 80. With no matching label it returns false and changes nothing else.
     */
    public boolean AI_CanStateChange(final byte state) {
        boolean found = true;
        if (this.isHitSign) {
            this.isHitSign = false;
        }
        for (int i = 0; i < this.scriptArray.length; ++i) {
            if (this.scriptArray[i][0] == s_stateSign && this.scriptArray[i][1] == state) {
                if (state == 80) {
                    this.isHitSign = (found && true);
                }
                this.scriptIndex = i;
                this.runScript();
                return found;
            }
        }
        found = false;
        return found;
    }
    
    /**
     * Same label jump as AI_CanStateChange, without the result and without setting isHitSign; when
     * no label matches, the script state is left as it was.
     */
    public void AI_stateChange(final byte state) {
        if (this.isHitSign) {
            this.isHitSign = false;
        }
        for (int i = 0; i < this.scriptArray.length; ++i) {
            if (this.scriptArray[i][0] == s_stateSign && this.scriptArray[i][1] == state) {
                this.scriptIndex = i;
                this.runScript();
                break;
            }
        }
    }
    
    /**
     * Jump used by condition commands: -1 searches for the label of state, and any other value is
     * taken as a command index. Either way runScript advances once, so with scriptIndex 7 the next
     * command executed is 8. A missing label leaves everything unchanged.
     */
    public void AI_stateChange(final byte state, final int scriptIndex) {
        if (scriptIndex == -1) {
            for (int i = 0; i < this.scriptArray.length; ++i) {
                if (this.scriptArray[i][0] == s_stateSign && this.scriptArray[i][1] == state) {
                    this.scriptIndex = i;
                    this.runScript();
                    return;
                }
            }
        }
        else {
            this.scriptIndex = scriptIndex;
            this.runScript();
        }
    }
    
    /**
     * Releases the arrays and the action script; any later call that reaches scriptArray, arg,
     * ai_arg or actionScript throws NullPointerException.
     */
    public void free() {
        this.scriptArray = null;
        if (this.timeModeArg != null) {
            this.timeModeArg = null;
        }
        this.arg = null;
        this.ai_arg = null;
        this.actionScript.free();
        this.actionScript = null;
    }
    
    /**
     * Zeroes the five script variables without touching scriptIndex or the flags.
     */
    public void freeArg() {
        for (int i = 0; i < this.ai_arg.length; ++i) {
            this.ai_arg[i] = 0;
        }
    }
    
    /**
     * True while commands run or a timed command is ticking; false when stopped and also during a
     * parallel block.
     */
    public boolean getRunscript() {
        return this.runScript || this.runScriptUpdate;
    }
    
    public byte[][] getScriptArray() {
        return this.scriptArray;
    }
    
    /**
     * Restarts execution at the current scriptIndex without advancing, so on a new instance the
     * first command runs, and after a pause the pause command runs again.
     */
    public void run() {
        this.runMultiUpdate = false;
        if (this.timeModeArg != null) {
            this.timeModeArg = null;
        }
        this.runScriptUpdate = false;
        this.runScript = true;
    }
    
    /**
     * Clears the sprite's buffs, switches Play to STATE_SCRIPT, starts the scene script at
     * callIndex and advances past this command.
     */
    public void runSceneScript(final int callIndex) {
        this.ai_Sprite.cleanBuff();
        Play.getInstance().stateChange(Play.STATE_SCRIPT);
        Script.getInstance().runScriptSign(callIndex);
        this.runScript();
    }
    
    /**
     * Starts an action script on this sprite without changing the command flags;
     * updateActionScript ticks it.
     */
    public void setRunActionScript(final int actionIndex) {
        this.actionScript.checkAction(actionIndex);
    }
    
    /**
     * cmdHandler runs first, so a walk, delay or block started there gets its first tick in the
     * same call. The result is true while runScript or runScriptUpdate is set, so a running
     * parallel block reports false.
     */
    public boolean update() {
        this.cmdHandler();
        if (this.runMultiUpdate) {
            this.multiUpdate();
        }
        else {
            this.scriptUpdate();
        }
        return this.runScript || this.runScriptUpdate;
    }
    
    /**
     * Ticks the action script and returns true while it is unfinished.
     */
    public boolean updateActionScript() {
        this.actionScript.update();
        return !this.actionScript.actionFinish;
    }
}
