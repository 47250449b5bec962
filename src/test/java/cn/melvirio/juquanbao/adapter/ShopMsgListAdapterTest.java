/*
 * Puts a ShopMsgListAdapter with three rows and one header into a laid-out RecyclerView, then
 * clicks rows. A click on adapter position 2 must report data position 1, because the header takes
 * position 0. A click on the header must report nothing.
 */
package cn.melvirio.juquanbao.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.ShopMsgList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopMsgListAdapterTest {

    /**
     * -1 marks that no click was reported; it is reset before the header click.
     */
    private int clicked = -1;

    @Test
    public void rowClickReportsDataPositionBelowHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ShopMsgList> dataList = new ArrayList<>();
        for (String title : new String[]{"新订单", "退款申请", "评价"}) {
            ShopMsgList msg = new ShopMsgList();
            msg.Title = title;
            dataList.add(msg);
        }
        ShopMsgListAdapter adapter = new ShopMsgListAdapter(0, dataList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                clicked = position;
            }
        });
        // The header shifts every data row down by one adapter position.
        adapter.addHeaderView(new TextView(activity));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Measure and layout are done by hand so the RecyclerView creates and binds view holders
        // that findViewHolderForAdapterPosition can return.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        assertEquals(1, adapter.getHeaderLayoutCount());
        // Adapter position 2 is the header plus data index 1, which is 退款申请.
        View row = recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("退款申请", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        row.performClick();
        // The reported position is data index 1, not adapter position 2.
        assertEquals(1, clicked);

        // 头部不是数据行，点击不回调
        clicked = -1;
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(-1, clicked);
    }
}
