package obsatra;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import unnamed.AdListener;
import unnamed.AdManager;

/**
 * Full-screen ad shown at app start or before exit. Every outcome ends in callback.startMainApp or
 * exitMainApp, chosen by showingStart.
 */
public final class AdCanvas extends Canvas implements AdListener, CommandListener {

    /**
     * Static, so the newest instance's MIDlet serves platformRequest for every instance.
     */
    private static MIDlet midlet;
    private String title; 
    private Font font;
    private Display display; 
    private boolean loading = true; // set true if loading ad image 
    private int tickCount = 0;  // ticks counted for the current ad
    private int adTimeout = 300; // tick limit for the current ad
    private Image adImage = null; // null while the ad is not loaded yet
    private Command skipCommand = new Command("Skip", Command.BACK, 2);
    private Command clickCommand;
    private Command exitCommand = new Command("Exit", Command.EXIT, 2);
    private int dotCount = 1;
    public AdManager adBanner = null; //for loading Ad
    private int width;
    private int height;
    private boolean showingStart = true; // true when shown at app start
    private String clickUrl = "";
    private AdCallback callback; ///this will notify status of Ad activity

    public AdCanvas(MIDlet midlet, int appId, String url, AdCallback callback) { //constructor of this class

	try {
	    this.midlet = midlet;
	    this.callback = callback; // set call back to call start or exit app

	    title = midlet.getAppProperty("MIDlet-Name"); // get name of this midlet

	    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL); //for loading text 
	    width = getWidth();  // screen width
	    height = getHeight();  // screen height
	    display = Display.getDisplay(midlet); //get display of this midlet 

	    adBanner = new AdManager(midlet, appId, getWidth(), getHeight(), url, this); //for loading ads

	    setTicker(new Ticker("We develop application and game for Symbian Android Blackberry Iphone and J2ME."));
	    setTitle(title); // for this canvas title
	} catch (Exception e) {
	    System.out.println("Exception in GetFullScreenAdd " + e);
	}
    }

    public final void showAtStart() {
	try {
	    showingStart = true;
	    clickCommand = new Command("Click", Command.OK, 1);
	    skipCommand = new Command("Skip", Command.BACK, 2);
	    startLoading();
	    display.setCurrent(this);
	} catch (Exception e) {
	    System.out.println("Exception in showAtStart " + e);
	}
    }

    public final void showAtEnd() {
	// Resets the loading state so paint shows the Processing text until a new ad arrives.
	showingStart = false;
	clickCommand = new Command("Click", Command.OK, 1);
	exitCommand = new Command("Exit", Command.EXIT, 2);
	tickCount = 0;
	removeCommand(clickCommand);
	removeCommand(skipCommand);
	loading = true;
	adImage = null;
	startLoading();
	display.setCurrent(this);
    }
    private void startLoading() { //for starting thread
	new Thread(new LoadingTask(this)).start();
    }

    protected final void paint(Graphics graphics) { //for rendering purpose
	graphics.setColor(0x000000);
	graphics.fillRect(0, 0, width, height);
	graphics.setColor(0xffffff);
	if (adImage != null) { //adImage = null means this indicating loading  
	    graphics.drawImage(adImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
	} else {
	    graphics.drawString("Processing", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
	    // Half the width of "Processing" plus two spaces puts the first dot just past the centered
	    // word.
	    int startIndex = width / 2 + font.stringWidth("Processing  ") / 2; // this will get center to text

	    for (int i = 1; i <= dotCount; i++) { // animated dots after the loading text
		graphics.drawString(".", startIndex, height / 2, Graphics.HCENTER | Graphics.TOP); 
		startIndex += font.stringWidth(".");
	    }
	    // Advances once per repaint, cycling the dots through 1 to 4.
	    dotCount++;
	    if (dotCount == 5) {
		dotCount = 1;
	    }
	}
    }

    public final void onAdsReceived(Vector vector) {
	try {
	    System.out.println("vector size " + vector);
	    loading = false;
	    // Fewer than three elements counts as no ad and moves straight on to the app, though only
	    // elements 0 and 1 are read.
	    if (vector != null && vector.size() > 2) {
		adImage = (Image) vector.elementAt(0); //load ad image of index 0  of vector 
		clickUrl = (String) vector.elementAt(1); // click url
		System.out.println("URL" + clickUrl);
		repaint();
		// Removing first keeps repeated deliveries from stacking duplicate commands.
		removeCommand(clickCommand);
		removeCommand(skipCommand);
		removeCommand(exitCommand);
		if (showingStart) {
		    addCommand(skipCommand);
		    addCommand(clickCommand);
		} else {
		    addCommand(clickCommand);
		    addCommand(exitCommand);
		}
		this.setCommandListener(this);
	    } else {
		if (showingStart) {
		    callback.startMainApp();
		} else {
		    callback.exitMainApp();
		}
	    }
	} catch (Exception e) {
	    System.out.println("Exception in adsReceived " + e);
	}
    }

    /**
     * A failed load takes the same path as an empty result. errorCode is not used.
     */
    public final void onAdsFailed(int errorCode) {
	loading = false;

	if (showingStart) {
	    callback.startMainApp();
	} else {
	    callback.exitMainApp();
	}

    }

    public final void commandAction(Command command, Displayable displayable) {
	// Commands are matched by identity, so only the instances held in these fields respond.
	if (command == exitCommand) {
	    callback.exitMainApp();
	} else if (command == clickCommand) {
	    try {
		midlet.platformRequest(clickUrl);
	    } catch (ConnectionNotFoundException e) {
		e.printStackTrace();
	    }
	} else if (command == skipCommand) {
	    callback.startMainApp();
	}
    }

    static boolean isLoading(AdCanvas canvas) {
	return canvas.loading;
    }

    /**
     * Returns the count before incrementing.
     */
    static int nextTick(AdCanvas canvas) {
	return canvas.tickCount++;
    }

    static int getTickCount(AdCanvas canvas) {
	return canvas.tickCount;
    }

    static int getAdTimeout(AdCanvas canvas) {
	return canvas.adTimeout;
    }
}
