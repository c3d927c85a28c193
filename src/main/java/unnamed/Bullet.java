/*
 * Moves a shot sideways by a fixed step on each paint, and offers static helpers for the screens:
 * integer percentages, nearest-neighbour image scaling that keeps alpha, and word wrapping by font
 * width. A shot's position changes only when it is painted, so getX and getY give the place where
 * it was last drawn. A failed image load is only printed and leaves the sprite unset.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's shot, and the image and text helpers of the screens.
 */
public class Bullet {

	private int positionX;
	private int positionY;
	private int step;
	private Sprite sprite;

	// The second parameter is not used
	public Bullet(int currentX, int currentY, int baseY) {
		// Step 5 moves the shot 5 pixels to the right per paint. The row comes from baseY, and
		// currentY is dropped.
		this(currentX, baseY, 5, "/res/game/bullet.png");
	}

	Bullet(int currentX, int baseY, int step, String imagePath) {
		this.positionX = currentX;
		this.positionY = baseY;
		this.step = step;
		try {
			Image image = Image.createImage(imagePath);
			sprite = new Sprite(image, image.getWidth(), image.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		// Advancing here ties the speed to the repaint rate: at 10 repaints a second the shot
		// moves 50 pixels a second.
		positionX = positionX + step;
		sprite.setPosition(positionX, positionY);
		sprite.paint(g);
	}

	public final int getX() {
		return positionX;
	}

	public final int getY() {
		return positionY;
	}

	public final Sprite getSprite() {
		return sprite;
	}

	public static int percentOf(int value, int percent) {
		return value * percent / 100;
	}

	/**
	 * The image resized to width x height, its transparency kept.
	 */
	public static Image scaleImage(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Example: scaling 100x50 down to 50x25, destination row 10 reads source row 20, and x
			// 7 reads source column 14.
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * The text broken at spaces into lines no wider than width.
	 */
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A word goes to a new line only when the current line is not empty, so a word wider
			// than width still stands alone, unbroken.
			if (line.length() > 0 && font.stringWidth(joined) > width) {
				lines.addElement(line);
				joined = word;
			}
			line = joined;
			// Skips the space. After the last word, start becomes length + 1, which ends the loop.
			// Empty text yields one empty line.
			start = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
