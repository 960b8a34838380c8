/*
 * Utility with a private constructor that hashes bytes with MD5 and returns the 16-byte digest as
 * 32 lowercase hex characters.
 */
package com.pritetra.zentanix.wxapi;

import java.security.MessageDigest;

/**
 * <p>
 * 实现md5加密操作
 */
public class Md5Util {

	private Md5Util() {
	}

	/**
	 * <p>
	 * 利用md5进行加密
	 * 
	 * @param p_bytes
	 *            加密前数据
	 * @return {@link String} 加密后数据
	 */
	public final static String md5Hex(byte[] p_bytes) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String l_result = null;
		// Any exception, such as the algorithm being unavailable, leaves the result null.
		try {
			MessageDigest l_md = MessageDigest.getInstance("MD5");
			l_md.update(p_bytes);
			byte tmp[] = l_md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			l_result = new String(str);
		}catch (Exception e) {
		}
		return l_result;
	}
}
