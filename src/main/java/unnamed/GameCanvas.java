/*
 * Runs a turn-based side-scrolling shooter on a full-screen canvas, switching on the state field:
 * intro 0, level select 8, playing 7, next level 2, game over 4, and menu 3. The menu state shows
 * a full-screen ad and then lets selectScreen pick the next state from the exitRequested, gameOver
 * and levelAdvanced flags. paint both draws and advances play: it scrolls the scene, moves
 * bullets, tests collisions and decides level advance or game over. updateGame counts ticks for
 * the delayed enemy shot, the next-level pause and the high score banner, while the pointer and
 * key handlers fire, pause, open level select and request exit.
 */
package unnamed;

import com.dortavex.template.HitTheBeavers;
import com.dortavex.template.LevelSelector;
import com.dortavex.template.MenuCanvas;
import com.dortavex.template.ParamStore;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

/**
 * Passed to obsatra.AdManager.getInstance as its callback, so selectScreen is reached from the ad
 * manager; it also listens for its own BACK command when isNokiaAsha501() is true.
 */
public final class GameCanvas extends Canvas implements CommandListener, obsatra.ScreenCallback {

    /**
     * Holds the MIDI player for the firing sound; the player is built in the constructor and
     * restarted in pointerPressed only while sound.state is 1.
     */
    private PlayerEndListener sound;

    private int currentScore = 0;

    /**
     * Best score read from the "highscore" parameter, with an empty stored value read as 0; it is
     * compared with currentScore for the banner and the game over text.
     */
    private int highScore;
    private int spareCounter = 0;
    /**
     * State codes compared against state; the intro screen uses the literal 0 instead of a named
     * code.
     */
    public static int PLAYING_STATE = 7;

    private int NEXT_LEVEL_STATE = 2;
    private int MENU_STATE = 3;
    private int GAME_OVER_STATE = 4;
    private int LEVEL_SELECT_STATE = 8;

    public obsatra.AdManager adManager;
    /**
     * Set to the most recently constructed canvas.
     */
    public static GameCanvas instance;

    private Image backgroundImage, backButtonImage, nextLevelImage, gameOverImage;
    private Font font;
    private int score = 0;
  
    /**
     * Current level, starting at 1; the extra enemy at level 5, the third enemy and second player
     * figure at level 7, and the kill targets in paint all depend on it.
     */
    public static int level;
    private boolean gameOver;
    public static int topBarHeight;

    private int height, width;

    public int state;
    private int keyHeld;

    private Image roadImage, upImage, downImage, leftImage, rightImage, okImage,
            pauseImage, playImage, userDieImage, enemyDieImage, enemyDieImage1, enemyDieImage2, userGirlImage;

    /**
     * Horizontal offsets of the three road copies and of the actors; paint moves them all together
     * by 5 pixels, and resetLevel restores the start values listed there.
     */
    public static int roadX;
    public static int roadX2 = -600;
    public static int roadX3;
    private int introY;
    private static int levelTimer = 0;
    private static int health = 70;
    public static int userDieX = 20;
    public static int userGirlX = 10;
    public static int enemyX = 528;
    private static int enemyShotX = 170;
    public static int enemyDieSprite2X = 622;
    public static int enemyDieSprite1X = 642;
    private static int shotState; // 1 = the player may fire, 2 = the enemy fires next
    static int canvasWidth, canvasHeight;
    private static int bulletSpawns;
    private static int highScoreStage = 0;
    /**
     * Set once roadX passes -400; from then on paint scrolls the scene back toward 0 and gives the
     * turn to the player.
     */
    private static boolean roadReset;
    /**
     * Set when a level is won; selectScreen reads it to enter NEXT_LEVEL_STATE and clears it.
     */
    private boolean levelAdvanced;
    private int nextLevelTicks;
    /**
     * Set when a shot is fired; while it is true, each playing frame tries to add a trail dot at
     * the player bullet's position.
     */
    private boolean firing;
    private boolean fireHeld;
    private Sprite enemySprite;
    private Sprite userDieSprite;
    private Sprite enemyDieSprite2;
    private Sprite enemyDieSprite1;
    private Sprite userGirlSprite;
    private Enemy enemyBullet;
    private Bullet playerBullet;
    private int playerBulletX;
    private int playerBulletY;
    private int enemyBulletY;
    private Timer timer;
    private UpdateTask timerTask;
    private int keyAction;
    private static boolean upHeld;
    public static boolean repaintEnabled;
    private boolean paused;
    private boolean pauseShown;
    private int tickCount;

    /**
     * Fixed pool of 50 trail slots, where a null slot is free.
     */
    private DotSprite[] bulletDots;
    private String introText;
    private String[] introLines;

    /**
     * Pool of maxExplosions slots, where null means empty.
     */
    private int maxExplosions;
    private Explosion[] explosions;
    private String highScoreText;
    private int winTicks;
    /**
     * Delay before the enemy's reply shot. A kill at level 5 or more sets it to 50, and after a
     * miss it rises by one per playing frame. updateGame fires the enemy bullet when it equals 50
     * during the enemy's turn.
     */
    private int bulletHitTicks;
    private boolean bulletMissed;
    public static int lastPointerX;
    private int holdTicks;
    private LevelSelector levelSelector;
    /**
     * Kills in the current level from level 5 on; 2 kills end levels 5 and 6, and 3 kills end
     * level 7 and above.
     */
    private int levelKills;
    /**
     * Hits taken by either player figure from level 7 on; paint ends the game when it reaches 2.
     */
    private int userHits;
    private Command backCommand;
    /**
     * True while paint shows the high score banner.
     */
    private boolean newHighScore;

    /**
     * Loads the sound, images, stored high score and intro layout, starts the update timer and
     * sets up ads; play begins at state 0, the intro screen.
     */
    public GameCanvas(HitTheBeavers game) {
        setFullScreenMode(true);
        getWidth();
        tickCount = 0;
        introY = 0;
        introText = "Shoot your enemy with bulet and enjoy the game";
        maxExplosions = 10;
        explosions = new Explosion[maxExplosions];
        playerBulletX = 60;
        playerBulletY = getHeight() / 2 - 20;
        enemyBulletY = getHeight() / 2 - 20;
        newHighScore = false;
        highScoreShown = false;
        GameCanvas.instance = this;
        width = getWidth();
        height = getHeight();
        level = 1;

        sound = new PlayerEndListener(game);
        try {
            // A failure here is printed and otherwise ignored; pointerPressed wraps playback in
            // its own catch, so the game goes on without the sound.
            sound.player = Manager.createPlayer(sound.getClass().getResourceAsStream("/res/game/event.mid"), "audio/midi");
            sound.player.setLoopCount(1);
            sound.player.realize();
            sound.player.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MediaException in my sound ==>" + e);
        }
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // A non-numeric stored value would make Integer.parseInt throw here.
        highScoreText = ParamStore.getParam("highscore");
        if (highScoreText.length() == 0) {
            highScore = 0;
        } else {
            highScore = Integer.parseInt(highScoreText);
        }
        state = 0;
        canvasWidth = getWidth();
        // roadX3 starts at the canvas height, the same value resetLevel restores.
        roadX3 = canvasHeight = getHeight();
        upHeld = true;
        timer = new Timer();
        timerTask = new UpdateTask(this);
        // The task starts at once and repeats every 50 ms.
        timer.schedule(timerTask, 0, 50);
        bulletDots = new DotSprite[50];
        // All these images share one try block, so an IOException leaves every later image and
        // sprite in it null; paint checks each sprite for null before drawing it.
        try {
            upImage = Image.createImage("/res/game/up.png");
            okImage = Image.createImage("/res/game/ok.png");
            downImage = Image.createImage("/res/game/down.png");
            leftImage = Image.createImage("/res/game/left.png");
            rightImage = Image.createImage("/res/game/right.png");
            leftImage = Bullet.scaleImage(leftImage, Bullet.percentOf(width, 14), Bullet.percentOf(height, 10));
            rightImage = Bullet.scaleImage(rightImage, Bullet.percentOf(width, 14), Bullet.percentOf(height, 10));
            upImage = Bullet.scaleImage(upImage, Bullet.percentOf(width, 14), Bullet.percentOf(height, 10));
            downImage = Bullet.scaleImage(downImage, Bullet.percentOf(width, 14), Bullet.percentOf(height, 10));
            okImage = Bullet.scaleImage(okImage, Bullet.percentOf(height, 14), Bullet.percentOf(height, 10));
            userGirlImage = Image.createImage("/res/game/user_girl1.png");
            userGirlSprite = new Sprite(userGirlImage, userGirlImage.getWidth(), userGirlImage.getHeight());
            enemyDieImage1 = Image.createImage("/res/game/opo_die1.png");
            enemyDieSprite1 = new Sprite(enemyDieImage1, enemyDieImage1.getWidth(), enemyDieImage1.getHeight());
            enemyDieImage2 = Image.createImage("/res/game/opo_die2.png");
            enemyDieSprite2 = new Sprite(enemyDieImage2, enemyDieImage2.getWidth(), enemyDieImage2.getHeight());
            userDieImage = Image.createImage("/res/game/user_die0.png");
            userDieSprite = new Sprite(userDieImage, userDieImage.getWidth(), userDieImage.getHeight());
            roadImage = Image.createImage("/res/game/road.png");
            roadImage = Bullet.scaleImage(roadImage, Bullet.percentOf(getWidth(), 250), canvasHeight);
            enemyDieImage = Image.createImage("/res/game/opo_die0.png");
            enemySprite = new Sprite(enemyDieImage, enemyDieImage.getWidth(), enemyDieImage.getHeight());
            pauseImage = Image.createImage("/res/menu/pause.png");
            pauseImage = Bullet.scaleImage(pauseImage, Bullet.percentOf(canvasWidth, 25), Bullet.percentOf(canvasHeight, 12));
            playImage = Image.createImage("/res/menu/play.png");
            playImage = Bullet.scaleImage(playImage, Bullet.percentOf(canvasWidth, 25), Bullet.percentOf(canvasHeight, 12));
        } catch (IOException e) {
            e.printStackTrace();
        }
        adManager = obsatra.AdManager.getInstance(HitTheBeavers.midlet, width, height, this, this, HitTheBeavers.adsEnabled);
        levelSelector = new LevelSelector(canvasWidth, canvasHeight, 25);

        // The intro text is wrapped to the width less Bullet.percentOf(width, 30).
        introLines = Bullet.wrapText(introText, font, width - Bullet.percentOf(width, 30));
        // A single line is drawn with its top at mid-height, and more lines are centred as a block
        // using font height only. For example, 3 lines with a 12 pixel font and height 320 give
        // 160 - 36 / 2 = 142.
        if (introLines.length == 1) {
            introY = (height / 2);
        } else {
            introY = (height / 2) - ((introLines.length * font.getHeight()) / 2);
        }
        try {
            backgroundImage = Image.createImage("/res/game/background.png");
            backgroundImage = Bullet.scaleImage(backgroundImage, getWidth(), getHeight());
            backButtonImage = Image.createImage("/res/menu/back.png");
            nextLevelImage = Image.createImage("/res/game/nextlevel.png");
            gameOverImage = Image.createImage("/res/game/Game-over.png");

            backButtonImage = Bullet.scaleImage(backButtonImage, Bullet.percentOf(width, 25), Bullet.percentOf(height, 12));

        } catch (IOException e) {
            e.printStackTrace();
        }
        // When isNokiaAsha501() is true, a BACK command takes the place of the drawn back button,
        // and commandAction sends it to keyPressed(-7).
        if (HitTheBeavers.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
    }

    protected final void paint(Graphics g) {
        System.out.println("value of opposite user X======" + enemyX);
        // Marks this canvas as the active callback target, so selectScreen handles ad callbacks
        // here instead of passing them on to the main canvas.
        HitTheBeavers.manageCallBack = 2;
        g.setFont(font);
        // The top bar height is refreshed from the ad manager on every frame.
        topBarHeight = adManager.getHeight();
        if (state == 0) {
            g.setColor(0xffffff);
            g.setFont(font);
            g.drawImage(backgroundImage, getWidth() / 2,
                    getHeight() / 2, g.HCENTER | g.VCENTER);
            int textY = introY;
            // Null entries from the wrapped text are skipped without moving the line position;
            // each drawn line steps down by the font height plus 2.
            for (int i = 0; i < introLines.length; i++) {
                if (introLines[i] == null) {
                    continue;
                }
                g.drawString(introLines[i], width / 2, textY, g.TOP | g.HCENTER);
                textY += font.getHeight() + 2;
            }
            g.drawString("Touch/Press to start", width / 2, height - 5, g.HCENTER | g.BOTTOM);
        }
        if (state == PLAYING_STATE) {
            repaintEnabled = true;
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
            // Three copies of the wide road image are drawn at their own offsets so that the
            // scrolling strip covers the screen.
            g.drawImage(roadImage, roadX3, 0, 0);
            g.drawImage(roadImage, roadX2, 0, 0);
            g.drawImage(roadImage, roadX, 0, 0);
            if (userDieSprite != null) {
                userDieSprite.setPosition(userDieX, canvasHeight / 2 - 30);
                userDieSprite.paint(g);
            }
            drawExplosions(g);
            updateBulletDots(g);
            if (health <= 0) {
                state = MENU_STATE;
                gameOver = true;
                ParamStore.setParam("highscore", "" + score);
            }
            if (enemySprite != null) {
                enemySprite.setPosition(enemyX, canvasHeight / 2 - 30);
                enemySprite.paint(g);
            }
            // Level 5 adds a second enemy, and level 7 adds a third enemy and a second player
            // figure at userGirlX.
            if (level >= 5) {
                if (enemyDieSprite2 != null) {
                    enemyDieSprite2.setPosition(enemyDieSprite2X, canvasHeight / 2 - 30);
                    enemyDieSprite2.paint(g);
                }
            }
            if (level >= 7) {
                if (enemyDieSprite1 != null) {
                    enemyDieSprite1.setPosition(enemyDieSprite1X, canvasHeight / 2 - 30);
                    enemyDieSprite1.paint(g);
                }
                if (userGirlSprite != null) {
                    userGirlSprite.setPosition(userGirlX, canvasHeight / 2 - 30);
                    userGirlSprite.paint(g);
                }
            }
            if (firing) {
                spawnBulletDot();
            }

            // Scrolling stops while shotState is 2. From roadX 0, the scene moves left 5 pixels
            // per frame until roadX reaches -405 after 81 frames, and roadReset turns on. The
            // block below then steps it back to -400 in that same frame and to 0 over 80 more
            // frames, setting the turn to the player on each of those frames.
            if (!roadReset && shotState != 2) {
                roadX -= 5;
                userDieX -= 5;
                enemyX -= 5;
                enemyDieSprite2X -= 5;
                enemyDieSprite1X -= 5;
                userGirlX -= 5;
                roadX2 -= 5;
                roadX3 -= 5;
            }
            if (roadX < -400) {
                roadReset = true;
            }
            if (roadReset && roadX < 0 && shotState != 2) {
                roadX += 5;
                shotState = 1;
                userDieX += 5;
                enemyX += 5;
                enemyDieSprite2X += 5;
                enemyDieSprite1X += 5;
                userGirlX += 5;
                roadX2 += 5;
                roadX3 += 5;
            }
            // A player bullet past the right or bottom edge counts as a miss and gives the turn to
            // the enemy; bulletMissed then makes bulletHitTicks count up until updateGame fires
            // back.
            if (playerBullet != null) {
                playerBullet.paint(g);
                if (playerBullet.getX() > canvasWidth || playerBullet.getY() > canvasHeight) {
                    playerBullet = null;
                    bulletMissed = true;
                    shotState = 2;
                }
            }
            // An enemy bullet past the left or bottom edge gives the turn back to the player and
            // moves the scene to its start positions.
            if (enemyBullet != null) {
                enemyBullet.paint(g);
                if (enemyBullet.getX() < 0 || enemyBullet.getY() > canvasHeight) {
                    enemyBullet = null;
                    shotState = 1;
                    resetLevel();
                }
            }
            // The banner shows only while newHighScore is set and the score still beats the loaded
            // high score.
            if (newHighScore == true) {
                if (currentScore > highScore) {
                    g.drawString(" Congratulations You got a high score", canvasWidth / 2, canvasHeight / 2, g.TOP | g.HCENTER);
                }
            }
            //enemy actor handling
            if (playerBullet != null && enemySprite != null) {
                // Uses a pixel-level collision test. At levels 1 to 4, one kill wins the level:
                // the new level is saved, and state goes to MENU_STATE with levelAdvanced set, so
                // selectScreen later shows the next-level screen. From level 5, the enemy is
                // removed, the kill is counted, and bulletHitTicks 50 lets updateGame send the
                // enemy's reply on its next tick.
                if (playerBullet.getSprite().collidesWith(enemySprite, true)) {
                    score += 50;
                    if (level <= 4) {
                        playerBullet = null;
                        enemySprite = null;
                        LevelSelector.saveLevel(++level);
                        state = MENU_STATE;
                        levelAdvanced = true;
                    }
                    if (level >= 5) {
                        playerBullet = null;
                        enemySprite = null;
                        bulletHitTicks = 50;
                        levelKills++;
                    }
                }
            }

            //user actor handling
            if (enemyBullet != null && userDieSprite != null) {
                // resetLevel runs first in both cases. Below level 7, one hit ends the game by way
                // of MENU_STATE with gameOver set; from level 7, the hit only removes that figure
                // and counts in userHits.
                if (enemyBullet.getSprite().collidesWith(userDieSprite, true)) {
                    resetLevel();
                    if (level >= 7) {
                        enemyBullet = null;
                        userDieSprite = null;
                        shotState = 1;
                        userHits++;
                    }
                    if (level < 7) {
                        enemyBullet = null;
                        userDieSprite = null;
                        state = MENU_STATE;
                        gameOver = true;
                        shotState = 1;
                    }
                }
            }
            if (level >= 5) {
                if (playerBullet != null && enemyDieSprite2 != null) {
                    // Hitting the second enemy sets shotState 2 and bulletHitTicks 50 together, so
                    // the enemy's reply comes on the next update.
                    if (playerBullet.getSprite().collidesWith(enemyDieSprite2, true)) {
                        score += 50;
                        enemyDieSprite2 = null;
                        playerBullet = null;
                        shotState = 2;
                        bulletHitTicks = 50;
                        levelKills++;
                    }
                }
            }
            if (level >= 7) {
                if (playerBullet != null && enemyDieSprite1 != null) {
                    if (playerBullet.getSprite().collidesWith(enemyDieSprite1, true)) {
                        score += 50;
                        enemyDieSprite1 = null;
                        playerBullet = null;
                        shotState = 2;
                        bulletHitTicks = 50;
                        levelKills++;
                    }
                }
                if (enemyBullet != null && userGirlSprite != null) {
                    // From level 7, a hit on the second figure also counts toward the two hits
                    // that end the game.
                    if (enemyBullet.getSprite().collidesWith(userGirlSprite, true)) {
                        enemyBullet = null;
                        userGirlSprite = null;
                        shotState = 1;
                        userHits++;
                        resetLevel();
                    }
                }
            }
            //level increases according to levelkills
            if (level == 5 || level == 6) {
                // For example, at level 5, two kills save level 6 and go through MENU_STATE to the
                // next-level screen, with the kill count reset for that level.
                if (levelKills == 2) {
                    LevelSelector.saveLevel(++level);
                    state = MENU_STATE;
                    levelAdvanced = true;
                    levelKills = 0;
                }
            } else if (level >= 7) {
                if (levelKills == 3) {
                    LevelSelector.saveLevel(++level);
                    state = MENU_STATE;
                    levelAdvanced = true;
                    levelKills = 0;
                }
            }
            // Checked at every level, but userHits only grows from level 7 on.
            if (userHits == 2) {
                state = MENU_STATE;
                gameOver = true;
                userHits = 0;
            }
            g.setColor(0xffffff);
            // Score and level are drawn just below the top ad banner.
            g.drawString("Score: " + score, 0, adManager.getTopBannerBottom() + 5, g.LEFT | g.TOP);
            g.drawString("Level:" + level, width, adManager.getTopBannerBottom() + 5, g.RIGHT | g.TOP);
            adManager.paint(g, 0, 0);
            adManager.setFullScreen(false);
            // After a miss, this counts frames toward the 50 that updateGame waits for.
            if (bulletMissed) {
                bulletHitTicks++;
            }
            if (!paused) {
                repaintEnabled = true;
                if (MenuCanvas.backVisible) {
                    g.drawImage(pauseImage, 0, canvasHeight, g.LEFT | g.BOTTOM);
                }
            }
            // A pause request is drawn here once: the overlay is painted, pauseShown records it,
            // and repaintEnabled is cleared so updateGame skips its work. The next -6 key resumes
            // play.
            if (paused) {
                if (MenuCanvas.backVisible) {
                    g.drawImage(playImage, 0, canvasHeight, g.LEFT | g.BOTTOM);
                }
                g.drawImage(pauseImage, canvasWidth / 2, canvasHeight / 2, g.HCENTER | g.VCENTER);
                pauseShown = true;
                repaintEnabled = false;
                paused = false;
            }
            if (MenuCanvas.backVisible) {
                if (!HitTheBeavers.isNokiaAsha501()) {
                    g.drawImage(backButtonImage, width, height, g.RIGHT | g.BOTTOM);
                }
            }
        } else if (state == GAME_OVER_STATE) {
            // Every frame in this state restores the start positions and rebuilds the lost sprites
            // so that a new game can begin from them. The score line is worded differently when
            // the score beats the stored high score.
            resetLevel();
            userDieSprite = new Sprite(userDieImage, userDieImage.getWidth(), userDieImage.getHeight());
            enemySprite = new Sprite(enemyDieImage, enemyDieImage.getWidth(), enemyDieImage.getHeight());
            if (level >= 7) {
                userGirlSprite = new Sprite(userGirlImage, userGirlImage.getWidth(), userGirlImage.getHeight());
            }
            g.drawImage(backgroundImage, getWidth() / 2,
                    getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(gameOverImage, getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0xffffff);
            currentScore = score;
            if (currentScore > highScore) {
                g.drawString("Your current score :" + score, canvasWidth / 2, canvasHeight / 2 - gameOverImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString("Score :" + score, canvasWidth / 2, canvasHeight / 2 - gameOverImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
            adManager.paint(g, 0, 0);
            adManager.setFullScreen(false);
            if (MenuCanvas.backVisible) {
                if (!HitTheBeavers.isNokiaAsha501()) {
                    g.drawImage(backButtonImage, width, height, g.RIGHT | g.BOTTOM);
                }
            }

        } else if (state == MENU_STATE) {
            // This is a transit state. The ad manager draws over the whole screen, and once
            // paintFullScreen returns false, selectScreen is called with clickedAction to move on.
            adManager.setFullScreen(true);
            adManager.setBackground(55030);
            boolean ok = adManager.paintFullScreen(g);
            if (!ok) {
                selectScreen(obsatra.AdManager.clickedAction);
            }
        } else if (state == NEXT_LEVEL_STATE) {
            // Rebuilds the enemies for the new level and gives the turn to the player; updateGame
            // goes back to PLAYING_STATE after 60 of its ticks.
            levelKills = 0;
            resetLevel();
            enemySprite = new Sprite(enemyDieImage, enemyDieImage.getWidth(), enemyDieImage.getHeight());
            if (level >= 5) {
                enemyDieSprite1 = new Sprite(enemyDieImage1, enemyDieImage1.getWidth(), enemyDieImage1.getHeight());
                enemyDieSprite2 = new Sprite(enemyDieImage2, enemyDieImage2.getWidth(), enemyDieImage2.getHeight());
            }
            shotState = 1;
            bulletHitTicks = 0;
            g.drawImage(backgroundImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(nextLevelImage, getWidth() / 2,
                    getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (state == LEVEL_SELECT_STATE) {
            levelSelector.drawLevels(g);
        }
    }

    /**
     * Advances every live trail dot and frees any that pass the right or bottom edge.
     */
    private void updateBulletDots(Graphics g) {
        for (int i = 0; i < 50; i++) {
            if (bulletDots[i] == null) {
                continue;
            }
            bulletDots[i].advance();
            if (bulletDots[i].getPositionX() > canvasWidth || bulletDots[i].getPositionY() > canvasHeight) {
                bulletDots[i] = null;
            }
        }
    }

    /**
     * Uses only the first free slot; if all 50 slots are taken, or there is no player bullet,
     * nothing is added.
     */
    private void spawnBulletDot() {
        for (int i = 0; i < 50; i++) {
            if (bulletDots[i] == null && playerBullet != null) {
                bulletDots[i] = new DotSprite(playerBullet.getX(), 0, playerBullet.getY());
                break;
            }
        }
    }

    /**
     * Each live entry moves up 5 pixels per call and is freed once its posY is above a quarter of
     * the screen height.
     */
    private void drawExplosions(Graphics g) {
        for (int i = 0; i < maxExplosions; i++) {
            if (explosions[i] == null) {
                continue;
            }
            g.setFont(null);
            g.setColor(0x000000);
            g.drawString(null, 0, explosions[i].posY, 0);
            explosions[i].posY -= 5;
            g.setFont(null);
            if (explosions[i].posY < height / 4) {
                explosions[i] = null;
            }
        }
    }

    /**
     * Does nothing while repaintEnabled is false, which the pause overlay sets.
     */
    public final void updateGame() {
        if (repaintEnabled) {
            if (state == NEXT_LEVEL_STATE) {
                // Sixty calls after NEXT_LEVEL_STATE begins, play resumes and the counter restarts
                // at 0.
                nextLevelTicks++;
                if (nextLevelTicks == 60) {
                    state = PLAYING_STATE;
                    nextLevelTicks = 0;
                }
            }
            currentScore = score;
            if (state == PLAYING_STATE) {
                if (fireHeld) {
                    holdTicks++;
                }
                if (bulletHitTicks == 50 && shotState == 2) {
                    // If an enemy bullet is already in flight, the counter and miss flag are still
                    // cleared, but no second bullet is created.
                    if (enemyBullet == null) {
                        enemyBullet = new Enemy(enemyShotX, 0, enemyBulletY);
                        bulletSpawns++;
                        shotState = 1;
                    }
                    bulletMissed = false;
                    bulletHitTicks = 0;
                }
                tickCount++;

                // The first time the score beats the loaded high score, newHighScore turns on. The
                // check sees winTicks as 1 on that tick and one more on each later tick, so the
                // banner ends on the 50th tick. highScoreStage 1 then blocks it until selectScreen
                // starts a new game.
                if (highScoreStage == 0) {
                    if (currentScore > highScore && highScoreShown == false) {
                        winTicks++;
                        newHighScore = true;
                        highScoreShown = true;
                    }
                    if (newHighScore) {
                        if (winTicks == 50) {
                            winTicks = 0;
                            newHighScore = false;
                            highScoreStage = 1;
                        }
                        winTicks++;
                    }
                }

            }
        }
    }

    /**
     * Set by the back action, so that selectScreen leaves through callMainCanvas.
     */
    private boolean exitRequested;

    /**
     * Limits the banner to once per game; selectScreen clears it when a game restarts.
     */
    private boolean highScoreShown;

    protected final void pointerReleased(int x, int y) {
    }

    /**
     * Regions are tested in order, and several of them return early, so the order decides which
     * action a tap triggers.
     */
    protected final void pointerPressed(int x, int y) {
        lastPointerX = x;
        if (state == LEVEL_SELECT_STATE && levelSelector != null) {
            levelSelector.handlePointer(x, y);
            return;
        }
        // During the player's turn, any tap fires before the button regions below are tested. A
        // new bullet is made only when none is in flight, and the sound restarts from time 0.
        // shotState 2 then stops scrolling until the shot is resolved.
        if (state == PLAYING_STATE && shotState == 1 && enemyBullet == null) {
            if (playerBullet == null) {
                playerBullet = new Bullet(playerBulletX, 0, playerBulletY);
                try {
                    if (sound.state == 1) {
                        sound.player.addPlayerListener(sound);
                        sound.player.stop();
                        sound.player.setMediaTime(0);
                        sound.player.setLoopCount(1);
                        sound.player.start();
                    }
                } catch (Exception ex) {
                    System.out.println("play ex ==> " + ex);
                }
            }
            fireHeld = true;
            firing = true;
            shotState = 2;
        }
        // A tap on the bottom-left pause button acts like key -6 in every state.
        if (y > canvasHeight - pauseImage.getHeight() && y < canvasHeight) {
            if (x > 0 && x < pauseImage.getWidth()) {
                keyPressed(-6);
                return;
            }
        }
        // On the intro screen, a tap anywhere switches to level select. Because state has already
        // changed, keyPressed(-5) then only repaints and passes -5 to the ad manager.
        if (state == 0) {
            if (x < width) {
                if (y < height) {
                    state = LEVEL_SELECT_STATE;
                    keyPressed(-5);
                    return;
                }
            }
        }
        // In these states, taps in the top banner or the bottom ad strip move ad focus there; the
        // strip excludes the back button's width, and any other tap clears the focus.
        if (state == PLAYING_STATE || state == GAME_OVER_STATE || state == NEXT_LEVEL_STATE) {
            if (y > 0 && y < adManager.getTopBannerBottom()) {
                if (x > 0 && x < width) {
                    adManager.setFocus(true, false);
                }
            } else if (y > height - adManager.getHeight() && y < height) {
                if (x > 0 && x < width - backButtonImage.getWidth()) {
                    adManager.setFocus(false, true);
                }
            } else {
                adManager.setFocus(false, false);
            }
        }

        // A tap on the drawn bottom-right back button acts like key -7.
        if (!HitTheBeavers.isNokiaAsha501()) {
            if (y > height - backButtonImage.getHeight() && y < height) {
                if (x > width - backButtonImage.getWidth() && x < width) {
                    keyPressed(-7);
                    return;
                }
            }
        }
        repaint();
        adManager.pointerPressed(x, y);
    }

    protected final void keyPressed(int keyCode) {
        if (state == 0) {
            if (keyCode == -5) {
                state = LEVEL_SELECT_STATE;
                return;
            }
        }
        if (state == PLAYING_STATE || state == GAME_OVER_STATE || state == NEXT_LEVEL_STATE) {
            // Up and down keys move ad focus to the top and bottom ad.
            if (keyCode == -1) {
                keyHeld = 1;
                if (keyHeld == 1) {
                    adManager.setFocus(true, false);
                } else {
                    adManager.setFocus(false, false);
                }
            } else if (keyCode == -2) {
                keyHeld = 2;
                if (keyHeld == 2) {
                    adManager.setFocus(false, true);
                } else {
                    adManager.setFocus(false, false);
                }
            } else if (keyCode == -5) {
            } else if (keyCode == -7) {
                // Exit goes by way of MENU_STATE; after the full-screen ad, selectScreen leaves
                // through callMainCanvas.
                exitRequested = true;
                state = MENU_STATE;
            } else if (keyCode == -6) {
                // The first press asks paint to show the pause overlay; a press after it has been
                // shown clears the pause and turns updates back on.
                if (state == PLAYING_STATE) {
                    paused = true;
                }
                if (pauseShown) {
                    repaintEnabled = true;
                    paused = false;
                }
                pauseShown = false;
            }
        }
        if (state == PLAYING_STATE) {
            // Left sets keyAction 2 and right sets 3; any other key except fire clears keyAction
            // and upHeld.
            if (keyCode != -5) {
                if (keyCode == -1) {
                    upHeld = true;
                } else if (keyCode == -3) {
                    keyAction = 2;
                } else if (keyCode == -4) {
                    keyAction = 3;
                } else {
                    keyAction = 0;
                    upHeld = false;
                }
            }
        }
        repaint();
        adManager.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        keyAction = 0;
        if (keyCode == -1) {
            upHeld = false;
        }
        if (state == PLAYING_STATE) {
            if (upHeld) {
                if (keyAction == 2 || keyAction == 3) {
                    keyAction = 1;
                    upHeld = true;
                } else {
                    keyAction = 0;
                }
            }
        }
    }

    public final void refresh() {
    }

    /**
     * Restores the scroll offsets and actor positions for the start of a level. It leaves sprites,
     * scores and shotState alone, so each caller sets those itself.
     */
    private static void resetLevel() {
        roadReset = false;
        roadX = 0;
        enemyX = 528;
        userDieX = 20;
        enemyDieSprite2X = 622;
        enemyDieSprite1X = 642;
        userGirlX = 10;
        roadX2 = -600;
        enemyShotX = 170;
        roadX3 = canvasHeight;
    }

    /**
     * Ad callback. While manageCallBack is 1, it passes the call to the main canvas. Otherwise it
     * acts only when id equals clickedAction, choosing the next state by priority: exit, then game
     * over, then level advanced.
     */
    public final void selectScreen(int id) {
        if (HitTheBeavers.manageCallBack == 1) {
            HitTheBeavers.midlet.mainCanvas.selectScreen(id);
            return;
        } else {
            if (id == obsatra.AdManager.clickedAction) {
                if (exitRequested) {
                    // Leaving after a finished game resets every run value to level 1 and sets
                    // state to playing, so the canvas is ready when it is shown again. The high
                    // score is also reloaded from storage.
                    if (gameOver) {
                        HitTheBeavers.midlet.callMainCanvas();
                        state = PLAYING_STATE;
                        score = 0;
                        level = 1;
                        tickCount = 0;
                        health = 70;
                        roadX = 0;
                        levelTimer = 0;
                        roadReset = false;
                        shotState = 0;
                        userDieX = 20;
                        enemyShotX = 290;
                        playerBulletX = 50;
                        playerBulletY = canvasHeight / 2;
                        enemyBulletY = canvasHeight / 2;
                        bulletHitTicks = 0;
                        repaintEnabled = true;
                        highScoreStage = 0;
                        highScoreText = ParamStore.getParam("highscore");
                        highScoreShown = false;
                        if (highScoreText.length() == 0) {
                            highScore = 0;
                        } else {
                            highScore = Integer.parseInt(highScoreText);
                        }
                        gameOver = false;
                        exitRequested = false;
                    } else {
                        // Leaving in mid-game returns to level select the next time this canvas is
                        // used.
                        HitTheBeavers.midlet.callMainCanvas();
                        state = LEVEL_SELECT_STATE;
                        exitRequested = false;
                    }
                } else if (gameOver) {
                    // The stored high score is replaced only by a better score.
                    if (score > highScore) {
                        ParamStore.setParam("highscore", "" + score);
                    }
                    state = GAME_OVER_STATE;
                    tickCount = 0;
                } else if (levelAdvanced) {
                    tickCount = 0;
                    state = NEXT_LEVEL_STATE;
                    levelAdvanced = false;
                }
            }
        }
        repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        // The BACK command takes the same path as the back button.
        if (c == backCommand) {
            keyPressed(-7);

        }
    }
}
