package com.youku.tv.app.allappscomponent.sort;

import android.annotation.SuppressLint;

import com.youku.tv.app.allappscomponent.data.App;

/**
 * Sort apps by last install time.
 */
@SuppressLint("NewApi")
public class LastInstallStrategy extends AbsTopAppsStrategy {

    @Override
    public int concreteCompare(App lhs, App rhs) {

        // firstInstallTime stays at the first install, so updates do not move an app. Newest comes
        // first.
        long lhsTime = lhs.getPackageInfo().firstInstallTime / 1000;
        long rhsTime = rhs.getPackageInfo().firstInstallTime / 1000;

        // later install, be put left
        return (int) (rhsTime - lhsTime);
    }
}
