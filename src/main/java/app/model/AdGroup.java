package app.model;

import java.util.List;

/**
 * The ads of one ad type (index), under the type's name.
 */
public class AdGroup {
    private int index;
    private String name;
    private List<Category> items;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }
}
