package com.pritetra.zentanix.util;

import org.json.JSONObject;

/**
 * 账户金额计算：数据取自本地保存的用户资料（myinfo）。
 * balance 是账户总余额（含冻结部分），frozen_amount 是其中已冻结的金额
 * （发单冻结的代玩价、开始代玩冻结的保证金），两者之差为可用余额。
 * 各操作前的检查都要求可用余额不小于0，否则提示余额不足。
 */
public class CommissionCalc {

	/** 账户总余额 */
	static double getBalance() {
		return getMyinfoDouble("balance");
	}

	/** 冻结总额（余额页用余额减去它得到可用余额） */
	public static double getTotalCommission() {
		return getMyinfoDouble("frozen_amount");
	}

	/** 可用余额 = 总余额 - 冻结金额 */
	public static double getAvailableBalance() {
		return getBalance() - getTotalCommission();
	}

	/** 可提现金额 */
	public static double getNetBalance() {
		return getAvailableBalance();
	}

	/** 抢单确认前 */
	public static double getCommission() {
		return getAvailableBalance();
	}

	/** 开始代玩前（随后冻结保证金） */
	public static double getWithdrawableQbz2() {
		return getAvailableBalance();
	}

	/** 提交完成申请前 */
	public static double getWithdrawableQbz3() {
		return getAvailableBalance();
	}

	/** 提交申诉前 */
	public static double getWithdrawableQbz4() {
		return getAvailableBalance();
	}

	/** 雇主选择代玩者前 */
	public static double getWithdrawableTier2() {
		return getAvailableBalance();
	}

	/** 雇主判定未达标前 */
	public static double getWithdrawableTier3() {
		return getAvailableBalance();
	}

	/** 代玩者拒绝售后前 */
	public static double getWithdrawableTier4() {
		return getAvailableBalance();
	}

	private static double getMyinfoDouble(String key) {
		JSONObject myinfo = PublicData.getInstance().getMyinfo();
		if (myinfo == null) {
			return 0;
		}
		return myinfo.optDouble(key, 0);
	}
}
