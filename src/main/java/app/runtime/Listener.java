package app.runtime;

/**
 * Listener registered per report kind in Registry.
 */
public interface Listener {
}
