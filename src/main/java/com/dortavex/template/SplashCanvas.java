/*
 * Shows the launch screen. The first two paints draw a centred logo on black, later paints draw
 * the splash image, and after more than startDelay paints an optional prompt bar appears. A Timer
 * started in the constructor runs a RepaintTask every 1000 ms, and paint counts calls in
 * frameCount. When pressAnyKey is true, a key or touch after the delay cancels the timer and asks
 * the midlet to show the menu canvas.
 */
package com.dortavex.template;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Bullet;

public final class SplashCanvas extends Canvas {

    private Image splashImage;
    private Image mainImage;
    private int screenWidth, screenHeight;
    private Timer logoTimer;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private HitTheBeavers midlet;

    private int frameCount = 0;
    /**
     * Public so the midlet can enable the prompt and input after construction, once the server
     * reply is known.
     */
    public boolean pressAnyKey = false;
    /**
     * Compared with >, so the prompt and input start from the sixth paint.
     */
    private int startDelay = 5;

    public SplashCanvas(HitTheBeavers midlet, boolean press) {
        setFullScreenMode(true);

        pressAnyKey = press;
        this.midlet = midlet;
        screenHeight = getHeight();
        screenWidth = getWidth();

        try {
            splashImage = Image.createImage("/res/splash/Splash.png");
            mainImage = Image.createImage("/res/splash/main.png");

            // The splash is scaled to the screen unless the screen is exactly 240x320; the logo
            // image is never scaled.
            if (screenHeight != 320 || screenWidth != 240) {
                System.out.println("scale image");
                splashImage = Bullet.scaleImage(splashImage, screenWidth, screenHeight);
            }
        } catch (Exception e) {
        }

        if (logoTimer == null) {
            logoTimer = new Timer();
            logoTimer.schedule(new RepaintTask(this), 0, 1000);
        }
    }

    private void stopLogoTimer() {
        System.out.println("call logo");
        if (logoTimer != null) {
            logoTimer.cancel();
            logoTimer = null;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        // Counts paint calls, not elapsed time, so extra repaints also move the sequence on.
        frameCount++;
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (splashImage != null && frameCount > 2) {
            g.drawImage(splashImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
        if (frameCount <= 2) {
            if (mainImage != null) {
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(mainImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (pressAnyKey && frameCount > startDelay) {
            // Screens 128 px wide or narrower get shorter text and a thinner bar.
            if (screenWidth > 128) {
                g.setColor(0);
                g.fillRect(0, screenHeight - (font.getHeight() + 20), screenWidth, font.getHeight() + 20);
                g.setColor(0xffffff);
                g.drawString("Press Any Key/Touch Screen", screenWidth / 2, screenHeight
                        - (font.getHeight() + 10), Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0);
                g.fillRect(0, screenHeight - (font.getHeight() + 5), screenWidth, font.getHeight() + 5);
                g.setColor(0xffffff);
                g.drawString("Press Any Key", screenWidth / 2, screenHeight - (font.getHeight() + 8),
                        Graphics.TOP | Graphics.HCENTER);
            }

        }
    }

    protected final void pointerPressed(int x, int y) {
        if (frameCount > startDelay) {
            // Set even when pressAnyKey is false, so the menu later shows its back image.
            MenuCanvas.backVisible = true;
            if (pressAnyKey) {
                // The timer is cancelled and cleared before the menu is shown.
                stopLogoTimer();
                midlet.callMainCanvas();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (frameCount > startDelay && pressAnyKey) {
            stopLogoTimer();
            midlet.callMainCanvas();
        }
    }

}
