/*
 * Draws a radar-style circle: a disc with a radial gradient, two white rings, crosshair lines and,
 * while searching, a 10-degree sweep that moves one degree per frame, since onDraw always calls
 * invalidate. onLayout derives the center and radii from the view's height. setImage places an
 * avatar bitmap either centered or at a random spot, and a random placement also stops the sweep.
 */
package asav.sharein.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import asav.multishare.R;

import java.util.Random;

import unnamed.LayoutListener;

public class Circle extends View {

    /**
     * Each radius is half the one before it; onLayout sets them.
     */
    public int outerRadius, middleRadius, innerRadius;

    public Paint fillPaint, sweepPaint = new Paint(), strokePaint;
    public float center;

    public int width, height;

    public int gradientColor;
    public int[] sweepColors = new int[2];
    public float[] sweepPositions = new float[2];
    public float sweepAngle;

    public boolean searching = true;
    public boolean hasImage = false;

    public int drawLeft, drawRight, drawTop, drawBottom;
    public BitmapDrawable avatarDrawable;

    public Circle(Context context, AttributeSet attrs) {

        super(context, attrs);

        sweepAngle = 0;
        sweepPositions = new float[2];

        sweepColors[1] = context.getResources().getColor(R.color.colorPrimary);
        sweepColors[0] = Color.TRANSPARENT;

        gradientColor = context.getResources().getColor(R.color.colorPrimary);

        strokePaint = new Paint();
        strokePaint.setColor(context.getResources().getColor(R.color.white));
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1f);

        // getWidth and getHeight are 0 before the first layout, so these start at 0, and setImage
        // positions the drawable only once width is positive.
        height = this.getHeight();
        width = this.getWidth();

        this.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

    }

    /**
     * A null drawable hides the image but keeps the earlier avatarDrawable reference.
     */
    public void setImage(BitmapDrawable drawable, boolean finalStence) {
        if (drawable == null) {
            hasImage = false;
            return;
        }

        avatarDrawable = drawable;
        hasImage = true;

        if (width > 0) {

            if (finalStence) {

                centerImage();

            } else {

                // stop is always true, so an image that is not final always gets a random position
                // and turns off the sweep.
                boolean stop = true;

                if (stop) {
                    searching = false;

                    int w = drawable.getBitmap().getWidth();
                    int h = avatarDrawable.getBitmap().getHeight();

                    // Example: width 400 and a bitmap 100 wide give maxWidth 250, so left =
                    // nextInt(200) + 50, a value from 50 to 249. maxWidth and maxHeight must be
                    // above 50, or nextInt throws IllegalArgumentException.
                    int maxWidth = width - w - 50;
                    int maxHeight = height - h - 50;

                    drawTop = (new Random().nextInt(maxHeight - 50) + 50);
                    drawLeft = (new Random().nextInt(maxWidth - 50) + 50);
                    drawRight = w + drawLeft;
                    drawBottom = h + drawTop;

                    Rect bounds = new Rect(drawLeft, drawTop, drawRight, drawBottom);

                    //Find the new bounds for the canvas where the image can be displayed
                    avatarDrawable.setBounds(bounds);
                }
            }
        }
    }

    public final void centerImage() {

        if (hasImage) {

            int w = avatarDrawable.getBitmap().getWidth();
            int h = avatarDrawable.getBitmap().getHeight();

            // Halving is done by shifting: height 400, width 300 and a 100x80 bitmap give top 160,
            // left 100, right 200 and bottom 240.
            drawTop = (this.height >> 1) - (h >> 1);
            drawLeft = (this.width >> 1) - (w >> 1);
            drawRight = w + drawLeft;
            drawBottom = h + drawTop;

            Rect bounds = new Rect(drawLeft, drawTop, drawRight, drawBottom);

            //Find the new bounds for the canvas where the image can be displayed
            avatarDrawable.setBounds(bounds);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new gradient is built every frame, running from the center to the disc's edge and
        // fading from colorPrimary to transparent.
        fillPaint.setShader(new RadialGradient(center, center, center, gradientColor,
                Color.TRANSPARENT, Shader.TileMode.CLAMP));

        canvas.drawCircle(center, center, outerRadius, fillPaint);

        canvas.drawCircle(center, center, middleRadius, strokePaint);

        canvas.drawCircle(center, center, innerRadius, strokePaint);

        canvas.drawLine(0, center, height, center, strokePaint);

        canvas.drawLine(center, 0, center, height, strokePaint);

        if (searching) {
            // The sweep moves 1 degree per frame and wraps to 0 once it passes 365.
            sweepAngle += 1;

            sweepAngle = sweepAngle > 365 ? 0 : sweepAngle;

            // Positions are fractions of a full turn: at 90 degrees they are 0.25 and about 0.278,
            // so the gradient fades in across the 10-degree wedge drawn below.
            sweepPositions[0] = sweepAngle / 360;
            sweepPositions[1] = (sweepAngle + 10) / 360;

            sweepPaint.setShader(new SweepGradient(center, center, sweepColors, sweepPositions));

            canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()),
                    sweepAngle, 10, true, sweepPaint);
        }

        if (hasImage) {
            avatarDrawable.draw(canvas);
        }

        // Asking for another draw from inside onDraw keeps the animation running without pause.
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every value comes from the height and width is not used: height 400 gives center 200 and
        // radii 200, 100 and 50.
        center = this.getHeight() >> 1;
        outerRadius = this.getHeight() >> 1;
        middleRadius = outerRadius >> 1;
        innerRadius = middleRadius >> 1;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }
}
