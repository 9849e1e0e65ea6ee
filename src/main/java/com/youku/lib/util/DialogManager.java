/*
 * Maps an integer dialog code to a message string resource and up to three button label resources,
 * then hands them to SelectDialogFactory, which builds and returns a NewSelectDialog. The two
 * short overloads funnel into the five-argument showDialog with isCancelable false, scrollTo -1
 * and the caller's callback, and some codes override any of those three before the factory call.
 * Slots a code does not use are passed as 0. showQRCodeDialog bypasses the code table and passes
 * text, a URL and a fixed ensure label straight to the factory's QR variant.
 */
package com.youku.lib.util;

import android.app.Activity;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;

public class DialogManager {

    private static final String TAG = DialogManager.class.getSimpleName();

    /**
     * Dialog codes are matched by showDialog's switch; codes with no case there, such as
     * DIALOG_CODE_VIP_PROMPT and PLAY_CODE_F201, F206 and F207, fall to the default
     * server-exception dialog.
     */
    public static final int NETWORK_EXCEPTION_CALLBACK = 101;

    public static final int PLAYER_TIMEOUT_CALLBACK = 300;
    public static final int PLAYER_RETRY_FAILED_CALLBACK = 301;
    public static final int SERVER_EXCEPTION_CALLBACK = 400;
    public static final int PLAYER_SERVER_EXCEPTION_CALLBACK = 401;
    public static final int PLAYER_EXIT = 500;
    public static final int CLEAR_PLAYHISTORY_CALLBACK = 600;
    public static final int DIALOG_CODE_VIP_PROMPT = 800;
    public static final int PLAY_LIVE_VIDEO_NOT_STARTED = 801;
    public static final int PLAY_LIVE_VIDEO_FINISHED = 802;
    
    public static final int TICKET_USE_ENSURE = 700;
    
    /**
     * Each negative player code that has a case shows its own player_error string with a single
     * ensure button in slot one.
     */
    public static final int PLAY_CODE_F100_CALLBACK = -100;
    public static final int PLAY_CODE_F101_CALLBACK = -101;
    public static final int PLAY_CODE_F102_CALLBACK = -102;
    public static final int PLAY_CODE_F104_CALLBACK = -104;
    public static final int PLAY_CODE_F105_CALLBACK = -105;
    public static final int PLAY_CODE_F106_CALLBACK = -106;
    public static final int PLAY_CODE_F107_CALLBACK = -107;
    public static final int PLAY_CODE_F112_CALLBACK = -112;
    
    public static final int PLAY_CODE_F201_CALLBACK = -201;
    public static final int PLAY_CODE_F202_CALLBACK = -202;
    public static final int PLAY_CODE_F206_CALLBACK = -206;
    public static final int PLAY_CODE_F207_CALLBACK = -207;
    
    public static final int HOME_EXCEPTION=196;
    public static final int SERVER_TIMEOUT_EXCEPTION=198;
    public static final int NEED_LOGIN_AGAIN=288;
    public static final int USER_NEED_PAY = 188;

    public static final int NO_NETWORK_CANCEL = 199;
    public static final int NO_NETWORK_FINISH = 100;
    public static final int NO_NETWORK_EXIT = 110;
    public static final int NETWORK_EXCEPTION_EXIT=201;
    public static final int CONFIRM_LOGINOUT=222;
    /**
     * Not final and equal in value to NETWORK_EXCEPTION_CALLBACK, so if it were passed to
     * showDialog it would select the network-exception case.
     */
    public static int REQUEST_CODE_SETTING = 101;
    public static final int EXIT = 200;

    /**
     * Same as the three-argument overload with a null callback, so only codes that install their
     * own callback react to button presses.
     */
    public static NewSelectDialog showDialog(Activity activity, int code) {
        return showDialog(activity, code, null);
    }

    /**
     * Non-cancelable with scrollTo -1 unless the chosen case overrides them.
     */
    public static NewSelectDialog showDialog(Activity activity, int code, BaseDialog.ButtonCallback bc) {
        return showDialog(activity, code, false, -1, bc);
    }

    public static NewSelectDialog showDialog(final Activity activity, int code, boolean isCancelable, int scrollTo,
            BaseDialog.ButtonCallback callback) {
        // msg has no initializer, so every case, default included, must assign it before the
        // factory call.
        int msg;
        // Button label resources for slots one, two and three; a slot left at 0 gets no label
        // resource.
        int one = 0;
        int two = 0;
        int three = 0;

        // Example: SERVER_TIMEOUT_EXCEPTION (198) gives msg dialog_msg_server_timeout, one
        // lib_retry, two lib_exit, three 0, isCancelable false and scrollTo -1 from the short
        // overloads, and the caller's callback unchanged.
        switch (code) {
        
            // Shares its message with SERVER_TIMEOUT_EXCEPTION but offers cancel instead of exit
            // in slot two.
            case HOME_EXCEPTION:
                msg = R.string.dialog_msg_server_timeout;
                one = R.string.lib_retry;
                two = R.string.lib_cancel;
                break;
                
            case SERVER_TIMEOUT_EXCEPTION:
                msg = R.string.dialog_msg_server_timeout;
                one = R.string.lib_retry;
                two = R.string.lib_exit;
                break;
            
            // Only slot two is filled, so this dialog offers exit without retry.
            case PLAY_LIVE_VIDEO_FINISHED:
            	msg = R.string.player_live_video_finished;
            	two = R.string.lib_exit;
            	break;
            case PLAY_LIVE_VIDEO_NOT_STARTED:
            	msg = R.string.player_live_video_not_started;
            	one = R.string.lib_retry;
            	two = R.string.lib_cancel;
            	break;
            // The network-exception codes put their second label in slot three rather than slot
            // two.
            case NETWORK_EXCEPTION_CALLBACK:
                msg = R.string.dialog_msg_network_exception;
                one = R.string.lib_retry;
                three = R.string.lib_cancel;
                break;

            case NETWORK_EXCEPTION_EXIT:
                msg = R.string.dialog_msg_network_exception;
                one = R.string.lib_retry;
                three = R.string.lib_exit;
                break;

            // The caller's callback is always replaced here; the new one reacts only to id -2, by
            // exiting the application, and ignores every other id.
            case NO_NETWORK_EXIT:
                msg = R.string.dialog_msg_no_network;
                two = R.string.lib_ensure;
                callback = new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int id) {
                        switch (id) {
                            case -2:
                                YoukuTVBaseApplication.exit(activity);
                                break;
                            default:
                                break;
                        }
                    }
                };
                break;
            // Same message and button as the other no-network codes, but the caller's callback is
            // kept, and it may be null.
            case NO_NETWORK_CANCEL:
                msg = R.string.dialog_msg_no_network;
                two = R.string.lib_ensure;
                break;
            case NO_NETWORK_FINISH:
                msg = R.string.dialog_msg_no_network;
                two = R.string.lib_ensure;
                // Unlike NO_NETWORK_EXIT, this keeps the caller's callback. The default one
                // finishes the activity on id -2.
                if (callback == null) {
                    callback = new BaseDialog.ButtonCallback() {
                        @Override
                        public void callback(int id) {
                            switch (id) {
                                case -2:
                                    activity.finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
                break;

            case PLAYER_TIMEOUT_CALLBACK:
                msg = R.string.dialog_msg_player_timeout;
                one = R.string.lib_retry;
                two = R.string.lib_cancel;
                break;

            // Only slot one is set, so the dialog has a single ensure button.
            case PLAYER_RETRY_FAILED_CALLBACK:
                msg = R.string.dialog_msg_player_retry_failed;
                one = R.string.lib_ensure;
                break;

            case SERVER_EXCEPTION_CALLBACK:
                msg = R.string.dialog_msg_server_exception;
                one = R.string.lib_retry;
                two = R.string.lib_cancel;
                break;

            case PLAYER_EXIT:
                msg = R.string.dialog_msg_player_exit;
                one = R.string.lib_ensure;
                two = R.string.lib_cancel;
                break;
            case CLEAR_PLAYHISTORY_CALLBACK:
                int resid = R.string.dialog_msg_clear_playhistory;
                try {
                    resid = R.string.dialog_msg_clear_playhistory;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg = resid;
                one = R.string.lib_ensure;
                two = R.string.lib_cancel;
                break;
            // EXIT forces isCancelable true and scrollTo -2 whatever the caller passed, and
            // replaces the callback with one that exits the application on id -1 and ignores other
            // ids.
            case EXIT:
                isCancelable = true;
                scrollTo = -2;
                msg = R.string.dialog_msg_ask_exit;
                one = R.string.lib_ensure;
                two = R.string.lib_cancel;
                callback = new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int id) {
                        switch (id) {
                            case -1:
                                YoukuTVBaseApplication.exit(activity);
                                break;
                            default:
                                break;
                        }
                    }
                };
                break;
            case PLAY_CODE_F100_CALLBACK:
                msg = R.string.player_error_f100;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F101_CALLBACK:
                msg = R.string.player_error_f101;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F102_CALLBACK:
                msg = R.string.player_error_f102;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F106_CALLBACK:
                msg = R.string.player_error_f106;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F105_CALLBACK:
                msg = R.string.player_error_f105;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F104_CALLBACK:
                msg = R.string.player_error_f104;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F112_CALLBACK:
                msg = R.string.player_error_f112;
                one = R.string.lib_ensure;
                break;
            case PLAY_CODE_F107_CALLBACK:
                msg = R.string.player_error_f107;
                one = R.string.lib_ensure;
                break;
                
            case PLAY_CODE_F202_CALLBACK:
                msg = R.string.player_error_f202;
                one = R.string.lib_ensure;
                break;
                
            case PLAYER_SERVER_EXCEPTION_CALLBACK:
                msg = R.string.player_server_exception;
                one = R.string.lib_retry;
                two = R.string.lib_cancel;
                break;
                
            case USER_NEED_PAY:
                msg = R.string.dialog_msg_user_pay;
                one = R.string.lib_ensure;
                break;
                
            // Forces isCancelable but keeps the caller's scrollTo and callback.
            case CONFIRM_LOGINOUT:
                isCancelable = true;
                msg = R.string.lib_confirm_login_out;
                one = R.string.lib_ensure;
                two = R.string.lib_cancel;
                break;
            // Slot one offers logging in again and slot two exit; the caller's callback decides
            // what each does.
            case NEED_LOGIN_AGAIN:
                msg = R.string.dialog_msg_login_again;
                one = R.string.lib_login_again;
                two = R.string.lib_exit;
                break;
            // Forced cancelable with scrollTo -2 like EXIT, but unlike EXIT the caller's callback
            // is kept.
            case TICKET_USE_ENSURE:
                isCancelable = true;
                scrollTo = -2;
                msg = R.string.use_ticket_msg;
                one = R.string.use_ticket_ensure;
                two = R.string.use_ticket_cancle;
                break;
            // Any code without a case, for example 800 or -201, gets the same message and buttons
            // as PLAYER_SERVER_EXCEPTION_CALLBACK.
            default:
                msg = R.string.player_server_exception;
                one = R.string.lib_retry;
                two = R.string.lib_cancel;
                break;
        }

        // Returns the factory's result; for codes that install no callback the dialog gets
        // whatever the caller passed, possibly null.
        return SelectDialogFactory.ShowDialog(activity, msg, one, two, three, isCancelable, scrollTo,
                callback);
    }

    /**
     * The right button label is fixed to lib_ensure; cancelability and callback come straight from
     * the caller.
     */
    public static NewSelectDialog showQRCodeDialog(Activity context, String info, String url, boolean isCancelAble, BaseDialog.ButtonCallback callback) {
        int rightMsg = R.string.lib_ensure;
        return SelectDialogFactory.ShowQRCodDialog(context, info, url, rightMsg, isCancelAble, callback);
    }
}
