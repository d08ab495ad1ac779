/*
 * Supplies a view's outline from a chip's drawable, so the view's shadow and clipping follow the
 * chip's own shape.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public class ChipOutlineProvider extends ViewOutlineProvider {

    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public void getOutline(View view, Outline outline) {
        // Uses chip.getChipDrawable() for the outline when it is present.
        if (chip.getChipDrawable() != null) {
            chip.getChipDrawable().getOutline(outline);
        } else {
            // With no drawable, the outline gets zero alpha, so the view casts no shadow from it.
            outline.setAlpha(0.0f);
        }
    }
}
