package com.youku.tv.settings.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.SettingsActivity;

public class SettingBaseFragment extends Fragment {
    private static final String TAG = SettingBaseFragment.class.getSimpleName();

    // Urge finishing this Fragment
    public final void finishFragment() {
        Logger.d(TAG, "finishFragment");
        Activity activity = getActivity();
        activity.onBackPressed();
    }

    public void finish() {
        Logger.d(TAG, "finish");
        Activity activity = getActivity();
        activity.onBackPressed();
    }
    
    protected void BackToFirstLevelHeader() {

    }

    
    /**
     * Asks the parent SettingsActivity to show the given Fragment.
     * 
     * @param caller
     *            Fragment which launched it; can be null.
     * @param fragmentName
     *            Class name of the Fragment to instantiate.
     * @param requestCode
     *            Request code passed on to the parent activity.
     * @param args
     *            Any additional arguments for the Fragment.
     * @return true if the parent is a SettingsActivity, otherwise false.
     */
    public boolean startFragment(Fragment caller, String fragmentName, int requestCode,
            Bundle args) {
        boolean launched = false;
        if (getActivity() instanceof SettingsActivity) {
            launched = true;
            SettingsActivity parent = (SettingsActivity) getActivity();
            parent.startPropertiesFragment(fragmentName, args, 0, null, caller, requestCode);
        } else {
            Logger.w(TAG,
                    "Parent isn't SettingsActivity, thus there's no way to launch the given Fragment "
                    + "(name: " + fragmentName + ", requestCode: " + requestCode + ")");
        }

        return launched;
    }

    /**
     * Returns the input only if it matches one of the three language strings. Empty or unknown
     * input falls back to the first language.
     */
    public static String checkLanguage(String language){
        String returnLanguage;

        if(TextUtils.isEmpty(language)||(!language.equals(YoukuTVBaseApplication.getStr(R.string.lib_option_language_ch))&&
                !language.equals(YoukuTVBaseApplication.getStr(R.string.lib_option_language_eg))&&
                !language.equals(YoukuTVBaseApplication.getStr(R.string.lib_option_language_yue)))){
            returnLanguage=YoukuTVBaseApplication.getStr(R.string.lib_option_language_ch);
        }else {
            returnLanguage=language;
        }
        return  returnLanguage;
    }

}
