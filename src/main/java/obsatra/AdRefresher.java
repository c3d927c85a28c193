package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdService;

final class AdRefresher implements Runnable {
    private final AdRotator owner;
 
    AdRefresher(AdRotator owner) {
	this.owner = owner;
    }

   public final void run() {
	try {
	    Vector vector;
	    if ((vector = AdService.fetchAd(AdRotator.getRequestParams(owner))) != null) {
		AdRotator.setCurrentImage(owner,(Image) vector.elementAt(0));
		if (AdRotator.getCurrentImage(owner).getHeight() > AdRotator.getMaxHeight(owner)) {
		    AdRotator.setCurrentImage(owner, AdRotator.scaleImage(AdRotator.getCurrentImage(owner), AdRotator.getCurrentImage(owner).getWidth(), AdRotator.getMaxHeight(owner)));
		}
		AdRotator.setCurrentUrl(owner,(String) vector.elementAt(1));
		AdRotator.getUpdateListener(owner).onAdUpdated();
	    }
	    Vector nextVector;
	    if ((nextVector = AdService.fetchAd(AdRotator.getRequestParams(owner))) != null) {
		if (AdRotator.getRefreshCount(owner) < AdRotator.getRefreshLimit(owner)) {
		    AdRotator.setCurrentImage(owner,(Image) vector.elementAt(0));
		    AdRotator.setCurrentUrl(owner,(String) vector.elementAt(1));
		}
		AdRotator.setNextImage(owner,(Image) nextVector.elementAt(0));
		AdRotator.setNextUrl(owner,(String) nextVector.elementAt(1));
		AdRotator.getUpdateListener(owner).onAdUpdated();
	    }
	} catch (Exception exception) {
	}
	AdRotator.getCanvas(owner).repaint();
    }
}
