/*
 * Holds a display name together with its uppercase pinyin and an initial letter derived from that
 * pinyin, which PinyinComparator and SortBaseAdapter use for ordering and section lookup, plus a
 * free key-value map for extra data.
 */
package cn.melvirio.aframework.widget.side;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.HashMap;
import java.util.Map;

/**
 * 带首字母的排序项：按名字的拼音排序，可携带自定义信息
 */
public class Sort {

    public String name;
    /**
     * 名字的拼音（大写，非汉字原样保留）
     */
    private String pinyin;
    /**
     * 首字母A-Z，其它为#
     */
    private String initialLetter;
    private Map<String, Object> customInfo = new HashMap<>();

    public Sort(String name) {
        this.name = name;
        this.pinyin = toPinyin(name);
        String first = pinyin.length() > 0 ? pinyin.substring(0, 1) : "";
        // A name whose pinyin starts with anything but A-Z gets "#": "1abc" gives "1ABC" and "#",
        // and an empty or null name gives "" and "#".
        this.initialLetter = first.matches("[A-Z]") ? first : "#";
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setCustomInfo(String key, Object value) {
        customInfo.put(key, value);
    }

    public Object getCustomInfo(String key) {
        return customInfo.get(key);
    }

    private static String toPinyin(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Each char of the trimmed name is looked up on its own and the results are joined without
        // separators, so two Chinese characters give two toneless uppercase syllables back to
        // back.
        for (char c : name.trim().toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // 非法格式时按非汉字处理
            }
            if (pinyins != null && pinyins.length > 0) {
                // 多音字取第一个读音
                sb.append(pinyins[0]);
            } else {
                // A char with no reading, such as a Latin letter or a digit, is kept as itself in
                // uppercase.
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
