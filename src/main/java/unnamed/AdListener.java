package unnamed;

import java.util.Vector;

/**
 * Told by AdManager whether an ad came.
 */
public interface AdListener {

	void onAdsReceived(Vector ad);

	void onAdsFailed(int errorCode);
}
