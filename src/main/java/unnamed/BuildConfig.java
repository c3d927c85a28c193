package unnamed;

public final class BuildConfig {

	// The app's id at the ad network, sent with the ad approval request
	public static String smAppId = "HitTheBeavers";
}
