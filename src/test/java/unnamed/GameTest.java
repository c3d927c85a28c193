/*
 * Plays the game in one emulator run with ads off. Taps and key codes drive it, and the tests read
 * GameCanvas's static roadX, enemyX and level to time each shot. The tests build on each other's
 * level, score and stored params, so the name order t1 to t7 is fixed. The helpers at the end wait
 * for the road to turn, then fire either with the enemy in sight or with it gone.
 */
package unnamed;

import static com.dortavex.template.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dortavex.template.MenuCanvas;
import com.dortavex.template.ParamStore;

/** The game with ads off, played with keys and taps from the menu's Start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Values of GameCanvas.state as the checks read them; they must match GameCanvas's own
     * numbers.
     */
    private static final int PLAYING = 7, NEXT_LEVEL = 2, GAME_OVER = 4, LEVEL_GRID = 8;

    @BeforeClass
    public static void startPhone() throws Exception {
        startAtMenu();
    }

    @AfterClass
    public static void stopPhone() {
        stop();
    }

    @Test
    public void t1IntroThenTheLevelGridStartsAnUnlockedLevel() throws Exception {
        key(-5); // Start
        GameCanvas game = GameCanvas.instance;
        assertSame(game, current());
        assertTrue(screen().contains("Touch/Press to start"));
        tap(120, 160);
        assertEquals(LEVEL_GRID, game.state);
        // Level 2 sits beside level 1 on the same row. Until the level is unlocked, a tap on it
        // leaves the grid up.
        tap(168, 34); // level 2, locked
        assertEquals(LEVEL_GRID, game.state);
        tap(72, 34); // level 1
        assertEquals(PLAYING, game.state);
        assertEquals(1, GameCanvas.level);
    }

    @Test
    public void t2AHitScoresUnlocksTheNextLevelAndPlayGoesOn() throws Exception {
        // sound is private, so reflection is the only way to reach the shot Player.
        Field sound = GameCanvas.class.getDeclaredField("sound");
        sound.setAccessible(true);
        Player shot = ((PlayerEndListener) sound.get(GameCanvas.instance)).player;
        fireAtEnemy();
        // A started Player has left PREFETCHED, so this shows that the hit played the sound.
        assertNotEquals("the shot sound started", Player.PREFETCHED, shot.getState());
        waitFor("the next-level screen", () -> GameCanvas.instance.state == NEXT_LEVEL, 10000);
        // Finishing level 1 stores level 2 as unlocked.
        assertEquals("2", ParamStore.getParam("levelun"));
        waitFor("play at level 2", () -> GameCanvas.instance.state == PLAYING, 10000);
        assertEquals(2, GameCanvas.level);
        String text = screen();
        // One kill scores 50, which beats the stored high score and brings the message.
        assertTrue(text, text.contains("Score: 50") && text.contains("Congratulations You got a high score"));
    }

    @Test
    public void t3TheLeftSoftKeyPausesAndResumesPlay() throws Exception {
        key(-6);
        // While paused, roadX must not move for 500 ms. After the second left soft key it must
        // move again.
        int roadX = GameCanvas.roadX;
        Thread.sleep(500);
        assertEquals(roadX, GameCanvas.roadX);
        key(-6);
        Thread.sleep(500);
        assertNotEquals(roadX, GameCanvas.roadX);
    }

    @Test
    public void t4AMissIsShotBackGameOverThenBackAndStartPlaysFromLevelOne() throws Exception {
        missUntilTheGameIsOver();
        // The game-over screen keeps the score from t2, and that score is stored as the high
        // score.
        assertTrue(screen().contains("Your current score :50"));
        assertEquals("the high score is stored", "50", ParamStore.getParam("highscore"));
        key(-7);
        assertTrue(current() instanceof MenuCanvas);
        key(-5);
        // After a game over, Start goes straight into play at level 1 rather than to the grid,
        // unlike t5.
        assertEquals(PLAYING, GameCanvas.instance.state);
        assertEquals(1, GameCanvas.level);
    }

    @Test
    public void t5BackDuringPlayReturnsToTheMenuAndStartOpensTheGrid() throws Exception {
        key(-7);
        assertTrue(current() instanceof MenuCanvas);
        key(-5);
        assertSame(GameCanvas.instance, current());
        assertEquals(LEVEL_GRID, GameCanvas.instance.state);
    }

    @Test
    public void t6FromLevelFiveOneKillDoesNotEndTheLevel() throws Exception {
        ParamStore.setParam("levelun", "5");
        // The grid reads the new unlock only after a repaint.
        Thread.sleep(300); // the grid repaints with it
        // With levels 1 and 2 side by side on y 34, level 5 at x 72 lies on the third row: 34 + 2
        // × 72 = 178.
        tap(72, 178); // level 5
        assertEquals(5, GameCanvas.level);
        fireAtEnemy();
        waitFor("the kill", () -> screen().contains("Score: 50"), 10000);
        // One second after the kill, play is still at level 5 and no new level has been unlocked.
        Thread.sleep(1000);
        assertEquals(PLAYING, GameCanvas.instance.state);
        assertEquals(5, GameCanvas.level);
        assertEquals("5", ParamStore.getParam("levelun"));
    }

    @Test
    public void t7AfterAGameOverWithTheBeaverKilledStartPlaysLevelOneWithTheBeaver() throws Exception {
        // Waits for the enemy's shot that follows the kill to pass before the next turn.
        Thread.sleep(3000); // the shot back after the kill passes
        missUntilTheGameIsOver();
        key(-7);
        key(-5);
        assertEquals(1, GameCanvas.level);
        fireAtEnemy();
        // Back at level 1, one kill ends the level again.
        waitFor("the next-level screen", () -> GameCanvas.instance.state == NEXT_LEVEL, 10000);
    }

    /** Fires once the road has turned and the enemy is in sight. */
    private static void fireAtEnemy() throws InterruptedException {
        waitForTheTurn();
        // Below x 150 the enemy counts as out of sight, and a shot there would miss.
        waitFor("the enemy in sight", () -> GameCanvas.enemyX >= 150, 15000);
        tap(120, 160);
    }

    /** Fires with the enemy out of sight and waits for its shot back to end the game. */
    private static void missUntilTheGameIsOver() throws InterruptedException {
        waitForTheTurn();
        // With roadX back at 0 the enemy is gone. The shot misses, and the shot back ends the
        // game.
        waitFor("the road to come back", () -> GameCanvas.roadX == 0, 15000);
        tap(120, 160);
        waitFor("the game-over screen", () -> GameCanvas.instance.state == GAME_OVER, 15000);
    }

    /** Waits until the road, gone left, comes back. */
    private static void waitForTheTurn() throws InterruptedException {
        // An array, because the lambda can change only an element of an effectively final local.
        // It returns true at the first poll where roadX has grown.
        int[] last = {GameCanvas.roadX};
        waitFor("the road to turn", () -> {
            boolean back = GameCanvas.roadX > last[0];
            last[0] = GameCanvas.roadX;
            return back;
        }, 15000);
    }
}
