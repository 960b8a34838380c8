/*
 * Process-wide holder for JSON data such as game, shop, user and update records, with a
 * write-through copy in local storage. Each setter keeps the value in a field and saves its string
 * form under a numbered InitializedData slot. Each getter returns the field when it is non-null
 * and otherwise parses that slot's stored string with BasePreference, so data saved earlier is
 * still available after the in-memory object is lost. isshop uses the preference key "isshop"
 * instead of a slot, and gameName and dwmall are returned as plain strings without parsing.
 */
package com.pritetra.zentanix.util;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicData implements Serializable {
	public static PublicData getInstance() {
		// Created on the first call and reused afterwards; the publicData field is public, so code
		// elsewhere can also replace it directly.
		if (publicData == null) {
			publicData = new PublicData();
		}
		return publicData;
	}

	private static final long serialVersionUID = 4182776322646696643L;
	public static PublicData publicData;

	/**
	 * Every field starts null, and isshop starts at -1; getters read these values as "not set in
	 * this process" and fall back to storage.
	 */
	private JSONArray gameData = null;// 游戏数据

	private JSONArray gameserver = null;// 游戏服务器

	private JSONArray ads = null;// 广告参数

	private JSONArray commoditylist = null;// 游戏商品信息

	private String gameName = null;// 游戏名称

	private JSONArray goods = null;// 商品列表

	private JSONArray brands = null;// 商品品牌

	private JSONArray classes = null;// 游戏等级

	private String dwmall = null;// 贷玩商城域名

	private JSONArray shopTitle = null;//商城页头数据

	private JSONArray rechargeGoods = null;//商城页尾数据
	
	private int isshop = -1;//判断是否进入商城页
	
	private JSONObject myinfo = null;// 登陆成功获取用户信息
	
	private JSONArray commoorder = null;

	private JSONArray addrs = null;

	private JSONArray mygoods = null;//玩家出售的所有物品发布的资料

	private JSONArray fbzcommo = null;//玩家出售出物品筛选
	
	private JSONArray fbzqscommo = null;//玩家出细物品没有架子的筛选，全部出售的筛选

	private JSONArray qbzcommo = null;//玩家购买的所有物品发布的资料

	private JSONArray qbzqscommo  = null;//玩家购买有物品筛选

	private JSONArray ybills = null;//押金

	private JSONArray dbills = null;//定金

	private JSONArray frozen = null;//冻结

	private JSONObject update = null;//更新
	
	private JSONObject version = null;//版本信息

	/**
	 * 游戏模块数据
	 * 
	 * @return
	 */
	public JSONArray getGameData() {
		// The fallback result is not stored in the field, so until setGameData runs, every call
		// reads and parses the stored string again.
		if (gameData != null) {
			return gameData;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(14));
		}
	}

	public void setGameData(JSONArray gameData) {
		// The field is assigned before toString(), so a null argument sets the field to null and
		// then throws NullPointerException, leaving slot 14 unchanged; every JSON setter here
		// follows this order.
		this.gameData = gameData;
		InitializedData.saveDates(14,gameData.toString());
	}

	/**
	 * 登陆成功获取用户信息
	 * 
	 * @return
	 */
	public JSONObject getMyinfo() {
		if (myinfo != null) {
			return myinfo;
		} else {
			// Parsed as a JSONObject rather than an array; the setter writes the same slot 1, and
			// each getter and setter pair must keep its slot numbers equal.
			return BasePreference.getJSONObject(InitializedData.getAsStringDates(1));
		}
	}

	public void setMyinfo(JSONObject myinfo) {
		this.myinfo = myinfo;
		InitializedData.saveDates(1,myinfo.toString());
	}

	/**
	 * 广告资料
	 * 
	 * @return
	 */
	public JSONArray getAds() {
		if (ads != null) {
			return ads;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(17));
		}
	}

	public void setAds(JSONArray ads) {
		this.ads = ads;
		InitializedData.saveDates(17,ads.toString());
	}

	/**
	 * 获取游戏里商品资料
	 * 
	 * @return
	 */
	public JSONArray getCommoditylist() {
		if (commoditylist != null) {
			return commoditylist;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(16));
		}
	}

	public void setCommoditylist(JSONArray commoditylist) {
		this.commoditylist = commoditylist;
		InitializedData.saveDates(16, commoditylist.toString());
	}

	public String getGameName() {
		if (gameName != null) {
			return gameName;
		} else {
			// Returned as the raw stored string, with no JSON parsing.
			return InitializedData.getAsStringDates(24);
		}
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
		InitializedData.saveDates(24, gameName);
	}

	public JSONArray getGameserver() {
		if (gameserver != null) {
			return gameserver;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(15));
		}
	}

	public void setGameserver(JSONArray gameserver) {
		this.gameserver = gameserver;
		InitializedData.saveDates(15,gameserver.toString());
	}
	
	public JSONArray getCommoorder() {
		if (commoorder != null) {
			return commoorder;
		} else {
			// The order and address lists, slots 8 and 9, follow the same memory-then-storage rule
			// as the game data.
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(8));
		}
	}

	public void setCommoorder(JSONArray commoorder) {
		this.commoorder = commoorder;
		InitializedData.saveDates(8, commoorder.toString());
	}

	/**
	 * 商品列表资料
	 * 
	 * @return
	 */
	public JSONArray getGoods() {
		if (goods != null) {
			return goods;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(18));
		}
	}

	public void setGoods(JSONArray goods) {
		this.goods = goods;
		InitializedData.saveDates(18, goods.toString());
	}

	/**
	 * 商品列表品牌
	 * 
	 * @return
	 */
	public JSONArray getBrands() {
		if (brands != null) {
			return brands;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(19));
		}
	}

	public void setBrands(JSONArray brands) {
		this.brands = brands;
		InitializedData.saveDates(19,brands.toString());
	}

	/**
	 * 商品列表等级
	 * 
	 * @return
	 */
	public JSONArray getClasses() {
		if (classes != null) {
			return classes;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(20));
		}
	}

	public void setClasses(JSONArray classes) {
		this.classes = classes;
		InitializedData.saveDates(20,classes.toString());
	}

	/**
	 * 外接贷玩商城域名
	 * 
	 * @return
	 */
	public String getDwmall() {
		if (dwmall != null) {
			return dwmall;
		} else {
			// Like gameName, this is a raw string from slot 21, not parsed JSON.
			return InitializedData.getAsStringDates(21);
		}
	}
	
	/**
	 * 判断是否进入商城
	 * @return
	 */
	public int getIsshop() {
		// -1 means "not set in memory"; after setIsshop(-1) the getter still reads the preference,
		// which then also holds -1.
		if (isshop != -1) {
			return isshop;
		} else {
			return BasePreference.getAsInt("isshop");
		}
	}

	public void setIsshop(int isshop) {
		this.isshop = isshop;
		BasePreference.saveAsInt("isshop", this.isshop);
	}

	public void setDwmall(String dwmall) {
		this.dwmall = dwmall;
		// dwmall is already a String, so toString() returns it unchanged; a null argument still
		// throws NullPointerException after the field is cleared.
		InitializedData.saveDates(21, dwmall.toString());
	}

	public JSONArray getAddrs() {
		if (addrs != null) {
			return addrs;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(9));
		}
	}

	public void setAddrs(JSONArray addrs) {
		this.addrs = addrs;
		InitializedData.saveDates(9, addrs.toString());
	}

	/**
	 * 商城头部数据
	 * @return
	 */
	public JSONArray getShopTitle() {
		if (shopTitle != null) {
			return shopTitle;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(22));
		}
	}

	public void setShopTitle(JSONArray shopTitle) {
		this.shopTitle = shopTitle;
		InitializedData.saveDates(22, shopTitle.toString());
	}

	/**
	 * 玩家出售的所有物品发布的资料
	 * @return
	 */
	public JSONArray getMygoods() {
		if (mygoods != null) {
			return mygoods;
		} else {
			// The sale and purchase lists use consecutive slots 2 and 4 to 7, and the bill lists
			// use 10 to 12.
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(2));
		}
	}

	public void setMygoods(JSONArray mygoods) {
		this.mygoods = mygoods;
		InitializedData.saveDates(2, mygoods.toString());
	}

	/**
	 * 玩家出售出物品筛选
	 * @return
	 */
	public JSONArray getFbzcommo() {
		if (fbzcommo != null) {
			return fbzcommo;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(4));
		}
	}

	public void setFbzcommo(JSONArray fbzcommo) {
		this.fbzcommo = fbzcommo;
		InitializedData.saveDates(4, fbzcommo.toString());
	}
	
	/**
	 *玩家出细物品没有架子的筛选
	 * @return
	 */
	public JSONArray getFbzqscommo() {
		if (fbzqscommo != null) {
			return fbzqscommo;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(5));
		}
	}

	public void setFbzqscommo(JSONArray fbzqscommo) {
		this.fbzqscommo = fbzqscommo;
		InitializedData.saveDates(5, fbzqscommo.toString());
	}

	/**
	 *玩家购买的所有物品发布的资料
	 * @return
	 */
	public JSONArray getQbzcommo() {
		if (qbzcommo != null) {
			return qbzcommo;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(6));
		}
	}

	public void setQbzcommo(JSONArray qbzcommo) {
		this.qbzcommo = qbzcommo;
		InitializedData.saveDates(6, qbzcommo.toString());
	}

	/**
	 *玩家购买有物品筛选
	 * @return
	 */
	public JSONArray getQbzqscommo() {
		if (qbzqscommo != null) {
			return qbzqscommo;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(7));
		}
	}

	public void setQbzqscommo(JSONArray qbzqscommo) {
		this.qbzqscommo = qbzqscommo;
		InitializedData.saveDates(7, qbzqscommo.toString());
	}

	/**
	 * 押金
	 * @return
	 */
	public JSONArray getYbills() {
		if (ybills != null) {
			return ybills;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(10));
		}
	}

	public void setYbills(JSONArray ybills) {
		this.ybills = ybills;
		InitializedData.saveDates(10, ybills.toString());
	}

	/**
	 * 定金
	 * @return
	 */
	public JSONArray getDbills() {
		if (dbills != null) {
			return dbills;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(11));
		}
	}

	public void setDbills(JSONArray dbills) {
		this.dbills = dbills;
		InitializedData.saveDates(11, dbills.toString());
	}

	/**
	 * 冻结
	 * @return
	 */
	public JSONArray getFrozen() {
		if (frozen != null) {
			return frozen;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(12));
		}
	}

	public void setFrozen(JSONArray frozen) {
		this.frozen = frozen;
		InitializedData.saveDates(12, frozen.toString());
	}

	/**
	 *商城页尾数据
	 * @return
	 */
	public JSONArray getRechargeGoods() {
		if (rechargeGoods != null) {
			return rechargeGoods;
		} else {
			return BasePreference.getJSONArray(InitializedData.getAsStringDates(23));
		}
	}

	public void setRechargeGoods(JSONArray rechargeGoods) {
		this.rechargeGoods = rechargeGoods;
		InitializedData.saveDates(23, rechargeGoods.toString());
	}

	/**
	 *获取更新
	 * @return
	 */
	public JSONObject getUpdate() {
		if (update != null) {
			return update;
		} else {
			// Slot 13 is also read directly by UpdateHandler, which parses the stored string and
			// takes its "url" value to start a download.
			return BasePreference.getJSONObject(InitializedData.getAsStringDates(13));
		}
	}

	public void setUpdate(JSONObject update) {
		this.update = update;
		InitializedData.saveDates(13, update.toString());
	}

	/**
	 * 版本信息
	 * @return
	 */
	public JSONObject getVersion() {
		if (version != null) {
			return version;
		} else {
			// The version JSON has its own slot, 25, separate from the update data in slot 13.
			return BasePreference.getJSONObject(InitializedData.getAsStringDates(25));
		}
	}

	public void setVersion(JSONObject version) {
		this.version = version;
		InitializedData.saveDates(25, version.toString());
	}

}
