/*
 * Shows a form with Rate and Later commands. Either command stops the MIDlet through midpStop.
 * Rate first stores "Rated" as "Yes" in ParamStore and asks the MIDlet to open a URL.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import com.dortavex.template.HitTheBeavers;
import com.dortavex.template.ParamStore;

/**
 * Asks the user to rate the app before it exits.
 */
public final class RatingPrompt extends Form implements CommandListener {

	private HitTheBeavers midlet;
	private Command rateCommand = new Command("Rate", Command.OK, 1);
	private Command laterCommand = new Command("Later", Command.EXIT, 2);

	public RatingPrompt(HitTheBeavers midlet, String appName) {
		super(appName);
		this.midlet = midlet;
		append("Do you enjoy " + appName + "? Please rate it in the store.");
		addCommand(rateCommand);
		addCommand(laterCommand);
		setCommandListener(this);
	}

	public final void show() {
		HitTheBeavers.display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == rateCommand) {
			ParamStore.setParam("Rated", "Yes");
			midlet.iOpenUrl("");
		}
		// Runs for both commands, so Later exits at once.
		midlet.midpStop();
	}
}
