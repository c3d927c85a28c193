package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdService;

final class AdLoader implements Runnable {

    private final AdRotator owner;

    AdLoader(AdRotator owner) {
	this.owner = owner;
    }

    public final void run() {
	try {
	    Vector vector;
	    if ((vector = AdService.fetchAd(AdRotator.getRequestParams(owner))) != null) {
		AdRotator.setAdImage(owner, (Image) vector.elementAt(0));
		AdRotator.setAdUrl(owner, (String) vector.elementAt(1));
	    }
	} catch (Exception exception) {
	}
	AdRotator.getCanvas(owner).repaint();
    }
}
