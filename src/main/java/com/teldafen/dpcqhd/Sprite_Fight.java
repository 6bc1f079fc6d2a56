/*
 * Gives sprites combat behaviour on top of Sprite_Base: team hostility tests, a table of timed
 * buffs, stats that buffs modify, HP changes that can end in death, hit-box tests and tile-based
 * movement. Stats are read through getInfo, which sums two rows of statusInfo and passes the
 * result through addBuffEffect. addBuffEffect reads the buff slots that setBuff writes and
 * buffUpdate counts down each tick. walk moves in steps of at most one tile, pushes the sprite
 * back out of map tiles or the sprite found by collidesWithMapItem (stored in colliSprite), and
 * may call walkRound to slide sideways past a corner.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

public abstract class Sprite_Fight extends Sprite_Base
{
	//阵营标识
	public static final byte TEAM_HERO = 0x01;
	public static final byte TEAM_ENEMY = 0x02;
	/**
	 * 0x07 holds the bits of both 0x01 and 0x02, so checkHostile never reports a neutral sprite as
	 * hostile to a hero or an enemy (0x07 & 0x01 = 0x01, which is non-zero).
	 */
	public static final byte TEAM_NEUTRAL = 0x07;
    public static final byte AI_INIT=0x00; 
    protected static final short cWidth=6,cHeight=6;	
    public boolean isElite=false; 
    public int fightSpriteId;
    public boolean isNoDrawHp;
    
    /**
     * checkHurtable treats state 0 as not hurtable.
     */
    public byte state;
    public int lv;
    /**
     * addHp keeps hp between 0 and getInfo(3), so stat index 3 acts as the HP cap.
     */
    public int hp=5000; 
    public byte team;
    
    //AI设定
    public AI_Script as;
    //buff状态        每个buff     拥有  【时间】【值】两个状态值
    public short[][] buffState=new short[16][2];
	//statusInfo  两组属性数据，取值时相加
	public int[][] statusInfo=new int[2][9];
	/**
	 * Set by walk when a step had to be pushed back out of a tile or a sprite.
	 */
	protected boolean isWalkRound = false;
	/**
	 * Largest sideways offset that walkRound tries.
	 */
	protected short walkRoundRange = 30; 
	/**
	 * walk stores the absolute step distance here, and pushOn uses it as the distance to shove
	 * another sprite.
	 */
	public int tempSpeed;
	public int speed=8;
	
	/**
	 * Written by collidesWithMapItem when it returns true. walk reads it straight away to line up
	 * against that sprite's box.
	 */
	public Sprite_Base colliSprite;

	public Sprite_Fight()
	{
		isFightSprite=true;
	}
	public Sprite_Fight(Bitmap bitmap, short[][] M, short[][][] F, short[][] A, short[][] C)
	{
		super(bitmap,M,F,A,C);
		isFightSprite=true; 
	}
	
	
	//判断是否敌对
	public static final boolean checkHostile (byte team1, byte team2)
	{
		// Teams count as hostile only when they share no bit. For example 0x01 & 0x02 = 0, so hero
		// and enemy are hostile, and equal teams are never hostile.
		return ((team1&team2)==0x00);
	}

	//初始化AI
	public abstract void initAI();
	public abstract void getInfo();
		
	public abstract int getActionId(int id);
	
	/**
	 * Maps an angle to four directions: [45,135) gives D_UP, [135,225) gives D_RIGHT, [225,315]
	 * gives D_DOWN, and anything else, including values below 45, above 315 or negative, gives
	 * D_LEFT. For example, 200 gives D_RIGHT.
	 */
	public byte getDegreeDirection(int nowDegree)
	{
		byte direct;
		if (nowDegree>=45&& nowDegree<=315)
		{
			if (nowDegree>=45&& nowDegree<135)
				direct = D_UP;
			else if (nowDegree>=135&& nowDegree<225)
				direct = D_RIGHT;
			else
				direct = D_DOWN;
		}else
			direct = D_LEFT;
		return direct;
	}
	/**
	 * Adds an offset to basicId based on the field degree. Type 1 adds 1 when degree is 180 or
	 * more. Type 2 adds 1 when degree is 90 or less, or above 270. Types 3 and 4 split the circle
	 * into four or eight sectors. Any other type returns basicId unchanged.
	 */
	public int getActionId(int basicId, int type)
	{	
		switch (type)
		{
			//根据角色角度修正actionId
			case 0x01:

				if (degree>=180)
					basicId++;
				break;
				
			//根据角色方向修正actionId
			case 0x02:	
	
				if (degree<=90|| degree>270)
					basicId++;
				break;
			//根据角色方向修正actionId
			case 0x03:
						
				if (degree>45&& degree<=135)
					basicId++;
				
				else if (degree>135&& degree<=225)
					basicId+=2;
				
				else if (degree>45&& degree<=315)
				{//保持不变
				}
				
				else
					basicId+=3;	
				break;
			//根据角色方向修正actionId
			case 0x04:
				
				// Eight 45-degree sectors with offsets that are not in order: (22,67] adds 7,
				// (67,112] adds 1, (112,157] adds 6, (157,202] adds 2, (202,247] adds 4, (247,292]
				// adds 0, (292,337] adds 5, and the rest adds 3. For example, degree 100 gives
				// basicId+1.
				if (degree>22&& degree<=67)
					basicId+=7;
				
				else if (degree>67&& degree<=112)
					basicId++;
				
				else if (degree>112&& degree<=157)
					basicId+=6;
				
				else if (degree>157&& degree<=202)
					basicId+=2;
				
				else if (degree>202&& degree<=247)
					basicId+=4;
				
				else if (degree>247&& degree<=292)
					basicId+=0;
				
				else if (degree>292&& degree<=337)
					basicId+=5;
				
				else
					basicId+=3;
				
				break;
			default:
				break;
		}		
		return basicId;
	}
	/**
	 * Returns the opposite direction. Any value not listed, D_UP included, falls to the default
	 * and gives D_DOWN.
	 */
	public static final byte getNegativeDirection (int direction)
	{
		byte hDirection=D_DOWN;
		switch (direction)
		{
			case D_DOWN:hDirection=D_UP;break;
			case D_LEFT:hDirection=D_RIGHT;break;
			case D_RIGHT:hDirection=D_LEFT;break;
			case D_UP_LEFT:hDirection=D_DOWN_RIGHT;break;
			case D_UP_RIGHT:hDirection=D_DOWN_LEFT;break;
			case D_DOWN_LEFT:hDirection=D_UP_RIGHT;break;
			case D_DOWN_RIGHT:hDirection=D_UP_LEFT;break;
			default:hDirection=D_DOWN;break;
		}
	    return hDirection;
	}
	/**
	 * id must be 0..15, or the array access throws.
	 */
	public int getBuffTime (int id)
 	{
	     return buffState[id][0];
 	}
	/**
	 * Buff 1 is skipped under magic immunity, or when the running time is longer than the new one,
	 * so a buff is never shortened. Buff 3 also plays an action, attaches an effect bullet and
	 * applies buff 1 with the same value and time. For heroes, buff 2 is refused while isEquipFire
	 * is set or heroIndex is 1 or 2. Anything not refused overwrites the slot.
	 */
	public void setBuff (int id, int value, int time)
	{
		switch (id)
        {
	        case 1:
		        if(checkMagicImmune()) {//如果有免疫，直接返回
		            return;
		        }
		        if (getBuffTime(id)>time){
		            return;
		        }
		        break;
		        
	        case 3:
		        
		        if(checkMagicImmune()||isAntiBuff(id))
	            {//如果有免疫或抗性，直接返回
	                return;
	            }
	            
		        // Hero index 0 plays action 91, index 2 plays 14 and every other case plays 0.
		        // Each id passes through the subclass getActionId(int).
		        if (spriteType == T_HERO &&HeroControl.hero!=null&& HeroControl.hero.heroIndex == 0)
		        {
		            setActionByActionId (91);
		        }
		        else if (spriteType == T_HERO &&HeroControl.hero!=null&& HeroControl.hero.heroIndex == 2)
		        {
	                setActionByActionId (14);
		        }
		        else {
		            setActionByActionId (0);
                }
		        Sprite_BulletManager.getInstance ().addEffectBullet (this, 3, time);
	            // This recursive call goes through the buff 1 checks, so slot 1 keeps its own time
	            // if that time is longer.
	            setBuff (1, value, time);
			break;
	        
	        default:
			break;
        }
		switch (spriteType)
        {
	        case T_HERO:
	            //主角的放火人物无法点燃
    	        if (id==2 && (HeroControl.isEquipFire || HeroControl.hero.heroIndex==1 || HeroControl.hero.heroIndex==2))   
    	            return;
    	        
    	        break;
	        
	        default:
	    	break;
        }
		// Both values are cast to short, so numbers outside -32768..32767 wrap.
		buffState[id][0] = (short)time;
		buffState[id][1] = (short)value;
	}
	/**
	 * Always false at this level, so only magic immunity blocks buff 3 unless a subclass returns
	 * something else.
	 */
	public boolean isAntiBuff (int id)
	{
		return false;
	}
	
	/**
	 * Immunity means slot 2 still has time left.
	 */
	public boolean checkMagicImmune()
	{
	    return buffState[2][0]>0;
	}
	
	/**
	 * A World.buffList row holds [0] a chance compared against Tools.getRandom(0,99), [1] the
	 * duration shared by all its buffs, [2] a count, and then (id, value) pairs from index 3. For
	 * example, the row {c, 100, 2, 7, 80, 9, 120} applies setBuff(7,80,100) and
	 * setBuff(9,120,100).
	 */
	public void setBuffFromBuffList (int buffListIndex,int attackerSpriteId, int degree)
	{		
		if (Tools.getRandom (0,99)<World.buffList[buffListIndex][0])
		{
			short buffCount=World.buffList[buffListIndex][2];
			for (int i=0; i<buffCount; i++)
		    {
		        switch (World.buffList[buffListIndex][3+ (i<<1)])
		        {
			        case 12:
			            // Buff 12 first points the sprite in the direction given by the degree
			            // argument and restarts its AI. When the buff expires, buffUpdate turns it
			            // to face the opposite of the field degree's direction.
			            this.direction =getDegreeDirection(degree);
			            this.initAI();
			            break;
			        default:
			        	break;
		        }
		        setBuff (World.buffList[buffListIndex][3+ (i<<1)],World.buffList[buffListIndex][3+ (i<<1)+1], World.buffList[buffListIndex][1]);
		    }
		}
	}
	
	/**
	 * Same roll and layout as above, but without the special handling for buff 12.
	 */
	public void setBuffFromBuffList (int buffListIndex)
    {     
        if (Tools.getRandom (0,99)<World.buffList[buffListIndex][0])
        {
            short buffCount=World.buffList[buffListIndex][2];
            for (int i=0; i<buffCount; i++)
            {
                setBuff (World.buffList[buffListIndex][3+ (i<<1)],World.buffList[buffListIndex][3+ (i<<1)+1], World.buffList[buffListIndex][1]);
            }
        }
    }
	
	/**
	 * type is a stat index. Type 0 adds the slot 13 value. Types 1 and 2 add a share of stat 6
	 * plus slot 4 or slot 5. Types 3 to 7 scale the value by the percentage in slots 7 to 11.
	 * Other types pass through unchanged. The division is integer: with stat 6 at 380, type 1 adds
	 * (380+20)/200 = 2, and type 3 at 200 with slot 7 at 150 gives 300.
	 */
	public int addBuffEffect (int type, int value)
    {
        switch (type)
        {
	        case 0:
                if (buffState[13][0] > 0)
                    value += buffState[13][1];
                break;
            case 1:
                // Stat 6 is read through type 6 here, so slot 10 scaling applies before the
                // division.
                value += (addBuffEffect (6,statusInfo[0][6]+ statusInfo[1][6]) + 20) / 200;
                if (buffState[4][0] > 0)
                    value += buffState[4][1];
                break;
            case 2:
                value += (addBuffEffect (6,statusInfo[0][6]+ statusInfo[1][6]) + 30) / 100;
                if (buffState[5][0] > 0)
                    value += buffState[5][1];
                break;
            case 3:
                if (buffState[7][0] > 0)
                    value = value * buffState[7][1] / 100;
                break;
            case 4:
                if (buffState[8][0] > 0)
                    value = value * buffState[8][1] / 100;
                break;
            case 5:
                if (buffState[9][0] > 0)
                    value = value * buffState[9][1] / 100;
                break;
            case 6:
                if (buffState[10][0] > 0)
                    value = value * buffState[10][1] / 100;
                break;
            case 7:
                if (buffState[11][0] > 0)
                    value = value * buffState[11][1] / 100;
                break;
            default:
                break;
        }
        return value;
    }
	public void addHp (int value)
	{
		hp += value;
		switch (spriteType)
        {
	        case T_HERO:
	            // In scenes 56, 60 and 61, any change, heals included, is undone while the hero is
	            // below a tenth of max HP. Clamping and checkDie are skipped in that case. For
	            // example, with a max of 1000 and hp at 80, 80 < 100, so the change is reverted.
	            if (((World.initScene == 56) || (World.initScene == 60) || (World.initScene == 61)) && (HeroControl.hero.getHp () < (HeroControl.hero.getInfo ((byte) 3) * 10 / 100)))
	            {
	                hp -= value;
	                return;
	            }
	            break;
	        default:
	            break;
        }
		if (hp<0)
			hp=0;
		// The cap is read on every call, so a drop in max HP takes effect at the next change.
		if (hp>getInfo ((byte) 3))
			hp=getInfo ((byte) 3);
	    checkDie ();       
	}

	public int getHp ()
	{
		return hp;
	}
	/**
	 * type must be 0..8 because each statusInfo row has nine entries.
	 */
	public int getInfo (byte type)
	{
		return addBuffEffect (type,statusInfo[0][type]+statusInfo[1][type]);
	}
	public int getDistance (Sprite_Fight p)
	{
		// Manhattan distance: (0,0) to (3,4) gives 7.
		return Math.abs (px - p.px) + Math.abs (py - p.py);
	}
	/**
	 * Call once per tick. A slot whose time reaches 0 has its value cleared in the same call.
	 */
	public void buffUpdate ()
	{
		int len0=buffState.length;
		for (int i=0; i<len0; i++)
		{
			if (buffState[i][0]>0)
            {
                // 30000 is the marker for a buff that lasts until cleanBuff or an overwrite.
                if (buffState[i][0]!=30000)
                    buffState[i][0]--;
                if (buffState[i][0]==0)
                {
                    buffState[i][1]=0;
                   
                    // Buff 12 ending turns the sprite to the opposite of the direction derived
                    // from the field degree.
                    if (i==12)
                        direction = getNegativeDirection(getDegreeDirection (degree));
                }
            }
		}
	}
	
	public void cleanBuff ()
	{
		int len0 = buffState.length;
		for (int i = 0; i < len0; i++)
		{
			buffState[i][0] = 0;
			buffState[i][1] = 0;
		}
	}
	
	@Override
	public void freeMass()
	{
		// The stats are replaced with a fresh zeroed array, and the AI script is freed and
		// dropped.
		statusInfo=new int[2][9];
		if(as!=null)
		{
			as.free();as=null;
		}
	}
	public abstract void die();
	public void checkDie()
	{
	    // Nothing happens while Play.playState is 3 or Play.dieTip is above 0. Setting dieTip to
	    // 20 below therefore stops repeat handling until other code lowers it.
	    if (Play.playState!= 3 && Play.dieTip<=0 && getHp() <= 0 )
	    {
	        switch (spriteType)
	        {
		        case T_HERO:
		            // A hero at dieTip -1 does not die. It shows the tip, reverts to hero index 0
		            // and moves the controller and its AI into states 1 and 104. A hero at any
		            // other dieTip of 0 or below dies.
		            if (Play.dieTip == -1)//主角死亡会出现提示
		            {
			            System.out.println ("run here");
			            Play.dieTip = 20;
			            HeroControl.isEquipFire = false;
		    			HeroControl.hero.changeHeroIndex(0);
		    			HeroControl.getInstance().stateChange ((byte) 1);
		    			HeroControl.getInstance().ai.AI_stateChange((byte) 104);
		            }
		            else//其他情况
		            {
			            Play.isOpenRelive = false;
			            cleanBuff ();
			            die ();
		            }   
		            break;
		        default :
		            Play.isOpenRelive = false;
		            cleanBuff ();
		            die ();
	        }
	    } 
	}
	
	public boolean checkHurtable()
	{
		// Needs the sprite to be visible, alive, in a non-zero state, and with no time left on
		// buff slot 0.
		return checkVisible()&&getHp() >0 && state!=0 && buffState[0][0] <= 0;
	}
	
	@Override
	public void setState(byte[] value)
	{}
	
	@Override
	public void update()
	{}
	public void setTeam(byte value)
	{
		if (team!=value)
		    team = value;
	}
	/**
	 * range 2 hits only the attacker itself, with no team or hurtable test. Any other range first
	 * needs hostile teams and a hurtable target. After that, 1 always hits, 0 needs the attack-box
	 * overlap, 3 hits only heroes, and unknown values miss.
	 */
	public boolean checkHurt(int range, Sprite_Fight attacker)
	{
		boolean ret = true;
	    switch (range)
	    {
		    case 2:
		        if (this!=attacker)
		            ret = false;
		        break;
		    default:
			    if (!checkHostile(team,attacker.team))
			        ret = false;
			    else 
			    {       
			        if (!checkHurtable ())
			            ret = false;
			        else
			        {
			            switch (range)
			            {
				            case 1:
				                ret = true;
				                break;
				            case 0:
					            ret =beAttackedBySprite (attacker);
					            break;
				            case 3:
				                if (spriteType == T_HERO)
				                	ret = true;
				                else 
				                	ret = false;
				                break;
				            default:
				                ret = false;
				                break;
			            }
			        }
			    }
	    }
		return ret;
	}
	
	//判断是否处于攻击者的攻击框内
	public boolean beAttackedBySprite (Sprite_Base other)
	{
		// Overlap of this sprite's collision box (C_*) with the other's attack box (A_*), each
		// offset by its owner's position. The comparisons are strict, so boxes that only touch at
		// an edge do not count.
		return (this.getC(C_Top) + this.py < other.getC(A_BOTTOM) + other.py)
			&& (this.getC(C_BOTTOM) + this.py > other.getC(A_Top) + other.py)
			&& (this.getC(C_LEFT) + this.px < other.getC(A_RIGHT) + other.px)
			&& (this.getC(C_RIGHT) + this.px > other.getC(A_LEFT) + other.px);
	}

	//使用攻击者的第二组攻击框判断
	public boolean beAttackedBySprite2 (Sprite_Base other)
	{
		// Same test against the other sprite's H_* box.
		return (this.getC(C_Top) + this.py < other.getC (H_BOTTOM) + other.py)
			&& (this.getC(C_BOTTOM) + this.py > other.getC (H_Top) + other.py)
			&& (this.getC(C_LEFT) + this.px < other.getC (H_RIGHT) + other.px)
			&& (this.getC(C_RIGHT) + this.px > other.getC (H_LEFT) + other.px);
	}
	public void setActionByActionId (int id)
	{
		setActionOnce (getActionId (id));
	}
	public void gumpSign(int stateId)
	{
		if(as != null)
		{
			as.AI_stateChange((byte)stateId);
		}
	}
	
	//移动时碰撞检测，有碰撞为true
	public boolean collidesWithWorld (int x, int y)
	{
	    // The map is checked first. The sprite check only runs if the map is clear, and it may
	    // update colliSprite.
	    return collidesWithMap(x,y)||collidesWithMapItem(x,y);
	}
	
	public boolean collideWithSprite (Sprite_Base other)
    {
        return collidesWithSprite (px, py, other);
    }
	
	public boolean collidesWithMap(int x,int y)
	{
	    // Tiles are 24 pixels. startId[0] and endId[1] are the first and last columns under the
	    // box, and startId[2] and endId[3] are the first and last rows. For example, with x=30 and
	    // the box from -6 to 6, both ends give column 1.
	    int[] startId={ (x+getC(C_LEFT))/24,       (x+getC(C_RIGHT))/24,       (y+getC(C_Top))/24,       (y+getC(C_BOTTOM))/24 };
	    int[] endId= { (x+getC(C_RIGHT))/24, (x+getC(C_RIGHT))/24, (y+getC(C_BOTTOM))/24, (y+getC(C_BOTTOM))/24 };
	    for (int iX=startId[0];iX<=endId[1];iX++)
	    {
	        for (int iY=startId[2];iY<=endId[3];iY++)  
	        {
	            // Tiles are scanned column by column, and the first blocking tile returns at once.
	            byte temp =(Map.getInstance().getPhyInfo (iX,iY));
	            switch (temp) 
	            {
	                // Codes 1 to 4 block only when the box crosses the tile's top, left, bottom or
	                // right edge. A box lying fully inside such a tile is not blocked.
	                case 1:
	                    if (y+getC(C_Top)<iY*24)
					    {
						    return true;
					    }
					    break;
	                
	                case 3:
	                    if (y+getC(C_BOTTOM)>(iY+1)*24)
					    {
						    return true;
					    }
					    break;
	                
	                case 2:
	                    if (x+getC(C_LEFT)<iX*24)
					    {
						    return true;
					    }
					    break;
	                
	                case 4:
	                    if (x+getC(C_RIGHT)>(iX+1)*24)
					    {
						    return true;
					    }
					    break;
	                // Codes 5 to 8 combine two edges: left/top, left/bottom, bottom/right and
	                // right/top.
	                case 5:
	                    if ((x+getC(C_LEFT)<iX*24) ||(y+getC(C_Top)<iY*24))
					    {
	                        return true;
	                    }
	                    break;
	                
	                case 6:
	                    if ((x+getC(C_LEFT)<iX*24) ||(y+getC(C_BOTTOM)>(iY+1)*24))
	                    {
	                        return true;
					    }
					    break;
	                
	                case 7:
	                    if ((y+getC(C_BOTTOM)>(iY+1)*24) ||(x+getC(C_RIGHT)>(iX+1)*24))
	                    {
	                        return true;
					    }
					    break;
	                case 8:
	                    if ((x+getC(C_RIGHT)>(iX+1)*24) ||(y+getC(C_Top)<iY*24))
	                    {
	                        return true;
					    }
					    break;
	                // Codes 0 and -2 always block. Codes not listed in this switch never block.
	                case -2:
	                case 0:
	                    return true;
	                    
	                // Codes 9 to 17 always block. For a hero, the code is also handed to
	                // Script.checkScene before returning.
	                case 9:
	                case 10:
	                case 11:
	                case 12:
	                case 13:
	                case 14:
	                case 15:
	                case 16:
	                case 17:
	                	switch (spriteType)
	                	{
	                    	case T_HERO:	                    		
	                    		Script.getInstance().checkScene(temp);
	                    		break;
	                		default:
	                			break;
	                		
	                	}
	                    return true;
	            }
	        }     
	    }
	    return false;
	}
	
	//与其他精灵的碰撞
	protected boolean collidesWithMapItem (int x, int y)
    {
        Play p = Play.getInstance ();

        for (int i=0;i<Play.spriteSort_vs_len;i++)
        {  
        	// An enemy with isCheckCol set and pushOn at 1 looks only at heroes. It is blocked
        	// only when pushOn(hero) cannot shove the hero, and that call moves the hero when it
        	// succeeds.
        	if (spriteType == T_ENEMY&&((Sprite_Enemy)this).isCheckCol&&pushOn == 1)
        	{
    			switch (Play.mySprite[p.spriteSort_vs[i]].spriteType)
    			{
    				case T_HERO:
    					if (Play.mySprite[p.spriteSort_vs[i]] != this && collidesWithSprite (x, y, Play.mySprite[p.spriteSort_vs[i]],6)&& !pushOn((Play.mySprite[p.spriteSort_vs[i]])))
            			{
            				colliSprite = Play.mySprite[p.spriteSort_vs[i]];
            				return true;
            			}
            			break;
    			}
        		
    		}
        	else
        	{
        		switch (Play.mySprite[p.spriteSort_vs[i]].spriteType)
        		{
        			// Enemies and bosses are cast to Sprite_Enemy and block only when their own
        			// isCheckCol is set.
        			case T_ENEMY:
        			case T_BOSS:
        				//判断是否可以移动到s精灵的位置        				
        				if (Play.mySprite[p.spriteSort_vs[i]] != this && ((Sprite_Enemy)Play.mySprite[p.spriteSort_vs[i]]).isCheckCol&& collidesWithSprite (x, y, Play.mySprite[p.spriteSort_vs[i]]))
            			{
            				colliSprite = Play.mySprite[p.spriteSort_vs[i]];
            				return true;
            			}            			
        				break;
        			case T_HERO:
        				// Heroes block only when this sprite's isCheckCol is set.
        				if (Play.mySprite[p.spriteSort_vs[i]] != this &&isCheckCol&& collidesWithSprite (x, y, Play.mySprite[p.spriteSort_vs[i]]))
            			{
            				colliSprite = Play.mySprite[p.spriteSort_vs[i]];
            				return true;
            			}
            			break;
        			case T_BUILDDING:
        				//判断是否可以移动到s精灵的位置
            			if (collidesWithSprite (x, y, Play.mySprite[p.spriteSort_vs[i]]))
            			{
            				colliSprite = Play.mySprite[p.spriteSort_vs[i]];
            				return true;
            			}
        				break;
        			// Boxes block until World.isBoxOpen is true for their spriteId. Buildings and
        			// NPCs always block.
        			case T_BOX:
        				//判断是否可以移动到s精灵的位置
            			if (!World.isBoxOpen[Play.mySprite[p.spriteSort_vs[i]].spriteId]&&collidesWithSprite (x, y, Play.mySprite[p.spriteSort_vs[i]]))
            			{
            				colliSprite = Play.mySprite[p.spriteSort_vs[i]];
            				return true;
            			}
            			break;
        			case T_NPC:
        				if (collidesWithSprite (x, y, Play.mySprite[p.spriteSort_vs[i]]))
            			{
            				colliSprite = Play.mySprite[p.spriteSort_vs[i]];
            				return true;
            			}
            			break;
        		}
        	}
        	
        }
        return false;
    }
	
	public void setIsNoDrawHp (boolean isDraw)
	{
		isNoDrawHp = isDraw;
	}
	/**
	 * Tries to shove s by tempSpeed along this sprite's direction. For example, D_RIGHT with
	 * tempSpeed 8 gives s.px += 8 if that spot is clear for s. Diagonal directions give a zero
	 * step, so s stays put, and the result depends only on whether its current spot collides. s
	 * must be a Sprite_Fight.
	 */
	private boolean pushOn(Sprite_Base s)
	{
		int dirX = 0;
		int dirY = 0;	
		boolean canWalk = true;
		switch(direction)
		{
			case D_UP:
				dirY = 0-tempSpeed;
				break;
			case D_DOWN:
				dirY = 0+tempSpeed;
				break;
			case D_LEFT:
				dirX = 0-tempSpeed;
				break;
			case D_RIGHT:
				dirX = 0+tempSpeed;
				break;
		}
	
		// s's own collision checks are used, so this may also change s.colliSprite.
		if (((Sprite_Fight)s).collidesWithMap(s.px+dirX, s.py+dirY)||((Sprite_Fight)s).collidesWithMapItem(s.px+dirX, s.py+dirY))
		{
			dirX = 0;
			dirY = 0;
			canWalk = false;
		}

		switch(direction)
		{
			case D_UP:
			case D_DOWN:
				s.py+=dirY;
				break;
			case D_LEFT:
			case D_RIGHT:
				s.px+=dirX;
				break;
		}
		return canWalk;
	}
	public void walk ()
	{
	    walk (1,direction,speed);
	}
	
	public boolean walk (int checkType, byte d, int distance)
	{
		// tempSpeed is stored before the sign is handled, so pushOn always gets a positive step.
		tempSpeed = Math.abs(distance);
		// A negative distance flips the four cardinal directions and walks the positive amount. A
		// diagonal d keeps its value.
		if (distance < 0)
		{
			switch (d)
			{
				case D_LEFT:
					d = D_RIGHT;
					break;
				case D_RIGHT:
					d = D_LEFT;
					break;
				case D_UP:
					d = D_DOWN;
					break;
				case D_DOWN:
					d = D_UP;
					break;
			}
			distance = -distance;
		}
		int delt;
		isWalkRound = false;
		while (distance > 0)
		{	
			// Steps are capped at Map.tileWidth so that one step cannot jump over a blocking tile.
			// For example, with a width of 24, a distance of 50 moves 24, 24 and then 2.
			if (distance < Map.tileWidth)
				delt = distance;
			else
				delt = Map.tileWidth;
			distance -= delt;
			
			switch (d)
			{
				case D_UP :
					move (0,-delt);
					if (collidesWithMap(px, py))
					{
						// Moves the box top down to the next tile boundary. With py=50 and
						// C_Top=-6, the top is at 44; (24+44)%24 = 20, so the sprite moves 4 and
						// the top lands on 48. The +24 keeps the left operand of % non-negative
						// for tops down to -24.
						move(0, 24-((24+py+getC(C_Top))%24));
						isWalkRound = true;
					}
					if (collidesWithMapItem(px, py))
					{
						// Lines this sprite's top up with the blocker's bottom.
						move(0,(colliSprite.py+colliSprite.getC(C_BOTTOM))-py-getC(C_Top));
						isWalkRound = true;
					}
					break;
				
				case D_RIGHT :
					move (delt,0);
					if (collidesWithMap(px, py))
					{
						// Puts the right edge one pixel inside the current tile. With px=100 and
						// C_RIGHT=6, 106%24 = 10, so the sprite moves -11 and the right edge lands
						// on 95.
						move( -((px+getC(C_RIGHT))%24)-1, 0);
						isWalkRound = true;
					}
					if (collidesWithMapItem(px, py))
					{
						// Lines this sprite's right edge up with the blocker's left edge.
						move((colliSprite.px+colliSprite.getC(C_LEFT))-px-getC(C_RIGHT),0);
						isWalkRound = true;
					}
					break;
					
				case D_DOWN :
					move (0,delt);
					if (collidesWithMap(px, py))
					{
						// Same as the right-hand case, applied to the bottom edge.
						move(0, -((py+getC(C_BOTTOM))%24)-1);
						isWalkRound = true;
					}
					if (collidesWithMapItem(px, py))
					{
						// Lines this sprite's bottom up with the blocker's top.
						move(0,(colliSprite.py+colliSprite.getC(C_Top))-py-getC(C_BOTTOM));
						isWalkRound = true;
					}
					break;
					
				case D_LEFT :
					move (-delt,0);
					if (collidesWithMap(px, py))
					{
						// Same arithmetic as moving up, applied to the left edge.
						move(24-((24+px+getC(C_LEFT))%24),0);
						isWalkRound = true;
					}
					if (collidesWithMapItem(px, py))
					{
						// Lines this sprite's left edge up with the blocker's right edge.
						move((colliSprite.px+colliSprite.getC(C_RIGHT))-px-getC(C_LEFT),0);
						isWalkRound = true;
					}
					break;
			}
			// With checkType 1 the flag is cleared after each walkRound, so the method returns
			// false. Other values return true if any step was pushed back. walkRound follows the
			// field direction, not d.
			switch (checkType)
			{
				case 1:
					if (isWalkRound)
					{
						walkRound ();
						isWalkRound = false;
					}
					break;
				default:
					break;
			}		
		}
		return isWalkRound;	
	}
	
	/**
	 * After a blocked step, tries offsets at right angles to direction on both sides, going out to
	 * walkRoundRange. A side is dropped once its offset spot itself collides. The first offset
	 * whose spot one speed step ahead is clear is taken, but the shift is capped at speed. For
	 * example, with speed 8, a clear offset at 18 moves only 8. Diagonal directions do nothing.
	 */
	public void walkRound()
	{	
		boolean lCheck = true;
		boolean rCheck = true;
		int i;
		int stepX = 6;
		int stepY = 6;
		switch(direction)
		{
			case D_UP:	
				for (i = 0; i < walkRoundRange; i +=stepX)
				{
					if (lCheck)
					{
						if (collidesWithWorld(px+i, py))
						{
							lCheck = false;
						}
						else if (!collidesWithWorld(px+i, py-speed))
						{
							if (i > speed)
								i = speed;
							move(i, 0);
							break;
						}
					}
					if (rCheck)
					{
						if (collidesWithWorld(px-i, py))
						{
							rCheck = false;	
						}
						else if (!collidesWithWorld(px-i, py-speed))
						{
							if (i > speed)
								i = speed;
							move(-i, 0);
							break;
						}
					}
					// Pulls i back so that the last probe lands at walkRoundRange-1. With range 30
					// and step 6, the probes are 0, 6, 12, 18, 24 and then 29.
					if ((i > walkRoundRange - stepX-1) && (i < walkRoundRange-1))
						i = walkRoundRange - stepX-1;
				}
				break;
			case D_DOWN:
				for (i = 0; i < walkRoundRange; i += stepX)
				{
					if (lCheck)
					{
						if (collidesWithWorld(px+i, py))
						{
							lCheck = false;
						}
						else if (!collidesWithWorld(px+i, py+speed))
						{
							if (i > speed)
								i = speed;
							move(i, 0);
							break;
						}
					}
					if (rCheck)
					{
						if (collidesWithWorld(px-i, py))
						{
							rCheck = false;	
						}
						else if (!collidesWithWorld(px-i, py+speed))
						{
							if (i > speed)
								i = speed;
							move(-i, 0);
							break;
						}
					}
					if ((i > walkRoundRange - stepX-1) && (i <walkRoundRange-1))
						i = walkRoundRange - stepX-1;
				}
				break;
			// In the left and right cases the offsets run along y, while the step ahead is tested
			// along x.
			case D_LEFT:for (i = 0; i < walkRoundRange; i += stepY)
			{
				if (lCheck)
				{
					if (collidesWithWorld(px, py+i))
					{
						lCheck = false;
					}
					else if (!collidesWithWorld(px-speed, py+i))
					{
						if (i > speed)
							i = speed;
						move(0, i);
						break;
					}
				}
				if (rCheck)
				{
					if (collidesWithWorld(px, py-i))
					{
						rCheck = false;	
					}
					else if (!collidesWithWorld(px-speed , py-i))
					{
						if (i > speed)
							i = speed;
						move(0, -i);
						break;
					}
				}
				if ((i > walkRoundRange - stepY-1) && (i < walkRoundRange-1))
					i = walkRoundRange - stepY-1;
			}break;
			case D_RIGHT:for (i = 0; i < walkRoundRange; i += stepY)
			{
				if (lCheck)
				{
					if (collidesWithWorld(px, py+i))
					{
						lCheck = false;
					}
					else if (!collidesWithWorld(px+speed, py+i))
					{
						if (i > speed)
							i = speed;
						move(0, i);
						break;
					}
				}
				if (rCheck)
				{
					if (collidesWithWorld(px, py-i))
					{
						rCheck = false;	
					}
					else if (!collidesWithWorld(px+speed, py-i))
					{
						if (i > speed)
							i = speed;
						move(0, -i);
						break;
					}
				}	
				if ((i > walkRoundRange - stepY-1) && (i < walkRoundRange-1))
					i = walkRoundRange - stepY-1;
			}break;
	}
}
	
}
