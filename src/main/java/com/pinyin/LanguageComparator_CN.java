package com.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * Orders strings the way a Chinese reader looks them up: each Chinese character counts as its
 * pinyin spelling, Latin letters regardless of case, so "张三" sorts among the Z words.
 */
public class LanguageComparator_CN implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		// Pinyin is worked out again on every comparison.
		return toPinyin(lhs).compareTo(toPinyin(rhs));
	}

	private static String toPinyin(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings uses its first. Readings carry a tone digit,
				// as in zhang1.
				sb.append(pinyin[0]);
			} else {
				// Other characters are lowercased, so the case of Latin letters is ignored.
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
