/*
 * Holds parsed advertisement data and writes its list of ad clips to a playlist file in the app
 * cache directory. getADFile names the file after the video id and calls makeAdM3U8File to fill
 * it. The file starts with P2P and CDN timeout and retry directives, then has one #stream entry
 * per clip with a cdnurl line. When P2P VOD is enabled, each clip's p2purl line comes before its
 * cdnurl line. A clip with no RS address stops the writing, and getADFile then returns null.
 */
package com.youku.player.entity;

import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.FileUtil;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;

import java.io.File;
import java.util.ArrayList;

public class AdInfo {

    public static final String TAG = "AdInfo";

    public int totalAL_Seconds;
    public int totalAL_MilliSeconds;
    public int SKIP;
    public ArrayList<VAL_Item> VAL;
	public String RSALL;
	public int P;

    /**
     * This keeps the millisecond copy in step, so 15 seconds stores 15000, while assigning
     * totalAL_Seconds directly leaves totalAL_MilliSeconds unchanged.
     */
    public void setTotalAL_Seconds(int totalAL_Seconds) {
        this.totalAL_Seconds = totalAL_Seconds;
        this.totalAL_MilliSeconds = totalAL_Seconds * 1000;
    }

    public File getADFile(String vid, SidData sidData) {
        if (TextUtils.isEmpty(vid)) {
            LG.e(TAG, "getADFile showId is null.");
            return null;
        }
        // The file sits in the cache directory under the vid followed by "_adv.m3u8", so vid "abc"
        // gives "abc_adv.m3u8".
        File file = new File(AppContext.getContext().getCacheDir(),
                vid + "_adv.m3u8");
        if (makeAdM3U8File(file, sidData)) {
            LG.d(TAG, "getADFile m3u8 file make success.");
            return file;
        } else {
            return null;
        }
    }

    private boolean makeAdM3U8File(File file, SidData sidData) {
        if (VAL == null || VAL.size() <= 0) {
            LG.w(TAG, "makeAdM3U8File no advert data.");
            return false;
        }
        boolean isCreate = FileUtil.makesureCreateFile(file, true);
        if (!isCreate) {
            LG.e(TAG, "makeAdM3U8File makesureCreateFile failed.");
            return false;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("#ykp2p\n");
        sb.append("#p2p_timeout 5\n");
        sb.append("#p2p_retrycnt 3\n");
        sb.append("#cdn_timeout 15\n");
        sb.append("#cdn_retrycnt 3\n");
        int valSize = VAL.size();
        for (int i = 0; i < valSize; i++) {
            VAL_Item bean = VAL.get(i);
            // One clip without an RS address fails the whole playlist, even though the file has
            // already been created.
            if (bean == null || TextUtils.isEmpty(bean.RS)) {
                LG.d(TAG, "bean.RS is null.");
                return false;
            }
            int AL = bean.AL;
            // Only the first clip has no discontinuity flag, so clips of 15 and 30 seconds give
            // "duration=15 ad=1" and then "duration=30 ad=1 discontinuity=1".
            if (i == 0) {
                sb.append("#stream duration=" + AL + " ad=1 \n");
            } else {
                sb.append("#stream duration=" + AL + " ad=1 discontinuity=1 \n");
            }
            //add p2p prefix add suffix
            if (PlayerUACheckUtils.isStartP2PVod()) {
                String p2pFinalUrl = bean.RS;
                // The P2P URL comes from PlayInfo.getP2pFinalUrl applied to RS, with
                // "&ua=ott&st=vod" appended.
                p2pFinalUrl = PlayInfo.getP2pFinalUrl(p2pFinalUrl);
                p2pFinalUrl += "&ua=ott&st=vod";
                sb.append("p2purl " + p2pFinalUrl + "\n");
                LG.d(TAG, "makeAdM3U8File >> p2purl: " + p2pFinalUrl);
            }
            sb.append("cdnurl " + bean.RS + "\n");
        }
        return FileUtil.writeFile(file, sb.toString(), true);
    }

    /**
     * Each item is one ad clip, and makeAdM3U8File reads only its RS and AL fields.
     */
    public static class VAL_Item {

        public String VQT;
        public String RST;
        public String RS;
        public String IE;
        public String BRS;
        public int AT;
        public int AL;
        public String VID;
        public String CU;
        public ArrayList<SU_Item_E> SUE;
        public ArrayList<SU_Item_E> SUS;
        public ArrayList<SU_Item_E> SU;
        public EM_Item EM;
        public int SDKID;

        public static class EM_Item {
            public SKIP_Item SKIP;
        }

        public static class SKIP_Item {
            public int T;
            public String TX1;
            public String TX2;
            public ArrayList<SU_Item_E> IMP;
        }

        public static class SU_Item {
            public int T;
            public int SDK;
            public String U;
        }

        /**
         * This adds an isSend flag to an SU_Item.
         */
        public static class SU_Item_E extends SU_Item {
            public boolean isSend;
        }
    }
}
