/*
 * Receives the partner's "com.youku.tv" broadcast, reads a command and a JSON-encoded PlayHistory
 * from its extras, and opens DetailActivity for that show, showing a toast on bad input. In the
 * other direction, sendBroadcastToCorperation picks a partner action by checking the device pid
 * and broadcasts the play history's fields, plus the same command and JSON, under that action.
 */
package com.youku.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.PlayHistory;
import com.youku.logger.utils.Logger;
import com.youku.tv.From;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.DetailActivity;

/**
 *
 * <p>description:合作伙伴的点播的广播接收器</p>
 */
public class CooperationBroadcastReceiver extends BroadcastReceiver {
    /** 启动指令--优酷 */
    public static final String ACTION_YOUKU = "com.youku.tv";
    public static final String CMD_SHOW_DETAIL = "showvideodetail";
    public static final String CMD_PLAY_VIDEO = "playvideo";

    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
    		// A null action throws here and lands in the outer catch, which shows the "error uri"
    		// toast.
    		if (intent.getAction().equals(ACTION_YOUKU)) {
    			//合作版本信息key：cmdstring
                //cmdstring=showvideodetail：显示视频详情
                //cmdInfo为空时读取RECOMMEND
    			
	           String cmdString = intent.getStringExtra("cmdstring");//显示、播放指令
	           String cmdInfo = intent.getStringExtra("cmdInfo");//playhistory对象
	           // An empty cmdstring defaults to showing the detail page, and an empty cmdInfo
	           // falls back to the RECOMMEND extra.
	           if (TextUtils.isEmpty(cmdString)) {
					cmdString = CMD_SHOW_DETAIL;
				}
	           if(TextUtils.isEmpty(cmdInfo)){
					cmdInfo = intent.getStringExtra("RECOMMEND");//推荐内容 
	           }
	           Logger.e("lb","cmdString="+cmdString);
	           Logger.e("lb","cmdInfo="+cmdInfo);
				// The incoming intent is reused to start the activity, and NEW_TASK is needed
				// because a receiver's context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				From.from = "youku_corperation";//来源为合作伙伴
				Youku.isInitOK = "ok";//正常启动

	            
				// Only the detail command is handled here, so playvideo and any other value get
				// the error toast.
				if(cmdString.equals(CMD_SHOW_DETAIL)){
					
					PlayHistory ph = null;
					try {
						
						// A parse failure leaves ph null, so the category check below handles it
						// instead of the outer catch.
						ph = JSON.parseObject(cmdInfo,PlayHistory.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A record without cats is rejected even when it has a showid.
					if (ph == null || TextUtils.isEmpty(ph.getCats())) {
						Toast.makeText(context, "类别错误", Toast.LENGTH_SHORT).show();
						return;
					}

					// Only showid is added, and every extra that came in stays on the intent.
					String showid = ph.getShowid();
					intent.putExtra("showid", showid);
					intent.setClass(context, DetailActivity.class);
					context.startActivity(intent);
					
				}
				else {
					Toast.makeText(context, "error uri", Toast.LENGTH_SHORT).show();
				}

			}
    	} catch (Exception e) {
    		e.printStackTrace();
			Toast.makeText(context, "error uri", Toast.LENGTH_SHORT).show();
		}
        
    }
    
    /**
     * Sends nothing when getAction finds no matching partner pid, and ph must be non-null.
     */
    public static void sendBroadcastToCorperation(Context context, PlayHistory ph) {
    	//通知合作方启动过，按照合作伙伴单独处理
		String BroadCastAction = getAction(context);
		if (!TextUtils.isEmpty(BroadCastAction)) {
			Intent mintent = new Intent(BroadCastAction);
			mintent.putExtra("videoName",ph.getTitle());
			mintent.putExtra("videoType", ph.getCats());
			mintent.putExtra("episodeName", ph.getVideoinfo());
			// Position and duration go out as strings, not numbers.
			mintent.putExtra("currentPosition", String.valueOf(ph.getPoint()));
			mintent.putExtra("duration", String.valueOf(ph.getDuration()));
			mintent.putExtra("videoImgUrl", ph.getImg());
			mintent.putExtra("startUpMode", "broadcast");
			mintent.putExtra("srcApp", "com.youku.tv");//添加上优酷的包名
			mintent.putExtra("cmdstring", CooperationBroadcastReceiver.CMD_SHOW_DETAIL);
			mintent.putExtra("cmdInfo",JSON.toJSONString(ph));
			sendBroadcast(context, mintent);
		}
    }

    /**
     * Returns the empty string when neither pid matches, and haixin is checked first.
     */
    private static String getAction(Context context){
		String action = "";
		
		if(TVAdapter.isPid(context,R.string.pid_haixin)){
			action = context.getString(R.string.action_haixin);
		} else if(TVAdapter.isPid(context,R.string.pid_tcl)){//tcl
			action = context.getString(R.string.action_tcl);
		}
		return action;
	}

    public static void sendBroadcast(Context context,Intent intent) {
		context.sendBroadcast(intent);
	}
}
