/*
 * Timer task that asks its splash canvas to repaint each time the timer fires.
 */
package com.dortavex.template;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private SplashCanvas splashScreen;

    public RepaintTask(SplashCanvas splashScreen) {
	this.splashScreen = splashScreen;
    }

    public final void run() {
	splashScreen.repaint();
    }
}
