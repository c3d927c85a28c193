package unnamed;

import java.util.TimerTask;

final class UpdateTask extends TimerTask {

	private GameCanvas gameCanvas;
	private int lastState;

	public UpdateTask(GameCanvas gameCanvas) {
		this.gameCanvas = gameCanvas;
	}

	public final void run() {
		gameCanvas.updateGame();
		// no repaint while play is paused; the first repaint of play starts it
		if (GameCanvas.repaintEnabled || gameCanvas.state != GameCanvas.PLAYING_STATE || lastState != GameCanvas.PLAYING_STATE) {
			gameCanvas.repaint();
		}
		// The next tick compares with this, so the first tick of play still repaints.
		lastState = gameCanvas.state;
	}
}
