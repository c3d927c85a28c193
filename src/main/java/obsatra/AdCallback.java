package obsatra;

/**
 * Told by AdCanvas when its ad is done: at start, or at the end of the app.
 */
public interface AdCallback {

    /**
     * After the start ad is done.
     */
    void startMainApp();

    /**
     * Once the end ad is done; the app is to end.
     */
    void exitMainApp();
}
