/*
 * Holds the candidate playback streams for one video, each a PlayerSelector wrapping a
 * PlayerConfig, and picks one to play by definition and decode type. Callers add candidates with
 * addResult or addResultWithSegments, may order them with sortResults, and then select through
 * getResultByDefinition or getResultByDefinitionAndType. Each selection records its pick in
 * currentResult, which getCurrentResult returns. getSupportDefinitions reports which definitions
 * the list can serve for a decode type, and clear releases the candidates and drops the recorded
 * pick.
 */
package com.youku.player.manager;

import android.text.TextUtils;

import com.youku.m3u8.SegUrl;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.base.utils.QualityConvertUtil;
import com.youku.player.entity.PlayerTypes;
import com.youku.player.manager.strategy.PlayerDefinition;
import com.youku.player.manager.strategy.PlayerSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/***********************************************************
 * 结果集合.<br>
 */
public class StreamResultList extends ArrayList<PlayerSelector> {

    private static final long serialVersionUID = -3019503553816000798L;
    private static final String TAG = "ResultList";
    /**
     * The last pick made by a lookup. It can be a copy that is not stored in the list, and it is
     * null after a lookup that found nothing or after clear.
     */
    private PlayerSelector currentResult = null;

    public void addResult(String uri, int stream_type, int quality, int file_type) {
        // An empty or null URI is dropped with a warning rather than stored, so every stored
        // candidate has a non-empty URI.
        if (TextUtils.isEmpty(uri)) {
            LG.w(TAG, "TextUtils.isEmpty(uri)");
            return;
        }
        PlayerConfig config = new PlayerConfig(stream_type, quality, file_type, uri);
        LG.d(TAG, "add uri:" + uri);
        add(new PlayerSelector(config));
    }

    public void addResultWithSegments(String uri, int stream_type, int quality, int file_type,
            ArrayList<SegUrl> segments) {
        if (TextUtils.isEmpty(uri)) {
            LG.w(TAG, "TextUtils.isEmpty(uri)");
            return;
        }
        PlayerConfig config = new PlayerConfig(stream_type, quality, file_type, uri, segments);
        LG.d(TAG, "add uri:" + uri);
        add(new PlayerSelector(config));
    }

    /**
     * Returns the first candidate whose definition equals quality exactly. If none matches, it
     * falls back to the first element, and to null only when the list is empty, so a non-empty
     * list never yields null here.
     */
    public PlayerSelector getResultByDefinition(int quality) {
        LG.d(TAG, "getResultByDefinition:size=" + this.size());
        Iterator<PlayerSelector> iterator = this.iterator();
        while (iterator.hasNext()) {
            PlayerSelector result = iterator.next();
            if (result.config.definition == quality) {
                currentResult = result;
                return result;
            }
        }
        if (size() > 0) {
            currentResult = get(0);
        } else {
            currentResult = null;
        }
        return currentResult;
    }

    public PlayerSelector getResultByDefinitionAndType(int quality, int type) {
        if (this.size() > 0) {
            // The quality is converted to a definition level, and levels are then tried from that
            // one downward. The loop stops before 0, so level 0 is never matched here. For
            // example, a level of 3 tries 3, then 2, then 1, scanning the whole list at each
            // level.
            int index = QualityConvertUtil.quality2Definition(quality);
            for (; index > 0; --index) {
                final Iterator<PlayerSelector> iterator = this.iterator();
                while (iterator.hasNext()) {
                    final PlayerSelector result = iterator.next();
                    // result可能为空,需要判断
                    if (result == null || result.config == null) {
                        LG.d(TAG, "continue index : " + index);
                        continue;
                    }
                    // Soft decoding accepts only a candidate with stream type 0, a soft decode
                    // type and the same level. Any other decode type needs only the same level.
                    LG.d(TAG, "getResultByDefinitionAndType decodeType(in) : " + type + " ,definition(in) : " + index
                            + " ,quality : " + QualityConvertUtil.quality2Definition(result.config.definition)
                            + " ,stream : " + result.config.streamType);
                    // 系统软解
                    if (type == PlayerController.DECODE_TYPE_SOFT) {
                        // 只需要获取系统类型(m3u8)的媒体串
                        // 需要匹配画质
                        if (result.config.streamType == 0
                                && result.getDecodeType() == type
                                && QualityConvertUtil.quality2Definition(result.config.definition) == index) {
                            // 解码类型/分辨率完全匹配
                            currentResult = result;
                            LG.d(TAG, "accurate find(" + type + ") ,quality : " + index);
                            return result;
                        }
                    } else {
                        // 需要匹配画质
                        if (QualityConvertUtil.quality2Definition(result.config.definition) == index) {
                            // 软解结果需复制后改用请求的解码类型
                            if (result.getDecodeType() == PlayerController.DECODE_TYPE_SOFT) {
                                // A soft candidate chosen for another decode type is copied and
                                // the copy's decode type changed, so the stored candidate keeps
                                // its soft type and the copy lives only in currentResult. If the
                                // copy is null, the scan moves on to later candidates.
                                final PlayerSelector tmpResult = result
                                        .copy();
                                if (tmpResult != null) {
                                    tmpResult.setDecodeType(type);
                                    currentResult = tmpResult;
                                    LG.d(TAG, (new StringBuilder("tmpResult accurate find(")).append(type)
                                            .append(") ,quality : ").append(index).toString());
                                    return tmpResult;
                                }
                            } else {
                                currentResult = result;
                                LG.d(TAG, (new StringBuilder("accurate find(")).append(type).append(") ,quality : ")
                                        .append(index).toString());
                                return result;
                            }
                        }
                    }
                }
            }
            // 系统软解无配置媒体串情况
            Iterator<PlayerSelector> iterator = this.iterator();
            // Reached only when no level matched. Soft decoding falls back to the first candidate
            // with stream type 0 or file type 5. Any other decode type takes the first candidate,
            // because on the first pass result is get(0).
            while (iterator.hasNext()) {
                PlayerSelector result = iterator.next();
                if (type == PlayerController.DECODE_TYPE_SOFT) {
                    // 分辨率没有匹配上,需要系统软解
                    if (result.config.streamType == 0
                            || result.config.fileType == 5) {
                        // 取第一个m3u8媒体串去播放
                        currentResult = result;
                        LG.d(TAG, "default, don't match definition find(" + type + ")");
                        return result;
                    }
                } else {
                    currentResult = get(0);
                    LG.d(TAG, "default, don't match definition find(" + type + ")");
                    return result;
                }
            }
        } else {
            LG.d(TAG, "size is 0");
            currentResult = null;
            return currentResult;
        }
        // Reached only for soft decoding when no candidate has stream type 0 or file type 5.
        currentResult = null;
        LG.d(TAG, "no found");
        return currentResult;
    }

    /**
     * Collects each distinct definition once, in list order.
     */
    public List<Integer> getSupportDefinitions(int decodeType) {

        LG.d(TAG, "getSupportDefinitions currentDecodeType :  " + decodeType);
        List<Integer> supportDefinition = new ArrayList<Integer>();
        if (decodeType == PlayerController.DECODE_TYPE_SOFT) {
            // 获取软解画质
            Iterator<PlayerSelector> iterator = this.iterator();
            while (iterator.hasNext()) {
                PlayerSelector result = iterator.next();
                // Soft decoding lists only definitions that have a stream type 0 candidate.
                if (!supportDefinition.contains(result.config.definition)
                        && result.config.streamType == 0) {
                    supportDefinition.add(result.config.definition);
                    LG.d(TAG, "getSupportDefinitions StreamType m3u8 add mQuality : " + result.config.definition);
                }
            }
        } else {
            // 获取硬解画质
            boolean systemM3u8ResultIsExist;
            PlayerTypes playerTypes;
            AppContext.getInstance();
            // The player types read from the saved UA decide, per definition, whether that
            // definition is decoded soft or hard.
            playerTypes = PlayerUACheckUtils.getPlayerSaveUA(AppContext.getContext());
            Iterator<PlayerSelector> iterator = this.iterator();
            while (iterator.hasNext()) {
                PlayerSelector result = iterator.next();
                if (!supportDefinition.contains(result.config.definition)) {
                    int tmpDecodeType = PlayerDefinition.getDecodeByDefinition(result.config.definition, playerTypes);
                    LG.d(TAG, "tmpDecodeType : " + tmpDecodeType);
                    if (tmpDecodeType == PlayerController.DECODE_TYPE_SOFT) {
                        // 软解
                        systemM3u8ResultIsExist = hasSystemResult(result.config.definition);
                        if (systemM3u8ResultIsExist) {
                            supportDefinition.add(result.config.definition);
                            LG.d(TAG, "StreamType MPEG4 m3u8 add mQuality : " + result.config.definition);
                        }
                    } else {
                        // 硬解
                        supportDefinition.add(result.config.definition);
                        LG.d(TAG, "StreamType MPEG4 add mQuality : " + result.config.definition);
                    }
                }
            }
        }
        LG.d(TAG, "getSupportDefinitions definitions : " + supportDefinition.toString() + " ,size : "
                + supportDefinition.size());
        return supportDefinition;
    }

    /**
     * Scans the whole list, not just the current candidate, for a stream type 0 entry at the given
     * definition.
     */
    private boolean hasSystemResult(int quality) {

        Iterator<PlayerSelector> iterator = this.iterator();
        while (iterator.hasNext()) {
            PlayerSelector result = iterator.next();
            if (quality == result.config.definition && result.config.streamType == 0) {
                LG.e(TAG, "systemResultIsExist quality is find, true ");
                return true;
            }
        }
        LG.e(TAG, "systemResultIsExist quality not found, false ");
        return false;
    }

    /**
     * 对视频集合进行排序.<br>
     * 按解码类型、画质、流类型降序排列.
     */
    public void sortResults() {
        LG.d(TAG, "before sort:");
        Iterator<PlayerSelector> iterator = this.iterator();
        while (iterator.hasNext()) {
            PlayerSelector result = iterator.next();
            LG.d(TAG, "DecodeType:" + result.getDecodeType() + "|quality:" + result.config.definition + "|"
                    + result.config);
        }

        // Orders candidates by decode type, then definition, then stream type, each descending.
        // For example, decode type 1 with definition 0 sorts before decode type 0 with definition
        // 2, and the lookups above return the first match in this order.
        Collections.sort(this, new ResultComparator());
        LG.d(TAG, "after sort:");
        iterator = this.iterator();
        while (iterator.hasNext()) {
            PlayerSelector result = iterator.next();
            LG.d(TAG, "DecodeType:" + result.getDecodeType() + "|quality:" + result.config.definition + "|"
                    + result.config);
        }
    }

    /**
     * 结果排序比较器.
     */
    private class ResultComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareResults((PlayerSelector) object1, (PlayerSelector) object2);
        }

        public int compareResults(PlayerSelector object1, PlayerSelector object2) {

            // Subtracting the first value from the second gives descending order. For decode types
            // 1 for object1 and 0 for object2, this gives 0 - 1 = -1, so object1 comes first.
            int result = object2.getDecodeType() - object1.getDecodeType();
            if (result == 0) {
                result = object2.config.definition - object1.config.definition;
                if (result == 0) {
                    result = object2.config.streamType - object1.config.streamType;
                }
            }
            return result;
        }
    }

    @Override
    public void clear() {
        try {
            // The current pick is handled apart from the list because it may be a copy that is not
            // stored in the list. Its config is set to null; if the pick is also in the list, the
            // release below still runs on it.
            if (currentResult != null) {
                currentResult.config = null;
                currentResult = null;
            }
            Iterator<PlayerSelector> it = this.iterator();
            while (it.hasNext()) {
                PlayerSelector item = it.next();
                if (item != null)
                    item.release();
                // Each candidate is released and removed one at a time through the iterator, so
                // removing during the walk does not throw ConcurrentModificationException.
                it.remove();
            }
            super.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the pick of the latest lookup, which may be a copy or null.
     */
    public PlayerSelector getCurrentResult() {
        return currentResult;
    }
}
