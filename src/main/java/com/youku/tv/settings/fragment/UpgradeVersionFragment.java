/*
 * Shows the installed app version next to the newest version the server knows of, lets the user
 * ask the server for fresh update information, and then downloads and launches the installer for
 * the new package. Version data first comes from the application's cached initial update record,
 * read in onCreate, and a manual check replaces it through refreshUpdateInfo. The button's current
 * label decides whether a click runs a check or starts a download. showDownloadProgressDialog
 * builds the dialog and starts a worker thread that runs downloadApk, which streams the package
 * into a temp file in the cache directory and reports progress through mHandler messages. The
 * worker, the dialog's cancel button and the handler share isCancelDownload, progress,
 * progressDialog and apk, so installApk relies on the earlier steps having set apk and
 * progressDialog.
 */
package com.youku.tv.settings.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Initial;
import com.youku.lib.data.UpdateInfo;
import com.youku.lib.data.UpdateInfos;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.settings.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeVersionFragment extends SettingBaseFragment {

    private static final String TAG = UpgradeVersionFragment.class.getSimpleName();
    /**
     * Compared with the status field of the server reply, and only this value leads on to
     * refreshUpdateInfo.
     */
    private static final String REQUEST_SUCCESS = "success";
    /**
     * Message codes handled by mHandler, where arg1 carries the percentage for UPDATE_PROGRESS.
     */
    private static final int UPDATE_PROGRESS = 1;
    private static final int UPDATE_ERROR = 2;
    private static final int UPDATE_DOWNLOAD_NOT_COMPLETE = 99;

    /**
     * Cached update record from the application's initial data, which stays null when absent, so
     * the screen then shows only the current version.
     */
    private Initial.Update mUpdate;
    private String mCurrentVersionName;
    private TextView mCurrentVersionView;
    private TextView mServerVersionView;
    private TextView mUpgradeInfoLabelView;
    private TextView mUpgradeInfoView;
    private Button   mUpgradeButton;

    /**
     * Set only when a manual check returns an update, and it takes priority over mUpdate when the
     * download URL and message are chosen.
     */
    private UpdateInfo mUpdateInfo;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, so messages sent by the download thread are handled there. Each case first checks
     * that the activity still exists and is not finishing, because a message can arrive after the
     * screen has closed.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.setProgress(msg.arg1);
                    }
                    break;
                case UPDATE_ERROR:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.setMessage("下载失败");
                    }
                    break;
                case UPDATE_DOWNLOAD_NOT_COMPLETE:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showToast("下载升级包不完整,已取消这次升级。",Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the initial data and its update field may be null, and mUpdate is left null in
        // either case.
        if(YoukuTVBaseApplication.mInitial != null && YoukuTVBaseApplication.mInitial.update != null){
            mUpdate = YoukuTVBaseApplication.mInitial.update;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upgrade,container,false);

        mCurrentVersionView = (TextView)v.findViewById(R.id.tv_current_version);
        mServerVersionView = (TextView)v.findViewById(R.id.tv_server_version);
        mUpgradeInfoLabelView = (TextView)v.findViewById(R.id.tv_upgrade_inf_label);
        mUpgradeInfoView = (TextView)v.findViewById(R.id.tv_upgrade_info);

        mUpgradeButton = (Button)v.findViewById(R.id.btn_upgrade);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label acts as the state: the check label sends a server request, and
                // any other label, set once update info is shown, starts the download. Changing
                // these label strings changes this switch.
                if(mUpgradeButton.getText().equals(YoukuTVBaseApplication.getStr(R.string.upgrade_version_check_upgrade))){
                    checkAppUpdate(mCurrentVersionName);
                }else{
                    showDownloadProgressDialog();
                }
            }
        });

        mUpgradeButton.setOnKeyListener(mOnKeyListener);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showNativeUpdateInfo();
    }

    private void showNativeUpdateInfo() {
        // Stored so a later click can pass it to checkAppUpdate.
        mCurrentVersionName = Utils.getCurrentVersionName(getActivity());
        mCurrentVersionView.setText(convertSpannableString("当前优酷版本：V "+mCurrentVersionName,R.color.color_ff3096ec));

        if(mUpdate != null){
            mServerVersionView.setText(convertSpannableString("最新优酷版本：V "+mUpdate.version,R.color.color_ffef4a37));

            mUpgradeInfoView.setText(mUpdate.desc);
            mUpgradeInfoLabelView.setVisibility(View.VISIBLE);

            mUpgradeButton.setText(YoukuTVBaseApplication.getStr(R.string.upgrade_version_upgrade_immediately));
        }
    }

    /**
     * Colors the first 7 characters, the fixed label up to and including the full-width colon,
     * with one color, and the rest with colorRes. The text must be at least 7 characters long, or
     * setSpan throws IndexOutOfBoundsException.
     */
    private SpannableStringBuilder convertSpannableString(String text,int colorRes){
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff828fa7)), 0, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes)), 7, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener(){
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            // Left on key down or back on key up returns focus to the header list and consumes the
            // event, while any other key returns false so the normal focus handling still runs.
            if( (keyCode == KeyEvent.KEYCODE_DPAD_LEFT  && event.getAction() == KeyEvent.ACTION_DOWN)
                    ||
                    (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)){
                BackToFirstLevelHeader();
                ret = true;
            }
            return ret;
        }
    };


    /**
     * Written by the cancel button on the UI thread and read between reads by the download loop on
     * the worker thread.
     */
    private boolean isCancelDownload = false;
    private ProgressDialog progressDialog = null;
    private int progress = 0;
    protected void showDownloadProgressDialog() {
        // Reset so that a cancel from an earlier dialog does not stop this new download at once.
        isCancelDownload = false;
        progress = 0;

        String apkUrl = null;
        String message = null;
        if(mUpdate != null){
            apkUrl = mUpdate.download;
            message = mUpdate.version + "\n"+mUpdate.desc;
        }

        // When both records exist, the manually fetched info overrides the cached one, because it
        // is assigned second.
        if(mUpdateInfo != null){
            apkUrl = mUpdateInfo.download;
            message = mUpdateInfo.version + "\n"+mUpdateInfo.desc;
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(YoukuTVBaseApplication.getStr(R.string.init_dowloading));
        progressDialog.setMessage(message);
        final String url = apkUrl;
        Logger.d(TAG, "url = " + url);
        // Network and file work run on this worker thread, and dialog updates are sent back to the
        // UI thread.
        new Thread(){
            public void run() {
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        //检测网络
                        if (!Util.hasInternet()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setMessage("网络异常，下载失败");
                                }
                            });
                        }else{
                            downloadApk(url);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "autoUpdateDialog().IOException = ", e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage(e.getMessage());
                        }
                    });
                }
            };
        }.start();

        // Cancel sets the flag that the download loop checks and deletes the partial file. Since
        // setCancelable(false) blocks the back key, this button is the only way to close the
        // dialog before installApk dismisses it.
        progressDialog.setButton(YoukuTVBaseApplication.mContext.getString(R.string.lib_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancelDownload = true;
                dialog.dismiss();
                if(apk != null && apk.exists()){
                    apk.delete();
                }
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void checkAppUpdate(String currentVersionName) {
        HttpRequestManager<UpdateInfos> httpRequestTask = new HttpRequestManager<UpdateInfos>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);

        String url = URLContainer.getUpradeInfo(currentVersionName, "manual");

        final HttpIntent httpIntent = new HttpIntent(url, true);
        Logger.e(TAG, "UpradeInfo url= " + url);
        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<UpdateInfos>() {
            @Override
            public void onSuccess(HttpRequestManager<UpdateInfos> httpRequestManager) {
                try {
                    Logger.d(TAG, "UpradeInfo : success");
                    Logger.e(TAG, "UpradeInfo = " + httpRequestManager.getDataString());
                    UpdateInfos info = httpRequestManager.getDataObject();
                    // onFailed is empty and exceptions are only logged, so a failed request leaves
                    // the screen unchanged.
                    if (info != null && info.status.equals(REQUEST_SUCCESS)) {
                        // Guards against the callback arriving after the fragment has left its
                        // activity.
                        if (getActivity() != null) {
                            refreshUpdateInfo(info.update);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "UpradeInfo : Exception");
                }
            }

            @Override
            public void onFailed(String failReason) {
            }
        }, UpdateInfos.class);
    }

    protected void refreshUpdateInfo(final UpdateInfo update) {
        // A null update means the server offers nothing newer: the label is hidden and the check
        // label is restored, so the next click checks again. A duration of 0 equals
        // Toast.LENGTH_SHORT.
        if (update == null) {
            //更新提示为空的时候，隐藏更新提示
            mUpgradeInfoLabelView.setVisibility(View.GONE);
            mUpgradeButton.setText(YoukuTVBaseApplication.getStr(R.string.upgrade_version_check_upgrade));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),
                            "当前版本已经是最新版本~",0).show();
                }
            });
        } else {
            mUpdateInfo = update;
            showUpdateInfo(mUpdateInfo);
        }
    }

    private void showUpdateInfo(UpdateInfo updateInfo) {
        // Tests mUpdateInfo, which is the same object as updateInfo when called from
        // refreshUpdateInfo. An empty version leaves all views and the button label as they were.
        if(!TextUtils.isEmpty(mUpdateInfo.version)){
            mServerVersionView.setText(convertSpannableString("最新优酷版本：V "+updateInfo.version,R.color.color_ffef4a37));
            mUpgradeInfoView.setText(updateInfo.desc);

            mUpgradeInfoLabelView.setVisibility(View.VISIBLE);
            mUpgradeButton.setText(YoukuTVBaseApplication.getStr(R.string.upgrade_version_upgrade_immediately));
        }
    }

    /**
     * Uses the custom toast layout and places it centered, shifted 220 pixels down.
     */
    public void showToast(String text,int Duration){
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.youku_toast, (ViewGroup)getActivity().findViewById(R.id.toast));
        TextView textView = (TextView)view.findViewById(R.id.toastText);
        textView.setText(text);

        Toast toast = new Toast(getActivity());
        toast.setDuration(Duration);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 220);
        toast.show();
    }

    /**
     * Temp file shared by downloadApk, the cancel button and installApk.
     */
    private File apk = null;
    private void downloadApk(String uri) throws IOException{
        File youkuFolder = getActivity().getCacheDir();
        Logger.d(TAG,youkuFolder.getAbsolutePath());
        // createTempFile inserts a generated name between the prefix and suffix, and deleteOnExit
        // removes the file when the VM exits normally.
        apk = File.createTempFile("youku",".apk",youkuFolder);
        apk.deleteOnExit();
        FileOutputStream out = new FileOutputStream(apk);
        BufferedOutputStream bis = new BufferedOutputStream(out);
        HttpURLConnection conn = null;
        InputStream is = null;
        try {

        URL url = new URL(uri);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.connect();
        // getContentLength returns -1 when the size is unknown. Holding it as a double makes the
        // progress divisions below floating point, not integer.
        double fileSize = conn.getContentLength();
        is = conn.getInputStream();

        int length = 0;
        try {
        	// length stays 0 when the header is missing or not a number, which selects the
        	// unknown-length branch below.
        	if( conn.getHeaderField ("Content-Length") != null ) {
        		try {
        			length = Integer.parseInt( conn.getHeaderField ("Content-Length") );
        		} catch( Exception e ) {
        			e.printStackTrace();
        		}
        	} 
        } catch( Exception e ) {
        	e.printStackTrace();
        }
        final int content_length = length;
        Logger.d(TAG, "!!== download apk size: "+content_length);
        // Unknown-length branch: reads 1 KB chunks until read returns 0 or less, then flushes and
        // installs. Leaving through the cancel flag skips the install.
        if( length == 0 ) {
	        int BUFFER_SIZE = 1024;
	        byte[] buf = new byte[BUFFER_SIZE];
	        int downLoadFileSize = 0;
	        while (!isCancelDownload) {
	            int numread = is.read(buf);
	            downLoadFileSize += numread;
	            if (numread <= 0) {
	                //download complete
	                bis.flush();
	                installApk();
	                break;
	            }
	            // For example, 524288 bytes out of 2097152 gives 0.25 * 100 = 25.
	            progress = (int) (downLoadFileSize / fileSize * 100); // 当前进度
	            Message msg = new Message();
	            msg.what = UPDATE_PROGRESS;
	            msg.arg1 = progress;
	            mHandler.sendMessage(msg);
	            bis.write(buf,0,numread);
	        }
        } else {
	        // Known-length branch: reads in 64 KB chunks but never asks for more than the bytes
	        // still expected.
	        int BUFFER_SIZE = 1024 * 64;
	        byte[] buff = new byte[BUFFER_SIZE];
	        int downloaded = 0;
	        while( length > 0 ) {
        		if( isCancelDownload ) {
        			break;
        		}
	        	// For example, a length of 100000 first reads up to 65536 bytes, then up to 34464.
	        	int read = is.read( buff, 0, length > BUFFER_SIZE ? BUFFER_SIZE : length );
	        	if( read <= 0 ) break;
	        	downloaded += read;
	        	bis.write(buff, 0, read);
	        	length -= read;
	        	
	        	int percent = (int) (downloaded / fileSize * 100);
	        	try {
		        	// A message is sent only when the whole percentage rises, which keeps the UI
		        	// from getting one message per chunk.
		        	if( percent > progress && mHandler != null ) {
	        			progress = percent;
	                    Logger.d(TAG, "!!== download apk progress: "+progress+"%");
			            Message msg = new Message();
			            msg.what = UPDATE_PROGRESS;
			            msg.arg1 = progress;
			            mHandler.sendMessage(msg);
		        	}
	        	} catch( Exception e ) {
	        		e.printStackTrace();
	        	}
	        }
	        try {
	        	bis.flush();
	        } catch( Exception e ) {
	        	e.printStackTrace();
	        }
	        // The download counts as complete only when the bytes received equal the header
	        // length. An early end of stream leaves the loop through read <= 0 and fails this
	        // test.
	        final boolean isDownloadedComplete = downloaded==content_length;
	        Logger.d(TAG, "!!== download apk is complete : "+isDownloadedComplete);
	        // Captured before the flag is overwritten below, so a user cancel ends silently while
	        // an incomplete download shows the toast.
	        final boolean canceledByUser = isCancelDownload;
	        if(!isDownloadedComplete){
	            isCancelDownload = true;
	        }
	        if(!isCancelDownload){
                installApk();
	        }else if(!canceledByUser){
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = UPDATE_DOWNLOAD_NOT_COMPLETE;
                    mHandler.sendMessage(msg);
                }
	        }
        }
        } finally {
            // The nested finally blocks make each close and the disconnect run even when an
            // earlier close throws.
            try {
                bis.close();
                out.close();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    private void installApk() throws IOException{
        // The progress dialog is closed before the installer opens, and this runs on the download
        // thread.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()){
            // Mode 644 makes the file in the private cache readable by other apps, so the system
            // installer can open it. The exec call is not waited on.
            grant(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type routes the intent to the system package installer.
            intent.setDataAndType(Uri.fromFile(apk),"application/vnd.android.package-archive");
            getActivity().startActivity(intent);
        }
    }

    private void grant(File file) throws IOException{
        String command = "chmod 644 "+file.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        runtime.exec(command);
    }

    @Override
    protected void BackToFirstLevelHeader() {
        super.BackToFirstLevelHeader();
        // When hosted by SettingsActivity, focus is also requested on the header list after the
        // base class returns to it.
        if(getActivity() instanceof SettingsActivity){
            ((SettingsActivity)getActivity()).requestFocusByHeaders();
        }
    }
}
