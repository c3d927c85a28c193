package com.dortavex.template;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The phone of the tests: starts the MIDlet headless in MicroEmulator, as the README's start
 * command does in a window, and acts as its user. One start per test JVM.
 */
public final class Phone {

    /**
     * Both the ad server and the HTTP proxy setting use this port; AdTimeoutTest listens on it
     * too.
     */
    public static final int PORT = 8765;
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";

    /** The URLs the game handed to platformRequest. */
    public static final List<String> opened = new Vector<>();
    private static Process adServer;

    /** Starts the stand-in ad server answering adsEnabled (none when null), then the MIDlet. */
    public static void start(String adsEnabled, String iof) throws Exception {
        if (adsEnabled != null) {
            // The java launcher of the JVM running the tests runs the ad server's source file as a
            // program of its own.
            adServer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/AdServer.java", "" + PORT, adsEnabled).inheritIO().start();
            // The child compiles before it listens, hence the long wait.
            waitFor("the ad server", Phone::serverUp, 30000);
        }
        // Every HTTP request of the MIDlet goes to PORT as a proxy, whatever host it names. These
        // settings must be made before the MIDlet starts, and they last for the whole JVM.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + PORT);
        Path jad = Paths.get("target/HitTheBeavers.jad");
        if (iof != null) {
            Path copy = Paths.get("target/test-classes/HitTheBeavers-IOF.jad");
            // Only the exact text "IOF: Yes" is replaced; a JAD without it is copied unchanged.
            Files.write(copy, Files.readString(jad).replace("IOF: Yes", "IOF: " + iof).getBytes());
            jad = copy;
        }
        // The listener is added on every start; with one start per JVM, each URL is recorded once.
        Message.addListener((level, title, text, throwable) -> {
            // A platformRequest arrives as a message with this prefix; the rest of the text is the
            // URL.
            if (text.startsWith(REQUEST)) {
                opened.add(text.substring(REQUEST.length()));
            }
        });
        // The tests' tap coordinates assume this 240x320 screen.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "--propertiesjad", jad.toString(),
                "com.dortavex.template.HitTheBeavers"});
    }

    /** Starts with ads off, the ad server answering No, and goes past the splash to the menu. */
    public static void startAtMenu() throws Exception {
        start("No", null);
        waitFor("Press Any Key", () -> screen().contains("Press Any Key"), 10000);
        key(-5);
    }

    public static void stop() {
        if (adServer != null) {
            // The process is not waited for, so the port may stay taken a moment after.
            adServer.destroy();
        }
    }

    private static boolean serverUp() {
        // Any accepted connection counts as up.
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(HitTheBeavers.midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return HitTheBeavers.display.getCurrent();
    }

    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** The user picks the soft key command with this label on the current screen. */
    public static void press(String label) throws Exception {
        Displayable screen = current();
        // MIDP gives Displayable no public way to list its commands, so this reads a private
        // method of the emulator's class.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (Vector<?>) getCommands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Paints the current screen on the event thread; the strings it draws, a line each, with their y. */
    public static String screen() {
        J2SEMutableImage image = new J2SEMutableImage(240, 320);
        StringBuffer text = new StringBuffer();
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 240, 320);
        J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, image) {
            // Each drawn string is kept as "text @y", one per line; tests split on " @".
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append(" @").append(y).append('\n');
                super.drawString(s, x, y, anchor);
            }
        };
        CountDownLatch painted = new CountDownLatch(1);
        // The paint runs on the event thread, so it does not race the MIDlet's own painting and
        // key handling.
        HitTheBeavers.display.callSerially(() -> {
            try {
                display().paint(g);
            } finally {
                painted.countDown();
            }
        });
        try {
            // After 5 seconds the text gathered so far is returned, empty if the paint never ran.
            painted.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }

    public static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so one already true passes at once; a
        // timeout fails naming what was awaited.
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Lets the event thread handle what was put in. */
    private static void settle() {
        try {
            // A fixed pause with no signal from the event thread; an interrupt only shortens it.
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }
    }
}
