/*
 * Static helpers convert Chinese text with pinyin4j. toPinyin spells each character in
 * U+4E00–U+9FA5 as lowercase toneless pinyin, with ü written as v. toPinyinInitials keeps only the
 * first letter of each character's first reading. In both, other characters pass through
 * unchanged. toHex renders the string's bytes as hexadecimal.
 */
package com.pritetra.zentanix.util;

import android.annotation.SuppressLint;
import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * 汉字转换为汉语拼音，英文字符不变
	 * 
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	@SuppressLint("DefaultLocale")
	public static String toPinyin(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		String[] pinyin = new String[nameChar.length];
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (int i = 0; i < nameChar.length; i++) {
			try {
				// Only characters in this range are looked up, and for a character with several
				// readings only pinyin[0] is kept, so the output follows pinyin4j's ordering.
				if (Character.toString(nameChar[i]).matches("[\\u4E00-\\u9FA5]+")) {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					pinyinName += pinyin[0];
				} else {
					pinyinName += Character.toString(nameChar[i]);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error stops the loop, so only the part converted so far is returned.
				Log.e("getPinYin error.", e.toString());
				break;
			}

		}
		return pinyinName;
	}

	/**
	 * 取汉字的首字母
	 */
	public static String toPinyinInitials(String chines) {
		String pinyinName = "";
		for (int i = 0; i < chines.length(); i++) {
			char nameChar = chines.charAt(i);
			// Without a format argument pinyin4j returns null for a character it has no reading
			// for, such as a digit or Latin letter, which selects the pass-through branch.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar);
			// 如果该字符串数组不为空，则取第一个首字母
			if (pinyin != null) {
				pinyinName += pinyin[0].charAt(0);
			} else {// 否则为特殊字符时，则不做转换
				pinyinName += nameChar;
			}
		}
		return pinyinName;
	}

	/**
	 * 汉字转换为Hex字符
	 * 
	 * @param chines
	 *            字符串
	 * @return 十六进制字符串
	 */
	public static String toHex(String chines) {
		StringBuffer buffer = new StringBuffer();
		// getBytes uses the platform default charset, so the bytes, and thus the hex, depend on
		// it.
		byte[] bytes = chines.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0–255, and toHexString drops leading zeros,
			// so byte 0x0A appends "a" while 0xE4 appends "e4".
			buffer.append(Integer.toHexString((bytes[i] & 0xFF)));
		}
		return buffer.toString();
	}
}
