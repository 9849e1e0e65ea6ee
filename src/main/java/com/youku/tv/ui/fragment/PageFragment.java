/*
 * Base fragment for pages shown in a ViewPager. Subclasses supply setViewPager and setFocus, and
 * every overridden lifecycle callback calls super and then logs its name. setScroller uses
 * reflection to replace the ViewPager's internal scroller with a CustomSpeedScroller that has an
 * accelerate interpolator and a given duration. FocusView is a holder for a view and an index, for
 * subclasses to fill.
 */
package com.youku.tv.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.youku.lib.util.DeviceUtil;
import com.youku.lib.widget.CustomSpeedScroller;
import com.youku.logger.utils.Logger;
import com.youku.tv.util.KeyEventListener;

import java.lang.reflect.Field;

public abstract class PageFragment extends Fragment implements KeyEventListener{
    private static final String TAG = "PageFragment";

    /**
     * Must be set by the subclass before setScroller runs. While it is null, the reflective set
     * throws, and the exception is only printed.
     */
    protected ViewPager viewPager;
    public FocusView mFocusView = new FocusView();

    /**
     * Holds a view and its index; nothing in this class reads or writes them.
     */
    public class FocusView {
        public View focusView;
        public int selectIndex;
    }

    public abstract void setViewPager(int index);

    public void setTopBarCallback(TopBarCallback topBarCallback) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "==onCreate==");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "==onDestroy==");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e(TAG, "==onDestroyView==");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.e(TAG, "==onDetach==");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e(TAG, "==onPause==");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG, "==onResume==");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e(TAG, "==onSaveInstanceState==");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e(TAG, "==onStart==");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e(TAG, "==onStop==");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "==onAttach==");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e(TAG, "==onActivityCreated==");
    }

    @Override
    public int OnKeyEvent(int keyCode, KeyEvent event) {
        Logger.e(TAG, "===OnTabFocusMove===="+keyCode);
        return 240;
    }

    public abstract void setFocus();

    private CustomSpeedScroller mScroller;

    /**
     * Reads ViewPager's private field named mScroller. If the field lookup or the set fails, the
     * exception is printed and the pager keeps its old scroller.
     */
    private void setScroller(int duration) {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new CustomSpeedScroller(getActivity(),
                    new AccelerateInterpolator(), duration);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a scroll duration of 500; call it only after viewPager has been assigned.
     */
    public void setScroller() {
        int d = 500;
        if(DeviceUtil.isXiaoMi()){
            d = 500;
        }
        setScroller(d);
    }

    /**
     * Reports every key-up as handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return true;
    }

    /**
     * Callbacks for hiding, showing and resetting a top bar. setTopBarCallback in this class
     * ignores the callback it is given.
     */
    public interface  TopBarCallback{
        void hideTopBar();
        void showTopBar();
        void resetTopBar();
    }
}
