package com.pritetra.zentanix.util;

/**
 * 余额计算
 */
public class BalanceUtils {

	/**
	 * 可用余额（总余额减冻结金额）扣除 amount 后剩余的金额；小于0表示余额不足
	 */
	public static double getWithdrawAmount(double amount) {
		return CommissionCalc.getAvailableBalance() - amount;
	}
}
