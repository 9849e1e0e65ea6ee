/*
 * Shows one access point's detail screen and handles connecting to it or dropping it. onCreate
 * takes the AccessPoint passed as the "header" argument, and onCreateView picks one of three
 * views: an ethernet info panel when the SSID equals a fixed literal, a status panel with a
 * disconnect button when the point's status is CURRENT, and otherwise a form for SSID and
 * password. The connect and disconnect buttons both change the shared AccessPoint and pass their
 * outcome to SettingsActivity through its static sConnectingAccessPoint and sCancelConnectSSID
 * fields, then close the fragment with finishFragment.
 */
package com.youku.tv.settings.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.common.netstate.EthernetUtils;
import com.youku.common.wifi.WifiSettingManager;
import com.youku.common.wifi.model.AccessPoint;
import com.youku.common.wifi.model.ApStatus;
import com.youku.common.wifi.model.SecurityMode;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.SettingsActivity;

public class WifiConnectFragment extends SettingBaseFragment {
    private final static String TAG = WifiConnectFragment.class.getSimpleName();
    /**
     * The point shown and edited by this screen; it is set in onCreate and read from onCreateView
     * onward, so the fragment needs the "header" argument.
     */
    private AccessPoint mConnectAccessPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // The cast requires the argument to be an AccessPoint; any other Serializable throws
            // ClassCastException here.
            mConnectAccessPoint = (AccessPoint) args.getSerializable("header");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_wifi_connect, container, false);
        LinearLayout wholeView = (LinearLayout) v.findViewById(R.id.ll_whole_view);
        View contentView;
        // The ethernet check runs first, so a wired entry is never treated as a connected or new
        // Wi-Fi point, whatever its status.
        if(!TextUtils.isEmpty(mConnectAccessPoint.ssid) && mConnectAccessPoint.ssid.equals("有线连接")){
            ((TextView) v.findViewById(R.id.tv_title_name)).setText(mConnectAccessPoint.ssid);
            contentView = buildEthenetAccessPointView(inflater);
        } else if (mConnectAccessPoint.status == ApStatus.CURRENT) {
            ((TextView) v.findViewById(R.id.tv_title_name)).setText(mConnectAccessPoint.ssid);
            contentView = buildConnectedAccessPointView(inflater);
        } else {
            ((TextView) v.findViewById(R.id.tv_title_name)).setText(YoukuTVBaseApplication.getStr(R.string.wifi_add_new_access_point));
            contentView = buildConnectAccessPointView(inflater, v);
        }
        // The content views are inflated with a null root, so their own layout_ attributes are
        // dropped and addView gives them default LinearLayout parameters.
        wholeView.addView(contentView);
        return v;
    }

    /**
     * Read-only panel for the wired link showing status, local IP and device MAC, with a back
     * button that only closes the fragment.
     */
    private View buildEthenetAccessPointView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.access_point_ethenet_info, null);
        ((TextView)v.findViewById(R.id.tv_access_point_status)).setText(convertSpannableString(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_status), YoukuTVBaseApplication.getStr(R.string.wifi_connected))));
        ((TextView)v.findViewById(R.id.tv_access_point_ip)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_ip_address), EthernetUtils.getLocalIPAddress()));
        ((TextView)v.findViewById(R.id.tv_access_point_mac)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_ip_mac), EthernetUtils.getDevMac()));
        Button btnBack = (Button)v.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        btnBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // Focus starts on the back button, which is the panel's only control.
        btnBack.requestFocus();
        return v;
    }

    /**
     * Form for joining a point that is not yet connected: the SSID row is shown only when the
     * point has no SSID, and the password row only when it is secured.
     */
    private View buildConnectAccessPointView(LayoutInflater inflater, View parent) {
        View v = inflater.inflate(R.layout.access_point_connect_info, null);
        final EditText ssid = (EditText)v.findViewById(R.id.edt_ssid_name);
        ssid.setText(mConnectAccessPoint.ssid);
        Drawable drawable=ssid.getCompoundDrawables()[0];
        if(drawable != null) {
            // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic
            // size, so the icon is first resized to a px48 square.
            drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.px48), (int)getResources().getDimension(R.dimen.px48));
            ssid.setCompoundDrawables(drawable, null, null, null);
        }
        ssid.setOnFocusChangeListener(focusListener);
        // A known SSID goes into the title and its input row is hidden; with an empty SSID the
        // user types one and the click handler reads it.
        if(!TextUtils.isEmpty(mConnectAccessPoint.ssid)) {
            ((TextView) parent.findViewById(R.id.tv_title_name)).setText(mConnectAccessPoint.ssid);
            v.findViewById(R.id.ssid_container).setVisibility(View.GONE);
        }

        final EditText pwd = (EditText)v.findViewById(R.id.edt_pwd);
        // Masks the typed password while keeping a plain text keyboard.
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable pwdDrawable = pwd.getCompoundDrawables()[0];
        if(pwdDrawable != null) {
            pwdDrawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.px48), (int)getResources().getDimension(R.dimen.px48));
            pwd.setCompoundDrawables(pwdDrawable, null, null, null);
        }
        pwd.setOnFocusChangeListener(focusListener);

        final Button btnConnect = (Button)v.findViewById(R.id.btn_ok);
        btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Open networks skip the password check, so no password is stored for them; for
                // any other mode an empty field shows a toast and returns before anything is
                // changed.
                if(mConnectAccessPoint.securityMode != SecurityMode.OPEN) {
                    String pwdStr = pwd.getText().toString();
                    if(TextUtils.isEmpty(pwdStr)) {
                        Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mConnectAccessPoint.password = pwdStr;
                }

                // The SSID is taken from the field only when the point had none, which is the case
                // where the SSID row was visible.
                if(TextUtils.isEmpty(mConnectAccessPoint.ssid)) {
                    mConnectAccessPoint.ssid = ssid.getText().toString();
                }

                // The point is flagged CONNECTING and published to SettingsActivity before the
                // current link is dropped; no connect call is made in this handler.
                mConnectAccessPoint.status = ApStatus.CONNECTING;
                SettingsActivity.sConnectingAccessPoint = mConnectAccessPoint;

                // Skipped when the fragment is detached or its activity is finishing; then nothing
                // is disconnected and sCancelConnectSSID keeps its old value.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    WifiSettingManager wifiSettingManager = new WifiSettingManager(YoukuTVBaseApplication.mContext);
                    wifiSettingManager.disconnectWifi();
                    // getSSID is read after disconnectWifi, and whatever it returns is recorded as
                    // the SSID whose link was cancelled.
                    SettingsActivity.sCancelConnectSSID = wifiSettingManager.getSSID();
                }

                finishFragment();
            }

        });

        // For open networks the password row is hidden and focus-up from the connect button points
        // to the button itself, so pressing up keeps focus there.
        if(mConnectAccessPoint.securityMode == SecurityMode.OPEN) {
            btnConnect.requestFocus();
            v.findViewById(R.id.pwd_container).setVisibility(View.GONE);
            btnConnect.setNextFocusUpId(btnConnect.getId());
        } else {
            pwd.requestFocus();
        }
        return v;
    }

    /**
     * Status panel for the connected Wi-Fi point; link speed, IP, DNS and gateway come from a new
     * WifiSettingManager, while signal and security come from the AccessPoint.
     */
    private View buildConnectedAccessPointView(LayoutInflater inflater) {
        final WifiSettingManager wifiSettingManager = new WifiSettingManager(YoukuTVBaseApplication.mContext);
        View v = inflater.inflate(R.layout.access_point_connected_info, null);
        ((TextView)v.findViewById(R.id.tv_access_point_status)).setText(convertSpannableString(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_status), YoukuTVBaseApplication.getStr(R.string.wifi_connected))));
        ((TextView)v.findViewById(R.id.tv_access_point_signal)).setText(convertSpannableString(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_level), String.valueOf(convertSignalString(mConnectAccessPoint.level + 1)))));
        ((TextView)v.findViewById(R.id.tv_access_point_speed)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_speed), String.valueOf(wifiSettingManager.getLinkSpeed())));
        ((TextView)v.findViewById(R.id.tv_access_point_security)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_security), mConnectAccessPoint.securityString));
        ((TextView)v.findViewById(R.id.tv_access_point_ip)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_ip_address), wifiSettingManager.getIPAddress()));
        ((TextView)v.findViewById(R.id.tv_access_point_mac)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_ip_mac), EthernetUtils.getDevMac()));
        ((TextView)v.findViewById(R.id.tv_access_point_dns)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_dns), wifiSettingManager.getDns1()));
        ((TextView)v.findViewById(R.id.tv_access_point_gateway)).setText(String.format(YoukuTVBaseApplication.getStr(R.string.wifi_gateway), wifiSettingManager.getGateway()));
        RelativeLayout btnCancel = (RelativeLayout)v.findViewById(R.id.btn_cancel_access_point);
        // Disconnecting clears the pending connection, marks the point ENABLED and records its
        // SSID in sCancelConnectSSID for SettingsActivity before closing the fragment.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wifiSettingManager.disconnectWifi();
                SettingsActivity.sConnectingAccessPoint = null;
                mConnectAccessPoint.status = ApStatus.ENABLED;
                SettingsActivity.sCancelConnectSSID = mConnectAccessPoint.ssid;

                finishFragment();
            }

        });
        btnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Here v is the cancel layout itself, so its icon and label children are marked
                // selected exactly while it has focus.
                v.findViewById(R.id.btnLayout_image).setSelected(hasFocus);
                v.findViewById(R.id.btnLayout_text).setSelected(hasFocus);
            }
        });
        btnCancel.requestFocus();
        return v;
    }

    /**
     * Colours the first five characters with the colour the focus listener uses for unfocused
     * fields and the rest with a second colour; text must be at least five characters long or
     * setSpan throws IndexOutOfBoundsException.
     */
    private SpannableStringBuilder convertSpannableString(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff828fa7)), 0, 5, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff3096ec)), 5, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    /**
     * Maps a 1-based signal grade to text: 1 to 4 give the bad, general, good and very good
     * strings, and any other value is returned as its number. The caller passes level + 1, so
     * level 0 shows the bad text and level 4 would show "5".
     */
    private String convertSignalString(int value) {
        String signal = "" + value;

        switch (value) {
            case 1:
                signal = YoukuTVBaseApplication.getStr(R.string.wifi_signal_bad);
                break;
            case 2:
                signal = YoukuTVBaseApplication.getStr(R.string.wifi_signal_general);
                break;
            case 3:
                signal = YoukuTVBaseApplication.getStr(R.string.wifi_signal_good);
                break;
            case 4:
                signal = YoukuTVBaseApplication.getStr(R.string.wifi_signal_very_good);
                break;
            default:
                break;
        }

        return signal;
    }

    /**
     * Assumes every view it is attached to is an EditText; a focused field gets the color_ffffffff
     * resource for text and hint, an unfocused one color_ff828fa7.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText edit = (EditText) v;
            if (hasFocus) {
                edit.setHintTextColor(getResources().getColor(R.color.color_ffffffff));
                edit.setTextColor(getResources().getColor(R.color.color_ffffffff));
            } else {
                edit.setHintTextColor(getResources().getColor(R.color.color_ff828fa7));
                edit.setTextColor(getResources().getColor(R.color.color_ff828fa7));
            }
        }
    };
}
