package com.efs.sdk.base.http;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of one request. succ follows the HTTP code (2xx) until a listener checks the business
 * code in the body; extra carries values taken from the request and the response.
 */
public class HttpResponse {
    public boolean succ = false;
    public String data;
    public Map<String, String> extra = new HashMap<>();
    private int httpCode;
    private String bizCode;
    private String reqUrl;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        this.succ = httpCode >= 200 && httpCode < 300;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "{succ=" + succ + ", code=" + httpCode + ", bizCode=" + bizCode + ", url=" + reqUrl
                + ", data=" + data + ", extra=" + extra + '}';
    }
}
