/*
 * Starts the app with IOF No against a server on Phone.PORT that accepts each connection but never
 * answers, so the ad request hangs. Only the AdCanvas timeout driven by LoadingTask can then move
 * the app on. The test checks that the Processing dots show, that the ad screen is still up after
 * 20 s, and that the splash follows within the next 20 s.
 */
package obsatra;

import static com.dortavex.template.Phone.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.dortavex.template.SplashCanvas;

/** An ad server that takes the request and never answers. */
public class AdTimeoutTest {

    @Test
    public void noAdWithinTheTimeoutShowsProcessingThenGoesOn() throws Exception {
        // Accepted sockets stay in this list and are never closed, so every request stays open
        // without a reply.
        List<Socket> held = new ArrayList<>();
        try (ServerSocket silent = new ServerSocket(PORT)) {
            Thread accepting = new Thread(() -> {
                try {
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (Exception e) {
                }
            });
            // As a daemon, the thread does not hold the JVM open. Closing the ServerSocket at the
            // end of the try makes accept throw, which ends the loop.
            accepting.setDaemon(true);
            accepting.start();
            // With adsEnabled null, Phone starts no server of its own, so this socket keeps the
            // port.
            start(null, "No");
            waitFor("the ad screen", () -> current() instanceof AdCanvas, 5000);
            String text = screen();
            assertTrue(text, text.contains("Processing") && text.contains("."));
            // With LoadingTask ticking about every 100 ms, passing 20 s puts the limit above
            // roughly 200 ticks.
            Thread.sleep(20000);
            assertTrue("still waiting for the ad", current() instanceof AdCanvas);
            waitFor("the timeout", () -> current() instanceof SplashCanvas, 20000);
        }
    }
}
