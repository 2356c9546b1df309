package app.network.report;

import java.util.List;

import app.report.ResultInfo;

/**
 * Sends a batch of events and tells how it went; the event workers hand their batches to it.
 */
public interface EventValidator<T> {

    ResultInfo upload(List<T> events);
}
