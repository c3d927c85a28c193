/*
 * Runs the ad flow in one emulator run with ads approved: the start ad, banner links, the
 * full-screen ad before Description and on leaving play, and the end ad. All tests share the
 * running MIDlet, its loaded banners and its stored params, so the name order t1 to t5 matters,
 * and t5 ends the app.
 */
package obsatra;

import static com.dortavex.template.Phone.*;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.dortavex.template.HitTheBeavers;
import com.dortavex.template.MenuCanvas;
import com.dortavex.template.ParamStore;

import unnamed.GameCanvas;

/** The ad screens on a first start, the ad server answering Yes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start("Yes", null);
    }

    @AfterClass
    public static void stopPhone() {
        stop();
    }

    @Test
    public void t1TheServerApprovesTheStartAdShowsClickOpensItAndSkipOpensTheMenu() throws Exception {
        // The approval is already stored when start returns.
        assertEquals("Yes", ParamStore.getParam("CheckADD"));
        waitFor("the start ad screen", () -> current() instanceof AdCanvas, 5000);
        // Processing is drawn until the ad arrives, so once it is gone the ad is on screen.
        waitFor("the start ad", () -> !screen().contains("Processing"), 10000);
        press("Click");
        // Exactly one URL must have been opened, the ad's click link.
        waitFor("the ad's link", () -> opened.size() == 1 && opened.get(0).contains("/click/"), 5000);
        press("Skip");
        // Here Skip leads straight to the menu, with no splash.
        assertTrue(current() instanceof MenuCanvas);
    }

    @Test
    public void t2FireOnAFocusedBannerOrATapOnOneOpensItsLink() throws Exception {
        // getTopBannerBottom stays 0 until AdManager's top banner image is set.
        waitFor("the banners", () -> GameCanvas.instance.adManager.getTopBannerBottom() > 0, 10000);
        opened.clear();
        key(-1); // up past Start onto the top banner
        key(-5);
        waitFor("the top banner's link", () -> opened.size() == 1, 5000);
        // AdManager.pointerPressed opens nextUrl when y > height - nextImage.getHeight(). Banners
        // are requested at 320 / 8 = 40 high, so a full-height bottom banner covers y above 280,
        // and y 310 falls inside it.
        tap(120, 310);
        waitFor("the bottom banner's link", () -> opened.size() == 2 && !opened.get(1).equals(opened.get(0)), 5000);
    }

    @Test
    public void t3DescriptionOpensAfterTheFullScreenAdWhichAKeyCloses() throws Exception {
        key(-2); // Start
        key(-2); // Description
        key(-5);
        // While the full-screen ad is up, the Description text is not drawn. In full-screen mode
        // any key closes the ad, and the callback's selectScreen then shows Description.
        assertFalse(screen().contains("Acme"));
        key(-1);
        assertTrue(screen().contains("developed by Acme"));
        key(-7);
    }

    @Test
    public void t4TheGridAndScoreSitBelowTheTopBannerAndBackShowsTheFullScreenAd() throws Exception {
        key(-1); // Start
        key(-5);
        tap(120, 160);
        // The top banner pushes the grid down, so level 1 is tapped at y 70 here. The score line
        // below the banner is drawn at y 45.
        tap(72, 70); // level 1, below the top banner
        assertEquals(GameCanvas.PLAYING_STATE, GameCanvas.instance.state);
        assertTrue(screen().contains("Score: 0 @45"));
        // Closing the last full-screen ad started an AdLoader. Without this pause, Back could find
        // no ad to show.
        Thread.sleep(1000); // the next full-screen ad loads
        key(-7);
        // The full-screen ad is painted over the game canvas, so Back leaves it current. The next
        // key closes the ad and the menu follows.
        assertSame(GameCanvas.instance, current());
        key(-5);
        assertTrue(current() instanceof MenuCanvas);
    }

    @Test
    public void t5ExitWithoutTheRatingPromptShowsTheEndAdWhoseExitEndsTheApp() throws Exception {
        // With RatedTime already 1, this Exit skips the prompt and counts up to 2.
        ParamStore.setParam("RatedTime", "1");
        key(-1); // the top banner
        key(-1); // Exit
        key(-5);
        assertEquals("2", ParamStore.getParam("RatedTime"));
        waitFor("the end ad screen", () -> current() instanceof AdCanvas, 5000);
        waitFor("the end ad", () -> !screen().contains("Processing"), 10000);
        press("Exit");
        assertNotSame("the app ended", HitTheBeavers.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
