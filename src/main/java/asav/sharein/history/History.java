package asav.sharein.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import asav.multishare.R;

import java.text.SimpleDateFormat;

import unnamed.HistoryFragment;
import unnamed.MainActivity;
import unnamed.j;
import unnamed.ma;
import unnamed.ta;
import unnamed.w9;

/**
 * Activity showing the transfer history inside the drawer layout.
 */
public class History extends MainActivity {

    public static boolean sortedByDate = false;
    public static long lastUpdateTime = -1;
    /**
     * Built with the default locale, so day and month names follow the device language.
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

        r().x(toolbar);
        j toggle = new j(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.a(toggle);
        toggle.f();

        //Adding our custom view to parent layout
        drawerLayout.addView(root,2);

        //Adding History Fragment
        ma fm = n();
        ta ft = new w9(fm);
        HistoryFragment fragment = new HistoryFragment();
        // HistoryFragment is placed into R.id.container, and the transaction is committed right
        // away in onCreate.
        ft.g(R.id.container,fragment);
        ft.c();

    }
}
