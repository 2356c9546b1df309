package mediation.core.tracking;

/**
 * Told the device id once the tracking knows it.
 */
public interface IdCallback {

    void onIdReceived(IdResult result);

    class IdResult {
        public final String id;

        public IdResult(String id) {
            this.id = id;
        }
    }
}
