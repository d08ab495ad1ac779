/*
 * Drives the file picker (Explorer) through its five tabs against a ContentProvider registered
 * under the "media" authority and packages installed through the shadow PackageManager. The tests
 * check which rows each tab lists, in which order and with what sizes and durations. They check
 * how tapping rows fills the bottom sheet and its totals, and how deleting from the sheet reverses
 * that. They also cover loading and empty states, recreated tabs, and files shared in from another
 * app. Helpers scroll lists so holders are bound, and drain the main looper so background loads
 * can post their results.
 */
package asav.sharein.expl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import asav.multishare.R;
import asav.sharein.home.Home;
import asav.sharein.sender.SenderConnector;
import unnamed.ShareUtils;
import unnamed.SharingUtils;
import unnamed.TabPagerAdapter;
import unnamed.TransferStats;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    /**
     * Stands in for the device's MediaStore (authority "media") and for another app's file
     * provider: one SQLite table per media kind, named by the URI's second path segment.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so tests can set it before Explorer's loads start; while it is non-null and
         * unreleased, each query waits on it.
         */
        static volatile CountDownLatch gate;
        SQLiteDatabase db;
        final List<Cursor> cursors = new Vector<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"images", "audio", "video", "file"})
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT,"
                        + " duration TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Read into a local once, so a test replacing the field mid-query does not change
            // which latch this query waits on.
            CountDownLatch g = gate;
            try {
                // Waits at most ten seconds and then queries anyway, so a latch that is never
                // released only slows the test.
                if (g != null) g.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A URI ending in digits names one row by its id. Its selection and arguments are
            // replaced by "_id=<id>", as for URIs returned by insert.
            boolean one = TextUtils.isDigitsOnly(uri.getLastPathSegment());
            Cursor c = db.query(uri.getPathSegments().get(1), projection, one ? "_id=" + uri.getLastPathSegment() : selection,
                    one ? null : args, null, null, order);
            // Every cursor handed out is kept so the sharing test can check that all were closed.
            cursors.add(c);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The MIME type comes from the row's mime_type column, or null when the row does not
            // exist.
            try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends in the new row id, which is the form the single-row branch of
            // query recognises.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                // Opens whatever path the row's _data holds, read-only. A path without a file
                // makes open throw FileNotFoundException.
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Delete and update are no-ops that report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FILES = MediaStore.Files.getContentUri("external");

    Application app;
    File mediaFile;

    @Before
    public void setUp() throws Exception {
        // The ad-stat post goes to a closed local port and fails as if offline, never reaching a
        // real server.
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        app = RuntimeEnvironment.getApplication();
        // Storage permission is granted up front so the tabs query the provider without asking.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The latch is static and would carry over from the gated test, so each test starts
        // ungated.
        MediaProvider.gate = null;
        // A fresh provider, with new empty in-memory tables, is registered for each test.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        mediaFile = new File(app.getFilesDir(), "media.bin");
        try (FileOutputStream out = new FileOutputStream(mediaFile)) {
            // Rows point their _data at this 64-byte file. Listed sizes come from the _size
            // column, not from the file's length.
            out.write(new byte[64]);
        }
    }

    Uri add(Uri table, String name, long size, String mime, String duration, long date) {
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        // The title drops everything from the first dot, so "song.mp3" gets the title "song" that
        // the audio tab shows.
        v.put("title", name.replaceAll("\\..*", ""));
        v.put("_size", size);
        v.put("mime_type", mime);
        v.put("duration", duration);
        v.put("date_added", date);
        v.put("_data", mediaFile.getPath());
        return app.getContentResolver().insert(table, v);
    }

    /**
     * Installs a package whose base APK is a file of baseSize bytes, plus one split of splitSize
     * bytes when splitSize is positive. For example, alpha with 1024 + 1024 bytes is listed as
     * "2.00 KB".
     */
    void installApp(String label, String pkg, int flags, int baseSize, int splitSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = bytes(pkg + ".apk", baseSize);
        if (splitSize > 0) info.applicationInfo.splitSourceDirs = new String[]{bytes(pkg + "-split_config.en.apk", splitSize)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    String bytes(String name, int size) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f.getPath();
    }

    /** Home's "send to many" button, then the Explorer it starts. */
    Explorer openFromHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The button is found by its label text, so this depends on the English string resource.
        View multi = find(home.getWindow().getDecorView(), app.getString(R.string.lbl_send_multi));
        assertTrue(multi.performClick());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Explorer.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Explorer.class, next).setup().get();
    }

    /**
     * Depth first; the first TextView whose text matches exactly is returned, or null if none
     * does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, sleeping 20 ms and advancing the looper 20 ms each time, so
        // background loads get real time and their posted results run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, done.getAsBoolean());
        // An extra 50 ms lets the posts that follow the condition, such as adapter updates, run
        // before the caller asserts.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Taps tab i and returns its page once its list has loaded, laying it out while rows load. */
    static View tab(Explorer ex, int i) throws InterruptedException {
        ex.tabLayout.getTabAt(i).view.performClick();
        // The page's fragment comes from the pager adapter's own list, so this needs the adapter
        // to have made the fragment for tab i.
        View page = ((TabPagerAdapter) ex.viewPager.getAdapter()).fragments.get(i).getView();
        waitFor("tab " + i, () -> page.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return page;
    }

    /** The title and subtitle (or size) of every row of a list, in order. */
    static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and draining the looper binds its holder; without it,
            // rows off screen would have no holder and return null.
            rv.scrollToPosition(i);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Sheet rows have a subTitle view and tab rows a size view, so one helper reads both
            // kinds of list.
            TextView second = row.findViewById(R.id.subTitle) != null ? row.findViewById(R.id.subTitle) : row.findViewById(R.id.size);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "|" + second.getText());
        }
        return rows;
    }

    /** A delete rebuilds the header under a fixed English title ("Audio"): read it as the tab's. */
    static List<String> titled(List<String> rows) {
        // Only a leading "Audio|" or "Document|" gets an s, for example "Audio|1" becomes
        // "Audios|1"; other rows are left as they are.
        rows.replaceAll(r -> r.replaceFirst("^(Audio|Document)\\|", "$1s|"));
        return rows;
    }

    static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler);
    }

    static void tap(View page, int row) {
        list(page).scrollToPosition(row);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        list(page).findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Expands the sheet with its header and returns its list. */
    static RecyclerView sheet(Explorer ex) {
        // Same as a tap on the sheet header; 500 ms of looper time lets the sheet animation
        // settle.
        ex.onSheetHeaderClk(null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return ex.sheetLayout.findViewById(R.id.recycler);
    }

    static String text(Explorer ex, int id) {
        return ((TextView) ex.sheetLayout.findViewById(id)).getText().toString();
    }

    static void delete(RecyclerView sheet, int row) {
        // Each sheet row has its own delete icon; the row must already be bound.
        sheet.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tabsListMediaAndNonSystemAppsPagingVideosBy28() throws Exception {
        add(IMAGES, "old.jpg", 2048, "image/jpeg", null, 1);
        // new.jpg has the later date_added, so it comes first: newest first. 3072 bytes shows as
        // "3.00 KB".
        add(IMAGES, "new.jpg", 3072, "image/jpeg", null, 2);
        add(AUDIO, "song.mp3", 4096, "audio/mpeg", "61000", 1);
        // 30 clips with falling dates keep a stable order; each clip's 3725000 ms is 1 h 2 min 5
        // s.
        for (int i = 0; i < 30; i++) add(VIDEO, "clip" + i + ".mp4", 5000, "video/mp4", "3725000", 100 - i);
        // still.mp4 (no duration) and empty.mp4 (zero size) are the newest two videos, so they
        // fall in the first page.
        add(VIDEO, "still.mp4", 5000, "video/mp4", null, 200);
        add(VIDEO, "empty.mp4", 0, "video/mp4", "1000", 201);
        add(FILES, "report.pdf", 1024, "application/pdf", null, 2);
        add(FILES, "notes.txt", 512, "text/plain", null, 1);
        // An image stored in the files table, which the document list below must not show.
        add(FILES, "photo.png", 512, "image/png", null, 3);
        installApp("Zeta", "com.example.zeta", 0, 2048, 0);
        installApp("alpha", "com.example.alpha", 0, 1024, 1024);
        // A system app, which the apps tab must hide.
        installApp("System", "com.example.system", ApplicationInfo.FLAG_SYSTEM, 1024, 0);

        Explorer ex = openFromHome();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) titles.add(ex.tabLayout.getTabAt(i).getText().toString());
        assertEquals(List.of("Photos", "Audios", "Videos", "Apps", "Documents"), titles);

        View photos = tab(ex, 0);
        assertEquals(List.of("new.jpg|3.00 KB", "old.jpg|2.00 KB"), rows(list(photos)));
        assertEquals(View.GONE, photos.findViewById(R.id.notFound).getVisibility());
        View audio = tab(ex, 1);
        assertEquals(List.of("song|4.00 Kb"), rows(list(audio)));
        // 61000 ms is 61 s, shown as "01:01".
        assertEquals("01:01", ((TextView) list(audio).getChildAt(0).findViewById(R.id.duration_view)).getText());

        RecyclerView videos = list(tab(ex, 2));
        // the first 28 rows hold two that can't be sent; the next page starts after them
        assertEquals(26, videos.getAdapter().getItemCount());
        assertEquals("01:02:05", ((TextView) videos.getChildAt(0).findViewById(R.id.duration_view)).getText());
        videos.scrollBy(0, 100000);
        // Scrolling to the end loads the next page, which holds the last four clips: 26 + 4 = 30.
        waitFor("page 2", () -> videos.getAdapter().getItemCount() == 30);
        // 30 distinct rows means the second page repeats nothing from the first.
        assertEquals(30, new HashSet<>(rows(videos)).size());

        List<String> apps = rows(list(tab(ex, 3)));
        // by label, ignoring case; the size is the base APK plus its split
        assertTrue(apps.toString(), apps.indexOf("alpha|2.00 KB") >= 0 && apps.indexOf("alpha|2.00 KB") < apps.indexOf("Zeta|2.00 KB"));
        assertFalse(apps.toString(), apps.toString().contains("System"));

        // Newest first, with photo.png left out; 512 bytes shows as "0.50 KB".
        assertEquals(List.of("report.pdf|1.00 KB", "notes.txt|0.50 KB"), rows(list(tab(ex, 4))));
    }

    @Test
    public void aTabMadeAgainWhileItsFirstLoadRunsListsEachItemOnce() throws Exception {
        add(IMAGES, "pic.jpg", 10, "image/jpeg", null, 1);
        add(VIDEO, "clip.mp4", 10, "video/mp4", "1000", 1);
        installApp("Alpha", "com.example.alpha", 0, 1024, 0);
        Explorer ex = openFromHome();
        // leaving the app tab and coming back before its load ends makes its view again
        ex.tabLayout.getTabAt(3).view.performClick();
        ex.tabLayout.getTabAt(0).view.performClick();
        List<String> apps = rows(list(tab(ex, 3)));
        // The list must not hold the same app twice after the two loads finish.
        assertEquals(apps.toString(), new HashSet<>(apps).size(), apps.size());

        // turning the screen before the photo and video tabs' loads end
        ActivityController<Explorer> turned = Robolectric.buildActivity(Explorer.class).setup();
        // Switching tabs and sleeping briefly starts the loads, then recreate rebuilds the
        // activity before they necessarily finish.
        turned.get().tabLayout.getTabAt(1).view.performClick();
        Thread.sleep(500);
        turned.recreate();
        ex = turned.get();
        // Checks tabs 0 (photos) and 2 (videos), each of which has exactly one item in the
        // provider.
        for (int i = 0; i < 3; i += 2) {
            // the pager shows the page restored under its tag
            View page = ex.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ex.viewPager.getId() + ":" + i).getView();
            waitFor("tab " + i, () -> page.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
            // Exactly one row each: the restored page must not add the item again from the load
            // started before recreate.
            assertEquals("tab " + i, 1, list(page).getAdapter().getItemCount());
        }
    }

    @Test
    public void everyTabShowsItsLoadingThenItsEmptyImageWhenTheDeviceHasNothing() throws Exception {
        // An unreleased latch holds every media query, so each tab stays in its loading state
        // until countDown.
        MediaProvider.gate = new CountDownLatch(1);
        Explorer ex = openFromHome();
        // the only non-system app on this device would be the app itself
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        for (int i = 0; i < 5; i++) {
            // Selecting tab 3 makes the pager create pages 2 to 4, which it only builds near the
            // shown page, before their views are read.
            if (i == 2) ex.tabLayout.getTabAt(3).view.performClick();
            View page = ((TabPagerAdapter) ex.viewPager.getAdapter()).fragments.get(i).getView();
            assertEquals("tab " + i, View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
        }
        // Releasing the latch lets all queries return empty tables.
        MediaProvider.gate.countDown();
        for (int i = 0; i < 5; i++) {
            View page = tab(ex, i);
            waitFor("empty " + i, () -> page.findViewById(R.id.notFound).getVisibility() == View.VISIBLE);
            // An empty result shows the notFound image and hides the list.
            assertEquals("tab " + i, View.GONE, list(page).getVisibility());
        }
    }

    @Test
    public void tappingAnItemInEachTabAddsItUnderItsHeaderAndUpdatesTotals() throws Exception {
        add(IMAGES, "pic.jpg", 1024, "image/jpeg", null, 1);
        add(AUDIO, "song.mp3", 2048, "audio/mpeg", "61000", 1);
        add(VIDEO, "clip.mp4", 3072, "video/mp4", "5000", 1);
        installApp("Alpha", "com.example.alpha", 0, 1024, 1024);
        add(FILES, "report.pdf", 4096, "application/pdf", null, 1);
        Explorer ex = openFromHome();
        // With nothing selected, the sheet starts hidden and the send button invisible.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, ex.sheetBehavior.getState());
        assertEquals(View.INVISIBLE, ex.sendButton.getVisibility());

        for (int i = 0; i < 5; i++) {
            View page = tab(ex, i);
            int row = 0;
            // Apps are sorted among those already on the device, so Alpha's row is looked up by
            // its text.
            if (i == 3) row = rows(list(page)).indexOf("Alpha|2.00 KB");
            tap(page, row);
            // The second tap on the same row keeps it selected (view type 1), it does not unselect
            // it.
            tap(page, row);
            assertEquals(1, list(page).getAdapter().getItemViewType(row));
        }
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, ex.sheetBehavior.getState());
        List<String> sheet = rows(sheet(ex));
        // Each tab's header shows its count, followed by its items with their MIME type or
        // package.
        assertEquals(List.of("Photos|1", "pic.jpg|image/jpeg", "Audios|1", "song.mp3|audio/mpeg", "Videos|1", "clip.mp4|video/mp4",
                "Apps|1", "Alpha|com.example.alpha", "Documents|1", "report.pdf|application/pdf"), sheet);
        // "#6" for five taps, with the app's split included: 1024 + 2048 + 3072 + 2048 + 4096 =
        // 12288 bytes, which shows as "12.00 Kb".
        assertEquals("#6", text(ex, R.id.totalCnt));
        assertEquals("12.00 Kb", text(ex, R.id.totalSize));
        assertEquals(View.VISIBLE, ex.sendButton.getVisibility());

        ex.sendButton.performClick();
        assertEquals(SenderConnector.class.getName(), shadowOf(ex).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDeleteIconUnselectsAnItemUpdatesTotalsAndAnEmptySheetHides() throws Exception {
        add(AUDIO, "one.mp3", 1024, "audio/mpeg", "1000", 2);
        add(AUDIO, "two.mp3", 2048, "audio/mpeg", "1000", 1);
        installApp("Alpha", "com.example.alpha", 0, 1024, 1024);
        Explorer ex = openFromHome();
        View audio = tab(ex, 1);
        tap(audio, 0);
        // one.mp3 is newer, so it is row 0; both audios are selected.
        tap(audio, 1);
        View apps = tab(ex, 3);
        int alpha = rows(list(apps)).indexOf("Alpha|2.00 KB");
        tap(apps, alpha);
        RecyclerView sheet = sheet(ex);
        // Two audios plus Alpha and its split make 4; 1024 + 2048 + 2048 = 5120 bytes is "5.00
        // Kb".
        assertEquals("#4", text(ex, R.id.totalCnt));
        assertEquals("5.00 Kb", text(ex, R.id.totalSize));

        // Row 1 is one.mp3 (1024 bytes), so what is left is 3 items and 4096 bytes.
        delete(sheet, 1);
        assertEquals(List.of("Audios|1", "two.mp3|audio/mpeg", "Apps|1", "Alpha|com.example.alpha"), titled(rows(sheet)));
        assertEquals("#3", text(ex, R.id.totalCnt));
        assertEquals("4.00 Kb", text(ex, R.id.totalSize));
        // Row 3 is Alpha. Removing it takes away its split as well: 3 items become 1 and 2048
        // bytes remain.
        delete(sheet, 3);
        assertEquals(List.of("Audios|1", "two.mp3|audio/mpeg"), titled(rows(sheet)));
        assertEquals("#1", text(ex, R.id.totalCnt));
        assertEquals("2.00 Kb", text(ex, R.id.totalSize));
        // Deleting from the sheet also unselects the row in its tab.
        assertEquals(0, list(tab(ex, 3)).getAdapter().getItemViewType(alpha));
        // totals smaller than the entry stop at zero
        ShareUtils.audioSize = 1;
        TransferStats.totalSize = 1;
        // Deleting two.mp3 (2048 bytes) must leave both totals at 0, not negative.
        delete(sheet, 1);
        assertEquals(0, ShareUtils.audioSize);
        assertEquals(0, TransferStats.totalSize);

        // Once the last item is gone, the sheet hides, the totals show "--" and send is hidden
        // again.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, ex.sheetBehavior.getState());
        assertEquals("--", text(ex, R.id.totalCnt));
        assertEquals("--", text(ex, R.id.totalSize));
        assertEquals(View.INVISIBLE, ex.sendButton.getVisibility());
        audio = tab(ex, 1);
        assertEquals(0, list(audio).getAdapter().getItemViewType(0));
        assertEquals(0, list(audio).getAdapter().getItemViewType(1));
    }

    @Test
    public void filesSharedFromAnotherAppArriveAsDocumentsInTheSheet() throws Exception {
        // A second provider under another authority plays the sharing app; its URIs go through the
        // same table-by-segment lookup.
        MediaProvider other = Robolectric.setupContentProvider(MediaProvider.class, "com.other.files");
        Uri table = Uri.parse("content://com.other.files/shared/file");
        Uri pdf = add(table, "report.pdf", 1536, "application/pdf", null, 1);
        Uri txt = add(table, "notes.txt", 2560, "text/plain", null, 1);
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(pdf, txt)));
        Explorer ex = Robolectric.buildActivity(Explorer.class, send).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // Files shared in open the sheet half expanded at once, without any tab tap.
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, ex.sheetBehavior.getState());
        RecyclerView sheet = ex.sheetLayout.findViewById(R.id.recycler);
        assertEquals(List.of("Documents|2", "report.pdf|application/pdf", "notes.txt|text/plain"), rows(sheet));
        assertEquals("#2", text(ex, R.id.totalCnt));
        // 1536 + 2560 = 4096 bytes, which shows as "4.00 Kb".
        assertEquals("4.00 Kb", text(ex, R.id.totalSize));
        assertEquals(View.VISIBLE, ex.sendButton.getVisibility());
        delete(sheet, 1);
        assertEquals(List.of("Documents|1", "notes.txt|text/plain"), titled(rows(sheet)));
        assertEquals("#1", text(ex, R.id.totalCnt));
        // Removing report.pdf leaves notes.txt's 2560 bytes, 2.50 Kb.
        assertEquals("2.50 Kb", text(ex, R.id.totalSize));

        // a single share; opening Explorer again drops the earlier selection
        Explorer again = Robolectric.buildActivity(Explorer.class,
                new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, pdf)).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("Documents|1", "report.pdf|application/pdf"), rows(again.sheetLayout.findViewById(R.id.recycler)));
        // Only the 1536 bytes of the newly shared pdf count: 1.50 Kb.
        assertEquals("1.50 Kb", text(again, R.id.totalSize));
        // Every cursor Explorer got from the sharing app's provider must have been closed.
        for (Cursor c : other.cursors) assertTrue(c.isClosed());
    }

    @Test
    public void tabsLeaveOutRowsThatCannotBeSent() throws Exception {
        // A zero-byte image must be left out of the photos tab.
        add(IMAGES, "empty.jpg", 0, "image/jpeg", null, 2);
        add(IMAGES, "pic.jpg", 10, "image/jpeg", null, 1);
        // An audio without a duration must be left out.
        add(AUDIO, "noduration.mp3", 10, "audio/mpeg", null, 2);
        add(AUDIO, "song.mp3", 10, "audio/mpeg", "1000", 1);
        add(VIDEO, "still.mp4", 10, "video/mp4", null, 3);
        add(VIDEO, "clip.mp4", 10, "video/mp4", "1000", 1);
        // mediaFile now names a path that is never written, so only missing.mp4 has no file behind
        // it.
        mediaFile = new File(app.getFilesDir(), "missing.mp4");
        add(VIDEO, "missing.mp4", 10, "video/mp4", "1000", 2);
        // An app whose APK file is empty must not be listed.
        installApp("NoApk", "com.example.noapk", 0, 0, 0);
        Explorer ex = openFromHome();

        // 10 bytes is 10/1024 = 0.0098 KB, which shows rounded as "0.01 KB".
        assertEquals(List.of("pic.jpg|0.01 KB"), rows(list(tab(ex, 0))));
        assertEquals(List.of("song|0.01 Kb"), rows(list(tab(ex, 1))));
        assertEquals(List.of("clip.mp4|0.01 Kb"), rows(list(tab(ex, 2))));
        assertFalse(rows(list(tab(ex, 3))).toString().contains("NoApk"));
    }

    @Test
    public void sheetShowsKbUpTo921AndBackCollapsesItBeforeLeaving() throws Exception {
        add(FILES, "big.zip", 943104, "application/zip", null, 2);
        add(FILES, "small.csv", 1024, "text/csv", null, 1);
        Explorer ex = openFromHome();
        View docs = tab(ex, 4);
        tap(docs, 0);
        // 943104 bytes is exactly 921 × 1024, shown as 921.00 Kb.
        assertEquals("921.00 Kb", text(ex, R.id.totalSize));
        tap(docs, 1);
        // 944128 bytes is past 921 Kb and switches to megabytes: 944128 / 1048576 = 0.90.
        assertEquals("0.90 Mb", text(ex, R.id.totalSize));
        assertEquals(List.of("Documents|2", "big.zip|application/zip", "small.csv|text/csv"), rows(sheet(ex)));
        View close = ex.sheetLayout.findViewById(R.id.closeBtn);
        assertEquals(View.VISIBLE, close.getVisibility());

        // While the sheet is expanded, back collapses it and hides the close button instead of
        // leaving.
        ex.onBackPressed();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, ex.sheetBehavior.getState());
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertFalse(ex.isFinishing());
        sheet(ex);
        // The close button also collapses the expanded sheet; only the next back finishes the
        // activity.
        close.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, ex.sheetBehavior.getState());
        ex.onBackPressed();
        assertTrue(ex.isFinishing());
    }
}
