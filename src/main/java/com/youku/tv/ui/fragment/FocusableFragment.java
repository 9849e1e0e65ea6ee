/*
 * Fragment base that hands focus to its root view and reports every key event as unhandled.
 */
package com.youku.tv.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class FocusableFragment extends Fragment {

	public void requestFocus(){
		getView().requestFocus();
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		return false;
	}
	
	
}
