package app.report;

/**
 * An event the dispatchers queue, store and send; the id keys it in the event store.
 */
public interface Event {

    String getId();
}
