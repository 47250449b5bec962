/*
 * Base adapter over a list of Sort items: subclasses build each row in initView, and
 * getPositionForSection maps a SideBar letter to the first row with that initial so the list can
 * jump to it.
 */
package cn.melvirio.aframework.widget.side;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 按首字母分组的列表适配器，配合SideBar使用（sortList需先用PinyinComparator排序）
 */
public abstract class SortBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List<Sort> sortList;
    protected OnSortClickListener onSortClickListener;

    public SortBaseAdapter(Context context, List<Sort> sortList) {
        this.context = context;
        this.sortList = sortList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return sortList == null ? 0 : sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    public abstract View initView(int position, View convertView, ViewGroup parent);

    /**
     * @param section 首字母的char值
     * @return 第一个以该字母开头的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan in list order; section is compared with the first char of the initial
        // letter, so 'A' (65) finds the first "A" row, and "↑" never matches because initials are
        // only A-Z or "#".
        for (int i = 0; i < getCount(); i++) {
            if (sortList.get(i).getInitialLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public void setOnSortClickListener(OnSortClickListener onSortClickListener) {
        this.onSortClickListener = onSortClickListener;
    }

    public interface OnSortClickListener {
        void onSortClick(int position, Sort sort);
    }
}
