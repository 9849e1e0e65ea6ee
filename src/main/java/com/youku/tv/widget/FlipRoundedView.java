/*
 * A focusable card that flips between its front and back children with a RotateDoubleSideAnimation
 * on every change of its own focus; focus also shows or hides the bg view. The animation reports
 * its progress through interpolatedTime, and once that passes halfway the front and back
 * visibilities are swapped, so the face changes mid-rotation.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.tv.R;

public class FlipRoundedView extends LinearLayout implements View.OnFocusChangeListener, RotateDoubleSideAnimation.InterpolatedTimeListener{

    private View frontView;
    private View backView;
    private View contentView;
    private View bgView;
    /**
     * Whether the front face was showing when the current flip began, which decides the face
     * updateContentView shows.
     */
    private boolean front;
    private RotateDoubleSideAnimation animation;

    public FlipRoundedView(Context context) {
	super(context);
	init();
    }

    public FlipRoundedView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    private void init(){
	LayoutInflater.from(getContext()).inflate(R.layout.filp_rounded_view, this);
	frontView = findViewById(R.id.front);
	backView = findViewById(R.id.back);
	contentView = findViewById(R.id.content);
	bgView = findViewById(R.id.bg);
	
	bgView.setVisibility(View.INVISIBLE);
	
	setFocusable(true);
	setOnFocusChangeListener(this);
    }

    public void startAnimation(){
	if(animation != null){
	    // A flip still running is cancelled, and its swap is applied at once, so the new flip
	    // starts from a settled face.
	    animation.cancel();
	    updateContentView();
	}
	// Anticlockwise when turning away from the front, clockwise when turning back.
	front = frontView.getVisibility() == View.VISIBLE;
	if(front){
	    animation = new RotateDoubleSideAnimation(RotateDoubleSideAnimation.RotateType.ROTATE_ANTICLOCKWISE);
	}else{
	    animation = new RotateDoubleSideAnimation(RotateDoubleSideAnimation.RotateType.ROTATE_CLOCKWISE);
	}
	if(animation != null){
	    animation.setInterpolatedTimeListener(this);
	    contentView.startAnimation(animation);
	}
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
	// Called on every step past the halfway point. Repeated calls keep setting the same
	// visibilities, because front does not change during a flip.
	if(interpolatedTime > 0.5){
	    updateContentView();
	}
    }
    
    public void updateContentView(){
	if(front){
	    frontView.setVisibility(View.GONE);
	    backView.setVisibility(View.VISIBLE);
	}else{
	    frontView.setVisibility(View.VISIBLE);
	    backView.setVisibility(View.GONE);
	}
    }
    
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
	// Only focus changes of this view itself start a flip.
	if(v == this){
	    if(hasFocus){
		bgView.setVisibility(View.VISIBLE);
	    }else{
		bgView.setVisibility(View.INVISIBLE);
	    }
	    startAnimation();
	}
    }


}
