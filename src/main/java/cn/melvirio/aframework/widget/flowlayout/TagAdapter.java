/*
 * Supplies tag views to a flow layout from a list: getCount says how many tags to build, and
 * getView is asked for each position with the item from getItem.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的适配器：每一项生成一个标签View
 */
public abstract class TagAdapter<T> {

    protected Context context;
    private List<T> datas;

    public TagAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as zero tags; getItem does no range check, so callers keep position
        // within 0 to getCount()-1.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);
}
