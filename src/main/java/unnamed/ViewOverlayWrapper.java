/*
 * Adapts the overlay of the ViewGroup given at construction to ViewOverlayInterface, forwarding
 * each view add and remove to it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewOverlayWrapper implements ViewOverlayInterface {

	public final ViewGroupOverlay overlay;

	public ViewOverlayWrapper(ViewGroup viewGroup) {
		overlay = viewGroup.getOverlay();
	}

	@Override
	public void add(View drawble) {
		overlay.add(drawble);
	}

	@Override
	public void remove(View drawble) {
		overlay.remove(drawble);
	}

}
