/*
 * Top-and-bottom 3D player: it inflates player_v3d, takes its second_half view as mHalfView, and
 * switches the display to TOP_DOWN once the first video has loaded, turning 3D off again on exit.
 * Its exit dialog, settings dialog and toast are the V3D variants.
 */
package com.youku.newplayer.ui.tridimen;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.lib.switch3d.Switch3D;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.DialogManager3D;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.newplayer.R;
import com.youku.newplayer.dialog.PlayerSettingDialog;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;

public class PluginTVPlayV3D extends PluginTVPlay3DBase {

    public PluginTVPlayV3D(YoukuTVNewPlayerActivity activity) {
        super(activity);
    }

    @Override
    protected void inflateContentView() {
        mLayoutInflater.inflate(R.layout.player_v3d, this);
        // This must be set here, because the base constructor reads mHalfView as soon as the
        // superclass constructor returns.
        mHalfView = (ViewGroup) findViewById(R.id.second_half);        
    }

    @Override
    protected NewSelectDialog createExitDialog() {
        return DialogManager3D.showV3DDialog(mActivity, DialogManager.PLAYER_EXIT, mButtonCallback);
    }

    @Override
    protected PlayerSettingDialog newPlayerSettingDialog() {
    	 return new PlayerSettingDialogV3D(mActivity, CommUtil.getDialogStyleTheme(mActivity));
	}
    
    @Override
    public void showToast(String tips,int duration) {
    	// The same tips text is written to both text views of the toast layout, so it appears
    	// twice.
    	View toastRoot = mActivity.getLayoutInflater().inflate(R.layout.player_toast_v3d, null);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toastText1);
        tv.setText(tips);
        TextView tv1 = (TextView) toastRoot.findViewById(R.id.toastText2);
        tv1.setText(tips);
        Toast toast = new Toast(mActivity);
        toast.setDuration(duration);
        toast.setView(toastRoot);
        // No vertical offset here, unlike the side-by-side player's toast, which is shifted 300
        // pixels down.
        toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
        toast.show();
	}

	@Override
    public void setStateFirstLoaded() {
        super.setStateFirstLoaded();
        if (mSwitch3d != null) {
            // The format is fixed here; the video's own threed type from get3DFormat is not
            // consulted.
            mSwitch3d.enable3D(Switch3D.Format3D.TOP_DOWN);
        }
    }

    @Override
    public void setStateExit() {
    	super.setStateExit();
    	 if (mSwitch3d != null) {
             mSwitch3d.disable3D();
         }
    }
}
