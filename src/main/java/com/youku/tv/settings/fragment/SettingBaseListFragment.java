/*
 * Settings fragment base whose return to the first-level header first runs the resetToNormalState
 * hook, which is empty here, and then asks a SettingsActivity parent to refocus its headers.
 */
package com.youku.tv.settings.fragment;

import com.youku.tv.settings.SettingsActivity;

public class SettingBaseListFragment extends SettingBaseFragment {

    private static final String TAG = SettingBaseListFragment.class.getSimpleName();
    
    @Override
    protected void BackToFirstLevelHeader() {
        resetToNormalState();
        if (getActivity() instanceof SettingsActivity)
            ((SettingsActivity) getActivity()).requestFocusByHeaders();
    }

    protected void resetToNormalState() {

    }

}
