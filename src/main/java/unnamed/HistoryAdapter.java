/*
 * Binds each stored transfer session to a history row, reading the static HistoryFragment.sessions
 * list directly instead of holding a copy; the list is indexed by adapter position, so a change to
 * it must be followed by a notify call on this adapter. A null list shows no rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;
import asav.sharein.history.History;

import java.util.Date;

/**
 * Rows of the History list: one per stored session in HistoryFragment.sessions, newest first.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    @Override
    public int getItemCount() {
        return HistoryFragment.sessions == null ? 0 : HistoryFragment.sessions.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(TextBuilder.inflate(parent, R.layout.hist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ShareSessionBean bean = HistoryFragment.sessions.get(position);
        Context context = holder.itemView.getContext();
        // An empty profilePic falls back to "c", and a name with no matching "<pic>_100" drawable
        // gives ID 0, which falls back to c_100; e.g. "k" loads k_100 only if that drawable
        // exists.
        String pic = TextUtils.isEmpty(bean.profilePic) ? "c" : bean.profilePic;
        int resId = context.getResources().getIdentifier(pic + "_100", "drawable", context.getPackageName());
        holder.avatar.setImageResource(resId != 0 ? resId : R.drawable.c_100);
        holder.deviceName.setText(bean.getDeviceName());
        // txType "1" shows Received, "2" Sent, and any other value, null included, an empty label.
        holder.direction.setText("1".equals(bean.txType) ? "Received" : "2".equals(bean.txType) ? "Sent" : "");
        holder.count.setText(bean.formatCount("#"));
        holder.size.setText(bean.getFormattedSize());
        // createdAt is read as epoch milliseconds.
        holder.date.setText(History.dateFormat.format(new Date(bean.createdAt)));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView deviceName, direction, count, size, date;

        public Holder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar);
            deviceName = v.findViewById(R.id.deviceName);
            direction = v.findViewById(R.id.direction);
            count = v.findViewById(R.id.count);
            size = v.findViewById(R.id.size);
            date = v.findViewById(R.id.date);
        }
    }
}
