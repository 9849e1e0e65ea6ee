/*
 * Stand-in for the app maker's analytics SDK (com.youku.analytics, not in the repo or any
 * registry): the fields of one play action, gathered by its Builder.
 */
package com.youku.analytics.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers the fields of one play action in a LinkedHashMap, so build returns them in the order
 * each was first set. Each setter replaces a value set before, and build hands back a copy, so
 * later setter calls leave an earlier result unchanged.
 */
public class PlayActionData {

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public Builder(String vid) {
            fields.put("vid", vid);
        }

        public Builder setPlaytype(String playtype) {
            fields.put("playtype", playtype);
            return this;
        }

        public Builder setPlaycode(String playcode) {
            fields.put("playcode", playcode);
            return this;
        }

        public Builder setFull(String full) {
            fields.put("full", full);
            return this;
        }

        public Builder setComplete(String complete) {
            fields.put("complete", complete);
            return this;
        }

        public Builder setStartPlaytime(String time) {
            fields.put("startplaytime", time);
            return this;
        }

        public Builder setCurrentPlaytime(String time) {
            fields.put("currentplaytime", time);
            return this;
        }

        public Builder setCurrentFormat(String format) {
            fields.put("currentformat", format);
            return this;
        }

        public Builder setContinuePlay(String continuePlay) {
            fields.put("continueplay", continuePlay);
            return this;
        }

        public Builder setAntiLink(String sid, String cType, String ev, String token, String oip) {
            fields.put("sid", sid);
            fields.put("ctype", cType);
            fields.put("ev", ev);
            fields.put("token", token);
            fields.put("oip", oip);
            return this;
        }

        public Builder setPlayEndInfo(String firstFrameDuration, String beforeDuration, String videoDuration,
                String playTime, String playLoadingEvents, String cdnLoadingEvents, String sdTimes,
                String sdDuration, String hdTimes, String hdDuration, String hd2Times, String hd2Duration) {
            fields.put("firstframe", firstFrameDuration);
            fields.put("beforeduration", beforeDuration);
            fields.put("videoduration", videoDuration);
            fields.put("playtime", playTime);
            fields.put("playloadingevents", playLoadingEvents);
            fields.put("cdnloadingevents", cdnLoadingEvents);
            fields.put("sdtimes", sdTimes);
            fields.put("sdduration", sdDuration);
            fields.put("hdtimes", hdTimes);
            fields.put("hdduration", hdDuration);
            fields.put("hd2times", hd2Times);
            fields.put("hd2duration", hd2Duration);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }
}
