package bidding.mediation.result;

/**
 * Gets the outcome of a bidding request; null when the request could not be made.
 */
public interface Callback {

    void onResult(BidResult result);
}
