/*
 * Runs the app as an Asha 501 with ads off and drives it from the menu into play and out again.
 * The test checks that the menu has no fifth item, and that BACK is a soft-key command both in the
 * game and in the menu. From the menu, BACK ends the app with no rating prompt.
 */
package com.dortavex.template;

import static com.dortavex.template.Phone.*;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.util.MIDletSystemProperties;

import unnamed.GameCanvas;
import unnamed.RatingPrompt;

/** A Nokia Asha 501, ads off. */
public class Asha501Test {

    @BeforeClass
    public static void startPhone() throws Exception {
        // Set before startAtMenu launches the MIDlet, so the value is in place when the app
        // starts.
        MIDletSystemProperties.setProperty("microedition.platform", "Nokia501");
        startAtMenu();
    }

    @AfterClass
    public static void stopPhone() {
        stop();
    }

    @Test
    public void theMenuHasFourItemsAndBackIsACommandInTheMenuAndTheGame() throws Exception {
        // The menu stays current after this tap, so no item answers at that spot.
        tap(120, 250); // where the fifth item, Exit, stands on other phones
        assertTrue(current() instanceof MenuCanvas);
        key(-5); // Start
        tap(120, 160);
        tap(72, 34); // level 1
        assertEquals(GameCanvas.PLAYING_STATE, GameCanvas.instance.state);
        press("BACK");
        assertTrue(current() instanceof MenuCanvas);
        press("BACK");
        // The second BACK must end the app at once: no RatingPrompt becomes current, and the
        // emulator's current MIDlet is no longer this one.
        assertFalse(current() instanceof RatingPrompt);
        assertNotSame("the app ended", HitTheBeavers.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
