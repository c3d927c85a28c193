/*
 * Background job that fetches ads through AdService for an AdManager and notifies its update
 * listener after each change. The first fetch becomes the current ad and a second fetch is stored
 * as the next ad. Exceptions are swallowed, and the canvas is repainted at the end either way.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdService;

final class AdRefresher implements Runnable {
    private final AdManager owner;
 
    AdRefresher(AdManager owner) {
	this.owner = owner;
    }

   public final void run() {
	try {
	    Vector vector;
	    // Each fetched Vector holds the ad image at index 0 and its click URL at index 1.
	    if ((vector = AdService.fetchAd(AdManager.getRequestParams(owner))) != null) {
		AdManager.setCurrentImage(owner,(Image) vector.elementAt(0));
		// Images taller than the owner's maximum height are scaled to that height, keeping their
		// own width.
		if (AdManager.getCurrentImage(owner).getHeight() > AdManager.getMaxHeight(owner)) {
		    AdManager.setCurrentImage(owner, AdManager.scaleImage(AdManager.getCurrentImage(owner), AdManager.getCurrentImage(owner).getWidth(), AdManager.getMaxHeight(owner)));
		}
		AdManager.setCurrentUrl(owner,(String) vector.elementAt(1));
		AdManager.getUpdateListener(owner).refresh();
	    }
	    Vector nextVector;
	    if ((nextVector = AdService.fetchAd(AdManager.getRequestParams(owner))) != null) {
		if (vector != null && AdManager.getRefreshCount(owner) < AdManager.getRefreshLimit(owner)) {
		    AdManager.setCurrentImage(owner,(Image) vector.elementAt(0));
		    AdManager.setCurrentUrl(owner,(String) vector.elementAt(1));
		}
		AdManager.setNextImage(owner,(Image) nextVector.elementAt(0));
		AdManager.setNextUrl(owner,(String) nextVector.elementAt(1));
		AdManager.getUpdateListener(owner).refresh();
	    }
	} catch (Exception exception) {
	}
	AdManager.getCanvas(owner).repaint();
    }
}
