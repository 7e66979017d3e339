/*
 * An ImageView that, while measuring, replaces its width or height spec with an exact size taken
 * from the drawable's intrinsic aspect ratio. Two XML flag bits choose which side follows the
 * other, or both for a uniform fit. Before that, the available space can be capped by a fraction
 * of a named ancestor's size, found by walking up the parent chain. The result goes to
 * ImageView.onMeasure as EXACTLY specs, so the base class sizes the view to it.
 */
package com.mivorio.dev678369.app817675;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    /**
     * Set from bit 0 of aspectRatioFlags, meaning the height is derived from the width; every
     * field here is fixed after construction.
     */
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;
    private final double  widthRatio;
    private final double  heightRatio;
    /**
     * A value of -1 means no reference ancestor, which turns the size cap in onMeasure off.
     */
    private final int referenceViewId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 0: height follows width, bit 1: width follows height
        useWidthRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0) & 0x01) == 1;
        useHeightRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0) & 0x02) == 2;
        referenceViewId = a.getResourceId(R.styleable.AspectRatioImageView_referenceViewId, -1);
        // Both ratios default to 1.0; when both stay 1.0 the ancestor cap is skipped even if a
        // reference id is set.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // Every value is copied into fields before recycling, since the TypedArray must not be
        // read afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int paddingX = this.getPaddingLeft() + this.getPaddingRight();
        int paddingY = this.getPaddingTop() + this.getPaddingBottom();

        // This is space for content alone; padding is added back when the exact specs are built.
        double maxWidth = widthSize - paddingX;
        double maxHeight = heightSize - paddingY;


        if (referenceViewId != -1 &&  (widthRatio != 1.0 || heightRatio != 1.0 ) ) {

            // Limit the available size to a fraction of the referenced ancestor's size
            ViewParent parent = this.getParent();
            View parentView;

            // Walks up the parents and stops at the first one whose id matches, or at the window's
            // root, which is not a View.
            while (parent instanceof View) {
                parentView = (View) parent;

                if (parentView.getId() == referenceViewId) {

                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();

                    if (layoutParams != null) {

                        // A positive layout width is a fixed pixel size. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's last measured size is used
                        // instead.
                        double gridWidth = layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth();
                        double gridHeight = layoutParams.height > 0 ? layoutParams.height : parentView.getMeasuredHeight();

                        double adjust = ( gridWidth * widthRatio ) - paddingX;

                        // The cap only ever shrinks the available size. Example: an ancestor 1000
                        // wide, widthRatio 0.5 and paddingX 20 give 480, which replaces a maxWidth
                        // of 980; a non-positive result, such as from an unmeasured ancestor, is
                        // ignored.
                        if ( adjust > 0 && maxWidth > adjust) {
                            maxWidth = adjust;
                        }

                        adjust = (gridHeight * heightRatio) - paddingY;

                        if ( adjust > 0 && maxHeight > adjust) {
                            maxHeight = adjust;
                        }

                    }

                    // The walk stops at the first matching ancestor even when that ancestor has no
                    // layout params.
                    break;
                }

                parent = parentView.getParent();
            }
        }

        Drawable drawable = getDrawable();

        if (drawable != null) {

            // With both flags set, the drawable is scaled uniformly to fit inside maxWidth by
            // maxHeight. Example: box 400x300 and drawable 200x100 give scale min(2, 3) = 2, so
            // content is 400x200 plus padding. An unspecified height leaves maxWidth alone to fit.
            if ( useWidthRatio && useHeightRatio ) {

                double drawableWidth = drawable.getIntrinsicWidth();
                double drawableHeight = drawable.getIntrinsicHeight();

                // Drawables with no intrinsic size report -1, which leaves both specs untouched.
                if ( drawableWidth > 0 && drawableHeight > 0 ) {

                    double scale = Math.min(
                            Math.abs(maxWidth / drawableWidth),
                            heightMode == View.MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(maxHeight / drawableHeight)
                    );

                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((drawableWidth * scale) + 0.5) + paddingX, View.MeasureSpec.EXACTLY);
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((drawableHeight * scale) + 0.5) + paddingY, View.MeasureSpec.EXACTLY);

                }

            } else if ( useWidthRatio ) {

                double drawableWidth = drawable.getIntrinsicWidth();

                if ( drawableWidth > 0 ) {

                    double drawableHeight = drawable.getIntrinsicHeight();
                    // Example: maxWidth 300 and a 200x100 drawable give a height of 150, plus
                    // paddingY, as an exact spec. The width spec stays as given, so the base class
                    // still measures the width. Adding 0.5 before the int cast rounds to the
                    // nearest pixel.
                    double calculateHeight = ( maxWidth * drawableHeight ) / drawableWidth;

                    heightMode = View.MeasureSpec.EXACTLY;
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ( calculateHeight + 0.5) + paddingY, heightMode);

                }

            } else if ( useHeightRatio ) {

                double drawableHeight = drawable.getIntrinsicHeight();

                if ( drawableHeight > 0 ) {

                    double drawableWidth = drawable.getIntrinsicWidth();
                    // This mirrors the width case: the width follows the available height times
                    // the drawable's width-to-height ratio.
                    double calculateWidth = (maxHeight * drawableWidth) / drawableHeight;

                    widthMode = View.MeasureSpec.EXACTLY;
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (calculateWidth + 0.5) + paddingX, widthMode);

                }

            }

        }

        // When no flag applies or the drawable has no usable size, the original specs are passed
        // through.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
