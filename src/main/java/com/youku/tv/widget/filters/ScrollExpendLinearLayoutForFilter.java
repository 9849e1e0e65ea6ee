/*
 * A vertical list for a TV filter panel that keeps the focused child centred, enlarges it, shrinks
 * the child that had focus before it, and fades the other children by their distance from focus.
 * requestChildFocus drives each focus move: it schedules a scroll for the next pre-draw, collapses
 * lastFocusChild, applies the alpha gradient, then expands the new child. A Worker strategy,
 * chosen in init by API level, does the scrolling, the expand animation and the alpha. collapse
 * stores the shrinking view in collapseView, and the next animated expand consumes it. Each
 * child's original layout params are kept under a view tag until collapse restores them. onMeasure
 * derives averageYDetal, and dispatchKeyEvent throttles repeated DPAD up and down presses.
 */
package com.youku.tv.widget.filters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.lib.util.ViewUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.anim.ScrollAnimation;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ScrollExpendLinearLayoutForFilter extends LinearLayout {

	/**
	 * Static, so one value is shared by every instance; init reloads it from the px20 dimension
	 * whenever an instance is built. It is the extra top and bottom margin of the expanded child
	 * and the offset its translate animations start from.
	 */
	private static int FOCUS_MARGIN_EXTRA;
	/**
	 * Enlargement ratio: a 200 px wide child becomes 240 px when expanded, and collapse divides
	 * padding by the same ratio.
	 */
	private static final float scaleFactor = 1.2F;
	
	/**
	 * Alpha falloff per index step: a child three places from focus gets factor 0.3, and ten or
	 * more places away the factor clamps to 1.
	 */
	private static final float ALPHA_FACTOR = 0.1F;
	
	/**
	 * Strategy for the focus effects; implementations differ only in how they scroll and how they
	 * animate and apply alpha.
	 */
	private interface Worker {
		
		void scroll2Child(View child);
		void scroll2ChildNoAnim(View child);
		
		void expend(View child);
		void expendNoAnim(View child);
		
		void collapse(View child);
		
		void handleGainFocusAlpha(View focusView);
		void handleLoseFocusAlpha();
		
		void setAlpha(View child, float targetAlpha);
	}
	
	/**
	 * Shared logic for the jump scroll, resizing children's layout, collapse and the alpha
	 * gradients; subclasses supply the animated scroll, the expand animation and how alpha is
	 * applied.
	 */
	private abstract class AbsWorker implements Worker {

		@Override
		public void scroll2ChildNoAnim(View child) {
			if (null != child) {
				// The average-based value below only feeds the log; the scroll target actually
				// used comes from getToScrollY, which centres the child.
				int index = indexOfChild(child);
				int targetScrollY = averageYDetal * index;
				Logger.i(TAG, "scroll2ChildNoAnim targetScrollY:" + targetScrollY);
				targetScrollY = getToScrollY(child);
				scrollTo(0, targetScrollY);
			}
		}
		
		@Override
		public void expend(View view) {
			requestExpendSpace(view);
			ViewTreeObserver observer = view.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					handleExpendAnim(view);
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}
		
		@Override
		public void expendNoAnim(View view) {
			requestExpendSpace(view);
			ViewTreeObserver observer = view.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					handleExpendNoAnim(view);
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}
		
		/**
		 * 占用额外空间
		 */
		private void requestExpendSpace(View view) {
			view.getMeasuredHeight();
			
			// Mutates the child's current params in place; the cast requires LinearLayout params.
			LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
			// Saves a copy of the unscaled params under a tag before layoutParams is changed in place.
			// collapse restores this copy.
			LayoutParams orgLayoutParams = new LayoutParams((MarginLayoutParams) layoutParams);
			// The MarginLayoutParams copy constructor keeps only size and margins, so gravity and
			// weight are copied by hand.
			orgLayoutParams.gravity = layoutParams.gravity;
			orgLayoutParams.weight = layoutParams.weight;
			view.setTag(R.id.org_layout_param, orgLayoutParams);
			
			// Special sizes survive the scaling: WRAP_CONTENT (-2) gives (int)-2.4 = -2 and
			// MATCH_PARENT (-1) gives (int)-1.2 = -1.
			layoutParams.width = (int) (layoutParams.width * scaleFactor);
			layoutParams.height = (int) (layoutParams.height * scaleFactor);
			
			// Padding is rounded after scaling, e.g. 10 becomes 12, and collapse turns 12 back
			// into 10.
			view.setPadding(
					Math.round(view.getPaddingLeft() * scaleFactor), 
					Math.round(view.getPaddingTop() * scaleFactor),
					Math.round(view.getPaddingRight() * scaleFactor),
					Math.round(view.getPaddingBottom() * scaleFactor));
			
			//textsize
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				// Text size is set to a fixed dimension rather than scaled; collapse sets the
				// smaller px30 dimension.
				float newTextSize = getResources().getDimension(R.dimen.px36);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
			}
			
			//margin
			layoutParams.topMargin += FOCUS_MARGIN_EXTRA;
			layoutParams.bottomMargin += FOCUS_MARGIN_EXTRA;
			
			// Lays out the whole list again, so the new params are measured before the pre-draw
			// listener in expend runs.
			requestLayout();
		}
		
		
		@Override
		public void collapse(View view) {
			// Kept so the next handleExpendAnim can shrink this view at the same time as the new
			// child grows.
			collapseView = view;
			Object obj = view.getTag(R.id.org_layout_param);
			// Without a saved copy (expend never ran for this view) the params are left as they
			// are, yet padding and text size are still reduced.
			if (null != obj && obj instanceof LayoutParams) {
				view.setLayoutParams((LayoutParams) obj);
			}
			
			
			view.setPadding(
					Math.round(view.getPaddingLeft() / scaleFactor), 
					Math.round(view.getPaddingTop() / scaleFactor),
					Math.round(view.getPaddingRight() / scaleFactor),
					Math.round(view.getPaddingBottom() / scaleFactor));
			
			//textsize
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				float newTextSize = getResources().getDimension(R.dimen.px30);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
			}
			
			requestLayout();
		}
		
		/**
		 * Alpha falls off through a decelerate curve, 1-(1-t)^2: distance 2 gives factor 0.2,
		 * interpolated 0.36, alpha 0.64.
		 */
		public void handleGainFocusAlpha(View focusView) {
			DecelerateInterpolator dsi = new DecelerateInterpolator();
			// Set before the index check, so the view stays fully opaque even when it is not a
			// direct child and the loop is skipped.
			setAlpha(focusView, 1F);
			int focusViewIndex = indexOfChild(focusView);
			if (focusViewIndex >= 0) {
				for (int i = 0; i < getChildCount(); i++) {
					View childView = getChildAt(i);
					float factor = Math.abs(i - focusViewIndex) * ALPHA_FACTOR;
					factor = Math.min(1F, factor);
					float targetAlpha = 1F - dsi.getInterpolation(factor);
					setAlpha(childView, targetAlpha);
				}
			}
		}
		/**
		 * The same gradient scaled by 0.6 once focus leaves the list: distance 2 gives 0.64 * 0.6
		 * = 0.384. Does nothing before any child has had focus.
		 */
		public void handleLoseFocusAlpha() {
			if (null != lastFocusChild) {
				DecelerateInterpolator dsi = new DecelerateInterpolator();
				
				float FOCUS_ALPHA_small = 0.6f;
				setAlpha(lastFocusChild, FOCUS_ALPHA_small);
				int focusViewIndex = indexOfChild(lastFocusChild);
				if (focusViewIndex >= 0) {
					for (int i = 0; i < getChildCount(); i++) {
						View childView = getChildAt(i);
						float factor = Math.abs(i - focusViewIndex) * ALPHA_FACTOR;
						factor = Math.min(1F, factor);
						float targetAlpha = (1F - dsi.getInterpolation(factor)) * FOCUS_ALPHA_small;
						setAlpha(childView, targetAlpha);
					}
				}
			}
		}
		
		public abstract void handleExpendNoAnim(View view);
		public abstract void handleExpendAnim(View view);
		public abstract void setAlpha(View child, float targetAlpha);
	}
	
	/**
	 * Uses view Animations: ScrollAnimation for scrolling and scale plus translate sets with fill
	 * for the expand effect.
	 */
	private class Worker4Lower extends AbsWorker {

		@Override
		public void scroll2Child(View child) {
			if (null != child) {
				int index = indexOfChild(child);
				int targetScrollY = averageYDetal * index;
				
				targetScrollY = getToScrollY(child);
				// Stops any scroll still running so the new one starts from the current position.
				clearAnimation();
				ScrollAnimation anim = new ScrollAnimation(ScrollExpendLinearLayoutForFilter.this, targetScrollY);
				anim.setDuration(ANIM_DURATION);
				startAnimation(anim);
			}
		}
		
		/**
		 * Direction depends on where the shrinking view sits: moving focus from index 2 to index 3
		 * gives collapseViewIndex < childIndex, so both animations take their "true" variants.
		 */
		@Override
		public void handleExpendAnim(View view) {
			view.clearAnimation();
			
			int childIndex = indexOfChild(view);
			Animation needPlay = null;
			//collapseView
			if (null != collapseView) {
				collapseView.clearAnimation();
				int collapseViewIndex = indexOfChild(collapseView);
				Animation anim = null;
				if (collapseViewIndex < childIndex) {
					needPlay = getExpendAnim(view, true);
					anim = getResumeAnim(collapseView, true);
				} else {
					needPlay = getExpendAnim(view, false);
					anim = getResumeAnim(collapseView, false);
				}
				collapseView.startAnimation(anim);
				// Cleared once used, so a later expand with no collapse before it animates only
				// the new view.
				collapseView = null;
			} else {
				needPlay = getExpendAnim(view, false);
			}
			
			view.startAnimation(needPlay);
		}
		
		/**
		 * 扩大view动画
		 * @param isResumeDown 下滑复位
		 */
		private Animation getExpendAnim(final View view, boolean isResumeDown) {
			AnimationSet animationSet = new AnimationSet(false);
			Animation animation;
			if (isResumeDown) {
				// The view is already laid out at full enlarged size, so starting the scale at
				// 1/1.2 (about 0.833) makes it look as if it grows from its old size; the pivot
				// here is the bottom centre.
				animation = new ScaleAnimation(1F/scaleFactor, 1F, 1F/scaleFactor, 1F, view.getMeasuredWidth() / 2, view.getMeasuredHeight());
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
				animation = new TranslateAnimation(0F, 0F, FOCUS_MARGIN_EXTRA, 0F);
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
			} else {
				animation = new ScaleAnimation(1F/scaleFactor, 1F, 1F/scaleFactor, 1F, view.getMeasuredWidth() / 2, 0);
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
				animation = new TranslateAnimation(0F, 0F, 0 - FOCUS_MARGIN_EXTRA, 0F);
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
			}
			
			// Fill before keeps the start transform from the first frame, so the enlarged layout
			// never flashes; fill after holds the end state.
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			return animationSet;
		}
		
		/**
		 * 恢复view动画
		 */
		private Animation getResumeAnim(final View view, boolean isCollapseDown) {
			AnimationSet animationSet = new AnimationSet(false);
			Animation animation;
			if (isCollapseDown) {
				// The collapsed view is laid out at normal size, so drawing it at 1.2 first and
				// easing to 1 makes it appear to shrink.
				animation = new ScaleAnimation(scaleFactor, 1F, scaleFactor, 1F, view.getMeasuredWidth() / 2, 0);
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
				animation = new TranslateAnimation(0F, 0F, FOCUS_MARGIN_EXTRA, 0F);
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
			} else {
				animation = new ScaleAnimation(scaleFactor, 1F, scaleFactor, 1F, view.getMeasuredWidth() / 2, view.getMeasuredHeight());
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
				animation = new TranslateAnimation(0F, 0F, 0 - FOCUS_MARGIN_EXTRA, 0F);
				animation.setDuration(ANIM_DURATION);
				animationSet.addAnimation(animation);
			}
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			
			return animationSet;
		}

		@Override
		public void setAlpha(View child, float targetAlpha) {
			// A zero-duration AlphaAnimation with fill after holds the target alpha without
			// View.setAlpha, which needs API 11.
			Animation animation = new AlphaAnimation(0F, targetAlpha);
			animation.setDuration(0);
			animation.setFillBefore(false);
			animation.setFillAfter(true);
			child.startAnimation(animation);
		}

		@Override
		public void handleExpendNoAnim(View view) {
		}
		
	}
	
	/**
	 * Jumps straight to the target scroll and keeps the horizontal scroll; children change size
	 * only through layout, with no expand animation.
	 */
	private class Worker4NoAnim extends AbsWorker {

		@Override
		public void scroll2Child(View child) {
			if (null != child) {
				int index = indexOfChild(child);
				int targetScrollY = averageYDetal * index;
				
				targetScrollY = getToScrollY(child);
				int targetScrollX = getScrollX();
				scrollTo(targetScrollX, targetScrollY);
			}
		}

		@Override
		public void handleExpendAnim(View view) {
		}
		
		@Override
		public void setAlpha(View child, float targetAlpha) {
			Animation animation = new AlphaAnimation(0F, targetAlpha);
			animation.setDuration(0);
			animation.setFillBefore(false);
			animation.setFillAfter(true);
			child.startAnimation(animation);
		}

		@Override
		public void handleExpendNoAnim(View view) {
		}
	}
	
	/**
	 * Uses property animators. A running animator is stored under the R.id.view_anim tag of the
	 * view it drives, so clearAnimator can cancel it before a new one starts.
	 */
	@TargetApi(11)
	private class Worker4HonyComb extends AbsWorker {

		@Override
		public void scroll2Child(View child) {
			if (null != child) {
				int index = indexOfChild(child);
				int targetScrollY = averageYDetal * index;
				Logger.i(TAG, "scroll2Child targetScrollY:" + targetScrollY);
				
				targetScrollY = getToScrollY(child);
				clearAnimator(ScrollExpendLinearLayoutForFilter.this);
				// Animates the layout's scrollY from its current value to the centring target.
				ObjectAnimator animator = ObjectAnimator.ofInt(ScrollExpendLinearLayoutForFilter.this, "ScrollY", targetScrollY);
				animator.setDuration(ANIM_DURATION);
				setTag(R.id.view_anim, animator);
				animator.start();
			}
		}
		
		/**
		 * Plays the shrinking view and the growing view together in one AnimatorSet of
		 * ANIM_DURATION, and forwards every event to animListener with the growing view.
		 */
		@Override
		public void handleExpendAnim(final View view) {
			ArrayList<Animator> arrays = new ArrayList<Animator>();
			
			clearAnimator(view);
			
			int childIndex = indexOfChild(view);
			Animator needPlay = null;
			//collapseView
			if (null != collapseView) {
				int collapseViewIndex = indexOfChild(collapseView);
				Animator anim = null;
				if (collapseViewIndex < childIndex) {
					needPlay = getExpendAnim(view, true);
					anim = getResumeAnim(collapseView, true);
				} else {
					needPlay = getExpendAnim(view, false);
					anim = getResumeAnim(collapseView, false);
				}
				clearAnimator(collapseView);
				arrays.add(anim);
				
				collapseView = null;
			} else {
				needPlay = getExpendAnim(view, false);
			}
			
			// Only the growing animator is tagged, so a later clearAnimator on this view cancels
			// it.
			view.setTag(R.id.view_anim, needPlay);
			
			arrays.add(needPlay);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(ANIM_DURATION);
			animatorSet.playTogether(arrays);
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					if (null != animListener) {
						animListener.onAnimationStart(view);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					if (null != animListener) {
						animListener.onAnimationRepeat(view);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (null != animListener) {
						animListener.onAnimationEnd(view);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if (null != animListener) {
						animListener.onAnimationCancel(view);
					}
				}
			});
			animatorSet.start();
		}
		
		/**
		 * 扩大view动画
		 * @param isMoveDown 是否下移
		 */
		private Animator getExpendAnim(final View view, boolean isMoveDown) {
			PropertyValuesHolder propertyScaleXHolder;
			PropertyValuesHolder propertyScaleYHolder;
			PropertyValuesHolder propertyTranslationYHolder;
			
			// Pivot and start offset depend on direction: with isMoveDown the view grows upward
			// from its bottom edge while sliding up from FOCUS_MARGIN_EXTRA lower.
			if (isMoveDown) {
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(view.getMeasuredHeight());
				propertyTranslationYHolder = PropertyValuesHolder.ofFloat("TranslationY", FOCUS_MARGIN_EXTRA, 0F);
			} else {
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(0);
				propertyTranslationYHolder = PropertyValuesHolder.ofFloat("TranslationY", 0 - FOCUS_MARGIN_EXTRA, 0F);
			}
			propertyScaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", 1F/scaleFactor, 1F);
			propertyScaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", 1F/scaleFactor, 1F);
			
			
			return ObjectAnimator.ofPropertyValuesHolder(view, propertyScaleXHolder, propertyScaleYHolder, propertyTranslationYHolder);
		}
		
		/**
		 * 恢复view动画
		 * @param isMoveDown 是否下移
		 */
		private Animator getResumeAnim(final View view, boolean isMoveDown) {
			PropertyValuesHolder propertyScaleXHolder;
			PropertyValuesHolder propertyScaleYHolder;
			PropertyValuesHolder propertyTranslationYHolder;
			
			// Mirrors getExpendAnim: with isMoveDown the view shrinks toward its top edge and
			// slides up from FOCUS_MARGIN_EXTRA lower.
			if (isMoveDown) {
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(0);
				propertyTranslationYHolder = PropertyValuesHolder.ofFloat("TranslationY", FOCUS_MARGIN_EXTRA, 0F);
			} else {
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(view.getMeasuredHeight());
				propertyTranslationYHolder = PropertyValuesHolder.ofFloat("TranslationY", 0 - FOCUS_MARGIN_EXTRA, 0F);
			}
			propertyScaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", scaleFactor, 1F);
			propertyScaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", scaleFactor, 1F);
			
			
			return ObjectAnimator.ofPropertyValuesHolder(view, propertyScaleXHolder, propertyScaleYHolder, propertyTranslationYHolder);
		}

		/**
		 * Cancels and forgets the view's tagged animator; does nothing when no animator is stored.
		 */
		private void clearAnimator(View view) {
			Object object = view.getTag(R.id.view_anim);
			
			if (null != object && object instanceof Animator) {
				((Animator) object).cancel();
				view.setTag(R.id.view_anim, null);
			}
		}
		
		@Override
		public void setAlpha(View child, float targetAlpha) {
			child.setAlpha(targetAlpha);
		}

		@Override
		public void handleExpendNoAnim(View view) {
			view.setPivotX(view.getMeasuredWidth() / 2);
			view.setPivotY(0);
			view.setScaleX(1F);
			view.setScaleY(1F);
			
		}
	}
	
	/**
	 * Dims the whole list when focus moves to a view that is neither this layout nor, per
	 * ViewUtil.isParentOf, inside it.
	 */
	private class GlobalFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			if (newFocus != ScrollExpendLinearLayoutForFilter.this && !ViewUtil.isParentOf(ScrollExpendLinearLayoutForFilter.this, newFocus)) {
				worker.handleLoseFocusAlpha();
			}
		}
		
	}
	
	private static final String TAG = ScrollExpendLinearLayoutForFilter.class.getSimpleName();
	/**
	 * Direct child that was expanded most recently; null until the first focus or after
	 * removeLastFocused, which selects the no-animation path.
	 */
	private View lastFocusChild;
	/**
	 * Set by collapse and cleared by the animated expand that consumes it.
	 */
	private View collapseView;
	public static final long ANIM_DURATION = 150;
	
	/**
	 * Recomputed in every onMeasure; the scroll methods read it only to build a logged value.
	 */
	private int averageYDetal;
	private float averageScrollYExtra;
	
	private long lastPressDownTime;
	private long lastPressUpTime;
	/**
	 * A 150 ms throttle window for repeated DPAD presses.
	 */
	private long minPressInterval = ANIM_DURATION;
	
	private AnimListener animListener;
	
	public Worker worker;
	
	private GlobalFocusChangeListener globalFocusChangeListener;
	
	public ScrollExpendLinearLayoutForFilter(Context context) {
		super(context);
		init();
	}
	public ScrollExpendLinearLayoutForFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public ScrollExpendLinearLayoutForFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		FOCUS_MARGIN_EXTRA = (int) getResources().getDimension(R.dimen.px20);
		averageScrollYExtra = getResources().getDimension(R.dimen.px18);
		setOrientation(LinearLayout.VERTICAL);
		
		globalFocusChangeListener = new GlobalFocusChangeListener();
		getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
		
		if (Build.VERSION.SDK_INT >= 11) {
			worker = new Worker4HonyComb();
		} else {
			worker = new Worker4NoAnim();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps at most one registration, because init already added the same
		// listener.
		getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
		getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
		super.onDetachedFromWindow();
	}

	@Override
	public void requestChildFocus(final View child, View focused) {
		super.requestChildFocus(child, focused);
		if (null != lastFocusChild) {
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					worker.scroll2Child(child);
					getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		} else {
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					worker.scroll2ChildNoAnim(child);
					getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
		
		
		// Collapsing first sets collapseView before expend's pre-draw runs handleExpendAnim.
		// Focusing the same child again only reapplies the alpha.
		if (child != lastFocusChild) {
			if (null != lastFocusChild) {
				worker.collapse(lastFocusChild);
			}
			worker.handleGainFocusAlpha(child);
			if (null == lastFocusChild) {
				worker.expendNoAnim(child);
			} else {
				worker.expend(child);
			}
			lastFocusChild = child;
		} else {
			worker.handleGainFocusAlpha(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			Field mTotalLengthField = LinearLayout.class.getDeclaredField("mTotalLength");
			mTotalLengthField.setAccessible(true);
			Integer mTotalLengthObj = (Integer) mTotalLengthField.get(this);
			Logger.i(TAG, "onMeasure mTotalLength:" + mTotalLengthObj);
			calYDetal(mTotalLengthObj, heightMeasureSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Example: content 1000, viewport 600, 5 children and an extra of 18 give 400 / 4 + 18 = 118.
	 * If the content fits, the value falls back to the extra alone.
	 */
	private void calYDetal(int mTotalLength, int heightMeasureSpec) {
		int viewPortHeight = MeasureSpec.getSize(heightMeasureSpec);
		Logger.i(TAG, "onMeasure viewPortHeight:" + viewPortHeight);
		if (mTotalLength < viewPortHeight ) {
			averageYDetal = 0;
		} else {
			final int childCount = getChildCount();
			final View lastchild;
			if (childCount <= 0 || (null == (lastchild = getChildAt(childCount - 1)))) {
				averageYDetal = 0;
			} else {
				averageYDetal = (int) (((float) mTotalLength - viewPortHeight) / (childCount - 1F) + averageScrollYExtra);
			}
		}
		
		// A zero from either branch, or a result truncated to 0, is replaced by
		// averageScrollYExtra truncated to int.
		if (averageYDetal == 0) {
			averageYDetal = (int) averageScrollYExtra;
		}
		Logger.i(TAG, "onMeasure averageYDetal:" + averageYDetal);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = false;
		long curTime = System.currentTimeMillis();
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (curTime - lastPressDownTime < minPressInterval) {
					return true;
				}
				lastPressDownTime = curTime;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (curTime - lastPressUpTime < minPressInterval) {
					return true;
				}
				
				lastPressUpTime = curTime;
			}
		}
		
		handle = super.dispatchKeyEvent(event);
		
		return handle;
	}
	public void setAnimListener(AnimListener animListener) {
		this.animListener = animListener;
	}
	
	/**
	 * Called only from Worker4HonyComb's AnimatorSet, always with the view being expanded.
	 */
	public interface AnimListener {
		void onAnimationStart(View view);
		void onAnimationRepeat(View view);
		void onAnimationEnd(View view);
		void onAnimationCancel(View view);
	}
	
	/**
	 * Scroll that centres the child in its parent: top 500, parent height 600 and child height 100
	 * give 500 - (300 - 50) = 250. Children near the top give negative values, e.g. top 0 gives
	 * -250.
	 */
	private int getToScrollY(View child) {
		return child.getTop() - (((View) child.getParent()).getMeasuredHeight() / 2 - child.getMeasuredHeight() / 2);
	}
	
	/**
	 * The next requestChildFocus then takes the first-focus path: it jumps the scroll, expands
	 * without animation and collapses nothing.
	 */
	public void removeLastFocused() {
		lastFocusChild = null;
	}
}
