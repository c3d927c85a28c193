package obsatra;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AppInfo;
import unnamed.Bullet;

/**
 * The ads of the menu and game screens: a banner at the top and one at the bottom, and the
 * full-screen ad shown before a screen opens. One instance serves both screens.
 */
public final class AdManager {

    // the id the callback gets when the full-screen ad is closed
    public static final int clickedAction = 1;

    private static AdManager instance;

    private MIDlet midlet;
    private Canvas canvas;
    private ScreenCallback callback;
    private int width;
    private int height;
    private int maxHeight; // of a banner; 0 while ads are off
    private String requestParams;

    private Image currentImage; // the top banner
    private String currentUrl;
    private Image nextImage; // the bottom banner
    private String nextUrl;
    private Image adImage; // the full-screen ad
    private String adUrl;
    private int refreshCount = 0;
    private int refreshLimit = 1;

    private boolean topFocused;
    private boolean bottomFocused;
    private boolean fullScreen;
    private int alpha = 255;
    private int background = 0;

    private AdManager(MIDlet midlet, int width, int height, Canvas canvas, ScreenCallback callback, boolean adsOn) {
	this.midlet = midlet;
	this.width = width;
	this.height = height;
	this.canvas = canvas;
	this.callback = callback;
	if (adsOn) {
	    // A banner may take an eighth of the height: 40 pixels on a 240x320 screen.
	    maxHeight = height / 8;
	    // The query asks for banners of the full width and maxHeight, e.g. w=240&h=40 on that
	    // screen.
	    requestParams = AppInfo.stats + "?zoneid=" + AppInfo.smidNumber + "&w=" + width + "&h=" + maxHeight;
	    // With ads off no thread starts here, maxHeight stays 0 and requestParams stays null.
	    new Thread(new AdRefresher(this)).start();
	    new Thread(new AdLoader(this)).start();
	}
    }

    /**
     * The one instance; the first call's canvas and callback stay. Ads are on when adsEnabled is "Yes".
     */
    public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
	    ScreenCallback callback, String adsEnabled) {
	// Not synchronized. Later calls return the first instance and their arguments are ignored, the
	// ads setting included.
	if (instance == null) {
	    instance = new AdManager(midlet, width, height, canvas, callback, "Yes".equalsIgnoreCase(adsEnabled));
	}
	return instance;
    }

    public final void setAlpha(int alpha) {
	this.alpha = alpha;
    }

    // the colour behind the full-screen ad
    public final void setBackground(int color) {
	this.background = color;
    }

    public final void setFullScreen(boolean fullScreen) {
	this.fullScreen = fullScreen;
    }

    public final void setFocus(boolean top, boolean bottom) {
	topFocused = top;
	bottomFocused = bottom;
    }

    public final int getHeight() {
	return maxHeight;
    }

    // the lower edge of the top banner
    public final int getTopBannerBottom() {
	return currentImage == null ? 0 : currentImage.getHeight();
    }

    public final void paint(Graphics g, int x, int y) {
	// Yellow, for the focus frames below.
	g.setColor(0xffff00);
	if (currentImage != null) {
	    g.drawImage(currentImage, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
	    if (topFocused) {
		// Width and height less one keep the frame on the banner's own pixels.
		g.drawRect(x + (width - currentImage.getWidth()) / 2, y, currentImage.getWidth() - 1,
			currentImage.getHeight() - 1);
	    }
	}
	if (nextImage != null) {
	    // Anchored at its bottom edge, so it sits flush with the lower screen edge whatever its
	    // height.
	    g.drawImage(nextImage, x + width / 2, y + height, Graphics.BOTTOM | Graphics.HCENTER);
	    if (bottomFocused) {
		g.drawRect(x + (width - nextImage.getWidth()) / 2, y + height - nextImage.getHeight(),
			nextImage.getWidth() - 1, nextImage.getHeight() - 1);
	    }
	}
    }

    /**
     * Draws the full-screen ad; false when there is none, or once it was closed.
     */
    public final boolean paintFullScreen(Graphics g) {
	if (adImage == null) {
	    return false;
	}
	// One row buffer is reused for every line, so memory is width ints rather than width times
	// height.
	int[] row = new int[width];
	for (int i = 0; i < width; i++) {
	    // Only the low 8 bits of alpha survive the shift: 255 is opaque, and 256 gives fully
	    // transparent.
	    row[i] = (alpha << 24) | (background & 0xffffff);
	}
	for (int i = 0; i < height; i++) {
	    g.drawRGB(row, 0, width, 0, i, width, 1, true);
	}
	g.drawImage(adImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
	return true;
    }

    public final void keyPressed(int keyCode) {
	// While full screen, any key or tap only closes the ad and never opens a banner.
	if (fullScreen) {
	    closeFullScreen();
	} else if (keyCode == -5) { // fire on a focused banner
	    // With both banners focused, only the top one opens.
	    if (topFocused && currentImage != null) {
		open(currentUrl);
	    } else if (bottomFocused && nextImage != null) {
		open(nextUrl);
	    }
	}
    }

    public final void pointerPressed(int x, int y) {
	if (fullScreen) {
	    closeFullScreen();
	} else if (currentImage != null && y < currentImage.getHeight()) {
	    open(currentUrl);
	} else if (nextImage != null && y > height - nextImage.getHeight()) {
	    open(nextUrl);
	}
    }

    private void closeFullScreen() {
	// A second close finds adImage null, so the callback fires once per ad.
	if (adImage != null) {
	    // Cleared before the callback, so any paint from here on gets false from paintFullScreen.
	    adImage = null;
	    new Thread(new AdLoader(this)).start(); // the full-screen ad for the next time
	    callback.selectScreen(clickedAction);
	}
    }

    private void open(String url) {
	try {
	    midlet.platformRequest(url);
	} catch (ConnectionNotFoundException e) {
	    e.printStackTrace();
	}
    }

    static String getRequestParams(AdManager manager) {
	return manager.requestParams;
    }

    static Canvas getCanvas(AdManager manager) {
	return manager.canvas;
    }

    static ScreenCallback getUpdateListener(AdManager manager) {
	return manager.callback;
    }

    static int getMaxHeight(AdManager manager) {
	return manager.maxHeight;
    }

    static int getRefreshCount(AdManager manager) {
	return manager.refreshCount;
    }

    static int getRefreshLimit(AdManager manager) {
	return manager.refreshLimit;
    }

    static Image scaleImage(Image image, int width, int height) {
	return Bullet.scaleImage(image, width, height);
    }

    static void setAdImage(AdManager manager, Image image) {
	manager.adImage = image;
    }

    static void setAdUrl(AdManager manager, String url) {
	manager.adUrl = url;
    }

    static Image getCurrentImage(AdManager manager) {
	return manager.currentImage;
    }

    static void setCurrentImage(AdManager manager, Image image) {
	manager.currentImage = image;
    }

    static void setCurrentUrl(AdManager manager, String url) {
	manager.currentUrl = url;
    }

    static void setNextImage(AdManager manager, Image image) {
	manager.nextImage = image;
    }

    static void setNextUrl(AdManager manager, String url) {
	manager.nextUrl = url;
    }
}
