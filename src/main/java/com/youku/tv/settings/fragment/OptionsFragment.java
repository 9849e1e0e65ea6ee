/*
 * Shows one settings header as a single-choice list and saves the chosen entry. onCreate reads the
 * Header argument and uses its title to pick a mode: home launcher, weather province, weather
 * city, or a plain option backed by a string array. onResume fills mOptionsList once, checks the
 * current entry, and closes the fragment if the list is empty. Clicks update mCurOptionValue and
 * mCurOptionPositon. onPause then writes the result to preferences, except in home mode, where a
 * click launches the chosen home app at once. mCurOptionValue always holds the display text as it
 * appears in the list.
 */
package com.youku.tv.settings.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;
import com.youku.lib.database.MyAreaIdsDatabase;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.model.Header;
import com.youku.tv.settings.service.WeatherService;
import com.youku.tv.settings.stubs.ICallLoginCallback;
import com.youku.tv.settings.stubs.ICallLoginDialogStub;
import com.youku.tv.settings.util.Utils;
import com.youku.tv.settings.util.YouKuMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OptionsFragment extends SettingBaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = OptionsFragment.class.getSimpleName();

    /**
     * Static stub set from outside; when it is null, clicks on 1080P or 4K entries are ignored and
     * the selection stays as it was.
     */
    public static ICallLoginDialogStub callLoginDialog = null;

    private ListView mOptionsListView;
    private OptionsAdapter mOptionsAdapter;

    private ArrayList<String> mOptionsList;
    /**
     * Parallel to mOptionsList in home mode: index i holds the component whose label is entry i,
     * and launchHome depends on that alignment.
     */
    private ComponentName[] mHomeComponentArray;

    /**
     * YouKuMap.SETTING_MAP is looked up both with stored values (to get display text) and with
     * display text (to get the value to store).
     */
    private String mTitle, mCurOptionValue;
    private Header mHeader;

    private int mCurOptionPositon;
    /**
     * Set by comparing the header title with fixed string resources; they decide which list
     * fetchOptionsData builds and what onPause saves.
     */
    private boolean mIsHomeTitle = false, mIsWeatherProvince = false, mIsWeatherCity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rest of the fragment expects a Header here, since mTitle and mHeader are
        // dereferenced in later callbacks.
        Bundle args = getArguments();
        if (args != null) {
            mHeader = (Header) args.getSerializable("header");

            if (mHeader != null) {
                mTitle = YoukuTVBaseApplication.getStr(mHeader.titleRes);
                Logger.e(TAG, "onCreate, mTitle = " + mTitle);
                // Provisional choice taken from the header default; the weather modes below
                // replace it with the stored preference, and plain headers replace it in
                // updateSelectedValue.
                mCurOptionValue = YouKuMap.SETTING_MAP.get(YoukuTVBaseApplication.getStr(mHeader.defValueRes));

                if (mTitle.equals(YoukuTVBaseApplication.getStr(R.string.launch_options_home))) {
                    Logger.e(TAG, "onCreate, mIsHomeTitle = true");
                    mIsHomeTitle = true;
                }

                if (mTitle.equals(YoukuTVBaseApplication.getStr(R.string.weather_province))) {
                    Logger.e(TAG, "onCreate, mIsWeatherProvince = true");
                    mIsWeatherProvince = true;
                    mCurOptionValue = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_PROVINCE, "北京");
                }

                if (mTitle.equals(YoukuTVBaseApplication.getStr(R.string.weather_city))) {
                    Logger.e(TAG, "onCreate, mIsWeatherCity = true");
                    mIsWeatherCity = true;
                    mCurOptionValue = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, "北京");
                }
            }
        }

        // Filled lazily on the first onResume, so a resume after a pause reuses the same entries
        // instead of querying again.
        mOptionsList = new ArrayList<String>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mOptionsAdapter != null) {
            mOptionsAdapter.release();
            mOptionsAdapter = null;
        }

        mOptionsListView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_options, container, false);

        TextView title = (TextView) v.findViewById(R.id.tv_title_name);
        title.setText(mTitle);

        mOptionsListView = (ListView) v.findViewById(R.id.lv_options);
        mOptionsListView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mOptionsList.size() <= 0) {
            fetchOptionsData();
        }

        if (mOptionsList.size() > 0) {
            // indexOf returns -1 when the current value is not one of the entries, so no row gets
            // checked.
            mCurOptionPositon = mOptionsList.indexOf(mCurOptionValue);

			// A new adapter is built on every resume, but it wraps this same list object rather
			// than a copy.
			mOptionsAdapter = new OptionsAdapter(YoukuTVBaseApplication.mContext, mOptionsList);
            mOptionsListView.setAdapter(mOptionsAdapter);

            // Single-choice mode makes setItemChecked move the one check mark, and it also makes
            // the ListView check a clicked row before onItemClick runs.
            mOptionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mOptionsListView.setItemChecked(mCurOptionPositon, true);

            mOptionsListView.requestFocus();

        } else {
            // With nothing to show, wait one second and then pop back via finishFragment, which
            // calls the activity's onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishFragment();
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        // This saves on every pause, not only when leaving; a province only when it changed. The
        // home list is never saved here, because choosing an entry takes effect at once in launchHome.
        super.onPause();

        // A changed province invalidates the stored city, so the first city of the new province is
        // saved with it and WeatherService is started to refresh.
        if (mIsWeatherProvince && !mCurOptionValue.equals(
                YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_PROVINCE, "北京"))) {
            Logger.e(TAG, "save province");
            YoukuTVBaseApplication.putPreferenceString(Settings.WEATHER_PROVINCE, mCurOptionValue);

            MyAreaIdsDatabase db = new MyAreaIdsDatabase(getActivity());
            Set<String> cityList = null;
            // The same four names are sent to queryAllDistricts in getWeatherCityList, so both
            // places must stay in step.
            if (mCurOptionValue.equals("北京") || mCurOptionValue.equals("天津") ||
                    mCurOptionValue.equals("上海") || mCurOptionValue.equals("重庆"))
                cityList = db.queryAllDistricts(mCurOptionValue);
            else
                cityList = db.queryAllCities(mCurOptionValue);

            String city = null;
            // Only the first element is taken; which one that is depends on the iteration order of
            // the returned Set.
            for (Iterator<String> iter = cityList.iterator(); iter.hasNext();) {
                city = iter.next();
                break;
            }
            db.close();

            Logger.e(TAG, "save province, save city, city = " + city);
            YoukuTVBaseApplication.putPreferenceString(Settings.WEATHER_CITY, city);

            Intent intent = new Intent(getActivity(), WeatherService.class);
            getActivity().startService(intent);
        } else if (mIsWeatherCity) {
            Logger.e(TAG, "save city");
            YoukuTVBaseApplication.putPreferenceString(Settings.WEATHER_CITY, mCurOptionValue);

            Intent intent = new Intent(getActivity(), WeatherService.class);
            getActivity().startService(intent);
        } else if (!mIsHomeTitle && !mIsWeatherProvince) {
            saveData();
        }
    }

    private void fetchOptionsData() {
        if (mIsHomeTitle) {
            getHomeAppList(mOptionsList);
        } else if (mIsWeatherProvince) {
            getWeatherProvinceList(mOptionsList);
        } else if (mIsWeatherCity) {
            getWeatherCityList(mOptionsList);
        } else {
            onBuildHeaders(mOptionsList);
            updateSelectedValue();
        }
    }

    /**
     * Copies every province name from the area database in the Set's iteration order.
     */
    private void getWeatherProvinceList(ArrayList<String> list) {
        Logger.e(TAG, "getWeatherProvinceList");
        MyAreaIdsDatabase db = new MyAreaIdsDatabase(getActivity());
        Set<String> provinceList = db.queryAllProvinces();

        for (Iterator<String> iter = provinceList.iterator(); iter.hasNext();) {
            list.add(iter.next());
        }

        db.close();
    }

    private void getWeatherCityList(ArrayList<String> list) {
        Logger.e(TAG, "getWeatherCityList");
        MyAreaIdsDatabase db = new MyAreaIdsDatabase(getActivity());
        // Reads the province saved by a previous onPause, so reopening the city page after a
        // province change lists that province's cities.
        String province = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_PROVINCE, "北京");
        Set<String> cityList = null;
        if (province.equals("北京") || province.equals("天津") ||
                province.equals("上海") || province.equals("重庆"))
            cityList = db.queryAllDistricts(province);
        else
            cityList = db.queryAllCities(province);

        for (Iterator<String> iter = cityList.iterator(); iter.hasNext();) {
            list.add(iter.next());
        }

        db.close();
    }

    private void onBuildHeaders(ArrayList<String> list) {
        // A missing array resource (arrayRes of 0 or less) leaves the list empty, and onResume
        // then closes the fragment after a second.
        if (mHeader.arrayRes > 0) {
            String[] entries = getActivity().getResources().getStringArray(mHeader.arrayRes);
            if (entries != null && entries.length > 0) {
                for (String item : entries) {
                    list.add(item);
                }
            }
        }
    }

    private void updateSelectedValue() {
        String value = getValueByHeader(mHeader);
        mCurOptionValue = YouKuMap.SETTING_MAP.get(value);
    }

    /**
     * Reads the stored preference with the header's default; for the player language header,
     * checkLanguage replaces any value that is not one of its three known options with the Chinese
     * option.
     */
    public String getValueByHeader(Header header) {
        String value = "";

        if (header.preferenceKeyRes > 0) {
            value = YoukuTVBaseApplication.getPreferenceString(
                    YoukuTVBaseApplication.getStr(header.preferenceKeyRes),
                    YoukuTVBaseApplication.getStr(header.defValueRes));

            if(mTitle.equals(YoukuTVBaseApplication.getStr(R.string.player_language))){
                value=checkLanguage(value);;
            }
        }

        return value;
    }

    private void saveData() {
        // Maps the display text back to its stored value before writing it under the header's
        // preference key.
        YoukuTVBaseApplication.putPreferenceString(mHeader.preferenceKey, YouKuMap.SETTING_MAP.get(mCurOptionValue));
    }

    private void getHomeAppList(ArrayList<String> list) {
        Logger.e(TAG, "getHomeAppList");
        // Labels are appended in the same order as the components, which keeps both collections
        // index-aligned.
        final List<ResolveInfo> resList = Utils.getResolveInfoList(getActivity());
        mHomeComponentArray = new ComponentName[resList.size()];
        String pkg, cls;
        ResolveInfo resolveInfo;
        ComponentName name;
        PackageManager pm = getActivity().getPackageManager();
        for (int index = 0; index < resList.size(); index++) {
            resolveInfo = resList.get(index);
            pkg = resolveInfo.activityInfo.packageName;
            cls = resolveInfo.activityInfo.name;

            name = new ComponentName(pkg, cls);
            mHomeComponentArray[index] = name;

            list.add(resolveInfo.loadLabel(pm).toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String currentSelected = mOptionsList.get(position);
        // Entries whose text contains 1080P or 4K need a login first; the selection changes only
        // in onSuccess.
        if (!TextUtils.isEmpty(currentSelected)
                && (currentSelected.indexOf("1080P") != -1 || currentSelected.indexOf("4K") != -1)) {
            if (callLoginDialog != null) {
                callLoginDialog.callLoginDialog(getActivity(), new ICallLoginCallback() {
                    @Override
                    public void onSuccess() {
                        mOptionsListView.setItemChecked(position, true);
                        mCurOptionPositon = position;
                        mCurOptionValue = mOptionsList.get(position);
                        if (mIsHomeTitle) launchHome(position);
                    }

                    @Override
                    public void onError() {
                        // Login failed, so the check goes back to the previous row, undoing the
                        // check the ListView already placed on the clicked row.
                        mOptionsListView.setItemChecked(mCurOptionPositon, true);
                    }
                });
            }
        } else {
            // Renaming runs only when a different entry is picked; a mapped value that matches
            // neither the living-room nor the bedroom option falls back to the large-screen title.
            if(mTitle.equals(YoukuTVBaseApplication.getStr(R.string.multi_screen_name))&&position!=mCurOptionPositon){
                if(PropertiesFragment.switchMultiscreen!=null){
                    String multiName=YouKuMap.SETTING_MAP.get(mOptionsList.get(position));
                    if(multiName.equals(Settings.SettingOption.DLNA_NAME_LIVINGROOM.getValue())){
                        multiName=Settings.SettingOption.DLNA_NAME_LIVINGROOM.getTitle();
                    }else if(multiName.equals(Settings.SettingOption.DLNA_NAME_BEDROOM.getValue())){
                        multiName=Settings.SettingOption.DLNA_NAME_BEDROOM.getTitle();
                    }else{
                        multiName=Settings.SettingOption.DLNA_NAME_LARGESCREEN.getTitle();
                    }
                    Logger.i(TAG, "multiName--"+multiName);
                    PropertiesFragment.switchMultiscreen.reNameMultiscreen(getActivity(), multiName);
                }
            }
            mOptionsListView.setItemChecked(position, true);
            mCurOptionPositon = position;
            mCurOptionValue = mOptionsList.get(position);
            // In home mode, every accepted click switches the launcher at once instead of waiting
            // for onPause.
            if (mIsHomeTitle) launchHome(position);
        }
    }

    private void launchHome(int position) {
        ComponentName c = mHomeComponentArray[position];
        // Choosing the com.youku.tv entry only moves the check mark; any other home app is started
        // with a HOME intent, and this activity and YoukuTVBaseApplication.sActivity are finished.
        if (!c.getPackageName().equals("com.youku.tv")) {
            Logger.e(TAG, "launchHome");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setComponent(c);
            startActivity(i);
            Logger.e(TAG, "launchHome, finish activity");
            if(getActivity() != null) {
                getActivity().finish();
                if (YoukuTVBaseApplication.sActivity != null)
                    YoukuTVBaseApplication.sActivity.finish();
            }
        }
    }

    /**
     * Adapter over the option texts; each row pairs the text with a checkable icon, and the row's
     * checked state comes from the ListView's choice mode.
     */
    private class OptionsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> mHeadersList = new ArrayList<String>();

        public OptionsAdapter(Context ctx, List<String> list) {
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The reference is kept, not copied, so this adapter and the fragment read the same
            // ArrayList.
            mHeadersList = (ArrayList<String>) list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_option_item, parent, false);
            }

            CheckedTextView option = (CheckedTextView) convertView.findViewById(R.id.ctv_option);
            CheckedTextView optionIcon = (CheckedTextView) convertView.findViewById(R.id.ctv_option_icon);

            // The home list gets a different icon background from the tick selector used by every
            // other list.
            if(!mTitle.equals(YoukuTVBaseApplication.getStr(R.string.launch_options_home))){
                optionIcon.setBackgroundResource(R.drawable.selector_option_checked_tick_icon);
            }else{
                optionIcon.setBackgroundResource(R.drawable.drawable_00000000);
            }
            String text = mHeadersList.get(position);
            option.setText(text);

            return convertView;
        }

        @Override
        public int getCount() {
            return mHeadersList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHeadersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void release() {
            // Invalidates attached views first, then clears the shared list, which empties the
            // fragment's mOptionsList as well.
            notifyDataSetInvalidated();
            mHeadersList.clear();
            mHeadersList = null;
            mInflater = null;
        }
    }
}
