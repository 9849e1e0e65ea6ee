/*
 * Runs a photo slideshow with three views: setMUrlList loads URLs into them, and startInOutAnm
 * starts a transition chosen by anmIndex (a three-fold, a four-leaf fold, or per-view fly in/out).
 * When a fold animation finishes, its callback calls anmEnd, which rotates the views and loads the
 * next URL. drawSelf is called each frame with a time; it restarts the transition once anmEndGad
 * ms have passed since the last end, then steps and draws the views and any active fold animation.
 * keyUp and keyDown cycle anmIndex through 0..10.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.photoslide;

import android.content.Context;

import com.youku.multiscreen.airplay.photo.gl.photo.animation.AbstractAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.FourLeafFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.ThreeFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;

import java.util.ArrayList;
import java.util.List;

public class PhotoSlideManager extends GLView {
	private PhotoSlideView[] showViewArray;
	
	/**
	 * Holds the same three objects as showViewArray, but anmEnd rotates it, so index 0 is always
	 * the incoming view and index 1 the outgoing one when a transition starts.
	 */
	private List<PhotoSlideView> viewList = new ArrayList<PhotoSlideView>();
	private List<String> mUrlList;
	
	private AbstractAnimation mAnim = null;
	
	private int focusIndex = 0; // 焦点图片索引
	private float screenW;
	private float screenH;
	
	private static final int anmCountMax = 11;
	/**
	 * Starts at 10, so the first transition is the four-leaf fold.
	 */
	private int anmIndex = anmCountMax - 1;
	private boolean isAnmEnd = false;
	private long anmEndTime; // 动画结束时间
	private static final long anmEndGad = 1000; // 动画结束时间间隔
	
	public PhotoSlideManager(Context context, float screenW, float screenH){
		// Only the half sizes are kept; they are what the views and fold animations receive.
		this.screenW = screenW / 2f;
		this.screenH = screenH / 2f;
		
		showViewArray = new PhotoSlideView[3];
		
		PhotoSlideView view = null;
		view = new PhotoSlideView(this, context, this.screenW, this.screenH);
		showViewArray[0] = view;
		viewList.add(view);
		
		view = new PhotoSlideView(this, context, this.screenW, this.screenH);
		showViewArray[1] = view;
		viewList.add(view);
		
		view = new PhotoSlideView(this, context, this.screenW, this.screenH);
		showViewArray[2] = view;
		viewList.add(view);
	}
	
	public void setMUrlList(List<String> list){
		if(list == null || list.size() <= 0){
			return;
		}
		
		mUrlList = list;
		// With 3 URLs and focusIndex 2, 2+1 >= 3 resets focusIndex to 0, so view 0 gets url[0],
		// view 2 gets url[1] and view 1 gets url[2]. With a single URL, views 0 and 1 both get
		// url[0].
		if (focusIndex + 1 >= list.size()) {
			focusIndex = 0;
		}
		
		if(mUrlList.size() > 1)
			viewList.get(2).setUrl(list.get(focusIndex+1));
		viewList.get(0).setUrl(list.get(focusIndex));
		viewList.get(1).setUrl(list.get(mUrlList.size() - 1));
		
		startInOutAnm();
		viewList.get(1).setShow(false);
	}
	
	/**
	 * 动画结束时需要调整列表,保证预加载
	 */
	public void anmEnd(){
		// Moves the last view to the front, e.g. [A,B,C] becomes [C,A,B], and gives it the new
		// focus URL, so the former incoming view becomes the outgoing one.
		PhotoSlideView view = viewList.get(viewList.size() - 1);
		viewList.remove(view);
		
		focusIndex ++;
		// With 4 URLs and focusIndex 3, this gives 4 % 4 = 0 and wraps back to the first photo.
		focusIndex %= mUrlList.size();
		view.setUrl(mUrlList.get(focusIndex));
		viewList.add(0 , view);
		
		// Lets drawSelf restart the next transition after the anmEndGad delay.
		isAnmEnd = true;
		anmEndTime = System.currentTimeMillis();
	}
	
	public void keyUp(){
		anmIndex ++;
		anmIndex %= anmCountMax;
		// Only landing on 3 starts a transition at once; other values are used by the next
		// transition that drawSelf starts. For example, 10 wraps to 0 here.
		if(anmIndex == 3) {
			startInOutAnm();
			viewList.get(1).setShow(false);
		}
	}
	
	public void keyDown(){
		anmIndex --;
		if(anmIndex < 0) anmIndex = anmCountMax - 1;
		if(anmIndex == 3) {
			startInOutAnm();
			viewList.get(1).setShow(false);
		}
	}
	
	public void startInOutAnm(){
		isAnmEnd = false;
		// 4 folds three ways through 270 degrees, and 5 folds two ways through 180 degrees.
		if(anmIndex == 4 || anmIndex == 5){ // 3折
			int y = 3;
			float angel = 270f;
			if(anmIndex == 5){
	    		y = 2;
	    		angel = 180;
	    	}
			
			ThreeFoldAnimation anim = new ThreeFoldAnimation(screenW, screenH, 0f, 0f, 0f, y);
			anim.setmListen(new AbstractAnimation.AnimationListen() {
				
				@Override
				public void anmEnd() {
					PhotoSlideManager.this.anmEnd();
				}

				@Override
				public void anmCenterEnd() {
					
				}
			});
			anim.setAngleX(0f, angel);
			anim.setAnmTime(840);
			// The fold draws from the outgoing texture to the incoming one, so both views are
			// hidden and only mAnim paints them.
			anim.setTexture(viewList.get(1).getTextureId(), viewList.get(0).getTextureId());
			
			viewList.get(0).setShow(false);
	        viewList.get(1).setShow(false);
			
	        mAnim = anim;
		}else if(anmIndex == 10){ // 4折
			int y = 3;
			float angel = 270f;
			if(anmIndex == 5){
	    		y = 2;
	    		angel = 180;
	    	}
			
			FourLeafFoldAnimation anim = new FourLeafFoldAnimation(screenW, screenH, 0f, 0f, 0f, y);
			anim.setmListen(new AbstractAnimation.AnimationListen() {
				
				@Override
				public void anmEnd() {
					PhotoSlideManager.this.anmEnd();
				}

				@Override
				public void anmCenterEnd() {
					
				}
			});
			anim.setAngleX(0f, angel);
			anim.setAnmTime(1120);
			anim.setTexture(viewList.get(1).getTextureId(), viewList.get(0).getTextureId());
			
			viewList.get(0).setShow(false);
	        viewList.get(1).setShow(false);
			
	        mAnim = anim;
		}else{ // 飞入飞出
			viewList.get(0).startInAnm(anmIndex);
			viewList.get(1).startOutAnm(anmIndex);
			mAnim = null;
		}
	}

	@Override
	public void drawSelf(long gl) {
		// The frame time is compared with the System.currentTimeMillis() value stored by anmEnd,
		// so it must use the same clock. If the end came at 5000, a frame at 5999 waits and one at
		// 6000 restarts.
		if(isAnmEnd && gl - anmEndTime >= anmEndGad){
			startInOutAnm();
		}
		
		for(int i=0; i < showViewArray.length; i++){
			showViewArray[i].runAnimation(gl);
		}
		
		// For 3 and 8..10, views are drawn in the rotated viewList order; otherwise they use the
		// fixed creation order. The fold animation is drawn after both, on top.
		if(anmIndex == 3 || anmIndex >= 8){
			for(int i=0; i < viewList.size(); i++){
				viewList.get(i).drawSelf(gl);
			}
		}else{
			for(int i=0; i < showViewArray.length; i++){
				showViewArray[i].drawSelf(gl);
			}
		}
		
		if(mAnim != null){
			mAnim.runAnimation(gl);
			mAnim.drawView();
		}
	}

	@Override
	public void onDistory() {
		
	}
}
