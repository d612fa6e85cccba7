/*
 * Turns Chinese characters into pinyin with pinyin4j. Characters that have no reading are kept as
 * they are. The instance methods use a toneless output format set up in the constructor. The
 * static getPinYinHeadChar takes the first letter of each character's first reading, removes
 * spaces and uppercases the result; the static helpers isNull and string2AllTrim handle empty
 * input.
 */
package com.ixletro.video.utils.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChangeToPinYin {
    /**
     * Shared by every getCharPinYin call; readings come without tone marks or digits.
     */
    private HanyuPinyinOutputFormat format = null;

    public ChangeToPinYin() {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 汉字转换位汉语拼音，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public String getCharPinYin(char chines) {

        // The zero char yields null, which getStringPinYin treats as having no reading.
        if (chines == 0) return null;

        String pinyinName[] = null;
        try {
            // A character with several readings returns several strings, and only the first is
            // kept. A non-Chinese character returns null.
            pinyinName = PinyinHelper.toHanyuPinyinStringArray(chines, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        if (pinyinName == null) return null;

        return pinyinName[0];
    }

    /**
     * 汉字转换位汉语拼音，英文字符不变
     *
     * @param chinas 汉字
     * @return 拼音
     */
    public String getStringPinYin(String chinas) {
        // Example: "李a" gives "li" for the first char and keeps 'a', so the result is "lia".
        // chinas must not be null.
        StringBuffer pinyinName = new StringBuffer();

        char[] nameChar = chinas.toCharArray();

        for (int i = 0; i < nameChar.length; i++) {
            String pinyin = getCharPinYin(nameChar[i]);
            if (pinyin == null)
                pinyinName.append(nameChar[i]);
            else
                pinyinName.append(pinyin);
        }

        return pinyinName.toString();
    }

    /**
     * @return 返回每个字拼音的首字母（大写）
     */
    public static String getPinYinHeadChar(String src) {
        if (isNull(src)) {
            return "";
        }

        StringBuilder t = new StringBuilder();

        for (int i = 0; i < src.length(); i++) {
            char s = src.charAt(i);

            // Uses the default format, which includes tone digits, but only the first letter is
            // taken, so the tone does not matter.
            String[] t1 = PinyinHelper.toHanyuPinyinStringArray(s);

            if (t1 != null) {
                t.append(t1[0].charAt(0));
            } else {
                t.append(s);
            }
        }

        // Example: "张 三" collects 'z', ' ', 's'; removing spaces and uppercasing gives "ZS".
        return string2AllTrim(t.toString()).toUpperCase();
    }

    /**
     * 判断传入的对象是否是空
     *
     * @return 如果是空返回ture不是则false
     */
    public static boolean isNull(Object obj) {
        // Any object counts as empty when its string form is blank, so "  " is treated like null.
        return (obj == null || String.valueOf(obj).trim().equals(""));
    }

    /**
     * 去除首尾空白字符及所有空格
     *
     * @return 处理后字符串
     */
    public static String string2AllTrim(String info) {
        if (isNull(info)) {
            return "";
        }
        // trim strips outer whitespace, but inside the string only plain spaces are removed; tabs
        // are kept.
        return info.trim().replace(" ", "");
    }
}
