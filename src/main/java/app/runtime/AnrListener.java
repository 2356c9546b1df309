package app.runtime;

/**
 * Told of each Java crash and each ANR that is reported, with the report kind, the stack or error
 * text and the thread concerned (null for an ANR).
 */
public interface AnrListener {
    void onCrash(Callback type, String detail, Thread thread);
}
