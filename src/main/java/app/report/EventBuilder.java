/*
 * Collects the values of one tracking event in a mutable builder whose setters all return the same
 * instance, so calls can be chained after create(). Named fields hold the core values, and a
 * single params map holds free-form key/value pairs. The ad-specific setters near the end only
 * forward to the general setters or store fixed keys in that map. The fields are protected and
 * read directly by other classes in the package, as EventRecord does with appKey.
 */
package app.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点事件构造器
 */
public class EventBuilder {
    protected String appKey;
    protected String deviceId;
    protected long timestamp;
    protected long startTime;
    protected String name;
    protected int batchSize;
    protected String page;
    protected long timeout;
    protected String endpoint;
    protected String priority;
    protected int network;
    protected String source;
    protected String scene;
    protected String channel;
    protected String label;
    protected String subtype;
    protected String action;
    protected String statusCode;
    protected String resultCode;
    protected Map<String, Object> params;
    protected int sampleRate;
    protected String ext;
    protected int level;

    /**
     * batchSize, level and timeout start at -1 instead of Java's 0 default; every other numeric
     * field stays 0 and every String stays null until its setter runs. The params map is created
     * once here, so every add call accumulates into the same map.
     */
    protected EventBuilder() {
        this.batchSize = -1;
        this.level = -1;
        this.params = new HashMap<String, Object>();
        this.timeout = -1;
    }

    /**
     * The constructor is protected, so code outside the package and its subclasses gets instances
     * only through this factory.
     */
    public static EventBuilder create() {
        return new EventBuilder();
    }

    public EventBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public EventBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public EventBuilder addParam(String k, Object v) {
        // TextUtils.isEmpty is true for both null and "", so a call with an empty key or a null
        // value is ignored and the builder is returned unchanged; a repeated key overwrites the
        // earlier value.
        if (!TextUtils.isEmpty(k) && v != null)
            params.put(k, v);
        return this;
    }

    public EventBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public EventBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public EventBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public EventBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public EventBuilder setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public EventBuilder setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public EventBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public EventBuilder setStatusCode(int statusCode) {
        // The int is kept as decimal text, so setStatusCode(404) stores "404"; setErrorCode also
        // lands here.
        this.statusCode = String.valueOf(statusCode);
        return this;
    }

    public EventBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public EventBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public EventBuilder setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public EventBuilder setPage(String page) {
        this.page = page;
        return this;
    }

    /**
     * 设置上报的优先级
     */
    public EventBuilder setPriority(int priority) {
        // Stored as text like the status code, so setPriority(1) stores "1".
        this.priority = String.valueOf(priority);
        return this;
    }

    public EventBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public EventBuilder setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public EventBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public EventBuilder setNetwork(int network) {
        this.network = network;
        return this;
    }

    /**
     * Returns -1 if neither setTimeout nor setDuration was called; both write this one field and
     * the later call wins.
     */
    public long getTimeout() {
        return timeout;
    }

    public EventBuilder setResultCode(int resultCode) {
        this.resultCode = String.valueOf(resultCode);
        return this;
    }

    public EventBuilder addParams(Map<String, Object> params) {
        // Copies every entry into the builder's map, later keys replacing earlier ones; unlike
        // addParam it does not drop empty keys or null values. A null or empty map leaves the
        // builder as it was.
        if (params != null && params.size() > 0) {
            this.params.putAll(params);
        }
        return this;
    }

    public EventBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    /*
     * The ad events (AdReporter) name the same builder's values in their own words: the event
     * name, error, type, duration, network and slot go into the builder's fields, the other ad
     * values into its params under their names.
     */

    public EventBuilder putParam(String k, Object v) {
        return addParam(k, v);
    }

    public EventBuilder setEventName(String eventName) {
        return setName(eventName);
    }

    public String getEventName() {
        return name;
    }

    public EventBuilder setErrorCode(int errorCode) {
        // Error code and error message share the statusCode and label fields with the general
        // setters, so mixing both kinds of setter on one builder overwrites values.
        return setStatusCode(errorCode);
    }

    public EventBuilder setErrorMessage(String errorMessage) {
        return setLabel(errorMessage);
    }

    public EventBuilder setEventType(int eventType) {
        // Event type and level are one field, so an unset event type reads as the constructor's
        // -1.
        return setLevel(eventType);
    }

    public EventBuilder setDuration(long duration) {
        return setTimeout(duration);
    }

    public EventBuilder setAdnName(String adnName) {
        return setSource(adnName);
    }

    public EventBuilder setAdUnitId(String adUnitId) {
        return setPage(adUnitId);
    }

    public EventBuilder setExtraInfo(String extraInfo) {
        return setExt(extraInfo);
    }

    public EventBuilder setRequestId(String requestId) {
        return setAction(requestId);
    }

    public EventBuilder setEventMap(Map<String, Object> eventMap) {
        return addParams(eventMap);
    }

    public EventBuilder setEcpm(String ecpm) {
        // A null ecpm is dropped by addParam, so no "ecpm" key is written.
        return addParam("ecpm", ecpm);
    }

    public EventBuilder setSlotType(int slotType) {
        // The primitive is boxed, so this entry is never dropped for a null value; the other
        // primitive-argument ad setters below behave the same way.
        return addParam("slot_type", slotType);
    }

    public EventBuilder setShowSort(Object showSort) {
        return addParam("show_sort", showSort);
    }

    public EventBuilder setLoadSort(int loadSort) {
        return addParam("load_sort", loadSort);
    }

    public EventBuilder setExchangeRate(double exchangeRate) {
        return addParam("exchange_rate", exchangeRate);
    }

    public EventBuilder setAdnSlotId(String adnSlotId) {
        return addParam("adn_slot_id", adnSlotId);
    }

    public EventBuilder setAdType(int adType) {
        return addParam("ad_type", adType);
    }

    public EventBuilder setWaterfallId(long waterfallId) {
        return addParam("waterfall_id", waterfallId);
    }

    public EventBuilder setVersion(String version) {
        return addParam("version", version);
    }

    public EventBuilder setLoadCondition(int loadCondition) {
        return addParam("load_condition", loadCondition);
    }

    public EventBuilder setLinkedId(String linkedId) {
        return addParam("linked_id", linkedId);
    }
}
