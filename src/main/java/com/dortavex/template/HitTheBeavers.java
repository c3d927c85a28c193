/*
 * Acts as the MIDlet entry point. The constructor copies descriptor properties into AppInfo and
 * decides whether ads are enabled, from a stored CheckADD flag or from a server reply. It then
 * builds the menu and game canvases, plus the ad canvas when ads are enabled. The canvases call
 * back into it to switch the Display between menu and game, open URLs and leave the app, and
 * midpStop shows an end ad first when ads are enabled. The static display, midlet and
 * manageCallBack fields are shared with the canvases.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import obsatra.AdCanvas;
import obsatra.AdCallback;
import unnamed.AppInfo;
import unnamed.GameCanvas;

public class HitTheBeavers extends MIDlet implements AdCallback {
    public static Display display;
    public MenuCanvas mainCanvas;
    public static HitTheBeavers midlet;

    private String storeUrl = "http://store.ovi.com/publisher/Jane%20Doe";

    /**
     * Compared case-insensitively against the IOF property, the stored flag and the server reply;
     * a match means ads are enabled.
     */
    public static String pasString = "Yes";
    private String checkAddKey = "CheckADD";
    public static String adsEnabled = "";
    /**
     * Set only when this run's server reply enables ads; startMainApp reads it to decide whether a
     * prompting splash comes before the menu.
     */
    private boolean serverApproved = false;

    private AdCanvas adCanvas;
    private GameCanvas gameCanvas;

    /**
     * MenuCanvas.paint sets this to 1, and MenuCanvas.selectScreen forwards ad results to the game
     * canvas only when it holds 2.
     */
    public static int manageCallBack = -1;

    public HitTheBeavers() {
        display = Display.getDisplay(this);
        // Any failure, such as a missing or non-numeric SMID, stops the reads at that point and
        // leaves the remaining AppInfo fields as they were.
        try {
            AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            AppInfo.vendor = getAppProperty("MIDlet-Vendor");
            AppInfo.appName = getAppProperty("MIDlet-Name");
            AppInfo.smid = getAppProperty("SMID");
            AppInfo.stats = getAppProperty("STATS");
            AppInfo.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            AppInfo.smidNumber = Integer.parseInt(AppInfo.smid);
        } catch (Exception e) {
        }
        midlet = this;
        String str = "";
        try {
            // An IOF of "No", in any case, writes the enabled flag to storage, so the check below
            // passes without asking the server.
            if (AppInfo.iof.equalsIgnoreCase("No")) {
                adsEnabled = pasString;
                ParamStore.setParam(checkAddKey, pasString);
            }
            // The stored value replaces the assignment above; every later decision reads
            // adsEnabled.
            adsEnabled = ParamStore.getParam(checkAddKey);
            if (adsEnabled.equalsIgnoreCase(pasString)) {
                mainCanvas = new MenuCanvas(this);
                initGameCanvas();
                initAdCanvas();
            } else {
                // The splash starts without its prompt while the server is asked; a failed or null
                // reply becomes empty and so counts as not approved.
                SplashCanvas splash = new SplashCanvas(this, false);
                display.setCurrent(splash);
                try {
                    str = AdsFetcher.getInstance().fetchAdStatus();
                } catch (Exception e) {
                }
                if (str == null) {
                    str = "";
                }
                System.out.println("server response  " + str);

                if (str.equalsIgnoreCase(pasString)) {
                    serverApproved = true;
                    adsEnabled = pasString;
                    ParamStore.setParam(checkAddKey, pasString);
                    mainCanvas = new MenuCanvas(this);
                    initGameCanvas();
                    initAdCanvas();
                } else {
                    // Without approval no ad canvas is built, and the splash prompt is switched on
                    // so a key or touch leads to the menu.
                    mainCanvas = new MenuCanvas(this);
                    initGameCanvas();
                    splash.pressAnyKey = true;
                }
            }
        } catch (Exception e2) {
        }
    }

    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        // True when microedition.platform contains "501" anywhere; a missing property gives false.
        return platform != null && platform.indexOf("501") != -1;
    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    private void initGameCanvas() {
        gameCanvas = new GameCanvas(this);
    }

    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        // Empty addresses and ones not starting with "http" fall back to storeUrl; a failing
        // platformRequest is ignored.
        if (url.length() == 0 || !url.startsWith("http")) {
            url = storeUrl;
        }
        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception e) {
        }
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {
        // With ads off this exits at once; otherwise a new AdCanvas shows its end ad instead of
        // exiting here.
        if (!adsEnabled.equalsIgnoreCase(pasString)) {
            destroyApp(true);
        } else {
            adCanvas = new AdCanvas(this, AppInfo.smidNumber, AppInfo.stats, this);
            adCanvas.showAtEnd();
        }
    }

    private void initAdCanvas() {
        adCanvas = new AdCanvas(this, AppInfo.smidNumber, AppInfo.stats, this);
        adCanvas.showAtStart();
    }

    public void startMainApp() {
        System.out.println("startMainApp");
        // Ads enabled from storage or IOF, but not by this run's server reply, put a prompting
        // splash before the menu; every other case goes straight to the menu.
        if (adsEnabled.equalsIgnoreCase(pasString) && !serverApproved) {
            SplashCanvas splash = new SplashCanvas(this, true);
            display.setCurrent(splash);
        } else {
            callMainCanvas();
        }
    }

    public void exitMainApp() {
        destroyApp(true);
    }

    public void advertisementsCallBack(int callBack) {
    }
}
