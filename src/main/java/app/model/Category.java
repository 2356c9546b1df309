package app.model;

import java.util.List;

/**
 * One ad of the test tool's config: its name, ad type (id), slots (items) and load status
 * (priority).
 */
public class Category {
    private String name;
    private int id;
    private int priority;
    private List<Creative> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<Creative> getItems() {
        return items;
    }

    public void setItems(List<Creative> items) {
        this.items = items;
    }
}
