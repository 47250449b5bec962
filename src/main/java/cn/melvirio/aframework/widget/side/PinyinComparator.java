/*
 * Orders Sort items by initial letter with "#" placed last, then by the full pinyin string; for
 * example "#" against "A" returns 1, and "LI" sorts before "LIU" by String.compareTo.
 */
package cn.melvirio.aframework.widget.side;

import java.util.Comparator;

/**
 * 按首字母A-Z排序，#排在最后；首字母相同时按拼音排序
 */
public class PinyinComparator implements Comparator<Sort> {

    @Override
    public int compare(Sort o1, Sort o2) {
        String l1 = o1.getInitialLetter();
        String l2 = o2.getInitialLetter();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        return o1.getPinyin().compareTo(o2.getPinyin());
    }
}
