package ads.sdk.core.settings.limit.show;

public class AdShowChecker {
}
