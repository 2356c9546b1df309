/*
 * Plain holder for a label, an enabled flag and a JSON extras object, each set and read back
 * through a matching setter and getter with no checks. Extras is kept by reference, so later
 * changes to that object show through getExtras.
 */
package app.deviceinfo;

import org.json.JSONObject;

public class ReportData {
    private String label;
    private boolean enabled;
    private JSONObject extras;


    public void setDescription(String description) {
        // The value is not stored.
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JSONObject getExtras() {
        return extras;
    }

}
