package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Asks the ad server for one ad on its own thread and answers the listener.
 */
public final class AdManager implements Runnable {

	private String request;
	private AdListener listener;

	public AdManager(MIDlet midlet, int appId, int width, int height, String url, AdListener listener) {
		this.request = url + "?zoneid=" + appId + "&w=" + width + "&h=" + height;
		this.listener = listener;
		new Thread(this).start();
	}

	public final void run() {
		Vector ad = AdService.fetchAd(request);
		if (ad != null) {
			listener.onAdsReceived(ad);
		} else {
			listener.onAdsFailed(0);
		}
	}
}
