/*
 * Shows stored share sessions in a vertical RecyclerView, with an image shown in place of the list
 * when there are none. The list, layout manager and adapter are set up once in onCreateView. Each
 * onResume reloads the sessions from the database into a static field, tells the adapter to
 * refresh, and toggles the empty image.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; it is null until the first
     * onResume and is replaced on each resume.
     */
    public static List<ShareSessionBean> sessions;
    public ImageView emptyView;

    public RecyclerView historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hist_frag1, container, false);
        historyList = root.findViewById(R.id.hist_list);
        HistoryAdapter adapter = new HistoryAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
        emptyView = root.findViewById(R.id.notFound);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        sessions = new ShareHistoryDatabase(getContext()).loadSessions();
        // Relies on onCreateView having already run, because historyList and emptyView are
        // assigned there.
        historyList.getAdapter().notifyDataSetChanged();
        // The image shows only for an empty list: a size of 0 gives VISIBLE, and a size of 3 gives
        // GONE.
        emptyView.setVisibility(sessions.size() < 1 ? View.VISIBLE : View.GONE);
    }
}
