/*
 * Loads one dot image into a single-frame Sprite and moves it 5 pixels right on each advance call,
 * at the fixed y given to the constructor.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DotSprite {

	private int positionX;
	// Default position; the constructor overwrites it
	private int positionY = GameCanvas.canvasHeight - GameCanvas.topBarHeight - 50;
	private int pathIndex;
	private int width;
	private int height;

	private Sprite sprite;
	private Image image;

	private String[] imagePaths = {"/res/game/dot.png"};

	// The second parameter is not used
	public DotSprite(int currentX, int currentY, int baseY) {

		this.positionX = currentX;
		pathIndex = 0;
		this.positionY = baseY;

		try {
			// If loading fails, the trace is printed and sprite stays null, so advance then
			// throws.
			image = Image.createImage(imagePaths[pathIndex]);
			
			width = image.getWidth();
			height = image.getHeight();

			sprite = new Sprite(image, width, height);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void advance() {
	
		// Example: starting at x=10, three calls give 15, 20, 25, with no upper bound.
		positionX = positionX + 5;
		
		sprite.setFrame(0);
		sprite.setPosition(positionX, positionY);
	}
	
	public final int getPositionX() {
		return positionX;
	}
	
	public final int getPositionY() {
		return positionY;
	}
}
