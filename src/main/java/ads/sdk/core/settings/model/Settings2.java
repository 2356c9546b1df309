package ads.sdk.core.settings.model;

/**
 * One bid of a bidding answer (the winning one or a backup): the values the answer gives for it.
 */
public class Settings2 {
    private int count;
    private String label;
    private String summary;
    private String path;
    private String bidExtra;
    private String bidParam;
    private String title;
    private String url;
    private String author;
    private String content;
    private String tag;

    public void tick(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void ensure(String bidExtra) {
        this.bidExtra = bidExtra;
    }

    public String getBidExtra() {
        return bidExtra;
    }

    public void verify(String bidParam) {
        this.bidParam = bidParam;
    }

    public String getBidParam() {
        return bidParam;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
