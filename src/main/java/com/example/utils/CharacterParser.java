/*
 * One shared instance holds a pinyin4j output format, configured once in the constructor: lower
 * case, no tone marks, and ü written as v. getSelling walks a string one char at a time, appending
 * each Chinese character's pinyin and copying any other character unchanged.
 */
package com.example.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its pinyin (lower case, no tones) through pinyin4j.
 */
public class CharacterParser {

	private static CharacterParser singleton;

	private HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized lazy creation means concurrent first callers still get the same instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (singleton == null) {
			singleton = new CharacterParser();
		}
		return singleton;
	}

	/**
	 * Each Chinese character becomes its first reading's pinyin; any other character is kept.
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese. If the format is
				// refused, the exception is only printed and the raw character is kept.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings always takes the first one, so words whose
				// reading depends on context may come out wrong.
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
