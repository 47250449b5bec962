/*
 * Rebuilds all of its children from a TagAdapter. setAdapter removes every existing child, then
 * asks the adapter for one view per position and adds the views in order. A view whose layout
 * params are not margin params gets wrap-content size with an equal margin on all four sides.
 * Selection is not tracked here; the adapter is only kept so that getAdapter can return it.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：标签由TagAdapter生成，选中状态由使用者自己处理
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        // Old tags are removed before the null check, so passing null empties the layout.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Only margin params are reused as they are; missing or other params are replaced by
            // new ones rather than converted.
            MarginLayoutParams lp = tagView.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) tagView.getLayoutParams() : null;
            if (lp == null) {
                // 没有指定布局参数的标签，四周留5dp间距
                int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
            }
            addView(tagView, lp);
        }
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }
}
