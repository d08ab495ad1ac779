// Stands in for androidx.transition's package-private ViewGroupOverlayImpl.
package unnamed;

import android.view.View;

/** An overlay that views can be added to and removed from. */
public interface ViewOverlayInterface {
    void add(View view);
    void remove(View view);
}
