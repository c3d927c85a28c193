package obsatra;

/**
 * A screen that shows AdManager's ads.
 */
public interface ScreenCallback {

    // new banners are there
    void refresh();

    // the full-screen ad is done; go on with the screen that waited for it
    void selectScreen(int id);
}
