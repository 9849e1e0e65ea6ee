/*
 * Keeps a vertical list of children scrolled so that the focused child sits at a position
 * proportional to its index. It also enlarges that child and fades the others by their distance
 * from it. requestChildFocus drives each focus change: it collapses the previous child, recomputes
 * alphas, enlarges the new child and queues a pre-draw scroll to index times averageYDetal, which
 * onMeasure derives from the measured content length. A Worker picked in init by API level does
 * the scrolling, enlarging and alpha, either with property animators or with instant jumps.
 * dispatchKeyEvent throttles up and down presses, and a global focus listener dims the children
 * once focus leaves the layout.
 */
package com.youku.tv.widget;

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

public class ScrollExpendLinearLayout extends LinearLayout {
	
	public static final long ANIM_DURATION = 150;
	private static final String TAG = ScrollExpendLinearLayout.class.getSimpleName();
    /**
     * Times of the last accepted DPAD_DOWN and DPAD_UP presses, kept apart so that throttling one
     * direction never blocks the other.
     */
    private long lastPressDownTime;
    private long lastPressUpTime;
    /**
     * Equal to the animation duration, so accepted presses in one direction are at least one
     * animation length apart.
     */
    private long minPressInterval = ANIM_DURATION;
    
    /**
     * Direct child that last held focus; it stays null until the first focus arrives, and that
     * null is what selects the unanimated path in requestChildFocus.
     */
    private View lastFocusChild;
    /**
     * Child just shrunk by collapse; handleExpendAnim reads it to animate that child alongside the
     * newly enlarged one, then clears it.
     */
    private View collapseView; 
    /**
     * Extra pixels added to every per-index scroll step, and the whole step when the content fits
     * the viewport.
     */
    private float averageScrollYExtra;
    /**
     * Scroll distance per child index, recomputed on every measure; the target scrollY for child i
     * is i times this value.
     */
    private int averageYDetal; 
    /**
     * Static, so all instances share it and each init overwrites it; it is added to both vertical
     * margins of the enlarged child and is the slide distance of the enlarge animations.
     */
    private static int FOCUS_MARGIN_EXTRA;
    /**
     * Layout size and padding are multiplied by this on expand and divided by it on collapse.
     */
    private static final float scaleFactor = 1.2f;
	private GlobalFocusChangeListener globalFocusChangeListener;
	/**
	 * At 0.1 per index step, a child ten or more positions from the focused one reaches the full
	 * fade factor.
	 */
	private static final float ALPHA_FACTOR = 0.1f;
	private Worker worker;
    /**
     * Strategy for scrolling, enlarging and alpha, chosen once in init so that the rest of the
     * class never checks the API level.
     */
    private interface Worker{
    	void scroll2ChildNoAnim(View child);
        void scroll2Child(View child);
        void expend(View view);
    	void expendNoAnim(View view);
    	void collapse(View view);
    	void setAlpha(View view,float alpha);
    	void handleGainFocusAlpha(View focusView);
    	void handleLoseFocusAlpha();
    }
    public ScrollExpendLinearLayout(Context context) {
        super(context);
        init();
    }

    public ScrollExpendLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ScrollExpendLinearLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        init();
    }
    
    @SuppressLint("NewApi")
	private void init(){
    	//应在首次测量前调用
    	FOCUS_MARGIN_EXTRA = (int) getResources().getDimension(R.dimen.px20);
    	averageScrollYExtra = getResources().getDimension(R.dimen.px18);
    	// Vertical orientation is forced because every scroll target and margin change works on
    	// the Y axis.
    	setOrientation(LinearLayout.VERTICAL);
    	globalFocusChangeListener = new GlobalFocusChangeListener();
    	getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
    	// ObjectAnimator, View.setAlpha and setScaleX need Honeycomb; older platforms get the
    	// worker that jumps and sets alpha through view animations.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
    		worker = new Worker4HonyComb();
    	}else{
    		worker = new Worker4NoAnim();
    	}
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Removing first avoids a second registration when the observer is the one init already
    	// used.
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
		if(lastFocusChild!=null){
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
				    worker.scroll2Child(child);	
				    // The listener removes itself so that it runs for one frame only, and it
				    // returns true to let that frame draw.
				    getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}else{
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
				    worker.scroll2ChildNoAnim(child);	
				    getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
		// collapse must run before expend, because it records collapseView, which the deferred
		// handleExpendAnim uses to shrink the old child in the same animation set.
		if(child!=lastFocusChild){
		    if(lastFocusChild!=null){
		    	worker.collapse(lastFocusChild);
		    }
	        worker.handleGainFocusAlpha(child);  
		    if(lastFocusChild==null){
		    	worker.expendNoAnim(child);
		    }else{
		    	worker.expend(child);
		    }
			lastFocusChild = child;
		}else{
			// Same child again, for example when focus returns from outside after
			// handleLoseFocusAlpha dimmed everything; only the full-strength alphas are restored.
			worker.handleGainFocusAlpha(child);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// mTotalLength is LinearLayout's private total content length from the pass
		// super.onMeasure just ran, so the read must follow it. If the lookup fails, the exception
		// is printed and averageYDetal keeps its previous value.
		try {
			Field field;
			field = LinearLayout.class.getDeclaredField("mTotalLength");
			field.setAccessible(true);
			Integer mTotalLength = (Integer) field.get(this);
			calYDetal(mTotalLength, heightMeasureSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Spreads the overflow (content length minus viewport height) evenly over the index steps,
	 * then adds averageScrollYExtra. Example: totalLength 1000, viewport 600, 5 children and an
	 * extra of 18 give 400/4 + 18 = 118, so the last child, at index 4, scrolls to 472. Content
	 * that fits, or no children, yields 0, which the final check replaces with the extra alone.
	 */
	private void calYDetal(int totalLength,int heightMeasureSpec){
		int viewPortHeight = MeasureSpec.getSize(heightMeasureSpec);
		com.youku.logger.utils.Logger.i(TAG, "onMeasure viewPortHeight:"+viewPortHeight);
		if(totalLength<viewPortHeight){
			averageYDetal = 0;
		}else{
			int childCount = getChildCount();
			if(childCount<=0){
				averageYDetal = 0;
			}else {
				View lastchild = getChildAt(childCount-1);
				if(lastchild==null){
					averageYDetal = 0;
				}else{
					averageYDetal = (int) (((float)(totalLength-viewPortHeight)/(float)(childCount-1))+averageScrollYExtra);
				}
			}
		}
		// The step is never left at zero: fitting content still scrolls by averageScrollYExtra per
		// index, unless that value truncates to 0.
		if(averageYDetal==0){
			averageYDetal = (int) averageScrollYExtra;
		}
		com.youku.logger.utils.Logger.i(TAG, "onMeasure averageYDetal:"+averageYDetal);
	}
   

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        long curTime = System.currentTimeMillis();
        if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN&&event.getAction()==KeyEvent.ACTION_DOWN){
        	if(curTime-lastPressDownTime<minPressInterval){
                return handled;
        	}else{
        		lastPressDownTime = curTime;
        	}
        }else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP&&event.getAction()==KeyEvent.ACTION_DOWN){
        	if(curTime-lastPressUpTime<minPressInterval){
                return handled;
        	}else{
        		lastPressUpTime = curTime;
        	}
        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }
    
    /**
     * Shared by the workers: the instant scroll, reserving enlarged layout space, restoring it on
     * collapse, and distance-based alpha. Subclasses supply the animated scroll, the expand
     * animation and the way alpha is applied.
     */
    private abstract class AbsWorker implements Worker{
		@Override
		public void scroll2ChildNoAnim(View child) {
			   if(child!=null){
	                int index = indexOfChild(child);
	                int targetScrollY = index*averageYDetal;
	                com.youku.logger.utils.Logger.i(TAG, "scroll2ChildNoAnim targetScrollY:"+targetScrollY);
	                // X is reset to 0 here, whereas the no-animation worker's scroll2Child keeps
	                // the current X.
	                scrollTo(0, targetScrollY);	
	            }
		}

		@Override
		public void expend(final View view) {
	        // The layout grows now, and the animation is deferred to the child's next pre-draw,
	        // when its enlarged measured size is known for the pivots.
	        requestExpendSpace(view);
	        ViewTreeObserver observer = view.getViewTreeObserver();
	        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
			        handleExpendAnim(view);
				    view.getViewTreeObserver().removeOnPreDrawListener(this);
					// Returning false cancels this frame's draw, so the animation can begin before
					// the enlarged child is first drawn.
					return false;
				}
			});
		}

		@Override
		public void expendNoAnim(final View view) {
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
		 * Saves a copy of the current layout params for collapse to restore. It then grows width,
		 * height and padding by scaleFactor and both vertical margins by FOCUS_MARGIN_EXTRA.
		 * MATCH_PARENT and WRAP_CONTENT survive the scaling, since (int)(−1 × 1.2) is −1 and
		 * (int)(−2 × 1.2) is −2; padding 10 becomes 12.
		 */
		private void requestExpendSpace(View view){
			int measuredHeight = view.getMeasuredHeight();
		    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		    // The MarginLayoutParams copy constructor takes only size and margins, so gravity and
		    // weight are copied by hand below.
		    LinearLayout.LayoutParams orgLayoutParams = new LinearLayout.LayoutParams((MarginLayoutParams)layoutParams);
		    orgLayoutParams.gravity = layoutParams.gravity;
		    orgLayoutParams.weight = layoutParams.weight;
		    // Saved before the changes below, so expand and collapse must alternate; a second
		    // expand without a collapse would save already-enlarged params.
		    view.setTag(R.id.org_layout_param, orgLayoutParams);
		    layoutParams.width = (int) (layoutParams.width*scaleFactor);
		    layoutParams.height = (int) (layoutParams.height*scaleFactor);
		    view.setPadding(Math.round(view.getPaddingLeft()*scaleFactor),Math.round(view.getPaddingTop()*scaleFactor),Math.round(view.getPaddingRight()*scaleFactor), Math.round(view.getPaddingBottom()*scaleFactor));
		    if(view instanceof TextView){
		    	TextView textView = (TextView) view;
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px36));	
		    }
		    layoutParams.topMargin +=FOCUS_MARGIN_EXTRA;
		    layoutParams.bottomMargin += FOCUS_MARGIN_EXTRA;
		    // Remeasures this layout with the enlarged child, so the pending pre-draw callbacks
		    // see the new sizes.
		    requestLayout();
		}
		
		public abstract void handleExpendAnim(View view);
		public abstract void handleExpendNoAnim(View view);

		@Override
		public void collapse(View view) {
	        collapseView = view;
	        Object params = view.getTag(R.id.org_layout_param);
	        if(params!=null&&params instanceof LinearLayout.LayoutParams){
	            view.setLayoutParams((LinearLayout.LayoutParams) params);
	        }
		    view.setPadding(Math.round(view.getPaddingLeft()/scaleFactor),Math.round(view.getPaddingTop()/scaleFactor),Math.round(view.getPaddingRight()/scaleFactor), Math.round(view.getPaddingBottom()/scaleFactor));
		    if(view instanceof TextView){
		    	TextView textView = (TextView) view;
		    	float newTextSize = getResources().getDimension(R.dimen.px30);
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);	
		    }
	        requestLayout();
		}

		@Override
		public void handleGainFocusAlpha(View focusView) {
	        DecelerateInterpolator  interpolator = new DecelerateInterpolator();
	        setAlpha(focusView, 1);
	        int index = indexOfChild(focusView);
	        if(index>=0){
	            for(int i = 0;i<getChildCount();i++){
	                View child = getChildAt(i);
	                float distanceFactor = Math.min(1, ALPHA_FACTOR*Math.abs(i-index));
	                float alpha = 1-interpolator.getInterpolation(distanceFactor);
	                setAlpha(child,alpha);
	            }
	        }
		}
		
		@Override
		public void handleLoseFocusAlpha(){
	        if(lastFocusChild!=null){
	            DecelerateInterpolator  interpolator = new DecelerateInterpolator();
	            setAlpha(lastFocusChild,0.6f);
	            int index = indexOfChild(lastFocusChild);
	            if(index>=0){
	                for(int i = 0;i<getChildCount();i++){
	                    View child = getChildAt(i);
	                    float distanceFactor = Math.min(1, ALPHA_FACTOR*Math.abs(i-index));
	                    float alpha = 0.6f*(1-interpolator.getInterpolation(distanceFactor));
	                    setAlpha(child,alpha);
	                }
	            }
	        }
		}
    }
    
    /**
     * The running scroll animator is stored under R.id.view_anim on the layout, and each child's
     * expand animator under the same id on that child, so clearAnimator can cancel either before a
     * replacement starts.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class Worker4HonyComb extends AbsWorker{

		@Override
		public void scroll2Child(View child) {
		     if(child!=null){
	                int index = indexOfChild(child);
	                int targetScrollY = index*averageYDetal;
	                com.youku.logger.utils.Logger.i(TAG, "scroll2Child targetScrollY:"+targetScrollY);
	                clearAnimator(ScrollExpendLinearLayout.this);
		            // With a single value, the animator starts from the current scrollY through
		            // setScrollY, so an interrupted scroll continues from wherever it stopped.
		            ObjectAnimator yAnimator = ObjectAnimator.ofInt(ScrollExpendLinearLayout.this, "ScrollY", targetScrollY);
		            yAnimator.setDuration(ANIM_DURATION);
		            ScrollExpendLinearLayout.this.setTag(R.id.view_anim, yAnimator);
		            yAnimator.start();	
	            }
		}

		@Override
		public void handleExpendAnim(final View view) {
		    ArrayList<Animator> animators = new ArrayList<Animator>();
		    clearAnimator(view);
		    int index = indexOfChild(view);
		    Animator expend;
		    if(collapseView!=null){
		        int collapseIndex = indexOfChild(collapseView);
		        Animator animator;
		        // Focus moved to a later child, further down the list.
		        if(collapseIndex<index){
		            //需要下移:
		            expend = getExpendAnim(view, true);
		            animator = getResumeAnim(collapseView, true);
		        }else{
		            expend = getExpendAnim(view, false);
		            animator = getResumeAnim(collapseView, false);
		        }
		        clearAnimator(collapseView);
		        animators.add(animator);
				// Cleared so that a later expand without a fresh collapse animates only the new
				// child.
				collapseView =null;
		    }else{
		        expend = getExpendAnim(view, false);
		    }
            view.setTag(R.id.view_anim, expend);

            animators.add(expend);
		    AnimatorSet animatorSet = new AnimatorSet();
		    animatorSet.setDuration(ANIM_DURATION);
		    animatorSet.playTogether(
		    		animators
		    		);
		    animatorSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					if(animListener!=null){
						animListener.onAnimationStart(view);	
					}
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					if(animListener!=null){
						animListener.onAnimationRepeat(view);	
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if(animListener!=null){
						animListener.onAnimationEnd(view);	
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					if(animListener!=null){
						animListener.onAnimationCancel(view);	
					}
				}
			});
		    animatorSet.start();	
		}
	    /**
	     * The view is already laid out at 1.2 times its size, so starting at scale 1/1.2 shows it
	     * at its old size and grows it to the new one. Moving down pins the bottom edge and slides
	     * the view in from FOCUS_MARGIN_EXTRA below; otherwise the top edge is pinned and the view
	     * slides from the same distance above.
	     */
	    private Animator getExpendAnim(View view,boolean moveDown){
	    	PropertyValuesHolder scalePropertyX;
	    	PropertyValuesHolder scalePropertyY;
	    	PropertyValuesHolder translatePropertyY;
	    	if(moveDown){
	    		view.setPivotX(view.getMeasuredWidth()/2);
	    		view.setPivotY(view.getMeasuredHeight());
		    	translatePropertyY = PropertyValuesHolder.ofFloat("TranslationY",FOCUS_MARGIN_EXTRA, 0);
	    	}else{
	    		view.setPivotX(view.getMeasuredWidth()/2);
	    		view.setPivotY(0);
		    	translatePropertyY = PropertyValuesHolder.ofFloat("TranslationY",-FOCUS_MARGIN_EXTRA, 0);
	    	}
    	   scalePropertyX = PropertyValuesHolder.ofFloat("ScaleX",1/scaleFactor,1);
    	   scalePropertyY = PropertyValuesHolder.ofFloat("ScaleY",1/scaleFactor,1);
	       return ObjectAnimator.ofPropertyValuesHolder(view, scalePropertyX,scalePropertyY,translatePropertyY);
	    }
	    
	    /**
	     * Mirrors the expand animation for the child just restored to normal size: starting at
	     * scale 1.2 shows it enlarged, then shrinks it, pinned at the top when focus moved down
	     * and at the bottom otherwise.
	     */
	    private Animator getResumeAnim(View view,boolean moveDown){
	    	PropertyValuesHolder scalePropertyX;
	    	PropertyValuesHolder scalePropertyY;
	    	PropertyValuesHolder translatePropertyY;
	    	if(moveDown){
	    		view.setPivotX(view.getMeasuredWidth()/2);
	    		view.setPivotY(0);
		    	translatePropertyY = PropertyValuesHolder.ofFloat("TranslationY",FOCUS_MARGIN_EXTRA, 0);
	    	}else{
	    		view.setPivotX(view.getMeasuredWidth()/2);
	    		view.setPivotY(view.getMeasuredHeight());
		    	translatePropertyY = PropertyValuesHolder.ofFloat("TranslationY",-FOCUS_MARGIN_EXTRA, 0);
	    	}
    	   scalePropertyX = PropertyValuesHolder.ofFloat("ScaleX",scaleFactor,1);
    	   scalePropertyY = PropertyValuesHolder.ofFloat("ScaleY",scaleFactor,1);
	       return ObjectAnimator.ofPropertyValuesHolder(view, scalePropertyX,scalePropertyY,translatePropertyY);
	    }
		
		/**
		 * Cancels the animator stored on the view and clears the tag, so a new animation starts
		 * from wherever the cancelled one left the properties.
		 */
		private void clearAnimator(View view){
			Object tag = view.getTag(R.id.view_anim);
			if(tag!=null&&tag instanceof Animator){
				((Animator) tag).cancel();
				view.setTag(R.id.view_anim, null);
			}
		}

		@Override
		public void handleExpendNoAnim(View view) {
	        view.setPivotX(view.getMeasuredWidth()/2);
	        view.setPivotY(0);
	        view.setScaleX(1);
	        view.setScaleY(1);
		}

		@Override
		public void setAlpha(View view, float alpha) {
			   view.setAlpha(alpha);
		}
    }
    
	/**
	 * Same behaviour through view Animations. The scroll runs as a ScrollAnimation toward the
	 * target, and expand and shrink use scale-plus-translate sets whose fill flags hold the start
	 * values before the set begins and the end values after it.
	 */
	private class Worker4Lower extends AbsWorker{

		@Override
		public void scroll2Child(View child) {
	            if(child!=null){
	                int index = indexOfChild(child);
	                int targetScrollY = index*averageYDetal;
	                // Stops any scroll animation on the layout before the new one starts.
	                clearAnimation();
		            ScrollAnimation scrollAnim = new ScrollAnimation(ScrollExpendLinearLayout.this, targetScrollY);
		            scrollAnim.setDuration(ScrollExpendLinearLayout.ANIM_DURATION);
		            startAnimation(scrollAnim);	
	            }
		}

		@Override
		public void handleExpendAnim(final View view) {
		    view.clearAnimation();
		    int index = indexOfChild(view);
		    Animation expend;
		    if(collapseView!=null){
		        collapseView.clearAnimation();
		        int collapseIndex = indexOfChild(collapseView);
		        Animation animation;
		        if(collapseIndex<index){
		            //需要下移:
		            expend = getExpendAnim(view, true);
		            animation = getResumeAnim(collapseView, true);
		        }else{
		            expend = getExpendAnim(view, false);
		            animation = getResumeAnim(collapseView, false);
		        }
				collapseView.startAnimation(animation);
				collapseView =null;
		    }else{
		        expend = getExpendAnim(view, false);
		    }
		    view.startAnimation(expend);
		}
		
	    private Animation getExpendAnim(View view,boolean moveDown){
		       AnimationSet animSet = new AnimationSet(false);
	    	   ScaleAnimation scaleAnim;
	    	   TranslateAnimation translateAnim;
	    	   if(moveDown){
		    	   // Pivot coordinates are absolute pixels, matching the pivots set in the
		    	   // property-animator version.
		    	   scaleAnim = new ScaleAnimation(1/scaleFactor,1,1/scaleFactor,1,view.getMeasuredWidth()/2,view.getMeasuredHeight());
		    	   scaleAnim.setDuration(ANIM_DURATION);
		    	   translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, FOCUS_MARGIN_EXTRA, Animation.ABSOLUTE, 0);
		    	   translateAnim.setDuration(ANIM_DURATION);
	    	   }else{
		    	   scaleAnim = new ScaleAnimation(1/scaleFactor,1,1/scaleFactor,1,view.getMeasuredWidth()/2,0);
		    	   scaleAnim.setDuration(ANIM_DURATION);
		    	   translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0-FOCUS_MARGIN_EXTRA, Animation.ABSOLUTE, 0);
		    	   translateAnim.setDuration(ANIM_DURATION);
	    	   }
		       animSet.addAnimation(scaleAnim);
		       animSet.addAnimation(translateAnim);
		       animSet.setFillBefore(true);
		       animSet.setFillAfter(true);
		       return animSet;
	    }
	    
	    private Animation getResumeAnim(View view,boolean moveDown){
		       AnimationSet animSet = new AnimationSet(false);
	    	   ScaleAnimation scaleAnim;
	    	   TranslateAnimation translateAnim;
	    	   if(moveDown){
		    	   scaleAnim = new ScaleAnimation(scaleFactor,1,scaleFactor,1,view.getMeasuredWidth()/2,0);
		    	   scaleAnim.setDuration(ANIM_DURATION);
		    	   translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, FOCUS_MARGIN_EXTRA, Animation.ABSOLUTE, 0);
		    	   translateAnim.setDuration(ANIM_DURATION);
	    	   }else{
		    	   scaleAnim = new ScaleAnimation(scaleFactor,1,scaleFactor,1,view.getMeasuredWidth()/2,view.getMeasuredHeight());
		    	   scaleAnim.setDuration(ANIM_DURATION);
		    	   translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0-FOCUS_MARGIN_EXTRA, Animation.ABSOLUTE, 0);
		    	   translateAnim.setDuration(ANIM_DURATION);
	    	   }
		       animSet.addAnimation(scaleAnim);
		       animSet.addAnimation(translateAnim);
		       animSet.setFillBefore(true);
		       animSet.setFillAfter(true);
		       return animSet;
	    }

		@Override
		public void handleExpendNoAnim(View view) {
			
		}

		@Override
		public void setAlpha(View view, float alpha) {
		       // A zero-duration AlphaAnimation with fillAfter leaves the view held at the target
		       // alpha once it ends.
		       AlphaAnimation alphaAnim = new AlphaAnimation(0, alpha);
		       alphaAnim.setDuration(0);
		       alphaAnim.setFillBefore(false);
		       alphaAnim.setFillAfter(true);
		       view.startAnimation(alphaAnim);
		}
	}
	
	
	 /**
	  * Used below Honeycomb. Scrolling jumps, and the expand animation and reset are empty, so the
	  * enlarged layout simply appears; alpha goes through an instant view animation because
	  * View.setAlpha is not available there.
	  */
	 private class Worker4NoAnim extends AbsWorker{

		@Override
		public void scroll2Child(View child) {
            if(child!=null){
                int index = indexOfChild(child);
                int targetScrollY = index*averageYDetal;
                // Keeps the current horizontal offset, unlike scroll2ChildNoAnim, which resets it
                // to 0.
                int curX = getScrollX();
                scrollTo(curX, targetScrollY);
            }
		}
		@Override
		public void handleExpendAnim(View view) {
			
		}
		@Override
		public void setAlpha(View view, float alpha) {
		       AlphaAnimation alphaAnim = new AlphaAnimation(0, alpha);
		       alphaAnim.setDuration(0);
		       alphaAnim.setFillBefore(false);
		       alphaAnim.setFillAfter(true);
		       view.startAnimation(alphaAnim);
		}
		@Override
		public void handleExpendNoAnim(View view) {		}
	}
    
	/**
	 * Dims the children whenever focus lands on a view that is neither this layout nor, as
	 * ViewUtil.isParentOf reports, inside it. Focus moves within the layout leave alpha to
	 * requestChildFocus.
	 */
	private class GlobalFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener{

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			if(newFocus==ScrollExpendLinearLayout.this||ViewUtil.isParentOf(ScrollExpendLinearLayout.this, newFocus)){
				
			}else{
				worker.handleLoseFocusAlpha();
			}
		}
		
	}
	
	/**
	 * Each callback receives the newly focused child. Only the Honeycomb worker reports them, and
	 * none fire on the first focus, which is not animated.
	 */
	public interface AnimListener{
		void onAnimationStart(View focusView);
		void onAnimationRepeat(View focusView);
		void onAnimationEnd(View focusView);
		void onAnimationCancel(View focusView);
	}
	
	/**
	 * May stay null; every callback site checks it before calling.
	 */
	private AnimListener animListener;
	
	public void setAnimListener(AnimListener listener){
		this.animListener = listener;
	}
}
