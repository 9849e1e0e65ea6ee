/*
 * Shows the current date, hour, minute and weekday in views inflated from a layout, and refreshes
 * them once a minute while the view is attached to a window. Attaching fills the fields at once
 * through updateClock and then starts the nested ClockHandler. The handler posts a delayed message
 * timed to the next minute boundary, and each message it handles redraws the view and posts the
 * next one. Detaching sets the handler's stop flag and removes pending messages, so a message
 * already being delivered does nothing.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.lib.R;

import java.util.Calendar;
import java.util.Date;

public class TimeView extends FrameLayout {
	private static final String TAG = TimeView.class.getSimpleName();
	
	private TextView mYear;
    private TextView mMonth;
    private TextView mDay;
    private TextView mHour;
    private TextView mMinute;
    private TextView mWeek;
    private static final boolean DEBUG = false;
    
	private ClockHandler mClockUpdater=null;
    
	/**
	 * Weekday names indexed from Sunday, matching Calendar.DAY_OF_WEEK minus one (Sunday is 1,
	 * Saturday is 7).
	 */
	private String[] week={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	
	
	public TimeView(Context context,AttributeSet attrs) {
		 super(context, attrs);
		 
		 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflates into this frame itself, so the lookups below search the inflated children; a
		 // layout from getContentRes that lacks one of these ids leaves that field null.
		 inflater.inflate(getContentRes(), this);
		 mYear=(TextView)findViewById(R.id.system_year);
		 mMonth=(TextView)findViewById(R.id.system_month);
		 mDay=(TextView)findViewById(R.id.system_day);
		 mHour=(TextView)findViewById(R.id.system_hour);
		 mMinute=(TextView)findViewById(R.id.system_minute);
		 mWeek=(TextView)findViewById(R.id.system_week);
		 mClockUpdater = new ClockHandler(this);
	}
	
	/**
	 * Overridable layout hook that runs from the constructor, before a subclass's own fields are
	 * initialized, so an override can only rely on constants.
	 */
	protected int getContentRes(){
		 return R.layout.time;
	}
	
	/**
	 * Reads the time once into a Calendar and writes each part to its view, skipping any view the
	 * layout lacks. Months, days and minutes below 10 get a leading zero: March 5 at 9:07 gives
	 * "03/", "05" and "07", while the hour is space-padded to " 9:".
	 */
	void updateClock() {
		   Calendar mSyscurrentTime=Calendar.getInstance();
           mSyscurrentTime.setTime(new Date());
           int mSysYear = mSyscurrentTime.get(Calendar.YEAR);
           int mSysMonth = mSyscurrentTime.get(Calendar.MONTH)+1;
           int mSysDay = mSyscurrentTime.get(Calendar.DAY_OF_MONTH);
           int mSyshour = mSyscurrentTime.get(Calendar.HOUR_OF_DAY);
           int mSysminute = mSyscurrentTime.get(Calendar.MINUTE);
           int mSysWeek=mSyscurrentTime.get(Calendar.DAY_OF_WEEK);
           if (mYear != null) {
               mYear.setText(String.format("%4d/",mSysYear));
           }
           if (mMonth != null) {
        	   if(mSysMonth<10){
        		   mMonth.setText(String.format("0%d/",mSysMonth));
        	   }else{
        		   mMonth.setText(String.format("%2d/",mSysMonth)); 
        	   }
           }
           if (mDay != null) {
        	   if(mSysDay<10){
        		   mDay.setText(String.format("0%d",mSysDay));
        	   }else{
        		   mDay.setText(String.format("%2d",mSysDay));
        	   }
           }
           if (mHour != null) {
               mHour.setText(String.format("%2d:",mSyshour));
           }
           if (mMinute != null) {
        	   if(mSysminute<10){
        		   mMinute.setText(String.format("0%d",mSysminute));
        	   }else{
        		   mMinute.setText(String.format("%2d",mSysminute));
        	   }
           }
           if (mWeek != null) {
        	   // DAY_OF_WEEK runs from 1 to 7, so subtracting one always gives an index from 0 to
        	   // 6.
        	   mWeek.setText(week[mSysWeek-1]);
           }
           invalidate();
	}
	
   
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mClockUpdater.stopScheduleUpdate();
    }

   
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paints immediately so the display is right before the first scheduled tick, which may be
        // up to a minute away.
        updateClock();
        mClockUpdater.startScheduleUpdate();
    }
	
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
	
	/**
	 * Colors all six fields without the null checks updateClock uses, so the layout must contain
	 * every id.
	 */
	public void changeTextColor(int color){
		mYear.setTextColor(color);
		mMonth.setTextColor(color);
		mDay.setTextColor(color);
		mHour.setTextColor(color);
		mMinute.setTextColor(color);
		mWeek.setTextColor(color);
	}
	
	private static class ClockHandler extends YoukuHandler<TimeView>{
		 private final int MSG_UPDATE_CLOCK = 0;
	     /**
	      * Set by stopScheduleUpdate and checked when a message is handled, so a message handled
	      * after detaching neither updates nor reschedules.
	      */
	     private boolean mStopped;
	     public ClockHandler(TimeView timeView) {
				super(timeView);
		  }
	     
	     public void startScheduleUpdate() {
	            mStopped = false;
	            post();
	     }
	     
	     public void stopScheduleUpdate() {
	            mStopped = true;
	            removeMessages(MSG_UPDATE_CLOCK);
	     }
	     // schedule the next update at the start of the next minute
	     private void post() {
	        Message m = obtainMessage(MSG_UPDATE_CLOCK);
	        int sec = Calendar.getInstance().get(Calendar.SECOND);
	        // Delay to the next whole minute from the current second: at second 45 it is 15000 ms,
	        // and at second 0 it is a full 60000 ms. Milliseconds are ignored, so the tick lands
	        // up to a second after the boundary.
	        long delayMillis = (60 - sec) * 1000;  
	        sendMessageDelayed(m, delayMillis);
	     }
	     
		@Override
		public void handleYKMessage(TimeView object, Message msg) {
			 // While running, each tick redraws and then schedules the next one, so exactly one
			 // message stays pending per cycle.
			 if (!mStopped) {
		            object.updateClock();
		            post();
		     }
		}
	}

	 
}
