package unnamed;

import java.util.TimerTask;

final class UpdateTask extends TimerTask {

	private GameCanvas gameCanvas;

	public UpdateTask(GameCanvas gameCanvas) {
		this.gameCanvas = gameCanvas;
	}

	public final void run() {
		gameCanvas.updateGame();
		// no repaint while play is paused
		if (GameCanvas.repaintEnabled || gameCanvas.state != 7) {
			gameCanvas.repaint();
		}
	}
}
