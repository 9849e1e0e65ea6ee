/*
 * Keeps the grading of the video now playing in one static field, set from Details or from raw
 * label lists and cleared when both lists are empty. getDesc and getVideoGradeLevel test a label
 * string against a fixed table of grade label strings and return the value from the first row
 * whose label appears as a substring. The two tables list the same labels in the same order, so a
 * label maps to a matching description and children-lock level.
 */
package com.youku.tv.settings.model;

import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Details;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.util.ChildrenLockUtils;
import com.youku.tv.settings.util.Utils;

import java.util.ArrayList;

/**
 * 用来保存当前播放视频的年龄分级和内容分级信息
 */
public class VideoGradeInfo {
    /**
     * Null means no grading is known; getContentLabel and getAgeGroup then return an empty string.
     */
    private static VideoGrade mVideoGrade;

    /**
     * 当前影片的内容分级和年龄分级
     */
    public static VideoGrade getVideoGrade() {
        return mVideoGrade;
    }

    public static void setVideoGrade(Details details) {
        if(details != null) {
            // The lists from Details are stored as they are, not copied, so later changes to them
            // show through here.
            VideoGradeInfo.setVideoGrade(details.content_label, details.agegroup);
        } else {
            mVideoGrade = null;
        }
    }

    public static void setVideoGrade(ArrayList<String> contentLabel, ArrayList<String> ageGroup) {
        // A grade is kept when either list has entries; with both null or empty the field is
        // cleared, so a video without labels removes the previous video's grade.
        if((contentLabel != null && contentLabel.size() > 0) || (ageGroup != null && ageGroup.size() > 0)) {
            mVideoGrade = new VideoGrade();
            mVideoGrade.content_label = contentLabel;
            mVideoGrade.agegroup = ageGroup;

            Logger.d("VideoGradeInfo", "setVideoGrade contentLabel=" + contentLabel + " ageGroup=" + ageGroup);
        } else {
            mVideoGrade = null;
        }
    }

    public static String getContentLabel() {
        // Labels are combined with Utils.convertArray2String using the "、" separator, the same one
        // used for age groups.
        return mVideoGrade != null ? Utils.convertArray2String(mVideoGrade.content_label, "、") : "";
    }

    public static String getAgeGroup() {
        return mVideoGrade != null ? Utils.convertArray2String(mVideoGrade.agegroup, "、") : "";
    }

    /**
     * 当前内容分级对应的描述
     */
    public static String getDesc() {
        String curLabel = getContentLabel();
        if(!TextUtils.isEmpty(curLabel)) {
            int[][] descs = getDescArray();
            // Rows are tried in table order, so when the joined string holds labels of several
            // grades, the earliest row wins rather than the first label in the list. Matching is
            // by substring, so a label whose text contains another row's label also matches that
            // row.
            for(int i=0; i<descs.length; i++) {
                String label = YoukuTVBaseApplication.getStr(descs[i][0]);

                //contentLabel可能有多个，取数组中第一个匹配的
                if(curLabel.contains(label)) {
                    return YoukuTVBaseApplication.getStr(descs[i][1]);
                }
            }
        }

        return "";
    }

    /**
     * 内容分级对应的描述
     */
    private static int[][] getDescArray() {
        int[][] descs = {
                {R.string.lib_option_title_child_lock_level_common, R.string.video_grade_desc_common},
                {R.string.lib_option_title_child_lock_level_under12, R.string.video_grade_desc_assistant},
                {R.string.lib_option_title_child_lock_level_under17, R.string.video_grade_desc_tutorial},
                {R.string.lib_option_title_child_lock_level_protected, R.string.video_grade_desc_protected},
                {R.string.lib_option_title_child_lock_level_limit, R.string.video_grade_desc_limit},
        };

        return descs;
    }

    /**
     * 内容分级对应的等级
     */
    private static int[][] getVideoGradeLevelArray() {
        // Keep these rows in the same order and with the same label ids as getDescArray so
        // descriptions and levels stay consistent.
        int[][] levels = {
                {R.string.lib_option_title_child_lock_level_common, ChildrenLockUtils.CHILDREN_LOCK_LEVEL_COMMON},
                {R.string.lib_option_title_child_lock_level_under12, ChildrenLockUtils.CHILDREN_LOCK_LEVEL_UNDER12},
                {R.string.lib_option_title_child_lock_level_under17, ChildrenLockUtils.CHILDREN_LOCK_LEVEL_UNDER17},
                {R.string.lib_option_title_child_lock_level_protected, ChildrenLockUtils.CHILDREN_LOCK_LEVEL_PROTECTED},
                {R.string.lib_option_title_child_lock_level_limit, ChildrenLockUtils.CHILDREN_LOCK_LEVEL_LIMIT},
        };

        return levels;
    }

    /**
     * Unlike getDesc, this takes any label string from the caller; it returns the
     * ChildrenLockUtils level of the first table label the string contains, or 0 when the label is
     * empty or matches none.
     */
    public static int getVideoGradeLevel(String label) {
        int level = 0;
        if(!TextUtils.isEmpty(label)) {
            int[][] levels = getVideoGradeLevelArray();
            for(int i=0; i<levels.length; i++) {
                String l = YoukuTVBaseApplication.getStr(levels[i][0]);

                if(label.contains(l)) {
                    return levels[i][1];
                }
            }
        }

        return level;
    }

    public static class VideoGrade {
        public ArrayList<String> agegroup;
        public ArrayList<String> content_label;
    }
}
