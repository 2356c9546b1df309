package app.runtime;

/**
 * Kind of report. EventManager picks the reporter for a report by this value, CrashHandler and
 * AnrReporter pass it to the registered listeners, and its name labels the records written for it.
 */
public enum Callback {
    DEFAULT("default"),
    LEGACY("legacy"),
    EXTRA("extra"),
    NATIVE("native"),
    PRIMARY("primary"),
    SECONDARY("secondary");

    /**
     * A Java crash is reported by the DEFAULT reporter.
     */
    public static final Callback JAVA = DEFAULT;
    /**
     * An ANR is reported by the EXTRA reporter, which also names itself EXTRA_INFO.
     */
    public static final Callback strategy = EXTRA;
    public static final Callback EXTRA_INFO = EXTRA;

    private final String name;

    Callback(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return name;
    }

    public String getId() {
        return name;
    }
}
