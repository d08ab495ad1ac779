package unnamed;

import android.view.ViewTreeObserver;

/**
 * Before each draw, copies the view's rotation to the host and notifies the host when it changed.
 */
public class RotationListener implements ViewTreeObserver.OnPreDrawListener
{
	public final RotationView host;

	public RotationListener(RotationView host) {
		this.host=host;
	}

	@Override
	public boolean onPreDraw() {
		float currentRotation=host.view.getRotation();
		if (host.rotation!=currentRotation) {
			host.rotation =currentRotation;
			host.updateRotation();
		}
		// Returning true lets the current draw go ahead; the host is updated only when the
		// rotation changed.
		return true;
	}
}
