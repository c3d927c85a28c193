/*
 * Starts with IOF No and a server that does not approve ads, and still finds ads stored as on. The
 * start ad shows first. Skip then leads to the splash, and a key after the hint opens the menu.
 */
package obsatra;

import static com.dortavex.template.Phone.*;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.template.MenuCanvas;
import com.dortavex.template.ParamStore;
import com.dortavex.template.SplashCanvas;

/** The JAD's IOF set to No: ads on as after an earlier approval, the ad server answering No. */
public class StoredAdsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start("No", "No");
    }

    @AfterClass
    public static void stopPhone() {
        stop();
    }

    @Test
    public void adsAreOnWithoutAskingTheStartAdThenTheSplashThenTheMenu() throws Exception {
        assertEquals("Yes", ParamStore.getParam("CheckADD"));
        waitFor("the start ad screen", () -> current() instanceof AdCanvas, 5000);
        waitFor("the start ad", () -> !screen().contains("Processing"), 10000);
        // Skip here opens the splash; in AdsTest it opened the menu directly.
        press("Skip");
        assertTrue(current() instanceof SplashCanvas);
        waitFor("Press Any Key", () -> screen().contains("Press Any Key"), 10000);
        key(-5);
        assertTrue(current() instanceof MenuCanvas);
    }
}
