package com.teldafen.dpcqhd;

public class Menu_Role {

	public int menuState1;
	
	private int point1;	//行
	private int point10;
	private int point2;	//列
	private int point3;	//标签
	private int point8;
	private int point9;
	private int start = 0;
	private int frameCount2 = 0;
	private int frameCount3 = 0;
	
	public boolean isSubMenuChange = false;
	public boolean isDialogChange = false;
	public boolean isOutRect = false;
	public boolean isSuccess = false;
	public boolean isFail = true;
	public int makeMedicineFireW = 0;
	public int makeMedicineFireH = 0;
	public int makeMedicineFireX = 0;
	public int makeMedicineFireY = 0;
	private int failCount = 0;					//失败次数，纪录前5次失败
	private int[][] getMedicine = {{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};	//提示购买的药材[id, 需购买数量, 购买金额]
	private boolean isMoneyNotEnough = false;//金钱不足
	private int makeMedicineTaskTime = 0;//制药任务次数
	public int makeMedicienTaskSuccessTime = 0;	//制药任务3次成功
	
	private int loadX = 0;
	
	private void keyMakeMedicine() {
		// Key input is ignored while a submenu or dialog transition is running.
		if(isSubMenuChange || isDialogChange){
			return;
		}
		if (Play.isDrawDialog) {
			if (GameMain.isKeyPressed(16) && !isDialogChange) {
				Play.isDrawDialog = false;
				// When the dialog closes, money shortage is handled first, then the fifth failure,
				// then the formula offer.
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
				if(point3 == 0 && World.isGet[(start + point1) * 4 + 2 + point2] == -1) {
					Dialog.getInstance().setDialog(5, "未获得此丹方！".toCharArray());
				} else if (Sms.smsRms[7] >= 0 && point3 == 1){
					Dialog.getInstance().setDialog(5, "未获得此丹方!".toCharArray());
					point8 = 1;
				} else {
					// The formula index for the list tab is (start + point1) * 4 + 2 + point2,
					// with four columns per row offset by 2. For example, start + point1 = 1 and
					// point2 = 3 give 9. On tab 1 it is just point2.
					if(checkIsMake(point3 == 0 ? (start + point1) * 4 + 2 + point2 : point2)) {
						if (HeroControl.medicineEffect[0] == 1 || Sms.smsRms[6] < 0 || point3 == 1) {
							int getExp = 0;//得到的药经验
							// Row layout: [0] product, [1] ingredient count, then (item id,
							// quantity) pairs from index 2.
							for(int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][1]; i++) {
								HeroControl.getInstance().deleteNormalItem(2, 
										HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2], 
										HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][2 + i * 2 + 1]
										);
							}
							short medicineId = HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][0];
							// Experience is twice the last entry of the product's item row. For
							// example, an entry of 15 gives 30, and a failure gives half, 15.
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
							if (failCount < 5) {
								failCount = 0;//连续5次后不清除
							}
							if(World.taskInfo[15] > 0) {
								makeMedicineTaskTime++;	
								makeMedicienTaskSuccessTime++;
								// Three task attempts, successes or failures, set point10 to 2.
								if (makeMedicineTaskTime == 3) {
									point10 = 2;
									menuState1 = 0;	
								}
							}
							if (World.taskInfo[369] > 0) {
								World.taskInfo[369] = 3;
							} 
							// Saving happens only while neither task 15 nor task 369 is active.
							if(World.taskInfo[15] <= 0 && World.taskInfo[369] <= 0){
								World.getInstance().saveRMS(World.curRmsIndex == 0?"dpcqhd_1":"dpcqhd_2");
							}
							// The keep timer restarts after every finished attempt.
							GameMain.getInstance().makeMedicineKeepTime = 0;
							menuState1 = 0;	
						} else {
							isSubMenuChange = true;
							GameMain.getInstance().nPosX = Tools.getRandom(205, 350);//取随机出现的位置
							GameMain.getInstance().nPosY = Tools.getRandom(105, 195);
							GameMain.getInstance().speedX = 0;
							GameMain.getInstance().speedY = 0;
							// A value outside -2..2 keeps the fire size from the previous attempt.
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
							// Re-roll the fire box until none of the four points 15 px left,
							// right, above or below (nPosX, nPosY) falls inside it. The upper
							// bounds subtract W and H so the box ends by x 370 and y 205.
							do {
								makeMedicineFireX = Tools.getRandom(185, 370 - makeMedicineFireW);
								makeMedicineFireY = Tools.getRandom(95, 205 - makeMedicineFireH);
							} while (Tools.inRect(GameMain.getInstance().nPosX - 15, GameMain.getInstance().nPosY, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH) || 
									Tools.inRect(GameMain.getInstance().nPosX + 15, GameMain.getInstance().nPosY, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH) || 
									Tools.inRect(GameMain.getInstance().nPosX, GameMain.getInstance().nPosY - 15, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH) || 
									Tools.inRect(GameMain.getInstance().nPosX, GameMain.getInstance().nPosY + 15, makeMedicineFireX, makeMedicineFireY, makeMedicineFireW, makeMedicineFireH));
							point9 = 0;
							loadX = 47;
							menuState1 = 1;
							frameCount2 = 0;
							frameCount3 = 0;
						}
					} else {
						int buyIndex = 0;					
						for(int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][1]; i++) {
							if(HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][0] != -1) {
								if (HeroControl.getInstance().getItemNum(2, HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2]) < 
									HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 3]) {
										getMedicine[buyIndex][0] = HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2];
										getMedicine[buyIndex][1] = HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 3] - HeroControl.getInstance().getItemNum(2, HeroControl.makeMedicineFormula[(point3 == 1 ? point2 : (start + point1) * 4 + 2 + point2)][i * 2 + 2]);
										// Cost is unit price times the missing count. The * 15 /
										// 15 leaves the price unchanged. getMedicine holds 5
										// slots, filled in order.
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
			// loadX counts down from 47 each frame while point9 is 0. The other point9 values are
			// set outside this method.
			if(point9 == 0) {
				loadX--;
			} else if (point9 == 1) {
				isFail = false;
				point9 = 2;
			} else if (point9 == 2) {
				if(Play.isDrawDialog) {
					if(GameMain.isKeyPressed(12304) && !isDialogChange) {
						Play.isDrawDialog = false;
						Play.freshBg();
						menuState1 = 0;
					}
				} else if(isOutRect) {//炼药失败
					// A failed attempt still consumes all the ingredients.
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
					// This is the count of item 26 granted and shown in the message, not an item
					// id.
					short getMedicineId = (short) Tools.getRandom(1, 2);
					Dialog.getInstance().setDialog(5, ("炼制失败！获得" + getExp / 2 + "点炼药经验，" + getMedicineId + "个药渣").toCharArray());
					if (World.taskInfo[15] > 0) {
						makeMedicineTaskTime++;	
						if (makeMedicineTaskTime == 3) {
							point10 = 2;
							menuState1 = 0;	
						}
					} else {
						// Failures made while task 15 is active do not count toward the 5.
						if (failCount < 5) {
							failCount++;
						}
					}

					// Index * 3 == 72 means formula index 24.
					if (World.taskInfo[369] > 0 && ((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2) * 3 == 72) {
						makeMedicienTaskSuccessTime = 3;
					}				
					HeroControl.getInstance().addItem(new short[] {3, 26, getMedicineId});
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
			// Stay in the shop until keySmsShop returns false.
			if(!Sms.getInstance().keySmsShop()){
				Play.isSmsShop = false;
				Play.freshBg();
				menuState1 = 0;
			}
			break;
		case 3:
			if (GameMain.isKeyPressed(4096)) {
				int needMoney = 0;
				// Entries are packed from slot 0 and the first -1 ends the list, so both loops
				// stop there.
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
				// Reset on both confirm and cancel so the next shortfall starts from an empty
				// list.
				getMedicine = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
			} else if (GameMain.isKeyPressed(8192)) {
				menuState1 = 0;
				getMedicine = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
			}
			break;
		}
	}

}
