/*
 * Drives the address screens through the me tab against a local backend: a new buyer adds an
 * address on the form, and the list shows it. The address is then edited and one address is
 * deleted. The backend is started once for the class and stopped after it. Rows are read only
 * after row() lays the list out, and row 0 is taken as the address added first.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.confirm;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.open;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.waitForRows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;

/**
 * 我的 → 地址管理：新增（定位填好地区）、修改、删除。
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Flow.backend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void addEditDeleteAnAddress() {
        Buyer me = new Buyer();
        AddressListActivity addresses = open("地址管理", AddressListActivity.class);
        // A brand-new buyer has no addresses, so the list must settle at zero rows before anything
        // is added.
        waitForRows(addresses, 0);

        click(addresses, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        AddAddressActivity add = Flow.open(addresses, AddAddressActivity.class);
        // The region field is filled by the location fix, so the test waits for it instead of
        // typing one.
        until("the location fix", () -> !Flow.text(add, R.id.tv_region_desc).isEmpty());
        type(add, R.id.et_contact_people, "张三");
        type(add, R.id.et_contact_phone, "13800000000");
        click(add, R.id.tv_add_address);
        // The form closes itself once the save succeeds; back() then returns to the list.
        until("saved", add::isFinishing);
        back(add, addresses);
        waitForRows(addresses, 1);
        assertEquals("张三(男士)", name(0, addresses));
        me.address("王五");// 修改默认地址后它仍是默认

        // The edit link of row 0 opens the form prefilled with that address, so its contact must
        // still read 张三.
        click(row(list(addresses), 0).findViewById(R.id.tv_address_edit));
        AddAddressActivity edit = Flow.open(addresses, AddAddressActivity.class);
        assertEquals("张三", Flow.text(edit, R.id.et_contact_people));
        type(edit, R.id.et_contact_people, "李四");
        // Picking 女士 changes the suffix the list shows, e.g. 李四(女士) instead of 李四(男士).
        edit.findViewById(R.id.btn_woman).performClick();
        click(edit, R.id.tv_add_address);
        until("updated", edit::isFinishing);
        back(edit, addresses);
        until("the new name", () -> "李四(女士)".equals(name(0, addresses)));
        // The edit is also checked on the service: the first row's contact and DefaultState are
        // read together, e.g. "李四 1".
        JSONObject first = data(post("address_list", "userid", me.id)).getJSONObject(0);
        assertEquals("李四 1", first.getString("ContactPeople") + " " + first.getString("DefaultState"));

        click(row(list(addresses), 0).findViewById(R.id.tv_address_delete));
        confirm();
        // Two addresses existed, the one from the form and 王五's, so one row remains after the
        // delete is confirmed.
        waitForRows(addresses, 1);
    }

    /**
     * Reads the name label of row n, e.g. "张三(男士)" for a contact saved with the preset 男士 choice.
     */
    private static String name(int n, AddressListActivity addresses) {
        View row = row(list(addresses), n);
        return ((TextView) row.findViewById(R.id.tv_address_name)).getText().toString();
    }
}
