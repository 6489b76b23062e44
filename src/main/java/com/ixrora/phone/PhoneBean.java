package com.ixrora.phone;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * A row of the friends list: a friend (ITEM) or a letter header (TITLE). The upper-case pinyin of
 * the name and its head letter are worked out when the name is set; a name not starting with a
 * letter goes under "#".
 */
public class PhoneBean {

	private String name;
	private String name_en;
	private String headChar;
	private String imageUrl;
	private String userId;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		name_en = sb.toString();
		char first = name_en.length() > 0 ? name_en.charAt(0) : '#';
		headChar = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	public String getName_en() {
		return name_en;
	}

	public String getHeadChar() {
		return headChar;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
