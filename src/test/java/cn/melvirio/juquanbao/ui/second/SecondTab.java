package cn.melvirio.juquanbao.ui.second;

import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;

import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.wximageselector.ImageSelectorActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The second tab's tests (on top of {@link Flow}): its menu entries and the screens they open,
 * and where the location stand-in puts the user.
 */
public final class SecondTab {

    private SecondTab() {
    }

    /** Where the location stand-in puts the device. */
    public static void here() {
        System.setProperty("juquanbao.lat", "30.5985");
        System.setProperty("juquanbao.lng", "114.3118");
        System.setProperty("juquanbao.city", "武汉市");
        System.setProperty("juquanbao.street", "中山大道");
        System.setProperty("juquanbao.streetNumber", "88号");
    }

    /** The location stand-in back at its default place. */
    public static void away() {
        for (String key : new String[] {"lat", "lng", "city", "street", "streetNumber"}) {
            System.clearProperty("juquanbao." + key);
        }
    }

    /** 第二页 of the main screen, as the launcher shows it with index 2. */
    public static MainActivity secondTab() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("index", 2)).setup().get();
        until("second tab", () -> main.findViewById(R.id.rv_menu) != null);
        return main;
    }

    /** 第二页 → the menu entry with that label: the screen it opens. */
    public static <T extends Activity> T open(String label, Class<T> screen) {
        return open(secondTab(), label, screen);
    }

    /** The tab's menu entry with that label: the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, String label, Class<T> screen) {
        tap(main, label);
        return Flow.open(main, screen);
    }

    /** Taps the tab's menu entry with that label. */
    public static void tap(MainActivity main, String label) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_menu);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) menu.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (label.equals(((NearbyCategory) adapter.getItem(i)).Name)) {
                Flow.click(cn.melvirio.juquanbao.ui.fifth.Buyer.row(menu, i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** The tab's list of dynamics (below the menu header). */
    public static RecyclerView dynamics(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rv_refresh);
    }

    /** The image selector the screen opened hands back that many pictures. */
    public static void album(Activity screen, int count) {
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(picture().getAbsolutePath());
        }
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** A small picture on the device, as the album hands it out. */
    private static File picture() {
        try {
            File file = File.createTempFile("dynamic", ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
