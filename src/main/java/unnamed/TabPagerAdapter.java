package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapterBase {

    public final List<Fragment> fragments;
    public final List<String> titles;

    public TabPagerAdapter(FragmentManagerCompat fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * The page count comes from fragments alone; titles are not checked against it.
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

}
