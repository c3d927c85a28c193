/*
 * Walks the front screens in one emulator run with ads off: the splash, Description, Help, About
 * with its privacy link, menu focus, and Exit with its rating prompt. All tests share one started
 * MIDlet, its focus and its stored params, so the name order t1 to t5 is required. Each test
 * starts on the screen the one before it left, and t5 ends the app.
 */
package com.dortavex.template;

import static com.dortavex.template.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;
import unnamed.RatingPrompt;

/** The front of the game with ads off: the ad server answers No. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start("No", null);
    }

    @AfterClass
    public static void stopPhone() {
        stop();
    }

    @Test
    public void t1SplashWaitsForAKeyThenOpensTheMenu() throws Exception {
        // With ads not approved, the first screen is the splash rather than an ad screen.
        assertNotEquals("Yes", ParamStore.getParam("CheckADD"));
        assertTrue(current() instanceof SplashCanvas);
        key(-5);
        assertTrue("a key before the hint does nothing", current() instanceof SplashCanvas);
        // Waits up to 10 s for the hint. Only once it is drawn does a key, here Up, open the menu.
        waitFor("Press Any Key", () -> screen().contains("Press Any Key/Touch Screen"), 10000);
        key(-1);
        assertTrue(current() instanceof MenuCanvas);
    }

    @Test
    public void t2DescriptionAndHelpShowTheirTextsWrappedAndBackReturns() throws Exception {
        tap(120, 115); // Description
        String text = screen();
        // Face system, plain style, small size. Each captured line, cut at its " @y" suffix from
        // Phone.screen, must fit in 220 pixels. All lines joined with single spaces must give back
        // the whole description.
        Font font = Font.getFont(0, 0, 8);
        StringBuilder joined = new StringBuilder();
        for (String line : text.split("\n")) {
            // lastIndexOf keeps any " @" inside the text itself and strips only the y that
            // Phone.screen appends.
            String words = line.substring(0, line.lastIndexOf(" @"));
            assertTrue(words, font.stringWidth(words) <= 220);
            joined.append(joined.length() == 0 ? "" : " ").append(words);
        }
        assertEquals(AppText.description, joined.toString());
        key(-7);
        // The menu paints no strings, so an empty capture shows that it is current again.
        assertEquals("", screen());
        // Description keeps the focus after the return, so one Down reaches Help.
        key(-2); // Help
        key(-5);
        assertTrue(screen().contains("Tap to fire bulet"));
        tap(230, 310); // the back image
        assertEquals("", screen());
    }

    @Test
    public void t3AboutShowsTheJadAndOpensThePrivacyPolicy() throws Exception {
        key(-2); // About
        key(-5);
        String text = screen();
        assertTrue(text, text.contains("HitTheBeavers") && text.contains("Version 1.0.0") && text.contains("Acme Studio"));
        key(-1); // onto the privacy-policy item
        key(-5);
        waitFor("the privacy policy", () -> opened.contains(AppText.privacyPolicyUrl), 5000);
        // Cleared so that the next wait proves the tap, not the earlier fire, opened the link.
        opened.clear();
        // Takes the text block's first line as 160 minus two line heights, with a step of line
        // height plus 5, and moves four steps down to the link line. With a 15-pixel font this
        // gives 160 - 30 + 4 × 20 = 210, so the tap lands at 215.
        int y = 160 - 2 * Font.getFont(0, 0, 8).getHeight() + 4 * (Font.getFont(0, 0, 8).getHeight() + 5);
        tap(120, y + 5);
        waitFor("the privacy policy on a tap", () -> opened.contains(AppText.privacyPolicyUrl), 5000);
        key(-7);
    }

    @Test
    public void t4UpAndDownWrapPastTheBannersAndFireOpensTheItem() throws Exception {
        // Even with ads off, both banner positions stay in the focus order. Each of them costs one
        // key press, and Down after the bottom banner wraps round to Start.
        key(-2); // Exit
        key(-2); // the bottom banner
        key(-2); // round to Start
        key(-1); // the top banner
        key(-2); // Start
        key(-5);
        assertSame(GameCanvas.instance, current());
        // Returns to the menu straight through the MIDlet. t5's two Up presses rely on Start
        // having the focus.
        HitTheBeavers.midlet.callMainCanvas();
    }

    @Test
    public void t5ExitAsksForARatingTheFirstTimeThenEnds() throws Exception {
        key(-1); // the top banner
        key(-1); // Exit
        key(-5);
        // The first Exit shows the prompt and counts RatedTime up to 1.
        assertTrue(current() instanceof RatingPrompt);
        assertEquals("1", ParamStore.getParam("RatedTime"));
        press("Rate");
        assertEquals("Yes", ParamStore.getParam("Rated"));
        // Rate marks the app as rated and hands the publisher's store link to platformRequest.
        waitFor("the store link", () -> opened.contains("http://store.ovi.com/publisher/Jane%20Doe"), 5000);
        assertNotSame("the app ended", HitTheBeavers.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
