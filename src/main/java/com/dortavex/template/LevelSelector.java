/*
 * Draws a grid of 25 level cells over a full-screen splash image and turns a tap on an unlocked
 * cell into a game start. The highest unlocked level is kept through ParamStore: saveLevel writes
 * it, and the constructor and each drawLevels call read it back. Cells up to that number show the
 * unlocked image with their number, and the rest show the lock image. handlePointer steps through
 * the same positions as drawLevels, so the two layouts must change together.
 */
package com.dortavex.template;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Bullet;
import unnamed.GameCanvas;

public final class LevelSelector {

    private int screenWidth;
    private int screenHeight;
    private Image splashImage;
    private Image unlockedImage;
    private Image lockedImage;
    private int levelCount = 1;
    private Font font;
    private int cellSize;
    private int startY;
    private int selectedIndex = 0;
    private int totalLevels;
    private static String levelKey = "levelun";
    private int topMargin;
    private int selectedY;
    private int scaledSize;

    public LevelSelector(int screenWidth, int screenHeight, int i) {
	this.screenWidth = screenWidth;
	this.screenHeight = screenHeight;

	totalLevels = 25;
	// The grid starts below the ad banner, whose height becomes the top margin.
	topMargin = GameCanvas.instance.adManager.getHeight();

	levelCount = loadLevel();

	font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

	try {
	    splashImage = Image.createImage("/res/splash/Splash.png");
	    splashImage = Bullet.scaleImage(splashImage, this.screenWidth,
		    this.screenHeight);

	    unlockedImage = Image.createImage("/res/levelSelection/UnlockLevel.png");
	    unlockedImage = Bullet.scaleImage(unlockedImage,
		    (this.screenWidth * 20 / 100), (this.screenWidth * 20 / 100));

	    lockedImage = Image.createImage("/res/levelSelection/LockedLevel.png");
	    lockedImage = Bullet.scaleImage(lockedImage,
		    (this.screenWidth * 20 / 100), (this.screenWidth * 20 / 100));

	    if (screenWidth > screenHeight) {
		// Landscape cells are sized from two thirds of the height split into three rows, e.g. a
		// height of 360 gives (360 - 120) / 3 = 80 pixels.
		scaledSize = (screenHeight - (screenHeight / 3)) / 3;
		unlockedImage = Bullet.scaleImage(unlockedImage, scaledSize,
			scaledSize);
		lockedImage = Bullet.scaleImage(lockedImage, scaledSize,
			scaledSize);
	    }

	} catch (IOException e) {
	    e.printStackTrace();
	}
	if (screenWidth > screenHeight) {
	    // Landscape has four columns spaced two cells apart and starting one cell in, e.g. a width
	    // of 640 gives cellSize 71 and x positions 71, 213, 355 and 497; portrait has two columns
	    // sized at 20% of the width.
	    cellSize = screenWidth / 3 / 3;
	} else {
	    cellSize = (this.screenWidth * 20 / 100);
	}
	startY = topMargin + 10;
    }

    public static void saveLevel(int level) {
	ParamStore.setParam(levelKey, "" + level);
    }

    private static int loadLevel() {
	String levelStr = ParamStore.getParam(levelKey);
	// An empty stored value means only level 1 is open.
	return levelStr.length() > 0 ? Integer.parseInt(levelStr) : 1;
    }

    public final void drawLevels(Graphics graphics) {
	// Reloaded on every frame, so a level saved through saveLevel shows as unlocked on the next
	// repaint.
	levelCount = loadLevel();
	graphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
		Graphics.VCENTER | Graphics.HCENTER);

	int i = startY;
	int j = cellSize;

	for (int k = 0; k < totalLevels; k++) {
	    if (selectedIndex == k) {
		// The highlight is filled before the cell image, so the image is drawn over it.
		graphics.setColor(0xff33);
		if (screenWidth > screenHeight) {
		    graphics.fillRect(j, i, scaledSize, scaledSize);
		} else {
		    graphics.fillRect(j, i, (this.screenWidth * 20 / 100),
			    (this.screenWidth * 20 / 100));
		}

		selectedY = i;
	    }
	    int levelNumber = k + 1;
	    if (k < levelCount) {
		graphics.drawImage(unlockedImage, j, i, 0);
		graphics.setColor(0x00ffffff);
		graphics.drawString(levelNumber + "", j + (unlockedImage.getWidth() / 2),
			i + (unlockedImage.getHeight() / 2) - (font.getHeight() / 2),
			Graphics.HCENTER | Graphics.TOP);

	    } else {
		graphics.drawImage(lockedImage, j, i, 0);
	    }
	    j = j + cellSize + cellSize;
	    if (screenWidth > screenHeight) {
		if ((k + 1) % 4 == 0) {
		    j = cellSize;
		    // At a height of 360, rows advance by the scaled image height; otherwise they advance
		    // by one and a half cells, e.g. a portrait width of 240 gives 48 + 24 = 72 pixels per
		    // row at x positions 48 and 144.
		    if (screenHeight == 360) {
			i += unlockedImage.getHeight();
		    } else {
			i += cellSize + cellSize / 2;
		    }
		}
	    } else {
		if ((k + 1) % 2 == 0) {
		    j = cellSize;
		    i += cellSize + cellSize / 2;
		}
	    }
	}
    }

    public final void handlePointer(int x, int y) {
	int k = startY;
	int l = cellSize;
	// Only unlocked cells are hit-tested, so taps on locked cells do nothing, and taps exactly on
	// a cell edge miss.
	for (int index = 0; index < levelCount; index++) {
	    if (y > k && y < k + (unlockedImage.getHeight())
		    && x > l && x < l + unlockedImage.getWidth()) {
		selectedIndex = index;
		for (int k1 = 0; k1 < levelCount; k1++) {
		    if (selectedIndex == k1) {
			// Level numbers are 1-based, so cell index 0 starts level 1.
			GameCanvas.level = selectedIndex + 1;
			GameCanvas.instance.state = GameCanvas.PLAYING_STATE;
		    }
		}
	    }

	    l = l + cellSize + cellSize;
	    // same grid layout as drawLevels
	    if (screenWidth > screenHeight) {
		if ((index + 1) % 4 == 0) {
		    l = cellSize;

		    if (screenHeight == 360) {
			k += lockedImage.getHeight();
		    } else {
			k += cellSize + cellSize / 2;
		    }
		}
	    } else if ((index + 1) % 2 == 0) {
		l = cellSize;
		k += cellSize + cellSize / 2;
	    }
	}
    }
}
