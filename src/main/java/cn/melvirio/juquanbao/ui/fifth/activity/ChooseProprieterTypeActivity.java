/*
 * Loads a list of type names from API.proprieter_typelist and shows each name as a tappable row in
 * a RecyclerView built in code, not from a layout. initContent creates that RecyclerView, initView
 * then gives it a layout manager and dividers, and setData attaches the adapter once the response
 * arrives. Tapping a row returns that row's string as the "type" extra with RESULT_OK and closes
 * the screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChooseProprieterTypeActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("选择类型").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Created here because initView and the later response handler both use this field.
        recyclerView = new RecyclerView(mActivity);
        setContent(recyclerView);
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new ListItemDecoration(mActivity));
    }

    @Override
    public void initData() {
        // The response is parsed into a list of String. Failures go to VolleyErrorListener under
        // the same label.
        ZmVolley.request(new ZmStringRequest(API.proprieter_typelist, new VolleyDatasListener<String>(this, "申请社长类型", String.class) {

            @Override
            public void onDatasResponse(List<String> datas) {
                setData(datas);
            }
        }, new VolleyErrorListener(this, "申请社长类型")));
    }

    private void setData(final List<String> datas) {
        // For a null or empty list no adapter is set, so the screen stays blank and the user can
        // only go back.
        if(datas != null && datas.size() > 0){
            recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_string, datas) {
                @Override
                protected void convert(BaseViewHolder helper, final String item) {
                    TextView tv_name = helper.getView(R.id.tv_name);
                    tv_name.setText(item);
                    // The listener is set each time a row is bound. item is captured as final, so
                    // each row returns its own text.
                    tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK,new Intent().putExtra("type",item));
                            finish();
                        }
                    });
                }
            });
        }
    }
}
