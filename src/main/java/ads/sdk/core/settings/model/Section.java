package ads.sdk.core.settings.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bidding answer: its bids, the waterfall members it names for a refresh, and its state
 * entries.
 */
public class Section {
    private String code;
    private String title;
    private String extra;
    private List<Settings2> items = new ArrayList<>();
    private Info info;
    private List<OpaqueStateMachine> entries;

    public void apply(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void run(String extra) {
        this.extra = extra;
    }

    public void addItem(Settings2 item) {
        items.add(item);
    }

    public List<Settings2> getItems() {
        return items;
    }

    public void setItems(List<Settings2> items) {
        this.items = items;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public boolean hasValidInfo() {
        return info != null;
    }

    public List<AdInfo> getMembers() {
        return info == null ? null : info.members;
    }

    public List<OpaqueStateMachine> getEntries() {
        return entries;
    }

    public void setEntries(List<OpaqueStateMachine> entries) {
        this.entries = entries;
    }

    /**
     * The waterfall the answer asks to refresh.
     */
    public static class Info {
        private String label;
        private List<AdInfo> members;

        public void setLabel(String label) {
            this.label = label;
        }

        public void setMembers(List<AdInfo> members) {
            this.members = members;
        }
    }
}
