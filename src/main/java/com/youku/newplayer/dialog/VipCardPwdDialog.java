/*
 * Dialog where a logged-in user enters a VIP card password and an image captcha to activate
 * membership. Each show clears the error tips, warns when not logged in, and fetches a fresh
 * captcha; its base64 image is displayed and its session id is kept for activation. The ensure
 * button checks both fields, then POSTs the encoded password and captcha with that session id and
 * the login cookie. The result code decides which tip shows the server message; success swaps to
 * the result panel, refreshes the login, and after five seconds dismisses and notifies the
 * callback. setType must be called before the first show, because onCreate reads it.
 */
package com.youku.newplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.VipCardActivateResult;
import com.youku.newplayer.data.VipCardPwdCaptcha;
import com.youku.newplayer.utils.CommUtil;
import com.youku.service.login.LoginManager;

public class VipCardPwdDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {

    protected final static String TAG = VipCardPwdDialog.class.getSimpleName();

    /**
     * Read only in initByDialogType during onCreate, so changing it after the dialog is created
     * does not change the success text.
     */
    private int mType;
    private LinearLayout layoutInfo;
    private TextView txvTitle;
    private EditText edtPwd;
    private EditText edtCaptcha;
    private ImageView imvCaptcha;
    private Button btnChangeCaptcha;
    private Button btnEnsure;
    private TextView txvTipPwd;
    private TextView txvTipCaptcha;
    private TextView txvTipBtnEnsure;

    private LinearLayout layoutResult;
    private TextView txvPayResultTips;
    private TextView txvPayResultExpiryDate;

    /**
     * Replaced by every captcha fetch and set to null on failure. Its session id is what ties the
     * typed code to the shown image.
     */
    private VipCardPwdCaptcha captcha;
    private VipCardActivateResult activateResult;

    public final int ACTIVATE_RESULT_CODE_SUCCESS = 1;// 支付返回结果

    public final static int TYPE_IN_PLAYER = 101;// 播放窗口界面开通
    public final static int TYPE_IN_DETAIL_PAGE = 102;// 详情界面开通

    private IActivateResultCallback mActivateResultCallback;

    /**
     * Used only to delay the dismissal after a successful activation.
     */
    private Handler mHandler = new Handler();

    public VipCardPwdDialog(Context context) {
        super(context, CommUtil.getDialogStyleTheme(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_card_pwd_dialog);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findView();
        setListener();
        // Must run after findView, because it writes into the title and result views.
        initByDialogType();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so onCreate has already built the views on first show. Every show
        // fetches a new captcha and resets the tips.
        initOnShow();
    }

    private void findView() {
        layoutInfo = (LinearLayout) findViewById(R.id.layout_info);
        txvTitle = (TextView) findViewById(R.id.txv_title);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        edtCaptcha = (EditText) findViewById(R.id.edt_captcha);
        imvCaptcha = (ImageView) findViewById(R.id.imv_captcha_img);
        btnChangeCaptcha = (Button) findViewById(R.id.btn_change_captcha_img);
        btnEnsure = (Button) findViewById(R.id.btn_ensure);
        txvTipPwd = (TextView) findViewById(R.id.txv_tip_pwd);
        txvTipCaptcha = (TextView) findViewById(R.id.txv_tip_captcha);
        txvTipBtnEnsure = (TextView) findViewById(R.id.txv_tip_btn_ensure);

        layoutResult = (LinearLayout) findViewById(R.id.layout_result);
        txvPayResultTips = (TextView) findViewById(R.id.txv_pay_dialog_result_tips);
        txvPayResultExpiryDate = (TextView) findViewById(R.id.txv_pay_dialog_result_expiry_date);
    }

    private void setListener() {
        btnChangeCaptcha.setOnClickListener(this);
        btnEnsure.setOnClickListener(this);
        edtPwd.setOnFocusChangeListener(this);
        edtCaptcha.setOnFocusChangeListener(this);
        btnEnsure.setOnFocusChangeListener(this);
    }

    private void initByDialogType() {
        setText(txvTitle, R.string.vip_card_pwd_dialog_title);
        // The type only picks the success message. An unset type of 0 falls to the default text.
        switch (mType) {
        case TYPE_IN_PLAYER:
            setText(txvPayResultTips, R.string.vip_card_pwd_dialog_result_success_vip_in_player);
            break;
        case TYPE_IN_DETAIL_PAGE:
            setText(txvPayResultTips, R.string.vip_card_pwd_dialog_result_success_vip_in_detail_page);
            break;
        default:
            setText(txvPayResultTips, R.string.vip_card_pwd_dialog_result_success_vip);
            break;
        }
    }

    protected void setText(TextView txv, int stringId) {
        if (txv != null) {
            txv.setText(stringId);
        }
    }

    private void initOnShow() {
        goneTipPwdError();
        goneTipCaptchaError();
        // Not being logged in only shows a tip. The captcha is still fetched, but onClick will not
        // activate until isLogined is true.
        if (!YoukuTVBaseApplication.isLogined) {
            showTipError(YoukuTVBaseApplication.getStr(R.string.vip_card_pwd_dialog_tip_please_login_first));
        } else {
            goneTipError();
        }
        fetchCaptcha();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == btnChangeCaptcha) {
                fetchCaptcha();
            } else if (v == btnEnsure) {
                // isTextEmpty short-circuits, so when the password is empty the captcha field is
                // not checked and its tip is left as it was.
                if (!isTextEmpty()) {
                    Logger.d(TAG, "onClick isLogined=" + YoukuTVBaseApplication.isLogined);
                    if (YoukuTVBaseApplication.isLogined) {
                        goPay();
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when focus leaves a field, so a field's tip shows or hides as the
        // user moves away from it.
        if (v != null && !hasFocus) {// 失去焦点
            if (v == edtPwd) {
                isPwdEmpty();
            } else if (v == edtCaptcha) {
                isCaptchaEmpty();
            } else if (v == btnEnsure) {// 登录后 按钮失去焦点后 去掉错误
                if (YoukuTVBaseApplication.isLogined) {
                    goneTipError();
                }
            }
        }
    }

    private boolean isTextEmpty() {
        return isPwdEmpty() || isCaptchaEmpty();
    }

    private boolean isPwdEmpty() {
        boolean result;
        // A missing EditText is treated the same as empty text.
        if (edtPwd == null || TextUtils.isEmpty(edtPwd.getText().toString())) {
            result = true;
        } else {
            result = false;
        }
        if (result) {
            showTipPwdError(YoukuTVBaseApplication.getStr(R.string.vip_card_pwd_dialog_tip_pwd_empty));
        } else {
            goneTipPwdError();
        }
        return result;
    }

    private boolean isCaptchaEmpty() {
        boolean result;
        if (edtCaptcha == null || TextUtils.isEmpty(edtCaptcha.getText().toString())) {
            result = true;
        } else {
            result = false;
        }
        if (result) {
            showTipCaptchaError(YoukuTVBaseApplication.getStr(R.string.vip_card_pwd_dialog_tip_captcha_empty));
        } else {
            goneTipCaptchaError();
        }
        return result;
    }

    /** 获取验证码 */
    private void fetchCaptcha() {
        String url = URLContainer.getVipCardPwdCaptchaUrl();
        Logger.d(TAG, "fetchCaptcha url=" + url);
        HttpIntent httpIntent = new HttpIntent(url);
        HttpRequestManager<VipCardPwdCaptcha> httpRequestManager = new HttpRequestManager<VipCardPwdCaptcha>();
        // Both caches are off so that every fetch returns a new image and session id, not a stored
        // one.
        httpRequestManager.setUseEtagCache(false);
        httpRequestManager.setUseTimeCache(false);
        httpRequestManager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<VipCardPwdCaptcha>() {

            @Override
            public void onSuccess(HttpRequestManager<VipCardPwdCaptcha> httpRequestManager) {
                if (httpRequestManager != null) {
                    Logger.d(TAG, "onSuccess " + httpRequestManager.getDataString());
                    captcha = httpRequestManager.getDataObject();
                    showCaptcha();
                }
            }

            @Override
            public void onFailed(String msg) {
                Logger.d(TAG, "onFailed " + msg);
                // After a failed fetch the old image stays visible, but goPay then has no session
                // id and sends nothing.
                captcha = null;
            }
        }, VipCardPwdCaptcha.class);
    }

    /** 显示验证码 */
    private void showCaptcha() {
        if (captcha != null && captcha.results != null && imvCaptcha != null) {
            byte[] bytes = Base64.decode(captcha.results.img_base64, Base64.DEFAULT);
            // If the bytes are not a decodable image, BitmapFactory returns null and the image
            // view is cleared.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imvCaptcha.setImageBitmap(bitmap);
        }
    }

    private void goPay() {
        String pwd = edtPwd.getText().toString();
        String imgCode = edtCaptcha.getText().toString();
        String sessionid = "";
        if (captcha != null && captcha.results != null) {
            sessionid = captcha.results.sessionid;
        }
        // All three values are required. A missing session id only logs and gives the user no tip.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(sessionid) && !TextUtils.isEmpty(imgCode)) {
            // Password and captcha code are URL-encoded; the session id is passed as received.
            String url = URLContainer.getVipCardPwdActivateUrl(YoukuUtil.URLEncoder(pwd), sessionid, YoukuUtil.URLEncoder(imgCode));
            // url 含卡密，不写入日志
            Logger.d(TAG, "goPay request");
            HttpIntent httpIntent = new HttpIntent(url, "POST", true);
            HttpRequestManager<VipCardActivateResult> httpRequestManager = new HttpRequestManager<VipCardActivateResult>();
            // The stored login cookie identifies the account being activated.
            httpRequestManager.setCookie(YoukuTVBaseApplication.COOKIE);
            httpRequestManager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<VipCardActivateResult>() {

                @Override
                public void onSuccess(HttpRequestManager<VipCardActivateResult> httpRequestManager) {
                    if (httpRequestManager != null) {
                        Logger.d(TAG, "onSuccess " + httpRequestManager.getDataString());
                        activateResult = httpRequestManager.getDataObject();
                        disposeActivateResult();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Logger.d(TAG, "onFailed " + msg);
                    activateResult = null;
                    // Only a failed request reaches onFailed on the callback. Error codes returned
                    // by the server show a tip but never call it.
                    showTipError(YoukuTVBaseApplication.getStr(R.string.player_request_failed));
                    if (mActivateResultCallback != null) {
                        mActivateResultCallback.onFailed();
                    }
                }
            }, VipCardActivateResult.class);
        } else {
            Logger.d(TAG, "goPay empty params !!");
        }
    }

    /** 处理支付返回的结果 */
    private void disposeActivateResult() {
        if (activateResult != null) {
            String desc = activateResult.desc;
            // Code 1 is success. Codes -105, -106 and -107 put the server's desc under the captcha
            // field, -339 puts it under the password field, and any other code shows it under the
            // ensure button. For example, -106 shows desc as a captcha error.
            switch (activateResult.code) {
            case ACTIVATE_RESULT_CODE_SUCCESS:
                activateSuccess();
                break;
            case -107:
            case -106:
            case -105:
                showTipCaptchaError(desc);
                break;
            case -339:
                showTipPwdError(desc);
                break;
            default:
                showTipError(desc);
                break;
            }
        }
    }

    private void activateSuccess() {
        // The panels swap only when both layouts exist; the timer and the cookie refresh below run
        // either way.
        if (layoutInfo != null && layoutResult != null) {
            CommUtil.setVisibilityOfView(layoutResult, View.VISIBLE);
            CommUtil.setVisibilityOfView(layoutInfo, View.INVISIBLE);

            if (txvPayResultExpiryDate != null) {
                txvPayResultExpiryDate.setText(getExpiryDate());
            }
        }

        if (mHandler != null) {
            // The 5000 ms delay keeps the result panel visible for five seconds before dismissing.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissDialogOnSuccess();
                }
            }, 5000);
        }

        // The login refresh starts right away, not after the delay.
        updateCookie();

    }

    private void updateCookie() {
        // Runs login again with the stored cookie and null for the other arguments, so the new
        // membership state is picked up.
        LoginManager.getInstance().login(null, null, null, YoukuTVBaseApplication.COOKIE, true, null);
    }

    private String getExpiryDate() {
        // Formats time_end as year, month and day digits, each followed by the Chinese year, month
        // or day suffix. With no result, only the prefix text is returned.
        StringBuffer sb = new StringBuffer();
        if (activateResult != null) {
            sb.append(CommUtil.formatDate(activateResult.time_end, "yyyy"));
            sb.append("年");
            sb.append(CommUtil.formatDate(activateResult.time_end, "MM"));
            sb.append("月");
            sb.append(CommUtil.formatDate(activateResult.time_end, "dd"));
            sb.append("日");
        } else {
            Logger.e(TAG, "getExpiryDate result is null");
        }

        Logger.d(TAG, "getExpiryDate date=" + sb);

        String date = YoukuTVBaseApplication.getStr(R.string.pay_dialog_result_expiry_date) + sb;
        return date;
    }

    private void dismissDialogOnSuccess() {
        // Clearing the dismiss listener first keeps any registered listener from firing on a
        // successful close; onSuccess reports that case instead.
        setOnDismissListener(null);
        dismiss();
        if (mActivateResultCallback != null) {
            mActivateResultCallback.onSuccess();
        }
    }

    private void showTipPwdError(String text) {
        if (txvTipPwd != null) {
            txvTipPwd.setText(text);
            txvTipPwd.setVisibility(View.VISIBLE);
        }
    }

    private void goneTipPwdError() {
        // Tips are hidden with INVISIBLE, not GONE, so they keep their space in the layout.
        CommUtil.setVisibilityOfView(txvTipPwd, View.INVISIBLE);
    }

    private void showTipCaptchaError(String text) {
        if (txvTipCaptcha != null) {
            txvTipCaptcha.setText(text);
            txvTipCaptcha.setVisibility(View.VISIBLE);
        }
    }

    private void goneTipCaptchaError() {
        CommUtil.setVisibilityOfView(txvTipCaptcha, View.INVISIBLE);
    }

    private void showTipError(String text) {
        if (txvTipBtnEnsure != null) {
            txvTipBtnEnsure.setText(text);
            txvTipBtnEnsure.setVisibility(View.VISIBLE);
        }
    }

    private void goneTipError() {
        CommUtil.setVisibilityOfView(txvTipBtnEnsure, View.INVISIBLE);
    }

    public void setType(int type) {
        // Must be called before the first show, because onCreate reads mType once.
        this.mType = type;
    }

    public void setActivateResultCallback(IActivateResultCallback callback) {
        // May stay null; each use of the callback checks for null first.
        this.mActivateResultCallback = callback;
    }

    /**
     * onSuccess is called after the dialog is dismissed on activation. onFailed is called only
     * when the activation request itself fails.
     */
    public interface IActivateResultCallback {
        void onSuccess();

        void onFailed();
    }

}
