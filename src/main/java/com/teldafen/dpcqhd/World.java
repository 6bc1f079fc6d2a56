/*
 * Loads the game's static data tables, scene sprites and graphics from resource files into static
 * fields, and keeps two save slots plus an SMS record in an SQLite database. A single instance
 * comes from getInstance or newWorld, and init reads the starting scene and the world names.
 * loadWorld reads a scene file, builds the map and one sprite per record through loadSprite, then
 * collects the fight sprites into Play's arrays. saveRMS_data packs hero and progress state into
 * one byte blob and writes a summary row through saveRMS_loader; loadRMS_data reads the blob back
 * in the same field order. Every file loader shares the one dis field, opened by createDis and
 * closed by closeDis, and every database method shares the static db handle, which closeDB closes.
 */
package com.teldafen.dpcqhd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * All tables are static, so a new instance from newWorld reuses whatever an earlier instance
 * already loaded, apart from what init resets.
 */
public class World {

	/**
	 * Each database method reassigns this handle. isDataExist leaves it open, and loadRMS_loader
	 * queries through it without opening its own.
	 */
	private static SQLiteDatabase db;
	/**
	 * Set by initDB, which isDataExist calls on every check, so any method that has run
	 * isDataExist can use it.
	 */
	private static DBManager dbManager;
	/**
	 * The two loader tables each hold a summary row (worldIndex, heroLv) for slot rmsLoad1 or
	 * rmsLoad2, which hold the full data blob.
	 */
	public final static String rmsLoad1_loader = "dpcqhd_loader_1";
	public final static String rmsLoad2_loader = "dpcqhd_loader_2";
	public final static String rmsLoad1 = "dpcqhd_1";
	public final static String rmsLoad2 = "dpcqhd_2";
	
	/**
	 * Table holding Sms.smsRms as a single blob in column smsData.
	 */
	public final static String rmsSms = "dpcqhd_s";
	public final static String rmsLoadLv = "dpcqhd_lv";
		//地图序号
		public static short worldIndex;
		//地图名称
		public static String sceneName , sceneName1; 
		//背景音乐序号
		public static byte musicId;

		//精灵文件序号
		private short[] pathName;

		//精灵属性（坐标,状态）
		private short[][] xy;
		/**
		 * Property bytes for each scene sprite. In byte 1, 0x02 marks a trigger, 0x20 the hero,
		 * 0x08 a box, 0x04 a building, 0x10 an NPC, and 0x40 or 0x80 an enemy. In the last byte,
		 * 0x04 marks a dialog and 0x08 a pet. Bytes 10-11 give the hero index, and bytes 12-13 are
		 * compared when enemies share AI.
		 */
		private byte[][] property;
		//资源读取流
		private DataInputStream dis;
		
		/**
		 * Read from w/wn.hy by loadWorldName during init.
		 */
		public static String[] worldName;
		
		/**
		 * Created lazily by getInstance and replaced outright by newWorld.
		 */
		private static World world;

		//初始进入场景序号
		public static int initScene;
		/**
		 * Shared effects, each loaded on the first call to its loader and kept while non-null.
		 */
		public static Sprite_Effect effect;
		public static Sprite_Effect face;
		public static Sprite_Effect ui;
		/**
		 * Slot 0 is loaded from u/shuzi, and slots 1-4 are built from slot 0 by loadNumberEffect.
		 */
		public static Sprite_Effect[] numberEff = new Sprite_Effect[5];
		public Sprite_Effect shadowEffect;
		/**
		 * Filled from u/n0 to u/n8 by loadNumImg; only null slots are loaded.
		 */
		public static Bitmap[] numImg = new Bitmap[9];
		//Npc名字
		public static String[] npcName;
		//宝箱是否被打开
		public static boolean[] isBoxOpen;
		//buffList信息
		public static short[][] buffList;
		
		//英雄属性
		public static short[][] heroList;
		/**
		 * Read from d/hero.hy in the order name, list, action info.
		 */
		public static String[] heroName;
		public static short[][] heroActionInfo;
		
		//怪物属性
		public static short[][] enemyList;
		/**
		 * enemyName, enemyList and enemyActionInfo come from d/enemy.hy, while enemyMinLv and
		 * enemyMaxLv come from the scene file d/s<worldIndex>.hy.
		 */
		public static String[] enemyName;
		public static byte[][] enemyActionInfo;
		public static short enemyMinLv,enemyMaxLv;
		/**
		 * Read per scene by loadSceneFightData and dropped by freeSceneFightData.
		 */
		public static short[][][] priseList;

		//宠物属性
		public static short[][] petList;
		/**
		 * Read from d/pet.hy in the order name, list, action info.
		 */
		public static String[] petName;
		public static byte[][] petActionInfo;

		//商店信息
		public static byte[][][] shopList;

		//是否捡到了物品
		public static byte[] isGet;	
		
		//已存档完整记忆序号
		public static byte curRmsIndex = -1;
		
		/**
		 * Both arrays come from s/t.hy, names first.
		 */
		public static String[] taskName;
		public static String[] taskMsg;
		
		/**
		 * init creates 500 entries, and loadRMS_data replaces the array with the saved length.
		 * Entry 300 equal to 1 sets HeroControl.userIndex to 1 on load.
		 */
		public static int[] taskInfo;
		
		/**
		 * Read once; a non-null value makes loadBubbleFontList return at once.
		 */
		public static String[][] bubbleFontStr;
		
		//英雄技能故事
		public static String heroSkillInfo[];
		//英雄使用技能
		public static String heroSkillName[];
		/**
		 * Column 1 of each row is the hero level at which that skill is unlocked.
		 */
		public static short heroSkillList[][];
		
		/**
		 * difFireInfo comes from d/df.hy and makeMedicineInfo from d/mmi.hy, each read together
		 * with a matching HeroControl table.
		 */
		public static String[] difFireInfo;
		public static String[] makeMedicineInfo;
		
		//读档位置
		public static int initX, initY, initAction;
		
		//存档信息：[i][0] 是否有存档，[i][1] 地图序号，[i][2] 英雄等级
		public static short[][] rmsLoaderInfo = {new short[3], new short[3]};

		/**
		 * Instances are made only through getInstance and newWorld, and each runs init.
		 */
		private World() {
		}

		/**
		 * Nulls the handle after closing, so a second call does nothing.
		 */
		private void closeDB() {
			if(db != null) {
				db.close();
				db = null;
			}
		}
		
		/**
		 * Nulling dis after closing means the next loader must call createDis before reading.
		 */
		private void closeDis() {
			try {
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dis = null;
		}

		/**
		 * Walks back from curSpriteIndex - 1 to 0 and stops at the nearest earlier enemy (flag
		 * 0x40 or 0x80) whose bytes 12-13 give the same value through Tools.getDoubleByte. It
		 * loads that sprite's AI id and array into the current one; if no such sprite is found,
		 * nothing is copied.
		 */
		private void copyEnemyAi(int curSpriteIndex) {
			int preSpriteIndex = curSpriteIndex - 1;

			while (preSpriteIndex >= 0) {
				if ((property[preSpriteIndex][1] & 0x40) != 0
						|| (property[preSpriteIndex][1] & 0x80) != 0) {
					if(Tools.getDoubleByte(property[preSpriteIndex][12], property[preSpriteIndex][13])
							== Tools.getDoubleByte(property[curSpriteIndex][12], property[curSpriteIndex][13])) {
						Sprite_Enemy sp = (Sprite_Enemy)(Play.mySprite[curSpriteIndex]);
						Sprite_Enemy spPre = (Sprite_Enemy)(Play.mySprite[preSpriteIndex]);
						sp.loadAIscript(spPre.getAIid(), spPre.getAIarray());
						break;
					}
				}
				preSpriteIndex--;
			}
		}

		/**
		 * Replaces dis without closing the previous stream, so each loader pairs it with closeDis.
		 */
		private void createDis(String path) {
			dis = new DataInputStream(Tools.getInputStream(path));
		}

		/**
		 * Only the first call builds the instance and runs init; later calls return that same
		 * instance.
		 */
		public static World getInstance() {
			if (world == null) {
				world = new World();
				world.init();
			}
			return world;
		}

		/**
		 * Any IOException is ignored, so buffList keeps whatever Tools.read produced.
		 */
		private void loadBuffList() {
			createDis("d/bf.hy");
			try {
				buffList = Tools.read(dis, buffList);
				System.out.println("run read short:"+buffList.length);
				closeDis();
			} catch (IOException e) {
			}
		}

		/**
		 * The reads must follow the file's layout: names, then stats, then action info.
		 */
		private void loadEnemy() {
			createDis("d/enemy.hy");
			try {
				enemyName = Tools.read(dis, enemyName);
				enemyList = Tools.read(dis, enemyList);
				enemyActionInfo = Tools.read(dis, enemyActionInfo);
				closeDis();
			} catch (IOException e) {
			}
		}

		private void loadHero() {
			createDis("d/hero.hy");
			try {
				heroName = Tools.read(dis, heroName);
				heroList = Tools.read(dis, heroList);
				heroActionInfo = Tools.read(dis, heroActionInfo);
				closeDis();
			} catch (IOException e) {

			}
		}

		/**
		 * loadMainData passes "n", which opens s/n.hy.
		 */
		private void loadNpcName(String fileName) {
			createDis("s/" + fileName + ".hy");
			try {
				npcName = Tools.read(dis, npcName);
				closeDis();
			} catch (Exception e) {
			}
		}
		
		private void loadPet() {
			createDis("d/pet.hy");
			try {
				petName = Tools.read(dis, petName);
				petList = Tools.read(dis, petList);
				petActionInfo = Tools.read(dis, petActionInfo);
				closeDis();
			} catch (IOException e) {

			}
		}

		private void loadShopList() {
			createDis("d/shop.hy");
			try {
				shopList = Tools.read(dis, shopList);
				closeDis();
			} catch (IOException e) {
			}
		}

		/**
		 * Chooses how to build sprite index by testing flags in a fixed order: trigger, hero,
		 * dialog, building, then the general case. Earlier indices must already be built, because
		 * buildings, copies and shared bitmaps read Play.mySprite[i] for i < index.
		 */
		private void loadSprite(int index) {
			if ((property[index][1] & 2) != 0) {
				Play.mySprite[index] = new Sprite_Trigger();
				Play.mySprite[index].setInfo(xy[index], property[index]);
			} else if ((property[index][1] & 0x20) != 0) {
				// The hero index from bytes 10-11 is stored in both hero.heroIndex and
				// currHeroIndex[0]. The position is then overridden by initX and initY from the
				// loaded save.
				HeroControl.hero.heroIndex = HeroControl.currHeroIndex[0] = Tools.getDoubleByte(
						property[index][10], property[index][11]);
				Play.mySprite[index] = HeroControl.getInstance()
						.loadHeroSprite(HeroControl.currHeroIndex[0]);
				Play.mySprite[index].setInfo(xy[index], property[index]);
				Play.mySprite[index].setPosition(initX, initY);
			} else if ((property[index][property[index].length - 1] & 0x04) != 0) {
				Play.mySprite[index] = new Sprite_Dialog();
				Play.mySprite[index].spriteType = Sprite_Base.T_DIALOG;
				Play.mySprite[index].setInfo(xy[index], property[index]);
			} else {
				// A building whose pathName equals column 5 of a map building row becomes a copy
				// of that map's building sprite and returns early.
				if (Sprite_Base.checkSpriteType(property[index][1]) == Sprite_Base.T_BUILDDING) {
					for (int i = 0; i < Map.getInstance().mapBuildingData.length; i++) {
						if (pathName[index] == Map.getInstance().mapBuildingData[i][5]) {
							Play.mySprite[index] = Sprite_Base
									.copy(Sprite_Base.T_BUILDDING,
											Map.getInstance().buildingSprite[i]);
							Play.mySprite[index].setInfo(xy[index],
									property[index]);
							return;
						}
					}
				}
				// A sprite that shares its pathName with an earlier sprite is copied from the
				// nearest match instead of reading its file again; enemies also take that sprite's
				// AI through copyEnemyAi.
				for (int i = index - 1; i > 0; i--) {
					if (pathName[index] == pathName[i]) {
						Play.mySprite[index] = Sprite_Base.copy(Sprite_Base
								.checkSpriteType(property[index][1]),
								Play.mySprite[i]);
						if ((property[index][1] & 0x40) != 0
								|| (property[index][1] & 0x80) != 0) {
							copyEnemyAi(index);
						}
						Play.mySprite[index].setInfo(xy[index], property[index]);
						return;
					}
				}
				// pathName / 10 selects the image group. For example, 3421 and 3425 both use group
				// 342. A matching map building supplies a bitmap first, but the scan below runs
				// anyway, and an earlier sprite in the same group overrides it.
				Bitmap bitmap = null;
				int i = 0;
				for (i = 0; i < Map.getInstance().mapBuildingData.length; i++) {
					if (pathName[index] / 10 == Map.getInstance().mapBuildingData[i][5] / 10) {
						bitmap = Map.getInstance().buildingSprite[i].bitmap;
						break;
					}
				}
				i = index - 1;
				while (i >= 0) {
					if (pathName[index] / 10 == pathName[i] / 10) {
						bitmap = Play.mySprite[i].bitmap;
						break;
					}
					i--;
				}

				// 读取精灵数据
				createDis("n/" + pathName[index] + ".hy");
				short[][] fdLowerCoord = null;
				short[][][] aniData = null;
				short[][] rectData = null;// 帧框
				short[][] action = null;
				try {
					rectData = new short[dis.readShort()][4];
					for (i = 0; i < rectData.length; i++) {
						for (int j = 0; j < 4; j++) {
							rectData[i][j] = dis.readShort();
						}
					}
					aniData = new short[dis.readShort()][][];
					for (i = 0; i < aniData.length; i++) {
						aniData[i] = new short[dis.readShort()][4];
						for (int j = 0; j < aniData[i].length; j++) {
							for (int value = 0; value < 4; value++) {
								aniData[i][j][value] = dis.readShort();
							}
						}
					}
					// Each action is stored in run-length form and expanded here. For example,
					// temp = [2,1,5,7] has half 2 and length 2+1 = 3, giving the action [5,5,7].
					action = new short[dis.readShort()][];
					i = 0;
					while (i < action.length) {
						short temp[] = new short[dis.readShort()];
						int actionLen = 0;
						for (int j = 0; j < temp.length; j++) {
							temp[j] = dis.readShort();
							// Only the first half (the repeat counts) adds to the expanded length.
							if (j < (temp.length >> 1))
								actionLen += temp[j];
						}
						action[i] = new short[actionLen];
						int l = 0;
						// 前半为每帧重复次数，后半为对应帧号
						for (int j = 0; j < (temp.length >> 1); j++) {
							for (int k = 0; k < temp[j]; k++) {
								action[i][l++] = temp[j
										+ (temp.length >> 1)];
							}
						}
						i++;
					}
					fdLowerCoord = new short[dis.readShort()][];
					for (int j = 0; j < fdLowerCoord.length; j++) {
						fdLowerCoord[j] = new short[dis.readShort()];
						for (i = 0; i < fdLowerCoord[j].length; i++) {
							fdLowerCoord[j][i] = dis.readShort();
						}
					}
					closeDis();

					// 读取精灵图片

					if (bitmap == null
							&& (property[index].length >= 17 ? property[index][15]
									: property[index].length >= 16 ? property[index][14]
											: property[index][13]) != 10) {
						// Reached only when no shared bitmap was found and the selected property
						// byte is not 10. That byte is index 15 for records of 17 or more bytes,
						// 14 for 16-byte records, and 13 otherwise. Groups 342 and 347 load
						// through creatBitmap2; every other group loads through creatBitmap, from
						// n/<pathName / 10>.
						if (pathName[index] / 10 == 342
								|| pathName[index] / 10 == 347)
							bitmap = Tools.creatBitmap2("n/" + pathName[index]
									/ 10);
						else
							bitmap = Tools.creatBitmap("n/" + pathName[index]
									/ 10);
					}

					// The class is chosen by flags in this order: box 0x08, building 0x04, enemy
					// 0x80 or 0x40, NPC 0x10, then the pet bit 0x08 of the last byte.
					if ((property[index][1] & 0x08) != 0)
						Play.mySprite[index] = new Sprite_Box(bitmap, rectData,
								aniData, action, fdLowerCoord);
					else if ((property[index][1] & 0x04) != 0)
						Play.mySprite[index] = new Sprite_Building(bitmap,
								rectData, aniData, action, fdLowerCoord);
					else if ((property[index][1] & 0x80) != 0
							|| (property[index][1] & 0x40) != 0)
						Play.mySprite[index] = new Sprite_Enemy(bitmap,
								rectData, aniData, action, fdLowerCoord);
					else if ((property[index][1] & 0x10) != 0)
						Play.mySprite[index] = new Sprite_NPC(bitmap, rectData,
								aniData, action, fdLowerCoord);
					else if ((property[index][property[index].length - 1] & 0x08) != 0)
						Play.mySprite[index] = new Sprite_MyPet(bitmap,
								rectData, aniData, action, fdLowerCoord);
					Play.mySprite[index].setInfo(xy[index], property[index]);
				} catch (Exception e) {
				}
			}
		}

		private void loadTaskMsg() {
			createDis("s/t.hy");
			try {
				taskName = Tools.read(dis, taskName);
				taskMsg = Tools.read(dis, taskMsg);
				closeDis();
			} catch (IOException e) {
			}
		}

		/**
		 * Reads w/<rmsIndex>.hy. After the two scene names and the music id, three bytes set the
		 * map index and the image names; for example, bytes 3 and 4 give pngIndex "3m" and
		 * coverPngIndex "4c". loadMap runs before the sprite records are read.
		 */
		private void loadWorld(int rmsIndex) {
			createDis("w/" + rmsIndex + ".hy");
			try {
				sceneName = dis.readUTF();
				sceneName1 = dis.readUTF();

				musicId = dis.readByte();
				Map.getInstance().mapIndex = dis.readByte();
				Map.getInstance().pngIndex = dis.readByte() + "m";
				Map.getInstance().coverPngIndex = dis.readByte() + "c";
				Map.getInstance().loadMap();

				int len = dis.readShort();
				pathName = new short[len];
				xy = new short[len][2];
				property = new byte[len][];
				// Each record holds a path number, x and y as shorts, a byte count, and then that
				// many property bytes.
				for (int index = 0, arrayLen = 0; index < len; index++) {
					pathName[index] = dis.readShort();
					xy[index][0] = dis.readShort();
					xy[index][1] = dis.readShort();
					arrayLen = dis.readByte();
					property[index] = new byte[arrayLen];
					for (int i = 0; i < arrayLen; i++) {
						property[index][i] = dis.readByte();
					}
				}
				closeDis();
			} catch (Exception e) {
			}
			// The array gets five spare slots past mySprite_len, which counts only the sprites
			// from the file.
			Play.mySprite = new Sprite_Base[pathName.length
					+ 5];
			Play.mySprite_len = pathName.length;
			Play.fightSprite_len = 0;
			Play.fightSprite_vs_len = 0;
			// Sprites must be built in ascending order, since loadSprite copies from and shares
			// bitmaps with lower indices.
			for (int i = 0; i < property.length; i++) {
				loadSprite(i);
				if (Play.mySprite[i].isFightSprite) {
					Play.fightSprite_len++;
				}
			}
			// Sized from the fight-sprite count of the first pass, plus five spare slots.
			Play.fightSprite = new Sprite_Fight[Play.fightSprite_len
					+ 5];
			Play.fightSprite_vs = new short[Play.fightSprite_len
					+ 5];

			int fightSpriteIndex = 0;
			for (short i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].isFightSprite) {
					Play.fightSprite[fightSpriteIndex] = (Sprite_Fight) Play.mySprite[i];
					// The post-increment makes fightSpriteId the slot just filled. The first fight
					// sprite goes to slot 0, the index becomes 1, and the id is 1 - 1 = 0.
					Play.fightSprite[fightSpriteIndex++].fightSpriteId = fightSpriteIndex - 1;
				}
			}

		}

		/**
		 * Unlike getInstance, this always builds a new instance, so init resets taskInfo and
		 * isBoxOpen to fresh arrays.
		 */
		public static World newWorld() {
			world = new World();
			world.init();
			return world;
		}

		/**
		 * Only rmsLoad1 (row 0) and rmsLoad2 (row 1) are accepted; any other name returns false
		 * before anything changes. The local worldIndex hides the static field and takes
		 * World.initScene. The table is created with one inserted row on the first save; later
		 * saves update every row.
		 */
		private boolean saveRMS_loader(String saveName) {
			boolean success = false;
			int saveNameIndex = 0;
			int worldIndex = World.initScene;
			int heroLv = HeroControl.lv;
			
			String tableName = rmsLoad1_loader;
					
			if (saveName.equals(rmsLoad1)) {
				saveNameIndex = 0;
				tableName = rmsLoad1_loader;
			} else if (saveName.equals(rmsLoad2)) {
				saveNameIndex = 1;
				tableName = rmsLoad2_loader;
			} else {
				return success;
			} 
			
			// The in-memory summary is updated before the database write, so the slot list
			// reflects it at once.
			rmsLoaderInfo[saveNameIndex][0] = 1;
			rmsLoaderInfo[saveNameIndex][1] = (short) (worldIndex);
			rmsLoaderInfo[saveNameIndex][2] = (short) (heroLv);
			if(!isDataExist(tableName))
			{
				db = dbManager.getWritableDatabase();
				db.execSQL("create table "+ tableName +"(worldIndex integer,heroLv integer)");
				ContentValues values =new ContentValues();
				values.put("worldIndex",worldIndex);
	            values.put("heroLv",heroLv);
				db.insert(tableName, null, values);
			}
			else
			{
			    db = dbManager.getWritableDatabase();
				ContentValues values =new ContentValues();
				values.put("worldIndex",worldIndex);
	            values.put("heroLv",heroLv);
	            db.update(tableName, values, null, null);
			}
			return true;
		}

		/**
		 * Only records the index. loadSceneFightData later opens d/s<worldIndex>.hy from it, while
		 * createWorld1 builds the scene and createWorld2 loads the script.
		 */
		public void createWorld(int rmsIndex) {
			World.worldIndex = (short) rmsIndex;
		}

		public void createWorld1(int rmsIndex) {
			loadWorld(rmsIndex);
		}

		public void createWorld2(int rmsIndex) {
			Script.getInstance().loadScript(rmsIndex);
		}

		/**
		 * Both the blob table and the loader table must exist before either is dropped, and
		 * loadRMS_loader then reloads the slot summaries. An unknown name or a missing table
		 * returns false.
		 */
		public boolean deleteRMS(String saveName) {
			boolean success = true;
			if (saveName.equals(rmsLoad1)) {
				if (isDataExist(rmsLoad1) && isDataExist(rmsLoad1_loader)) {
					db = dbManager.getWritableDatabase();
					db.execSQL("DROP TABLE " + rmsLoad1);
					db.execSQL("DROP TABLE " + rmsLoad1_loader);
		            loadRMS_loader();
				} else { 
					closeDB();
					success = false;
				}
			} else if (saveName.equals(rmsLoad2)) {
				if (isDataExist(rmsLoad2) && isDataExist(rmsLoad2_loader)) {
					db = dbManager.getWritableDatabase();
					db.execSQL("DROP TABLE " + rmsLoad2);
					db.execSQL("DROP TABLE " + rmsLoad2_loader);
		            loadRMS_loader();
				} else {
					closeDB();
					success = false;
				}
			} else {
				closeDB();
				success = false;
			}

			return success;
		}

		/**
		 * Resets only the task and box-state arrays; init allocates them again.
		 */
		public void free() {
			taskInfo = null;
			isBoxOpen = null;
		}

		public void freeSceneFightData() {
			priseList = null;
		}

		/**
		 * Frees the built sprites below mySprite_len, then drops the scene's sprite arrays, sort
		 * orders, records and script, so loadWorld must run again before the scene is used.
		 */
		public void freeWorld() {
			if (Play.mySprite != null) {
				for (int i = 0; i < Play.mySprite_len; i++) {
					if (Play.mySprite[i] != null) {
						Play.mySprite[i].free();
						Play.mySprite[i] = null;
					}
				}
			}
			Menu_Role.taskTile = null;
			Play.mySprite = null;
			Play.fightSprite = null;
			Play.fightSprite_vs = null;
			Play.getInstance().spriteSort = null;
			Play.getInstance().spriteSort_vs = null;
			pathName = null;
			xy = null;
			property = null;
			Script.getInstance().free();
		}

		/**
		 * Allocates 500 task entries and 1000 box flags, and takes the first byte of s/arg.hy as
		 * initScene before reading the world names.
		 */
		public void init() {
			taskInfo = new int[500];
			isBoxOpen = new boolean[1000];
			createDis("s/arg.hy");
			try {
				initScene = dis.readByte();
				closeDis();
			} catch (IOException e) {
			}
			loadWorldName();
		}
		
		/**
		 * Opens the "saveDB" database through DBManager; isDataExist calls this every time it
		 * runs.
		 */
		public void initDB() {
			dbManager  = DBManager.getInstance(activity.getInstance(), "saveDB");
		}
		
		/**
		 * Counts tables with this name in sqlite_master. A null name or a failed query returns
		 * false, and the readable handle stays open in db for the caller.
		 */
		public boolean isDataExist(String tableName) {
			boolean isDataExist = false;
			initDB();
			db = dbManager.getReadableDatabase();
			try{
				if (tableName != null) {
					String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
					Cursor cursor = db.rawQuery(sql, new String[] { tableName });
					if (cursor.moveToNext() && cursor.getInt(0) > 0) {
						isDataExist = true;
					}
					cursor.close();
				}
			}catch (Exception e) {
			}
			return isDataExist;
		}
		
		/**
		 * The file starts with an int row count, and each row is then read through Tools.read.
		 */
		public void loadBubbleFontList() {
			if (bubbleFontStr != null) {
				return;
			}
			createDis("d/bfont.hy");
			try {
				bubbleFontStr = new String[dis.readInt()][];
				for (int i = 0; i < bubbleFontStr.length; i++) {
					bubbleFontStr[i] = Tools.read(dis, bubbleFontStr[i]);
				}
				closeDis();
			} catch (IOException e) {
			}
		}

		/**
		 * The tables are read only if either one is null, but every call resets all difFireLv
		 * entries to 0 and SP_MX to 200.
		 */
		public void loadDifFireInfo() {
			if (difFireInfo == null || HeroControl.difFire == null) {
				createDis("d/df.hy");
				try {
					difFireInfo = Tools.read(dis, difFireInfo);
					HeroControl.difFire = Tools.read(dis, HeroControl.difFire);
					closeDis();
				} catch (IOException e) {
				}
			}
			for (byte i = 0; i < HeroControl.difFireLv.length; i++) {
				HeroControl.difFireLv[i] = 0;
			}
			HeroControl.SP_MX = 200;
		}
		
		public void loadEffect() {
			if (effect == null) {
				effect = Sprite_Effect.loadEffect("n/effect");
			}
		}

		public void loadFace() {
			if (face == null) {
				face = Sprite_Effect.loadEffect("n/face");
			}
		}

		/**
		 * Rebuilds the 11 unlock flags from the current level on each call. A skill needing level
		 * 5 with HeroControl.lv 7 gets 1, and slot 10 is forced to 0 whatever its level.
		 */
		public void loadHeroSkill() {
			if (heroSkillName == null || heroSkillInfo == null
					|| heroSkillList == null) {
				createDis("d/hs.hy");
				try {
					heroSkillName = Tools.read(dis, heroSkillName);
					heroSkillInfo = Tools.read(dis, heroSkillInfo);
					heroSkillList = Tools.read(dis, heroSkillList);
					closeDis();
				} catch (IOException e) {
				}
			}
			HeroControl.heroSkillLv = new byte[11];
			for (byte i = 0; i < heroSkillList.length; i++) {
				if (heroSkillList[i][1] <= HeroControl.lv) {
					HeroControl.heroSkillLv[i] = 1;
				}
			}
			HeroControl.heroSkillLv[10] = 0;
		}

		/**
		 * Each shared table loads only while it is null. The scene fight data reloads on every
		 * call because its file depends on worldIndex.
		 */
		public void loadMainData() {
			if (World.buffList == null) {
				loadBuffList();
			}
			if (heroList == null) {
				loadHero();
			}
			if (enemyList == null) {
				loadEnemy();
			}
			if (petList == null) {
				loadPet();
			}
			if (Item.ITEM_LIST == null) {
				Item.loadItemInfo();
			}
			if (taskMsg == null) {
				loadTaskMsg();
			}
			if (npcName == null) {
				loadNpcName("n");
			}
			if (shopList == null) {
				loadShopList();
			}
			loadSceneFightData();
		}
		
		/**
		 * Rereads when makeMedicineInfo or HeroControl.difFire is null. Like loadDifFireInfo, it
		 * resets the fire levels and SP_MX, then gives isGet 26 entries with 4, 12 and 24 set to
		 * -1.
		 */
		public void loadMakeMedicineInfo() {
			if (makeMedicineInfo == null || HeroControl.difFire == null) {
				createDis("d/mmi.hy");
				try {
					makeMedicineInfo = Tools.read(dis, makeMedicineInfo);
					HeroControl.makeMedicineFormula = Tools.read(dis, HeroControl.makeMedicineFormula);
					closeDis();
				} catch (IOException e) {
				}
			}
			for (byte i = 0; i < HeroControl.difFireLv.length; i++) {
				HeroControl.difFireLv[i] = 0;
			}
			HeroControl.SP_MX = 200;
			isGet = new byte[26];
			isGet[4] = -1;
			isGet[12] = -1;
			isGet[24] = -1;
		}
		
		public void loadNumImg() {
			for (byte i = 0; i < numImg.length; i++) {
				if (numImg[i] == null) {
					numImg[i] = Tools.creatBitmap("u/n" + i);
				}
			}
		}

		/**
		 * Copies are built only for null slots, from slot 0, which is loaded first.
		 */
		public void loadNumberEffect() {
			if (numberEff[0] == null) {
				numberEff[0] = Sprite_Effect.loadEffect("u/shuzi");
			}
			for (int i = 1; i < numberEff.length; i++) {
				if (numberEff[i] == null)
					numberEff[i] = new Sprite_Effect(numberEff[0]);
			}
		}
		
		/**
		 * Reads the data blob of the last row and decodes it in exactly the order saveRMS_data
		 * writes it, so any change to one must be mirrored in the other. A missing table returns
		 * false at once, and a decoding failure returns false.
		 */
		public boolean loadRMS_data(String tableName) {
			initDB();
			if(!isDataExist(tableName)){
				return false;
			}
			db = dbManager.getReadableDatabase();
			Cursor cursor = db.query(tableName, null, null, null, null, null, null);
			byte[] data = null;
			while(cursor.moveToNext()) {
				data = cursor.getBlob(cursor.getColumnIndex("data"));
			}
			cursor.close();
			HeroControl.getInstance();
			
			try {
				ByteArrayInputStream bais2 = new ByteArrayInputStream(
						data);
				DataInputStream dis2 = new DataInputStream(bais2);
				worldIndex = dis2.readShort();
				initScene = worldIndex;
				HeroControl.lv = dis2.readShort();
				initX = dis2.readShort();
				initY = dis2.readShort();
				initAction = dis2.readShort();
				// otherAction is stored as a short, where 0 means false and any other value true.
				if (dis2.readShort() == 0)
					HeroControl.otherAction = false;
				else
					HeroControl.otherAction = true;
				HeroControl.heroDirection = dis2.readShort();
				taskInfo = new int[dis2.readInt()];
				for (int i = 0; i < taskInfo.length; i++) {
					taskInfo[i] = dis2.readInt();
				}
				if (taskInfo[300] == 1) {
					HeroControl.userIndex = 1;
				}

				HeroControl.exp = dis2
						.readInt();
				HeroControl.luckyValue = dis2.readInt();
				// A negative Sms.smsRms[6] overrides the saved lucky value with 9999.
				if (Sms.smsRms[6] < 0)
					HeroControl.luckyValue = 9999;
				HeroControl.hero.hp = dis2
						.readInt();
				HeroControl.sp = dis2.readInt();
				isBoxOpen = Tools
						.read(dis2, isBoxOpen);
				HeroControl.shortcutInfo = Tools.read(
						dis2, HeroControl.shortcutInfo);
				HeroControl.heroDFireLearnInfo = dis2.readInt();
				HeroControl.heroSkillLv = Tools.read(dis2, HeroControl.heroSkillLv);
				for (byte i = 0; i < HeroControl.difFireLv.length; i++) {
					HeroControl.difFireLv[i] = dis2
							.readInt();
				}
				// SP_MX follows the saved fire level 0; for example, 7000 gives 250 and 15000 or
				// more gives 300. Below 5000, the value set before loading stays.
				if (HeroControl.difFireLv[0] >= 15000) {
					HeroControl.SP_MX = 300;
				} else if (HeroControl.difFireLv[0] >= 5000) {
					HeroControl.SP_MX = 250;
				}
				HeroControl.money = dis2
						.readInt();
				HeroControl.heroEquip = Tools.read(dis2, HeroControl.heroEquip);
				HeroControl.itemBag = Tools.read(
						dis2, HeroControl.itemBag);
				HeroControl.petInfo = Tools.read(
						dis2, HeroControl.petInfo);
				HeroControl.makeExp = dis2.readInt();
				Play.isNight = dis2.readBoolean();
				Play.reduceHp = dis2.readBoolean();
				GameMain.getInstance().isDrawBlack = dis2.readBoolean();
				HeroControl.isCanNoFLY = dis2.readBoolean();
				Play.timeCount[0] = dis2.readInt();
				Play.timeCount[1] = dis2.readInt();
				Menu_Role.getInstance().makeMedicienTaskSuccessTime = dis2.readInt();
				HeroControl.isEquipFire = dis2.readBoolean();
				// changeFireCell runs only for a hero saved with the fire equipped.
				if(HeroControl.isEquipFire)
				{
					HeroControl.hero.changeFireCell();
				}
				Play.getInstance().changeTime = 0;
				// These loops read as many ints as the current arrays hold, so the arrays must be
				// the same length as when the data was saved.
				for (int i = 0; i < HeroControl.hero.statusInfo[1].length; i++) {
					HeroControl.hero.statusInfo[1][i] = dis2.readInt();
				}
				for (int i = 0; i < HeroControl.medicineEffect.length; i++) {
					HeroControl.medicineEffect[i] = dis2.readInt();
				}
				isGet = Tools.read(dis2, isGet);
				if (HeroControl.hero != null) {
					HeroControl.hero.checkWeaponEffect();
				}
				
				dis2.close();
				bais2.close();

			} catch (Exception e) {
				// closeDB runs in both the catch and the finally block; the second call finds db
				// null and does nothing.
				closeDB();
				return false;
			}finally{
				closeDB();
			}
			return true;
		}
		
		/**
		 * For each loader table that exists, marks that slot as present and copies its worldIndex
		 * and heroLv, using the handle isDataExist left open.
		 */
		public void loadRMS_loader() {
			Cursor cursor;
			if(isDataExist(rmsLoad1_loader))
			{
				cursor = db.query(rmsLoad1_loader, new String[]{"worldIndex", "heroLv"}, null, null, null, null, null);
				while(cursor.moveToNext()) {
					rmsLoaderInfo[0][0] = 1;
					rmsLoaderInfo[0][1] = (short)(cursor.getInt(cursor.getColumnIndex("worldIndex")));
					rmsLoaderInfo[0][2] = (short)(cursor.getInt(cursor.getColumnIndex("heroLv")));
				}
				cursor.close();
			}
			if(isDataExist(rmsLoad2_loader))
			{
				cursor = db.query(rmsLoad2_loader, new String[]{"worldIndex", "heroLv"}, null, null, null, null, null);
				while(cursor.moveToNext()) {
					rmsLoaderInfo[1][0] = 1;
					rmsLoaderInfo[1][1] = (short)(cursor.getInt(cursor.getColumnIndex("worldIndex")));
					rmsLoaderInfo[1][2] = (short)(cursor.getInt(cursor.getColumnIndex("heroLv")));
				}
				cursor.close();
			}
			closeDB();
		}

		/**
		 * Takes the smsData blob of the last row, and returns true only when Sms.smsRms ends up
		 * non-null.
		 */
		public boolean loadRms_sms() {
			if(!isDataExist(rmsSms))
			{
				return false;
			}
			db = dbManager.getReadableDatabase();
			Cursor cursor = db.query(rmsSms, null, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				Sms.smsRms = cursor.getBlob(cursor.getColumnIndex("smsData"));
			}
			cursor.close();
			closeDB();
			if(Sms.smsRms != null)
				return true;
			else
				return false;
		}

		/**
		 * For example, worldIndex 3 reads d/s3.hy: minimum and maximum enemy level as shorts, then
		 * priseList.
		 */
		public void loadSceneFightData() {
			createDis("d/s" + worldIndex + ".hy");
			try {
				enemyMinLv = dis.readShort();
				enemyMaxLv = dis.readShort();
				priseList = Tools.read(dis,
						priseList);
				closeDis();
			} catch (Exception e) {
			}
		}
		
		public void loadShadowEffect() {
			if (shadowEffect == null) {
				shadowEffect = Sprite_Effect.loadEffect("n/shadow");
			}
		}

		public void loadStateUI() {
			if (ui == null) {
				ui = Sprite_Effect.loadEffect("u/ui");
			}
		}

		public void loadWorldName() {
			createDis("w/wn.hy");
			try {
				worldName = Tools.read(dis, worldName);
				closeDis();
			} catch (Exception e) {
			}
		}

		/**
		 * The boolean result of saveRMS_data is dropped.
		 */
		public void saveRMS(String saveName) {
			saveRMS_data(saveName);
		}

		/**
		 * Packs the state into a blob, writes the slot summary through saveRMS_loader, and then
		 * creates or updates the slot's blob table. An unknown slot name returns false before the
		 * blob is written, and any exception leaves the result false.
		 */
		public boolean saveRMS_data(String saveName) {
			boolean isSaveRms = false;
			initDB();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeShort(worldIndex);
				dos.writeShort(HeroControl.lv);
				// writeShort keeps the low 16 bits of each value.
				dos.writeShort(HeroControl.hero.px);
				dos.writeShort(HeroControl.hero.py);
				dos.writeShort(HeroControl.hero.curA);
				if (HeroControl.otherAction == true)
					dos.writeShort(1);
				else
					dos.writeShort(0);
				dos.writeShort(HeroControl.heroDirection);
				// The length prefix lets loadRMS_data size taskInfo to match the saved length.
				dos.writeInt(taskInfo.length);
				for (int i = 0; i < taskInfo.length; i++) {
					dos.writeInt(taskInfo[i]);
				}

				dos.writeInt(HeroControl.exp);
				dos.writeInt(HeroControl.luckyValue);
				dos.writeInt(HeroControl.hero.hp);
				dos.writeInt(HeroControl.sp);
				Tools.write(dos, isBoxOpen);
				Tools.write(dos, HeroControl.shortcutInfo);
				dos.writeInt(HeroControl.heroDFireLearnInfo);
				Tools.write(dos, HeroControl.heroSkillLv);
				for (byte i = 0; i < HeroControl.difFireLv.length; i++) {
					dos.writeInt(HeroControl.difFireLv[i]);
				}
				dos.writeInt(HeroControl.money);
				Tools.write(dos, HeroControl.heroEquip);
				Tools.write(dos, HeroControl.itemBag);
				Tools.write(dos, HeroControl.petInfo);
				dos.writeInt(HeroControl.makeExp);
				dos.writeBoolean(Play.isNight);
				dos.writeBoolean(Play.reduceHp);
				dos.writeBoolean(GameMain.getInstance().isDrawBlack);
				dos.writeBoolean(HeroControl.isCanNoFLY);
				dos.writeInt(Play.timeCount[0]);
				dos.writeInt(Play.timeCount[1]);
				dos.writeInt(Menu_Role.getInstance().makeMedicienTaskSuccessTime);
				dos.writeBoolean(HeroControl.isEquipFire);
				for (int i = 0; i < HeroControl.hero.statusInfo[1].length; i++) {
					dos.writeInt(HeroControl.hero.statusInfo[1][i]);
				}
				for (int i = 0; i < HeroControl.medicineEffect.length; i++) {
					dos.writeInt(HeroControl.medicineEffect[i]);
				}
				Tools.write(dos, isGet);
				
				byte[] data = baos.toByteArray();
				dos.close();
				baos.close();
				if(!saveRMS_loader(saveName))
				{
					closeDB();
					return false;
				}
				
				// On first use, a table with one blob column is created and one row inserted;
				// later saves update every row.
				if(!isDataExist(saveName))
				{
					db = dbManager.getWritableDatabase();  
				    db.execSQL("create table "+ saveName +"(data blob)");  
				    ContentValues values =new ContentValues();
				    values.put("data", data);
				    db.insert(saveName, null, values);
				}
				else
				{
					db = dbManager.getWritableDatabase();
					ContentValues values =new ContentValues();
					values.put("data", data);
					db.update(saveName, values, null, null);
				}
				isSaveRms = true;
			} catch (Exception e) {
			}
			finally {
				closeDB();
			}
			return isSaveRms;
		}

		/**
		 * Creates the smsData table with one inserted row on first save, otherwise updates every
		 * row; any exception returns false.
		 */
		public boolean saveRMS_sms() {
			try {
				db = dbManager.getWritableDatabase();
				ContentValues values =new ContentValues();
				values.put("smsData", Sms.smsRms);
				if(!isDataExist(rmsSms))
				{	
					db.execSQL("CREATE TABLE " + rmsSms + "(smsData blob)");
					db.insert(rmsSms, null, values);
				}
				else
				{
					db.update(rmsSms, values, null, null);
				}
			} catch (Exception e) {
				return false;
			}finally{
				closeDB();
			}
			return true;
		}

	}
