/*
 * Draws one focus border that slides from the previously focused view to the newly focused one.
 * setFocusBg records where the old target is and what size and offset it had, stores the new size
 * and offset, and then either starts translationValueAnimator or jumps straight to the end. Each
 * animation tick updates interpolator and redraws the view. onDraw turns both window locations
 * into this view's coordinates, moves the border along the distance between them by that fraction,
 * scales it from the old size to the new, and paints a square or rounded drawable around the
 * result.
 */
package com.youku.launcher.player.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.youku.launcher.player.R;

import java.util.HashMap;
import java.util.Map;

public class VLMetroCursorView extends View {
    private static final String TAG = VLMetroCursorView.class.getSimpleName();

    /**
     * Window position of this cursor view; it is subtracted from the other locations so drawing
     * uses local canvas coordinates.
     */
    private int[] mLocation = new int[2];
    private int[] mFocusLocation = new int[2];
    private int[] mUnFocusLocation = new int[2];
    /**
     * Window position of the previous focus view, captured in setFocusBg before the focus view
     * changes. At draw time it is copied into mUnFocusLocation, so the slide starts where that
     * view was when focus moved.
     */
    private int[] xUnFocusLocation = new int[2];
    /**
     * dx and dy offset the current border, and bdx and bdy offset the previous one; setFocusBg
     * shifts the current pair into the previous pair on each call.
     */
    private int dx = 0;
    private int dy = 0;
    private int bdx = 0;
    private int bdy = 0;

    private Drawable mRoundDrawable;

    private View mUnFocusView;
    private View mFocusView;
    private View lastSavedLastFocusView;

    private static final float DEFUALT_SCALE_VALUE = 1.0f;
    /**
     * Slide progress from 0 to 1; at 1 the border sits fully on the focus view.
     */
    float interpolator;

    private Paint mPaint = new Paint();

    /**
     * Border sizes for the current and previous targets. They start at 1, so the first transition
     * divides by a non-zero width and height.
     */
    private int targetWidth = 1;

    private int targetHeight = 1;

    private int beforeWidth = 1;

    private int beforeHeight = 1;

    private Drawable mSquareDrawable;

    ValueAnimator translationValueAnimator;

    private static final float DEFUALT_REFLECT_PADDING = 4;

    private float reflectPadding = DEFUALT_REFLECT_PADDING;

	/**
	 * Type last passed to the type-based setFocusBg.
	 */
	private int mLastType = 1;

    private static Map<View, Bitmap> reflectMap = new HashMap<View, Bitmap>();

    public VLMetroCursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLMetroCursorView(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        mRoundDrawable = getResources().getDrawable(R.drawable.square);
        mSquareDrawable = getResources().getDrawable(
                R.drawable.video_list_item_bg_1);

        mPaint.setColor(getResources().getColor(R.color.red));
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        zoomInAnimVideo.setInterpolator(new DecelerateInterpolator());
        zoomInAnimVideo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i("arven_ani", "zoomInAnim---onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("arven_ani", "zoomInAnim----onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        zoomInAnim.setInterpolator(new DecelerateInterpolator());
        zoomOutAnim.setInterpolator(new DecelerateInterpolator());

        initAnimator();
    }

    @SuppressLint("NewApi")
    private void initAnimator() {
        // Runs from 0 to 1 over the scale_up_duration resource. Each update stores the fraction
        // and redraws, and this is what drives the slide.
        translationValueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        translationValueAnimator.setDuration(getResources().getInteger(
                R.integer.scale_up_duration));
        translationValueAnimator
                .setInterpolator(new AccelerateDecelerateInterpolator());
        translationValueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        interpolator = (Float) animation.getAnimatedValue();
                        invalidate();
                    }

                });

        translationValueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFocusBorderTransation(canvas, mUnFocusView, mFocusView,
                mFocusView != null);
    }

    private void drawFocusBorderTransation(Canvas canvas, View unFocusView, View focusView,
            boolean focus) {
        getLocationInWindow(mLocation);

        if (unFocusView != null) {
            mUnFocusLocation[0] = xUnFocusLocation[0];
            mUnFocusLocation[1] = xUnFocusLocation[1];
        }

        if (focusView != null) {
            focusView.getLocationInWindow(mFocusLocation);
        }

        float scaleDelta = 0.0f;
        int focusWidth = targetWidth;
        int focusHeight = targetHeight;
        int unFocusWidth = beforeWidth;
        int unFocusHeight = beforeHeight;

        int focusH = 0 ;
        int unFocusH = 0;
        
        // Only the heights are used: each border is centred vertically on its view. For example, a
        // view 200 high with a border 190 high puts the border (200 - 190) / 2 = 5 below the
        // view's top, before dy is added.
        if (focusView != null) {
            focusView.getWidth();
            focusH = focusView.getHeight();
        }

        if (unFocusView != null) {
            unFocusView.getWidth();
            unFocusH = unFocusView.getHeight();
        }

        mFocusLocation[0] = mFocusLocation[0] + dx;
        mFocusLocation[1] = mFocusLocation[1] + (focusH - targetHeight) / 2 + dy;
        mUnFocusLocation[0] = mUnFocusLocation[0] + bdx;
        mUnFocusLocation[1] = mUnFocusLocation[1] + (unFocusH - beforeHeight) / 2 + bdy;

        if (focus) {
            // With no previous view, any running slide is cancelled and progress is set to 1. The
            // border is then drawn directly on the focus view at the target size, because scale is
            // 1 and scaleDelta is 0.
            if (unFocusView == null) {
                float scale = 1.0f;
                float focus_left = mFocusLocation[0] - mLocation[0] - focusWidth
                        * scaleDelta / 2;
                float focus_top = mFocusLocation[1] - mLocation[1]
                        - focusHeight * scaleDelta / 2;
                translationValueAnimator.cancel();
                zoomInAnim.cancel();
                interpolator = 1;

                canvas.save();
                canvas.translate(focus_left, focus_top);
                int right = (int) (focusWidth * scale);
                int bottom = (int) (focusHeight * scale);
                drawBorderShadow(canvas, 0, 0, right, bottom);
                canvas.restore();
            } else {
                float UnFocusView_left = mUnFocusLocation[0] - mLocation[0];
                float UnFocusView_top = mUnFocusLocation[1] - mLocation[1];

                float focus2unfocusDistanceX = mFocusLocation[0]
                        - mUnFocusLocation[0];
                float focus2unfocusDistanceY = mFocusLocation[1]
                        - mUnFocusLocation[1];

                // Relative size change from the old border to the new one. For example, an old
                // width of 200 and a new one of 300 give 0.5; at progress 0.5 the drawn width is
                // 200 * 1.25 = 250.
                float scaleX = (float) (focusWidth - unFocusWidth) / unFocusWidth;
                float scaleY = (float) (focusHeight - unFocusHeight) / unFocusHeight;

                canvas.save();
                // Starts at the old border's place and moves toward the new one by the progress
                // fraction; views 100 px apart at progress 0.25 move the border 25 px.
                canvas.translate(UnFocusView_left + focus2unfocusDistanceX
                        * interpolator, UnFocusView_top + focus2unfocusDistanceY
                        * interpolator);

                // At full progress the target size is used directly instead of the scale formula.
                if (interpolator != 1.0f) {
                    int unFocusRight = (int) (unFocusWidth * (1 + scaleX
                            * interpolator) + 0.5f);
                    int unFocusBottom = (int) (unFocusHeight * (1 + scaleY
                            * interpolator) + 0.5f);
                    drawBorderShadow(canvas, 0, 0, unFocusRight, unFocusBottom);
                } else {
                    int focusRight = (int) (focusWidth + 0.5f);
                    int focusBottom = (int) (focusHeight + 0.5f);
                    drawBorderShadow(canvas, 0, 0, focusRight, focusBottom);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Field initialisers run after the superclass constructor and before the constructor body, so
     * these animators already exist when init sets their interpolators.
     */
    ObjectAnimator zoomInAnimVideo = ObjectAnimator.ofFloat(this,
            "ScaleUp", DEFUALT_SCALE_VALUE, DEFUALT_SCALE_VALUE).setDuration(
            getResources().getInteger(R.integer.scale_up_duration));

    ObjectAnimator zoomInAnim = ObjectAnimator.ofFloat(this,
            "ScaleUp", DEFUALT_SCALE_VALUE, 1.2f).setDuration(
            getResources().getInteger(R.integer.scale_up_duration));

    ObjectAnimator zoomOutAnim = ObjectAnimator.ofFloat(this,
            "ScaleDown", 1.2f, DEFUALT_SCALE_VALUE).setDuration(
            getResources().getInteger(R.integer.scale_up_duration));

    private boolean mDestIsSquare = false;

    public void setDestIsSquareDrawable(boolean isSquare) {
        mDestIsSquare = isSquare;
    }

    /**
     * Widens the rectangle by the drawable's own padding so the border art surrounds the focus
     * area. The round drawable is then pulled in by 10 px on every side.
     */
    private void drawBorderShadow(Canvas canvas, int left,
            int top, int right, int bottom) {
        Rect padding = new Rect();
        if (mDestIsSquare) {
            mSquareDrawable.getPadding(padding);
            mSquareDrawable.setBounds(left - padding.left, top
                    - padding.top, padding.right + right, padding.bottom
                    + bottom);

            mSquareDrawable.draw(canvas);
        } else {
            int radiusSize = 10;
            mRoundDrawable.getPadding(padding);
            mRoundDrawable.setBounds(left - padding.left + radiusSize,
                    top - padding.top + radiusSize, padding.right
                    + right - radiusSize, padding.bottom + bottom
                    - radiusSize);
            mRoundDrawable.draw(canvas);
        }
    }

    /**
     * The new view is also saved as lastSavedLastFocusView, which the next setFocusBg call uses as
     * the start of the slide.
     */
    public void setFocusView(View view) {
        if (mFocusView != view) {
            mFocusView = view;
            lastSavedLastFocusView = mFocusView;
        }
    }

    public void setUnFocusView(View view) {
        if (mUnFocusView != view) {
            mUnFocusView = view;
        }
    }

    private float getDimens(int id) {
        return getResources().getDimension(id);
    }

    public View getLastSavedFocusView() {
        return lastSavedLastFocusView;
    }

    @SuppressLint("NewApi")
    public void setFocusBg(View focused, float width, float height,
            boolean bgType, float dx, float dy, boolean isAnim) {
        // A hidden cursor is first made visible, already pointing at the new view.
        if (getVisibility() != View.VISIBLE) {
            setFocusView(focused);
            invalidate();
            setVisibility(View.VISIBLE);
        }

        // Captures where the previous focus view is now, before anything changes, as the start
        // point of the slide.
        if (lastSavedLastFocusView != null) {
            lastSavedLastFocusView.getLocationInWindow(xUnFocusLocation);
        }

        // The current size and offset become the previous ones before the new values are stored,
        // so each call advances exactly one step.
        beforeWidth = targetWidth;
        beforeHeight = targetHeight;

        targetWidth = (int) width;
        targetHeight = (int) height;

        bdx = this.dx;
        bdy = this.dy;

        this.dx = (int) dx;
        this.dy = (int) dy;

        setDestIsSquareDrawable(bgType);
        // This must run before setFocusView, which overwrites the saved view it reads.
        setUnFocusView(getLastSavedFocusView());

        setFocusView(focused);

        // Without animation the border is drawn straight at the target place and size.
        if (isAnim) {
            translationValueAnimator.start();
        } else {
            interpolator = 1;
            invalidate();
        }
    }
    
    public int getLastType() {
		return mLastType;
	}

    /**
     * Maps a type to a preset border size and x offset, always with the square drawable. An
     * unknown type calls again with type 1, which also sets mLastType back to 1.
     */
    public void setFocusBg(View focused, int type, boolean isAnim) {
    	mLastType = type;
        switch (type) {
        case 1:
            setFocusBg(focused, getDimens(R.dimen.px326),
                    getDimens(R.dimen.px120), true, 0.0f, 0.0f, isAnim);
            break;
        case 2:
            setFocusBg(focused, getDimens(R.dimen.px465),
                    getDimens(R.dimen.px155), true,
                    -getDimens(R.dimen.px100), 0.0f, isAnim);
            break;
        case 3:
            setFocusBg(focused, getDimens(R.dimen.px510),
                    getDimens(R.dimen.px155), true,
                    -getDimens(R.dimen.px110), 0.0f, isAnim);
            break;
        default:
            setFocusBg(focused, 1, isAnim);
            break;
        }

    }
    
    /**
     * Animated by default.
     */
    public void setFocusBg(View focused, int type) {
    	setFocusBg(focused, type, true);
    }

}
