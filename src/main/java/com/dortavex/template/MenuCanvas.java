/*
 * Draws the main menu and its description, help and about screens over a scaled splash background,
 * and turns key presses, taps and the back command into moves between them. screenState picks what
 * paint draws. Choosing description, help or about first sets state 5, so the AdManager shows a
 * full-screen ad, and when that ad ends selectScreen moves to the screen held in pendingScreen.
 * Starting the game and exiting go through the midlet, and exiting may first show a rating prompt
 * driven by stored counters. Every key and tap is also passed to the AdManager.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obsatra.AdManager;
import obsatra.ScreenCallback;
import unnamed.AppInfo;
import unnamed.Bullet;
import unnamed.GameCanvas;
import unnamed.RatingPrompt;

public final class MenuCanvas extends Canvas implements CommandListener, ScreenCallback {

    /**
     * Static so SplashCanvas can set it. It becomes true after a touch and then shows the back
     * image on the text screens, except when isNokiaAsha501 is true.
     */
    public static boolean backVisible = false;
    /**
     * Both path arrays are indexed by menu position 0 to 4 (start, description, help, about,
     * exit), which matches the fire handling in keyPressed.
     */
    private String[] menuImagePaths = { "/res/menu/START.png", "/res/menu/Disc.png", "/res/menu/HELP.png",
            "/res/menu/About.png", "/res/menu/EXIT.png" };
    private String[] selectedMenuImagePaths = { "/res/menu/START1.png", "/res/menu/Disc1.png",
            "/res/menu/HELP1.png", "/res/menu/Abou1.png", "/res/menu/EXIT1.png" };
    private Image[] menuImages;
    private Image[] selectedMenuImages;
    private int centerX;
    /**
     * Top of the first button, chosen so the whole column sits centred vertically.
     */
    private int startY;

    private int screenHeight;
    private int screenWidth;
    private Image background;
    private Image normalButton;
    private Image buttonImage;
    private Image backImage;
    private Image privacyImage;
    private Image privacySelImage;
    private static Image overlayImage;

    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Values 0 to menuCount-1 highlight a button. The extra value menuCount highlights none and
     * hands focus to the ad.
     */
    private int selectedIndex;
    /**
     * 0 = menu
     * 1 = description
     * 2 = help
     * 3 = about
     * 5 = advertisement shown before opening a screen
     */
    private int screenState = 0;

    private HitTheBeavers midlet;

    private int menuCount = 5;
    private String[] aboutLines;
    private String[] helpLines;
    private int aboutY;
    private int helpY;
    private int lineSpacing;

    private AdManager adManager;

    /**
     * Evaluated while menuCount is still 5, so it is 100 / 10 = 10. Each button is therefore 10%
     * of the screen height even after menuCount drops to 4.
     */
    private int itemMarginPercent = (100 / (menuCount * 2)); // 10% of screen

    private int itemGap;

    /**
     * On the about screen, 1 highlights the privacy button, and 0 or 2 hand focus to the ad; down
     * and up move it. It starts at 0.
     */
    private int privacyChoice;

    public MenuCanvas(HitTheBeavers midlet) {
        this.midlet = midlet;

        setFullScreenMode(true);

        screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        menuImages = new Image[menuCount];
        selectedMenuImages = new Image[menuCount];

        loadImages();
        // One percent of the height, for example 3 px on a 320 px screen, added between wrapped
        // lines.
        lineSpacing = screenHeight / 100;

        aboutLines = Bullet.wrapText(AppText.description, smallFont, screenWidth - 20);
        helpLines = Bullet.wrapText(AppText.tapHint, smallFont, screenWidth - 20);
        // Centres the wrapped block using font height only; drawLines also adds lineSpacing per
        // line, so the block ends slightly lower than exact centre.
        aboutY = (screenHeight - (smallFont.getHeight() * aboutLines.length)) / 2;
        helpY = (screenHeight - (smallFont.getHeight() * helpLines.length)) / 2;

        adManager = AdManager.getInstance(midlet, screenWidth, screenHeight, this, this, HitTheBeavers.adsEnabled);
        adManager.setAlpha(255);
        /**
         * Spacing between menu items.
         */
        itemGap = (screenHeight * 3) / 100; // 3% of screen

        // soft key back command
        if (HitTheBeavers.isNokiaAsha501()) {
            // Only these devices get a BACK soft-key command; the drawn back image is hidden on
            // them instead.
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        // Set after the images and itemMarginPercent. On 501 devices it removes the fifth (exit)
        // row from drawing, navigation and layout, though all five images are still loaded.
        if (HitTheBeavers.isNokiaAsha501()) {
            menuCount = 4;
        } else {
            menuCount=5;
        }
        // Example on a 320 px high screen: button 32, gap 9, five rows take 5*32 + 4*9 = 196, so
        // startY = (320 - 196) / 2 = 62.
        startY = (screenHeight - ((buttonImage.getHeight() * menuCount) + (itemGap * (menuCount - 1)))) / 2;
    }

    private void loadImages() {
        // One failing load abandons the rest of the block, leaving every later image null.
        try {
            background = Image.createImage("/res/splash/Splash.png");

            background = Bullet.scaleImage(background, screenWidth, screenHeight);

            buttonImage = Image.createImage("/res/menu/button.png");

            // The 82% wide buttonImage sits behind the selected row and sets the tap width;
            // normalButton is the same image rescaled to 62% for the other rows.
            buttonImage = Bullet.scaleImage(buttonImage, (screenWidth * 82) / 100, (screenHeight * itemMarginPercent) / 100);
            normalButton = Bullet.scaleImage(buttonImage, (screenWidth * 62) / 100, (screenHeight * itemMarginPercent) / 100);

            backImage = Image.createImage("/res/menu/back.png");
            backImage = Bullet.scaleImage(backImage, Bullet.percentOf(screenWidth, 25), Bullet.percentOf(screenHeight, 10));

            privacyImage = Image.createImage("/res/menu/privacyPolicy.png");
            privacyImage = Bullet.scaleImage(privacyImage, (screenWidth * 62) / 100, (screenHeight * 9) / 100);

            privacySelImage = Image.createImage("/res/menu/privacyPolicy_sel.png");
            privacySelImage = Bullet.scaleImage(privacySelImage, (screenWidth * 62) / 100, (screenHeight * 9) / 100);

            // Fills a full-screen ARGB buffer whose alpha byte is 0x55, so with processAlpha true
            // the overlay draws as a partly transparent tint over the background.
            int[] pixels = new int[screenWidth * screenHeight];
            for (int i = pixels.length; i-- != 0;) {
                pixels[i] = 0x550000FF;
            }
            overlayImage = Image.createRGBImage(pixels, screenWidth, screenHeight, true);

            // Loads all five entries whatever menuCount is.
            for (int i = 0; i < 5; i++) {
                menuImages[i] = Image.createImage(menuImagePaths[i]);
                menuImages[i] = Bullet.scaleImage(menuImages[i], Bullet.percentOf(screenWidth, 55),
                        Bullet.percentOf(screenHeight, 6));
                selectedMenuImages[i] = Image.createImage(selectedMenuImagePaths[i]);
                selectedMenuImages[i] = Bullet.scaleImage(selectedMenuImages[i], Bullet.percentOf(
                        screenWidth, 65), Bullet.percentOf(screenHeight, 8));
            }
        } catch (Exception e) {
        }

    }

    protected final void paint(Graphics g) {
        // Marks the menu as the canvas receiving ad results; selectScreen forwards to the game
        // only when this holds 2.
        HitTheBeavers.manageCallBack = 1;

        g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        if (overlayImage != null) {
            g.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        // Outside state 5 the ad banner is painted with full-screen mode off. State 5 paints the
        // full-screen ad further down instead.
        if (screenState != 5) {
            adManager.paint(g, 0, 0);
            adManager.setFullScreen(false);
        }
        g.setFont(smallFont);
        g.setColor(0xffffff);
        if (screenState == 0) { //menu

            drawMenu(g);

        } else if (screenState == 1) {
            drawLines(g, aboutLines, aboutY);

        } else if (screenState == 2) {
            drawLines(g, helpLines, helpY);

        } else if (screenState == 3) {
            drawAbout(g, (screenHeight / 2) - (smallFont.getHeight() * 2));

        } else if (screenState == 5) {
            // background behind the full-screen advertisement
            g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
            adManager.setFullScreen(true);
            // A false result means the ad has finished, so selectScreen switches to pendingScreen
            // using AdManager.clickedAction.
            boolean stillShowing = adManager.paintFullScreen(g);
            if (!stillShowing) {
                selectScreen(AdManager.clickedAction);
            }
        }

    }

    private void drawMenu(Graphics g) {
        // Every row advances by itemGap plus the wide button height, whether selected or not, so
        // positions match the hit test in pointerPressed. Labels sit a sixth of the button height
        // below the row top.
        int y = startY;
        centerX = screenWidth / 2;
        int x = screenWidth / 2;
        g.setFont(largeFont);
        for (int i = 0; i < menuCount; i++) {
            if (selectedIndex == i) {
                g.drawImage(buttonImage, x, y, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xcc0033);
                g.drawImage(selectedMenuImages[i], x, y + buttonImage.getHeight() / 6, Graphics.TOP | Graphics.HCENTER);
                y = y + itemGap + buttonImage.getHeight();
            } else {
                g.drawImage(normalButton, x, y, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0x3399ff);
                g.drawImage(menuImages[i], x, y + buttonImage.getHeight() / 6, Graphics.TOP | Graphics.HCENTER);
                y = y + itemGap + buttonImage.getHeight();
            }
        }
    }

    private void drawLines(Graphics g, String[] lines, int y) {
        for (byte i = 0; i < lines.length; i++) {
            // Each line is drawn lineSpacing below y, and y then moves down by font height plus
            // lineSpacing.
            g.drawString(lines[i], screenWidth / 2, y + lineSpacing, Graphics.TOP | Graphics.HCENTER);
            y += smallFont.getHeight() + lineSpacing;
        }
        // Drawn anchored at the bottom-right corner, the same rectangle pointerPressed tests for a
        // back tap.
        if (backVisible && !HitTheBeavers.isNokiaAsha501()) {
            g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    private void drawAbout(Graphics g, int y) {
        g.drawString(AppInfo.appName, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        // Rows are font height plus 5 apart. The privacy button takes the fifth row, at y +
        // 4*(fontH+5), which pointerPressed recomputes.
        g.drawString(AppInfo.version, screenWidth / 2, y + smallFont.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Developed By", screenWidth / 2, y + 2 * (smallFont.getHeight() + 5),
                Graphics.TOP | Graphics.HCENTER);
        g.drawString(AppInfo.vendor, screenWidth / 2, y + 3 * (smallFont.getHeight() + 5),
                Graphics.TOP | Graphics.HCENTER);
        if (privacyChoice == 1) {
            g.drawImage(privacySelImage, screenWidth / 2, y + 4 * (smallFont.getHeight() + 5),
                    Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawImage(privacyImage, screenWidth / 2, y + 4 * (smallFont.getHeight() + 5),
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (backVisible && !HitTheBeavers.isNokiaAsha501()) {
            g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void keyPressed(int keyCode) {

        if (keyCode == -2) { // down
            if (screenState == 0) {
                // Down cycles through 0 to menuCount. With menuCount 5, moving from 4 to 5 calls
                // setFocus(false, true) for the ad, and 5 wraps to 0.
                if (selectedIndex == menuCount) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                if (selectedIndex == menuCount) {
                    adManager.setFocus(false, true);
                } else {
                    adManager.setFocus(false, false);
                }
            } else if (screenState == 3) {
                // Down lowers privacyChoice no further than 0; arriving at 0 calls setFocus(false,
                // true).
                if (privacyChoice > 0) {
                    privacyChoice--;
                    if (privacyChoice == 0) {
                        adManager.setFocus(false, true);
                    } else {
                        adManager.setFocus(false, false);
                    }
                }
            } else {
                adManager.setFocus(false, true);
            }
        } else if (keyCode == -1) { // up
            if (screenState == 0) {
                // Up from 0 jumps to menuCount and calls setFocus(true, false), mirroring the down
                // wrap.
                if (selectedIndex == 0) {
                    selectedIndex = menuCount;
                } else {
                    selectedIndex--;
                }
                if (selectedIndex == menuCount) {
                    adManager.setFocus(true, false);
                } else {
                    adManager.setFocus(false, false);
                }
            } else if (screenState == 3) {
                // Up raises privacyChoice no further than 2; arriving at 2 calls setFocus(true,
                // false).
                if (privacyChoice < 2) {
                    privacyChoice++;
                    if (privacyChoice == 2) {
                        adManager.setFocus(true, false);
                    } else {
                        adManager.setFocus(false, false);
                    }
                }
            } else {
                adManager.setFocus(true, false);
            }
        } else if (keyCode == -5) { // fire
            if (screenState == 0) {
                if (selectedIndex == 0) {
                    midlet.callGameCanvas();// start game
                } else if (selectedIndex == 1) { // discription
                    // These three rows go to state 5 so paint shows a full-screen ad first;
                    // pendingScreen tells selectScreen which screen follows.
                    screenState = 5;
                    pendingScreen = 1;
                } else if (selectedIndex == 2) { // help
                    screenState = 5;
                    pendingScreen = 2;
                } else if (selectedIndex == 3) { // about
                    screenState = 5;
                    pendingScreen = 3;
                } else if (selectedIndex == 4) {
                    // Once Rated is "Yes", exit is immediate. Otherwise RatedTime counts exits:
                    // empty stores 1 and prompts, then a stored multiple of 3 prompts. Trace:
                    // exits 1, 4 and 7 prompt; the others call midpStop. A non-numeric count
                    // throws in parseInt, and the press then does nothing.
                    String isRated = ParamStore.getParam("Rated");
                    if (isRated.equalsIgnoreCase("Yes")) {
                        midlet.midpStop();
                    } else {
                        String count = ParamStore.getParam("RatedTime");
                        if (count.length() == 0) {
                            ParamStore.setParam("RatedTime", "" + 1);
                            showRatingPrompt();
                        } else {
                            try {
                                int time = Integer.parseInt(count);
                                if (time % 3 == 0) {
                                    time++;
                                    ParamStore.setParam("RatedTime", "" + time);
                                    showRatingPrompt();
                                } else {
                                    time++;
                                    ParamStore.setParam("RatedTime", "" + time);
                                    midlet.midpStop();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Runs after the menu branch. On the about screen, fire opens the policy only while
            // privacyChoice is 1.
            if (screenState == 3) {
                if (privacyChoice == 1) {
                    midlet.iOpenUrl(AppText.privacyPolicyUrl);
                }
            }
        } else if (keyCode == -6) {
            // left soft key: no action
        } else if (keyCode == -7) { // right soft key: back to menu
            // Only the text screens return to the menu; state 5 stays as it is.
            if (screenState == 1 || screenState == 2 || screenState == 3) {
                screenState = 0;
            }
        }
        // Every key, including those handled above, also reaches the AdManager before repaint.
        adManager.keyPressed(keyCode);
        repaint();

    }

    private static void showRatingPrompt() {
        new RatingPrompt(HitTheBeavers.midlet, AppInfo.appName).show();
    }
    private int pendingScreen;

    protected final void pointerPressed(int x, int y) {
        // Any touch turns on the back image for later paints.
        backVisible = true;
        if (screenState != 0) {
            if (!HitTheBeavers.isNokiaAsha501()) {
                // Off the menu, a tap inside the back image's bottom-right rectangle acts as the
                // right soft key. It returns early, so the AdManager never sees that tap.
                if (x > screenWidth - backImage.getWidth()) {
                    if (y > screenHeight - backImage.getHeight()) {
                        keyPressed(-7);
                        return;
                    }
                }
            }
        } else if (screenState == 0) {
            // Walks the rows exactly as drawMenu does, testing every row against the wide
            // buttonImage width. A hit selects that row and reuses the fire handling.
            int columnY = startY;
            for (int i = 0; i < menuCount; i++) {
                if (x > this.centerX - buttonImage.getWidth() / 2
                        && x < this.centerX + buttonImage.getWidth() / 2) {
                    if (y > columnY && y < columnY + buttonImage.getHeight()) {
                        selectedIndex = i;
                        keyPressed(-5);
                    }
                }
                columnY = columnY + itemGap + buttonImage.getHeight();
            }
        }
        if (screenState == 3) {
            // Recomputes drawAbout's privacy row. Example: height 320 and font height 14 give 160
            // - 28 + 4*19 = 208, so taps strictly between 208 and 236 (the 28 px button) open the
            // policy.
            if (x > (screenWidth / 2) - (privacyImage.getWidth() / 2)
                    && x < (screenWidth / 2) + (privacyImage.getWidth() / 2)
                    && y > (screenHeight / 2) - (smallFont.getHeight() * 2) + 4
                    * (smallFont.getHeight() + 5)
                    && y < (screenHeight / 2) - (smallFont.getHeight() * 2) + 4
                    * (smallFont.getHeight() + 5) + privacyImage.getHeight()) {
                midlet.iOpenUrl(AppText.privacyPolicyUrl);
            }
        }
        // Taps not consumed as a back tap are passed to the AdManager.
        adManager.pointerPressed(x, y);
    }

    private Command backCommand;

    public final void selectScreen(int clicked) {
        // A value of 2 hands the ad result to the game canvas. Otherwise pendingScreen 1 to 3
        // becomes screenState, and any other value leaves it unchanged.
        if (HitTheBeavers.manageCallBack == 2) {
            GameCanvas.instance.selectScreen(clicked);
        } else {
            if (pendingScreen == 1) { // description
                screenState = 1;
            } else if (pendingScreen == 2) { // help
                screenState = 2;
            } else if (pendingScreen == 3) { // about
                screenState = 3;
            }
            repaint();
        }
    }

    public final void refresh() {
        repaint();
    }

    public final void commandAction(Command c, Displayable arg1) {
        // The command exists only when isNokiaAsha501 is true. On a text screen it goes back
        // through the right soft key path; on the menu it exits through midpStop.
        if (c == backCommand) {
            if (screenState != 0) {
                keyPressed(-7);
            } else {
                midlet.midpStop();
            }
        }
    }
}
