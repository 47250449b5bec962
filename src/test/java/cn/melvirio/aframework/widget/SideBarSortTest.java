/*
 * Sorts six names with PinyinComparator and checks the pinyin-initial order, with non-letter names
 * under # at the end. It then lays out a SideBar, touches the slot of L, and checks the listener,
 * the dialog text and the adapter's section lookup. The SideBar gets one 20-pixel slot per letter,
 * so a touch at the middle of a slot picks that letter.
 */
package cn.melvirio.aframework.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.melvirio.aframework.widget.side.PinyinComparator;
import cn.melvirio.aframework.widget.side.SideBar;
import cn.melvirio.aframework.widget.side.Sort;
import cn.melvirio.aframework.widget.side.SortBaseAdapter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SideBarSortTest {

    /**
     * Letter reported by the SideBar listener; it stays null if no touch reaches it.
     */
    private String pressed;

    @Test
    public void namesSortByPinyinLetterAndSideBarFindsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Sort> sortList = new ArrayList<>();
        for (String name : Arrays.asList("张三", "刘备", "123", "Bob", "李四", "阿明")) {
            sortList.add(new Sort(name));
        }
        Collections.sort(sortList, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (Sort sort : sortList) {
            names.add(sort.name);
        }
        // A、B、L（LI在LIU前）、Z，非字母开头的#排最后
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "刘备", "张三", "123"), names);
        // Index 5 is "123", whose initial is the catch-all #.
        assertEquals("#", sortList.get(5).getInitialLetter());

        // A bare View is enough because no row is ever displayed; only the section lookup is used.
        final SortBaseAdapter adapter = new SortBaseAdapter(activity, sortList) {
            @Override
            public View initView(int position, View convertView, ViewGroup parent) {
                return new View(context);
            }
        };
        // 按下字母L：与FriendSideBarFragment一样按字母找到第一位
        SideBar sideBar = new SideBar(activity);
        TextView dialogView = new TextView(activity);
        sideBar.setDialogView(dialogView);
        sideBar.setOnPressDownLetterListener(new SideBar.OnPressDownLetterListener() {
            @Override
            public void onPressDownLetter(int index, String letter) {
                pressed = letter;
            }
        });
        int itemHeight = 20;
        // The height is 20 times the letter count, so each letter gets 20 pixels of the bar.
        sideBar.layout(0, 0, 40, itemHeight * SideBar.LETTERS.length);
        int indexOfL = Arrays.asList(SideBar.LETTERS).indexOf("L");
        long now = SystemClock.uptimeMillis();
        // y = indexOfL * 20 + 10 is the middle of L's slot, and x = 20 is the middle of the
        // 40-pixel width.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, indexOfL * itemHeight + 10, 0));
        assertEquals("L", pressed);
        assertEquals("L", dialogView.getText().toString());
        // In the sorted list 阿明 is 0, Bob is 1 and 李四 is 2, the first entry under L.
        assertEquals(2, adapter.getPositionForSection(pressed.charAt(0)));
        // No name starts with Q, so the lookup returns -1.
        assertEquals(-1, adapter.getPositionForSection('Q'));
    }
}
