/*
 * Builds a file-picking screen inside the drawer layout inherited from MainActivity: five list
 * fragments in a tabbed ViewPager, plus a bottom sheet with the selected files, their count and
 * size, and a send button that opens SenderConnector. When the activity is launched by an
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent, the streamed URIs go to ShareUtils.addSharedFiles,
 * and the summary and sheet are refreshed. The static views and fileAdapter are assigned in
 * onCreate, so the static updateSummary works only after an Explorer has been created. The sheet
 * starts half-expanded when AppCache.transfers is non-empty and hidden otherwise.
 */
package asav.sharein.expl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import asav.multishare.R;
import asav.sharein.sender.SenderConnector;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.AppCache;
import unnamed.AppListFragment;
import unnamed.AudioListFragment;
import unnamed.DocumentListFragment;
import unnamed.FileSelectAdapter;
import unnamed.MainActivity;
import unnamed.PhotoListFragment;
import unnamed.ShareUtils;
import unnamed.SharingUtils;
import unnamed.TabPagerAdapter;
import unnamed.TransferStats;
import unnamed.VideoListFragment;

public class Explorer extends MainActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public FrameLayout sheetLayout;
    public BottomSheetBehavior<FrameLayout> sheetBehavior;
    /**
     * Static so that the static updateSummary can reach them; each onCreate reassigns them to the
     * views of the newest Explorer.
     */
    public static TextView totalSizeView,totalCountView;
    public static FrameLayout sendButton;
    public static FileSelectAdapter fileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, then inserted into the inherited drawerLayout at child index
        // 2.
        View root = inflater.inflate(R.layout.activity_explorer, null, false);

        //Setting toolbar
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        // Ties the drawerLayout from MainActivity to this toolbar; syncState makes the toolbar
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //Adding our custom view to parent layout
        drawerLayout.addView(root, 2);


        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);

        // Fragments and titles are added in pairs, so index i in both lists describes the same
        // tab.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new PhotoListFragment());
        adapter.titles.add(getString(R.string.photos));
        adapter.fragments.add(new AudioListFragment());
        adapter.titles.add(getString(R.string.audios));
        adapter.fragments.add(new VideoListFragment());
        adapter.titles.add(getString(R.string.videos));
        adapter.fragments.add(new AppListFragment());
        adapter.titles.add(getString(R.string.applications));
        adapter.fragments.add(new DocumentListFragment());
        adapter.titles.add(getString(R.string.documents));

        viewPager.setAdapter(adapter);

        FrameLayout closeButton;
        RecyclerView fileView;

        sheetLayout = root.findViewById(R.id.sheetLayout);
        closeButton = sheetLayout.findViewById(R.id.closeBtn);
        sendButton = sheetLayout.findViewById(R.id.sendBtn);

        fileView = sheetLayout.findViewById(R.id.recycler);

        totalCountView = sheetLayout.findViewById(R.id.totalCnt);
        totalSizeView = sheetLayout.findViewById(R.id.totalSize);

        sheetBehavior = BottomSheetBehavior.from(sheetLayout);
        // Hideable so the sheet can start in STATE_HIDDEN when nothing is selected; sheetCallback
        // switches this off once the sheet reaches the collapsed state.
        sheetBehavior.setHideable(true);

        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The adapter is given the sheet behavior and pager; refreshSheetState is called on it
        // after shared files are added.
        fileAdapter = new FileSelectAdapter(this, sheetBehavior, viewPager);
        fileView.setLayoutManager(llm);
        fileView.setAdapter(fileAdapter);

         sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {}

            @Override
            public void onStateChanged(View view, int i) {
                // The close button is shown only while the sheet is expanded
                if (i == BottomSheetBehavior.STATE_EXPANDED){
                    // The early returns skip setVisibility when the button already has the wanted
                    // state.
                    if (closeButton.getVisibility() == View.VISIBLE) return;
                    closeButton.setVisibility(View.VISIBLE);
                }else {
                    if (closeButton.getVisibility() != View.VISIBLE) return;
                    // INVISIBLE rather than GONE, so the button keeps its space in the sheet
                    // header.
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent connectScreen = new Intent(Explorer.this, SenderConnector.class);
                startActivity(connectScreen);
            }
        });

        SharingUtils.clearCaches(this);

        // Check if we are receiving
        Intent intent = getIntent();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // Only EXTRA_STREAM is read; the single Uri is wrapped in a one-element list so both
            // share actions use the same addSharedFiles call.
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (imageUri != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(imageUri);
                ShareUtils.addSharedFiles(this, uris);
                // The summary and sheet are refreshed only if at least one transfer exists after
                // the shared files were added.
                if (AppCache.transfers.size() > 0) {
                    updateSummary();
                    fileAdapter.refreshSheetState();
                }
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                ShareUtils.addSharedFiles(this, imageUris);
                if (AppCache.transfers.size() > 0) {
                    updateSummary();
                    fileAdapter.refreshSheetState();
                }
            }

        }

        // Decided from AppCache.transfers whether or not a share intent arrived; for example, a
        // plain launch with no transfers leaves the sheet hidden.
        if (AppCache.transfers.size()>0) sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        else sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Registered in onResume and removed in onPause, so it reacts only while the activity is in
     * the foreground, unlike the anonymous callback from onCreate, which stays attached.
     */
    public BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View view, float v) {}

        @Override
        public void onStateChanged(View view, int i) {
            if (i == BottomSheetBehavior.STATE_COLLAPSED){
                // After the first collapse the sheet can no longer be swiped away. The pager gets
                // a top margin of 120dp and a bottom margin of 52dp, converted to pixels for this
                // screen.
                sheetBehavior.setHideable(false);
                //setting viewpager margins
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                marginLayoutParams.setMargins(0,ShareUtils.dpToPx(120,Explorer.this),0,ShareUtils.dpToPx(52,Explorer.this));
                viewPager.setLayoutParams(marginLayoutParams);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs only when the sheet is already collapsed or nothing is selected; otherwise a
        // back press requests STATE_COLLAPSED.
        if (sheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED || AppCache.transfers.size() < 1)
            super.onBackPressed();
        else
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the callback is attached only once however often
        // the activity resumes.
        sheetBehavior.addBottomSheetCallback(sheetCallback);
    }

    @Override
    public void onPause() {
        super.onPause();

        //remove listener
        sheetBehavior.removeBottomSheetCallback(sheetCallback);
    }

    /**
     * Prints "--" for any count or size below 1, otherwise the count as "#n". The size uses Kb
     * while the integer kilobyte value is under 922 and Mb otherwise: 500000 bytes gives 488 and
     * prints "488.28 Kb", 1000000 bytes gives 976 and prints "0.95 Mb". The default locale decides
     * the decimal separator.
     */
    public static void updateSummary() {
        String valueStr;

        if (TransferStats.fileCount < 1) valueStr = "--";
        else valueStr = String.format("#%d", TransferStats.fileCount);
        totalCountView.setText(valueStr);

        if (TransferStats.totalSize < 1) valueStr = "--";
        else valueStr = TransferStats.totalSize / 1024 < 922 ?
                String.format("%.2f Kb", (float) TransferStats.totalSize / 1024) :
                String.format("%.2f Mb", (float) TransferStats.totalSize / (1024 * 1024));
        totalSizeView.setText(valueStr);

        if (TransferStats.fileCount > 0) {
            // The send button is visible only while at least one file is counted.
            if (sendButton.getVisibility() != View.VISIBLE)
                sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Expands the sheet fully; it is public with a single View parameter, the form that
     * android:onClick handlers take.
     */
    public void onSheetHeaderClk(View v) {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
