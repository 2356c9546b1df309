package bidding.mediation.result;

/**
 * Runs one bidding request and hands back its result.
 */
public interface BidLoader {

    void requestBid(BidRequest2 request, Callback callback);
}
