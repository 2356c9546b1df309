package ads.sdk.core.settings.model;

public class BidParams {
}
