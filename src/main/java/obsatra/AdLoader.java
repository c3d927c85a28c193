/*
 * Fetches an ad for an AdManager, stores its image and URL there, then repaints the manager's
 * canvas.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdService;

final class AdLoader implements Runnable {

    private final AdManager owner;

    AdLoader(AdManager owner) {
	this.owner = owner;
    }

    public final void run() {
	try {
	    Vector vector;
	    // Index 0 holds the image, index 1 the URL; exceptions are swallowed so the repaint still
	    // runs.
	    if ((vector = AdService.fetchAd(AdManager.getRequestParams(owner))) != null) {
		AdManager.setAdImage(owner, (Image) vector.elementAt(0));
		AdManager.setAdUrl(owner, (String) vector.elementAt(1));
	    }
	} catch (Exception exception) {
	}
	AdManager.getCanvas(owner).repaint();
    }
}
