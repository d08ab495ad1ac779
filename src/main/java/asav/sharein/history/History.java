/*
 * Opens the history screen: it inflates its layout into the drawer from MainActivity, sets a
 * toolbar titled with the history string, links the drawer toggle and places a HistoryFragment in
 * R.id.container. The static fields for sort order, last update time and date format are only
 * initialized here and are kept at class level, so other code can read them without an instance.
 */
package asav.sharein.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import asav.multishare.R;

import java.text.SimpleDateFormat;

import unnamed.HistoryFragment;
import unnamed.MainActivity;

public class History extends MainActivity {

    public static boolean sortedByDate = false;
    public static long lastUpdateTime = -1;
    /**
     * The pattern gives the short weekday, two-digit day, short month name, four-digit year,
     * 24-hour time and time zone, in the default locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.activity_history, null, false);

        //Setting toolbar
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.history);

        // Goes through the AppCompat delegate, which has the same effect as the
        // setSupportActionBar calls in the other screens.
        getDelegate().setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //Adding our custom view to parent layout
        drawerLayout.addView(root,2);

        //Adding History Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HistoryFragment fragment = new HistoryFragment();
        // Uses replace rather than add, so any fragment already in the container is swapped out;
        // commit only schedules the transaction, and it runs later.
        ft.replace(R.id.container,fragment);
        ft.commit();

    }
}
