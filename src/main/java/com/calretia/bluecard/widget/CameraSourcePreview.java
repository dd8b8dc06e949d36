/*
 * Hosts a SurfaceView that a CameraSource draws its preview into, and lays that preview out as a
 * 3:4 box inside this layout. start stores the source and an optional overlay and sets a start
 * request. The camera starts only once that request and a live surface are both present; start,
 * surfaceCreated and onLayout each try. onLayout computes the box once, keeps it in the
 * LayoutCache singleton, places the children with it, and pushes the overlay's logo, title and
 * crowd views right by the box's left offset.
 */
package com.calretia.bluecard.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.calretia.bluecard.R;
import com.calretia.bluecard.util.LayoutCache;

import java.io.IOException;
import java.math.BigDecimal;

public class CameraSourcePreview extends RelativeLayout {
    private static final String TAG = "CameraSourcePreview";
    /**
     * Width over height, 0.75, of the preview box in portrait.
     */
    private static final float ASPECT_RATIO = 3/4f;
    private Context mContext;
    private SurfaceView mSurfaceView;
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private LinearLayout mOverlay;
    /**
     * Built once from the logo's size at that moment and reused, so later margin changes apply to
     * the same params object.
     */
    private LinearLayout.LayoutParams vlp = null;
    private View logo;
    private View title;
    private View crowd;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mStartRequested = false;
        mSurfaceAvailable = false;

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * With null, the current source is stopped and then replaced by null, so no start is
     * requested.
     */
    public void start(CameraSource cameraSource, LinearLayout overlay) throws IOException {
        if (cameraSource == null) {
            stop();
        }

        mCameraSource = cameraSource;
        mOverlay = overlay;
        // The looked-up views are used later without their own null checks, except the logo.
        if ( mOverlay != null ) {
            logo = mOverlay.findViewById(R.id.overlay_logo);
            title = mOverlay.findViewById(R.id.overlay_title);
            crowd = mOverlay.findViewById(R.id.overlay);
        }

        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * The request flag is cleared only when start succeeds; after a RuntimeException it stays set,
     * so the next surfaceCreated or layout retries.
     */
    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            try {
                mCameraSource.start(mSurfaceView.getHolder());
                mStartRequested = false;
            } catch(RuntimeException e) {
               Log.e(TAG,e.getMessage());
            }
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only the flag changes here; the camera source is not stopped.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback size used when there is no source or its preview size is not yet known.
        int width = 320;
        int height = 240;

        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Swap width and height sizes when in portrait, since it will be rotated 90 degrees
        if (isPortraitMode()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;


        int childWidth = 0;
        int childHeight = 0;
        int offsetTop = 0;
        int offsetLeft = 0;
        boolean drawBottomBox = false;

        if (!LayoutCache.getInstance().isCached) {

            // Computes height and width for potentially doing fit width.
            childWidth = layoutWidth;
            // Fit width first. With a 1080x1920 layout and a 1280x960 preview swapped to 960x1280,
            // childHeight = 1080/960*1280 = 1440 and offsetTop = (1920-1440)/2 = 240.
            childHeight = (int) (((float) layoutWidth / (float) width) * height);

            // If height is too tall using fit width, does fit height instead.
            offsetTop = ((layoutHeight - childHeight) / 2);
            if (childHeight > layoutHeight) {

                childHeight = layoutHeight;
                childWidth = (int) (((float) layoutHeight / (float) height) * width);
                offsetTop = 0;
                offsetLeft = ((layoutWidth - childWidth) / 2);
            }

            // do fit width instead
            if (round((float) childWidth / (float) childHeight,2) < ASPECT_RATIO) {
                childWidth = layoutWidth;
                childHeight = (int) (((float) layoutWidth / (float) width) * height);
                offsetTop = ((layoutHeight - childHeight) / 2);
                offsetLeft = 0;
            }

            // A 1200x1400 layout gives 0.86, above 0.75: childWidth = 1050, childHeight =
            // 1050/960*1280 = 1400, offsetTop = 0, offsetLeft = 75. A 1080x1920 layout gives 0.56
            // and only sets drawBottomBox.
            float layoutRatio = round((float) layoutWidth / (float) layoutHeight,2);
            if ( layoutRatio > ASPECT_RATIO ) {
                // LAYOUT is BEYOND 3/4
                // Need a box that is 3/4 of layoutHeight
                childWidth = (int) (layoutHeight * ASPECT_RATIO);
                childHeight = (int) (((float) childWidth / (float) width) * height);
                offsetTop = ((layoutHeight - childHeight) / 2);
                offsetLeft = ((layoutWidth - childWidth) / 2);
            } else if ( layoutRatio < ASPECT_RATIO ) {
                // LAYOUT is SHORTER THAN 3/4
                // VIEW IS TALLER THAN Calculated childHeight
                // Draw box at bottom 1/4
                Log.e(TAG,"TOO TALL!");
                drawBottomBox = true;
            }

            // Results are stored only on a pass where the bounds did not change; the shown code
            // never clears isCached, so later passes reuse these values.
            if (!changed) {
                Log.d(TAG, "Caching this layout value");
                LayoutCache.getInstance().childWidth = childWidth;
                LayoutCache.getInstance().childHeight = childHeight;
                LayoutCache.getInstance().offsetTop = offsetTop;
                LayoutCache.getInstance().offsetLeft = offsetLeft;
                LayoutCache.getInstance().drawBottomBox = drawBottomBox;

                LayoutCache.getInstance().isCached = true;
            }
        } else {
            childWidth = LayoutCache.getInstance().childWidth;
            childHeight = LayoutCache.getInstance().childHeight;
            offsetTop = LayoutCache.getInstance().offsetTop;
            offsetLeft = LayoutCache.getInstance().offsetLeft;
            drawBottomBox = LayoutCache.getInstance().drawBottomBox;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // This child also passes the next check, so the later layout call, with
            // childWidth+offsetLeft as its right edge, sets its final bounds.
            if (child.getId() == R.id.preview_overlay && !changed) {
                child.layout(offsetLeft, offsetTop, childWidth, childHeight+offsetTop);
            }

            // layout bottom bar separately
            if ( child.getId() != R.id.bottom_bar) {
                Log.d(TAG,"Layout " + child.getId() + " offsetLeft:" + offsetLeft + " offsetTop:" + offsetTop + " childWidth:" + childWidth + " childHeight:" + childHeight + "    " + (childWidth+offsetLeft) + " " +  (childHeight+offsetTop));
                child.layout(offsetLeft, offsetTop, childWidth+offsetLeft, childHeight+offsetTop);
            } else {
                if ( drawBottomBox ) {
                    // For childWidth 1080, tmpHeight = 1080/0.75 = 1440, so the bar fills the full
                    // width from 1440 down to the layout bottom.
                    int tmpHeight = (int) (childWidth / (double) ASPECT_RATIO);
                    Log.e(TAG,"TMP HEIGHT : " + tmpHeight + " : LAYOUT HEIGHT : " + layoutHeight + " : LAYOUT WIDTH : " + layoutWidth);
                    child.layout(0,tmpHeight,layoutWidth,layoutHeight);
                } else {
                    // Zero-size bounds keep the bar from showing when there is no space below the
                    // box.
                    child.layout(0,0,0,0);
                }
            }
        }

        if ( mOverlay != null ) {

            if ( !changed || LayoutCache.getInstance().isCached ) {

                if (logo != null) {

                    Log.d(TAG, "w " + mOverlay.getWidth() + " h " + mOverlay.getHeight());
                    LayoutCache c = LayoutCache.getInstance();

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logo.getLayoutParams();
                    if (vlp == null) {
                        vlp = new LinearLayout.LayoutParams(logo.getWidth(), logo.getHeight());
                    }

                    // Base margins and paddings are captured once, so each pass adds offsetLeft to
                    // the originals instead of stacking onto values already shifted.
                    if ( !c.isOverlayCached ) {
                        c.logoMarginLeft = lp.leftMargin;
                        c.logoMarginTop = lp.topMargin;
                        c.logoMarginRight = lp.rightMargin;
                        c.logoMarginBottom = lp.bottomMargin;

                        c.titlePaddingLeft = title.getPaddingLeft();
                        c.titlePaddingTop = title.getPaddingTop();
                        c.titlePaddingRight = title.getPaddingRight();
                        c.titlePaddingBottom = title.getPaddingBottom();

                        c.isOverlayCached = true;
                    }

                    // Skipped until the logo has been measured.
                    if (logo.getWidth() != 0) {
                        vlp.setMargins(c.logoMarginLeft, c.logoMarginTop, c.logoMarginRight + offsetLeft, c.logoMarginBottom);
                        logo.setLayoutParams(vlp);
                        logo.requestLayout();

                        title.setPadding(c.titlePaddingLeft + offsetLeft, c.titlePaddingTop, c.titlePaddingRight, c.titlePaddingBottom);
                        title.requestLayout();

                        // Equal padding on both sides lines the crowd view up with the centred
                        // preview box.
                        crowd.setPadding(offsetLeft,0,offsetLeft,0);
                        crowd.requestLayout();
                    }
                }
            }
        }

        if ( mOverlay != null ) {
            mOverlay.requestLayout();
        }

        // Layout is one of the points that can complete a pending start once the surface exists.
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    /**
     * Any orientation other than landscape or portrait is treated as landscape.
     */
    private boolean isPortraitMode() {
        int orientation = mContext.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }

    /**
     * Half-up rounding via BigDecimal, for example 0.5625 to 0.56 and 0.857 to 0.86.
     */
    private float round(float d, int decimalPlace) {
        BigDecimal bd = BigDecimal.valueOf(d);
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

}
