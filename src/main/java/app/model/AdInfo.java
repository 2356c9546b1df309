package app.model;

import java.io.Serializable;

/**
 * One ad network of the test tool's config: its app id and key, the network key (extra), the
 * name shown (description) and the icon resource id (count).
 */
public class AdInfo implements Serializable {
    private String appId;
    private String appKey;
    private String extra;
    private String description;
    private int count;

    public AdInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
