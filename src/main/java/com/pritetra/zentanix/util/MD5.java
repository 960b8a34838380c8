/*
 * Provides MD5 and decoding helpers. The digest methods hash a whole byte buffer and either hand
 * back the 16 raw bytes or render them as 32 lowercase hex characters, returning null if MD5
 * cannot be obtained. The string helpers turn Base64 text or hex pairs back into a String.
 */
package com.pritetra.zentanix.util;

import android.util.Base64;

import com.tendcloud.tenddata.TCAgent;

import java.security.MessageDigest;

public final class MD5 {

	public static final String getMessageDigest(byte[] buffer) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// High nibble first, then low: byte 0xa5 is sign-extended to 0xFFFFFFA5, shifted
				// to 0x0FFFFFFA and masked to 0xa, giving "a5".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);

		} catch (Exception e) {

		}
		return null;
	}

	public static final byte[] getRawDigest(byte[] buffer) {
		byte[] digest = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			digest = mdTemp.digest();
		} catch (Exception e) {
		}
		return digest;
	}

	public static String getString(String str) {
		byte[] bb = Base64.decode(str.getBytes(), Base64.DEFAULT);
		String ab = new String(bb);
		return ab;
	}
	
	public static String toStringHex(String hexString) {  
		// Strips an optional 0x prefix; the input must have at least two characters for this
		// check.
		if ("0x".equals(hexString.substring(0, 2))) {  
		  hexString = hexString.substring(2);  
		}  
		// Odd-length input drops its last character; a pair that fails to parse is reported and
		// leaves a 0 byte, so "0x4142" yields "AB".
		byte[] baKeyword = new byte[hexString.length()/2];  
		for (int i = 0; i < baKeyword.length; i++) {  
		    try {  
		        baKeyword[i] = (byte) (0xff & Integer.parseInt(hexString.substring(i*2, i*2+2),16));  
		    }  
		    catch (Exception e) {  
				TCAgent.onError(InitializedData.mContext, e);
		    }  
		}  
	
		try {  
		    hexString = new String(baKeyword, "utf-8");//使用指定的字符集解码指定的 byte 数组构造一个新的字符串。
		} catch (Exception e1) {  
		    e1.printStackTrace();  
		}  
		    return hexString;  
	}
}
