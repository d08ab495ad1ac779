/*
 * Generic callback pair receiving a view of type T on attach and detach.
 */
package unnamed;

import android.view.View;

public interface ViewListener<T extends View> {

    void onAttach(T v);

    void onDetach(T v);

}
