/*
 * Robolectric tests for the History screen. insert writes sessions straight into
 * ShareHistoryDatabase, and the screen is then opened either through Home's drawer or on its own.
 * assertRow checks each row's avatar and its five text fields. The first test checks newest-first
 * order and how sizes, counts and directions are formatted. The second checks that the empty image
 * shows while there are no rows, and that taking the same activity back through restart picks up a
 * row added meanwhile. The main looper is idled after setup so the list is laid out before its
 * children are counted.
 */
package asav.sharein.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import asav.multishare.R;
import asav.sharein.home.Home;
import asav.sharein.home.HomeTest;
import unnamed.ShareHistoryDatabase;
import unnamed.ShareSessionBean;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Fills a session bean field by field and saves it through a new database helper on the test
     * application. From the assertions below, type "1" is expected to show as Received and "2" as
     * Sent. Count and size are raw strings, and at is an epoch time in milliseconds.
     */
    static void insert(String device, String pic, String type, String count, String size, long at) {
        ShareSessionBean bean = new ShareSessionBean(0);
        bean.setDeviceName(device);
        bean.setProfilePic(pic);
        bean.setTxType(type);
        bean.setCount(count);
        bean.setSize(size);
        bean.setCreatedAt(at);
        new ShareHistoryDatabase(RuntimeEnvironment.getApplication()).insertSession(bean);
    }

    /**
     * Each of the first four texts must match exactly. The date is only checked with contains, so
     * "Nov 2023" passes for any rendered date that includes it. The shown text is the failure
     * message, which makes a mismatch readable.
     */
    static void assertRow(View row, int avatar, String device, String direction, String count, String size, String date) {
        assertEquals(avatar, HomeTest.drawableOf((ImageView) row.findViewById(R.id.avatar)));
        int[] ids = {R.id.deviceName, R.id.direction, R.id.count, R.id.size, R.id.date};
        String[] expected = {device, direction, count, size, date};
        for (int i = 0; i < ids.length; i++) {
            String shown = ((TextView) row.findViewById(ids[i])).getText().toString();
            assertTrue(shown, i < 4 ? shown.equals(expected[i]) : shown.contains(expected[i]));
        }
    }

    @Test
    public void historyListsPastSessionsNewestFirst() {
        // The older session is inserted first, so the expected order comes from createdAt and not
        // from insertion order. Laptop, at 1700000000000, must be row 0. Its size 5242880 is 5 ×
        // 1048576 and must read "5.00 MB". 2048 must read "2.00 KB", and the null picture must
        // fall back to c_100.
        insert("Pixel 7", "b", "1", "3", "2048", 1600000000000L);
        insert("Laptop", null, "2", "12", "5242880", 1700000000000L);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_history, 0);
        // The drawer item's start is picked up only after this idle. Its intent then builds
        // History, so the screen comes up as Home launched it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        History history = Robolectric.buildActivity(History.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = history.findViewById(R.id.hist_list);
        assertEquals(View.GONE, history.findViewById(R.id.notFound).getVisibility());
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), R.drawable.c_100, "Laptop", "Sent", "#12", "5.00 MB", "Nov 2023");
        assertRow(list.getChildAt(1), R.drawable.b_100, "Pixel 7", "Received", "#3", "2.00 KB", "Sep 2020");
    }

    @Test
    public void emptyImageUntilASessionExistsThenRowsReloadOnReturn() {
        ActivityController<History> controller = Robolectric.buildActivity(History.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.hist_list);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.notFound).getVisibility());
        assertEquals(0, list.getChildCount());

        // A blank device name, an unknown avatar key, a zero count and an empty size must render
        // as "N/A", "#N/A", "N/A" and the default c_100 avatar.
        insert("  ", "zz", "1", "0", "", 1700000000000L);
        // The activity is not recreated, so the list view fetched earlier is the one checked. The
        // restart path alone must reload the rows.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.notFound).getVisibility());
        assertEquals(1, list.getChildCount());
        assertRow(list.getChildAt(0), R.drawable.c_100, "N/A", "Received", "#N/A", "N/A", "2023");
    }
}
