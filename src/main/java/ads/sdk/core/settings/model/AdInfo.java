package ads.sdk.core.settings.model;

import java.util.Map;

import app.ads.frequency.CacheGroup;
import app.ads.frequency.FileEntry;

/**
 * One network slot of a strategy's waterfall, as the config gives it; waterfalls sort by rank.
 */
public class AdInfo implements Comparable<AdInfo> {
    private String slotKey;
    private String title;
    private String iconUrl;
    private String description;
    private int showType;
    private int state;
    private String priceText;
    private String label;
    private int rank;
    private int weight;
    private int width;
    private int duration;
    private int height;
    private int maxShow;
    private int index;
    private String sortOrder;
    private int bidder;
    private int bidPrice;
    private Map<String, String> fallback;
    private String deeplink;
    private FileEntry materialMeta;
    private CacheGroup bidGroup;
    private Settings2 bidInfo;

    public String getSlotKey() {
        return slotKey;
    }

    public void setSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isShowTypeOne() {
        return showType == 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isActive() {
        return state == 1;
    }

    public boolean isStateTwo() {
        return state == 2;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    /**
     * The price the config gives as text; 0 when it is not a number.
     */
    public double getTotalPrice() {
        try {
            return Double.parseDouble(priceText);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMaxShow() {
        return maxShow;
    }

    public void setMaxShow(int maxShow) {
        this.maxShow = maxShow;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getBidder() {
        return bidder;
    }

    public void setBidder(int bidder) {
        this.bidder = bidder;
    }

    /**
     * The slot's bidding type (the bidder field): 1 waterfall, 2 client bidding, 3 server bidding.
     */
    public int getType() {
        return bidder;
    }

    public int getBiddingType() {
        return bidder;
    }

    public void setBidPrice(int bidPrice) {
        this.bidPrice = bidPrice;
    }

    public Map<String, String> getExtras() {
        return fallback;
    }

    public void setFallback(Map<String, String> fallback) {
        this.fallback = fallback;
    }

    public String getLandingUrl() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setBidInfo(FileEntry materialMeta) {
        this.materialMeta = materialMeta;
    }

    public void setBidGroup(CacheGroup bidGroup) {
        this.bidGroup = bidGroup;
    }

    public Settings2 getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(Settings2 bidInfo) {
        this.bidInfo = bidInfo;
    }

    public AdInfo copy() {
        AdInfo copy = new AdInfo();
        copy.slotKey = slotKey;
        copy.title = title;
        copy.iconUrl = iconUrl;
        copy.description = description;
        copy.showType = showType;
        copy.state = state;
        copy.priceText = priceText;
        copy.label = label;
        copy.rank = rank;
        copy.weight = weight;
        copy.width = width;
        copy.duration = duration;
        copy.height = height;
        copy.maxShow = maxShow;
        copy.index = index;
        copy.sortOrder = sortOrder;
        copy.bidder = bidder;
        copy.bidPrice = bidPrice;
        copy.fallback = fallback;
        copy.deeplink = deeplink;
        copy.materialMeta = materialMeta;
        copy.bidGroup = bidGroup;
        copy.bidInfo = bidInfo;
        return copy;
    }

    @Override
    public int compareTo(AdInfo other) {
        return Integer.compare(rank, other.rank);
    }
}
