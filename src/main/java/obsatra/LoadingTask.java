package obsatra;

final class LoadingTask implements Runnable {

    private final AdCanvas canvas;

    LoadingTask(AdCanvas canvas) {
	this.canvas = canvas;
    }

    public final void run() {
	while (AdCanvas.isLoading(canvas)) {
	    AdCanvas.nextTick(canvas);
	    if (AdCanvas.getTickCount(canvas) > AdCanvas.getAdTimeout(canvas)) {
		canvas.onAdsFailed(0); // no ad in time: go on as on a failed ad
		return;
	    }
	    canvas.repaint(); // the dots after "Processing"
	    try {
		Thread.sleep(100);
	    } catch (InterruptedException e) {
	    }
	}
    }
}
