package app.model;

import java.io.Serializable;

/**
 * One ad slot of the test tool's config: the network key (title), the slot id (link), its order
 * (rank, placeholder), bidding type, the owning category (height, categoryName), the network's
 * icon resource id (size) and label (imageUrl), and the load status (weight).
 */
public class Creative implements Serializable, Comparable<Creative> {
    private String title;
    private int rank;
    private int placeholder;
    private String link;
    private int type;
    private int duration;
    private int height;
    private String categoryName;
    private int size;
    private String imageUrl;
    private int weight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True for a bidding slot: any type other than 0 (0 is what a missing entry reads as).
     */
    public boolean isValidType() {
        return type != 0;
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

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Slots sort by rank, then by placeholder.
     */
    @Override
    public int compareTo(Creative other) {
        if (rank != other.rank) {
            return rank < other.rank ? -1 : 1;
        }
        return Integer.compare(placeholder, other.placeholder);
    }
}
