package com.ss.android.download.api.model;

import java.util.List;

import org.json.JSONObject;

/**
 * One ad event as the host's DownloadConfig receives it.
 */
public class AdEventModel {

    private final String tag;
    private final String label;
    private final boolean isAd;
    private final long adId;
    private final String logExtra;
    private final long extValue;
    private final String refer;
    private final JSONObject eventExtras;
    private final JSONObject extJson;
    private final Object extraObject;
    private final JSONObject extraData;
    private final int logLevel;
    private final List<String> trackUrls;

    private AdEventModel(AdEventModelBuilder builder) {
        tag = builder.tag;
        label = builder.label;
        isAd = builder.isAd;
        adId = builder.adId;
        logExtra = builder.logExtra;
        extValue = builder.extValue;
        refer = builder.refer;
        eventExtras = builder.eventExtras;
        extJson = builder.extJson;
        extraObject = builder.extraObject;
        extraData = builder.extraData;
        logLevel = builder.logLevel;
        trackUrls = builder.trackUrls;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    /**
     * Level 1 events are the primary ones; every other level is secondary.
     */
    public boolean isPrimary() {
        return logLevel == 1;
    }

    public static class AdEventModelBuilder {

        private String tag;
        private String label;
        private boolean isAd;
        private long adId;
        private String logExtra;
        private long extValue;
        private String refer;
        private JSONObject eventExtras;
        private JSONObject extJson;
        private Object extraObject;
        private JSONObject extraData;
        private int logLevel;
        private List<String> trackUrls;

        public AdEventModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AdEventModelBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public AdEventModelBuilder setIsAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public AdEventModelBuilder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public AdEventModelBuilder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public AdEventModelBuilder setExtValue(long extValue) {
            this.extValue = extValue;
            return this;
        }

        public AdEventModelBuilder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public AdEventModelBuilder setEventExtras(JSONObject eventExtras) {
            this.eventExtras = eventExtras;
            return this;
        }

        public AdEventModelBuilder setExtJson(JSONObject extJson) {
            this.extJson = extJson;
            return this;
        }

        public AdEventModelBuilder setExtraObject(Object extraObject) {
            this.extraObject = extraObject;
            return this;
        }

        public AdEventModelBuilder setExtraData(JSONObject extraData) {
            this.extraData = extraData;
            return this;
        }

        public AdEventModelBuilder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public AdEventModelBuilder setTrackUrls(List<String> trackUrls) {
            this.trackUrls = trackUrls;
            return this;
        }

        public AdEventModel build() {
            return new AdEventModel(this);
        }
    }
}
