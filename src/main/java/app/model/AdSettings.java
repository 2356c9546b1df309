package app.model;

/**
 * One callback row of the test tool: the callback's name, whether it has come (enabled) and
 * whether its detail is open (visible).
 */
public class AdSettings {
    private String name;
    private boolean enabled;
    private boolean visible;

    public AdSettings(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
