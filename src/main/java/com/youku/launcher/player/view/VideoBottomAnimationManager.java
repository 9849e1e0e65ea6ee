/*
 * Drives an animated vertical list of bottom-panel items. Items are registered in order, and
 * startAnim slides every item view up into place in a staggered entry while a background view
 * grows upward behind them. showNext and showBefore then move the single expanded item down or up
 * the list. Each move fades the old item's container out and the new one's in, offsets each item
 * view's translationY so the list appears to shift, and rescales the background to the new height.
 * A move is refused while the previous AnimatorSet is still running, and the background's latest
 * target height is carried between animations in its view tag.
 */
package com.youku.launcher.player.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.launcher.player.R;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoBottomAnimationManager {

	private String TAG = getClass().getSimpleName();

	/**
	 * Background height in pixels, -1 until the first startAnim measures the container; later
	 * entries reuse that first value.
	 */
	private int mLayoutBgHeight = -1;
	private int count = 0;
	/**
	 * Position of the currently expanded item; showNext and showBefore change it only after a move
	 * has actually started.
	 */
	private int index = 0;
	private int duration = 300;

	private List<Integer> locationY = new ArrayList<Integer>();
	private List<VideoBottomLayoutItem> items = new ArrayList<VideoBottomLayoutItem>();
	/**
	 * Most recently started set; showItem checks isRunning on it so a new move cannot overlap one
	 * in progress.
	 */
	private AnimatorSet animatorSet = null;

	private View layoutBg = null;

	private VideoBottomLayout containerView;

	/**
	 * Items are indexed in the order they are added, and that order is the one showNext and
	 * showBefore walk through.
	 */
	public void addItem(VideoBottomLayoutItem item) {
		
		item.setAnimationManager(this);
		items.add(item);
		count++;
	}

	public void setLayoutBg(View v){
		layoutBg = v;
	}
	
	public void setContainerView(VideoBottomLayout view){
		containerView = view;
	}

	public int getSize() {
		return items.size();
	}

	/**
	 * An out-of-range index is ignored, so startAnim(0) with no items does nothing. Every other
	 * item collapses its container and shrinks its title, while the chosen item keeps its
	 * container visible; all item views stay invisible until their own entry animator begins.
	 */
	public void startAnim(int index) {
		if (index < items.size()) {
			// Clears translations and alpha left over from an earlier move so the entry starts
			// from a neutral state.
			resetAnim();
			this.index = index;
			for (int i = 0; i < items.size(); i++) {
				VideoBottomLayoutItem item = items.get(i);
				if (i != index) {
					item.setItemVisibility(View.INVISIBLE);
					item.setContainerVisibility(View.GONE);
					item.getItemTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(R.dimen.px26));
				} else {
					item.setItemVisibility(View.INVISIBLE);
					item.setContainerVisibility(View.VISIBLE);
				}
			}
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(getInitAnims());
			animatorSet.setDuration(duration);
			animatorSet.start();
			items.get(index).getItemTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(R.dimen.px36));
		}
	}

	/**
	 * Builds one slide-up animator per item view, plus one for the selected item's container
	 * placed right after its item view. Example: 3 items with index 1 gives views [item0, item1,
	 * container1, item2], starting 0, 50, 100 and 150 ms apart.
	 */
	private Animator[] getInitAnims() {
		List<View> animViews = new ArrayList<View>();
		for(int i = 0; i < items.size(); i++){
			animViews.add(items.get(i).getItemView());
			if(i == index){
				animViews.add(items.get(i).getItemContainer());
			}
		}
		
        List<Animator> initAnims = new ArrayList<Animator>();
        
        int layoutHeight = measureViewHeight(containerView);
        int fromLocation = layoutHeight;
        int toLocation = 0;
        
        for(int i = 0;  i < animViews.size(); i++){
            ObjectAnimator trans = ObjectAnimator.ofFloat(animViews.get(i),"translationY", fromLocation,toLocation);
            trans.setStartDelay(50 * i);
            initAnims.add(trans);
            final int position = i;
            trans.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// Each view is made visible only when its own delayed slide begins, so it
					// never shows at its final place first.
					animViews.get(position).setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Only the last staggered animator focuses the selected item, that is, once
					// the whole entry has finished.
					if(position == animViews.size() - 1){
						items.get(VideoBottomAnimationManager.this.index).setContainerVisibility(View.VISIBLE);
						items.get(VideoBottomAnimationManager.this.index).requestFocus();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
        }
        
        initAnims.add(ObjectAnimator.ofFloat(items.get(index).getItemContainer(), "alpha", 0, 1));
        
        // The height is captured once, so later startAnim calls keep the first measured height
        // even if the items have changed.
        if(mLayoutBgHeight == -1){
        	mLayoutBgHeight = layoutHeight;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLayoutBgHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutBg.setLayoutParams(params);
        
        layoutBg.setVisibility(View.VISIBLE);        
        // Grows the background from zero to the container height, anchored at its bottom.
        initAnims.add(scaleBg(toLocation, fromLocation));

        Animator[] anims = new Animator[initAnims.size()];
        
        for(int i = 0; i < initAnims.size(); i++){
        	anims[i] = initAnims.get(i);
        }
        return anims;
	}

	public void closeAnim() {

	}

	/**
	 * Returns false when toP is outside the list or an animation is still running; callers use the
	 * result to decide whether to update index.
	 */
	public boolean showItem(int fromP, int toP) {
		boolean shown = false;
		Logger.i(TAG, "showItem index:" + toP);
		if (toP < 0 || toP >= items.size()) {
			return false;
		}

		if (animatorSet != null && animatorSet.isRunning()) {

		} else {
			computeTranslationY(fromP, toP);
			shown = true;
		}
		return shown;
	}

	/**
	 * Does nothing if the current item refuses a switch. At the end of the list, index is pinned
	 * to the last item; with an empty list that sets it to -1, which showBefore then pins back to
	 * 0.
	 */
	public void showNext() {
		Logger.i(TAG, "showNext:" + index);
		if (index >= 0 && index < items.size() && !items.get(index).switchAllow() )
			return;
		if (index < items.size() - 1) {
			boolean flag = showItem(index, index + 1);
			if (flag) {
				index++;
			}
			Logger.i(TAG, "showNext:" + index + " flag:" + flag);
		} else {
			index = items.size() - 1;
		}
	}

	public void showBefore() {
		
		Logger.i(TAG, "showBefore:" + index);
		if (index >= 0 && index < items.size() && !items.get(index).switchAllow() )
			return;
		
		if (index >= 1) {
			boolean flag = showItem(index, index - 1);
			if (flag) {
				index--;
			}
			Logger.i(TAG, "showBefore:" + index + " flag:" + flag);
		} else {
			index = 0;
		}
	}

	/**
	 * Fills cy with each item view's starting translationY and ty with its ending one, using only
	 * the container heights of the two positions, then hands both arrays to setAnimator.
	 */
	private void computeTranslationY(int fromP, int toP) {

		// 计算各个子项的距离
		int[] dy = new int[items.size()];
		for (int i = 0; i < dy.length; i++) {
			dy[i] = 0;
		}

		for (int i = 0; i <= toP; i++) {
			dy[i] += items.get(i).getContainerHeight();
		}

		for (int i = 0; i < fromP; i++) {
			dy[i] -= items.get(i).getContainerHeight();
		}

		int[] ty = new int[items.size()];
		int[] cy = new int[items.size()];
		for (int i = 0; i < dy.length; i++) {
			ty[i] = 0;
			cy[i] = 0;
		}

		// Moving down, items above the target start pushed down by the target's container height,
		// and items up to the source end pushed down by the source's. Example: heights 100 and
		// 150, moving 0 to 1, gives cy [150,150,0] and ty [100,0,0].
		if (fromP < toP) {

			for (int i = 0; i < toP; i++) {
				cy[i] = items.get(toP).getContainerHeight();
			}
			for (int i = 0; i <= fromP; i++) {
				ty[i] = items.get(fromP).getContainerHeight();
			}
			cy[toP] = items.get(toP).getContainerHeight();
			ty[toP] = 0;

		} else {

			// Moving up is the mirror case. Example: heights 100 and 150, moving 1 to 0, gives cy
			// [100,0,0] and ty [150,150,0].
			for (int i = 0; i <= toP; i++) {
				cy[i] = items.get(toP).getContainerHeight();
			}
			for (int i = 0; i < fromP; i++) {
				ty[i] = items.get(fromP).getContainerHeight();
			}
			cy[fromP] = 0;
			ty[fromP] = items.get(fromP).getContainerHeight();
		}

		setAnimator(fromP, toP, cy, ty);

	}

	private void setAnimator(final int fromPosition, final int toPositon, int cy[], int ty[]) {

		// Change in total height after the switch, used to scale the background from the measured
		// current height to the new one.
		int dh = items.get(toPositon).getContainerHeight() - items.get(fromPosition).getContainerHeight();

		int fromHeight = measureViewHeight(containerView);

		Animator[] anims = new Animator[items.size() + 3];

		for (int i = 0; i < items.size(); i++) {
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(items.get(i).getItemView(), "translationY", cy[i], ty[i]);
			anims[i] = transAnim;
		}

		ObjectAnimator alphaFrom = ObjectAnimator.ofFloat(items.get(fromPosition).getItemContainer(), "alpha", 1, 0);
		ObjectAnimator alphaTo = ObjectAnimator.ofFloat(items.get(toPositon).getItemContainer(), "alpha", 0, 1);

		anims[items.size()] = alphaFrom;
		anims[items.size() + 1] = alphaTo;

		anims[items.size() + 2] = scaleBg(fromHeight, fromHeight + dh);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(anims);
		animatorSet.setDuration(duration);

		animatorSet.addListener(new AnimatorListener() {

			// On start, the target container is shown and focused and the two titles swap sizes;
			// on end, the source container leaves the layout and resetAnim returns every view to
			// zero translation.
			@Override
			public void onAnimationStart(Animator animation) {
				items.get(toPositon).setContainerVisibility(View.VISIBLE);
				items.get(toPositon).requestFocus();
				items.get(fromPosition).getItemTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(R.dimen.px26));
				items.get(toPositon).getItemTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(R.dimen.px36));
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				items.get(fromPosition).setContainerVisibility(View.GONE);
				resetAnim();
				items.get(toPositon).requestFocus();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animatorSet.start();
	}

	/**
	 * Measures with UNSPECIFIED width and height, so the result is the view's natural wrap height
	 * whatever the parent's size; it also overwrites the view's measured size.
	 */
	private int measureViewHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		view.measure(w, h);

		int height = view.getMeasuredHeight();

		return height;
	}

	/**
	 * Expresses both heights as scaleY factors of the background's layout-params height, with the
	 * pivot at its bottom so it grows and shrinks upward. Example: a layout height of 300 animated
	 * from 300 to 450 gives scaleY 1.0 to 1.5. The target height is stored in the tag before the
	 * animation runs.
	 */
	private Animator scaleBg(float fromHeight, float toHeight) {

		int height = layoutBg.getLayoutParams().height;
		Logger.i(TAG, "fromHeight:" + fromHeight + " toHeight:" + toHeight + " getHeight:" + height);

		layoutBg.setPivotY(height);

		ObjectAnimator scale = ObjectAnimator.ofFloat(layoutBg, "scaleY", fromHeight / height, toHeight / height);
		scale.setDuration(duration);

		layoutBg.setTag(toHeight);

		return scale;
	}

	/**
	 * Starts at once, outside animatorSet, from the last target height in the tag, or from a fresh
	 * measurement if none has been stored yet. The duration argument shadows the field.
	 */
	public void scaleBgByDy(int duration, float dy) {
		float height;
		if (layoutBg.getTag() == null) {
			height = measureViewHeight(layoutBg);
		} else {
			height = (Float) layoutBg.getTag();
		}
		scaleBg(height, height + dy).setDuration(duration).start();
	}

	/**
	 * Zero-duration animators set translationY of the view, title and container back to 0, and
	 * container alpha back to 1, on every item.
	 */
	private void resetAnim() {
		for (int i = 0; i < items.size(); i++) {
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(items.get(i).getItemView(), "translationY", 0);
			transAnim.setDuration(0).start();

			ObjectAnimator transAnimTitle = ObjectAnimator.ofFloat(items.get(i).getItemTitle(), "translationY", 0);
			transAnimTitle.setDuration(0).start();
			ObjectAnimator transAnimContainer = ObjectAnimator.ofFloat(items.get(i).getItemContainer(), "translationY", 0);
			transAnimContainer.setDuration(0).start();
			ObjectAnimator alphaFrom = ObjectAnimator.ofFloat(items.get(i).getItemContainer(), "alpha", 1);
			alphaFrom.setDuration(0).start();
		}
	}

	/**
	 * Requires setContainerView to have been called, since the resources come from the container.
	 */
	private float getPX(int dimenID) {
		return containerView.getResources().getDimension(dimenID);
	}
	
	/**
	 * Only the item list is emptied; index and the background tag keep their values.
	 */
	public void clear(){
		items.clear();
	}
}
