/*
 * Runs the game's main menu: a sideways-scrolled carousel of four worlds and, once a world is
 * chosen, a grid of eight level boxes for it. GestureDetector callbacks set pan and fling motion.
 * update moves and snaps the carousel and handles taps through the touch fields shared on Main,
 * and draw renders whichever screen is current. Choosing a world grows its picture until a
 * Transition starts, then transitionDone swaps between the two screens and restarts their entrance
 * tweens. Sound, music, stars and unlocked levels are read from Preferences in the constructor and
 * written back by saveData.
 */
package com.briladex.mysterious.world.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briladex.mysterious.world.AndroidLauncher;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.interfaces.ConfirmInterface;
import com.briladex.mysterious.world.interfaces.TransitionListener;
import com.briladex.mysterious.world.utils.Assets;
import com.briladex.mysterious.world.utils.Transition;
import com.briladex.mysterious.world.utils.Tweenable;
import com.briladex.self.plugin.AppActivity;

/**
 * Registered as the gesture listener of its own detector and as the transition listener; as a
 * ConfirmInterface it receives the result of the coin exchange dialog through yes and no.
 */
public class Menu extends GestureDetector.GestureAdapter implements TransitionListener, ConfirmInterface {
    /**
     * Values held in the screen field; every update, draw and gesture branch checks it.
     */
    public static final int
            SCREEN_MAIN = 0,
            SCREEN_LEVEL = 1;

    static {
        // Horizontal scale of the real screen against the 800 wide layout
        Sx = Gdx.graphics.getWidth() / 800.0F;
    }

    /**
     * Positions in the 800x480 layout, worked out from the sums: star at y 90, music at y 470,
     * close button at (5, 419).
     */
    public static float
            starPostionX = 402.0f,
            starPostionY = 170f - 70f - 10f,
            musicPostionX = 165.0f,
            musicPostionY = 360.0f + 104.0f + 6,
            closePostionX = 0 + 10.0f - 5.0f,
            closePostionY = 424.0f - 10.0f + 5.0f;
    /**
     * Indexed by world; world i stays locked while totalStarsCollected is below its entry, so with
     * 20 stars worlds 0 and 1 open and world 2 needs 40.
     */
    static int[] STARS_REQUIRED = {0, 18, 40, 66};
    /**
     * Set by the static block; gesture deltas are divided by it so scrolling is in layout units,
     * e.g. on a 1600 pixel wide screen Sx is 2 and a 100 pixel pan moves menuPos by 50.
     */
    protected static float
            Sx;
    static int
            WORLD = 0,
            LEVEL = 1;
    public static int
            WORLDS_MADE = 4;
    public int levelToLoad;
    public boolean musicOn;
    public boolean soundOn;
    public Transition transition;
    /**
     * Eight entries per world, indexed world * 8 + slot; starsCollected uses the same layout.
     */
    public boolean[]
            levelUnlocked = new boolean[32];
    public int
            screen = SCREEN_MAIN;
    /**
     * Hit boxes for the eight level boxes, placed where draw puts them once their slide-in ends.
     */
    Rectangle[] levelRect = new Rectangle[8];
    public int[] starsCollected = new int[32];
    public boolean active;
    float delta,flingVel, scrollVel;
    float[] worldScale = new float[4];
    /**
     * World i is centred when menuPos equals -500 * i; targetMenuPos is the snap goal and
     * tweenLevelOffset is how far the level rows slide in.
     */
    float menuPos, targetMenuPos, tweenLevelOffset = 260.0f;
    public Rectangle
            shopRect = new Rectangle(0, 0, 100, 100);
    Rectangle rateRect = new Rectangle(700, 0, 100, 100),
            exchangeRect = new Rectangle(590, 0, 100, 100);
    public boolean loadingWorld;
    public boolean  loadingShop;
    private int
            currentWorld;
    Assets a;
    Main m;
    Preferences prefs;
    Rectangle exitRect,
            soundRect, musicRect;
    /**
     * Band from y 101 to 403 where pans, flings and taps on the carousel count.
     */
    private Rectangle scrollableArea = new Rectangle(0, 101, 800, 302);
    SpriteBatch b;
    Tweenable
            levelTween, exitIconTween, iconTween;
    /**
     * Smoothed accelerometer offset used to shift the background for a tilt effect.
     */
    Vector2 lerp = new Vector2(), lerpTarget = new Vector2();
    private GestureDetector detector;
    private int totalStarsCollected;

    public Menu(Main main) {
        m = main;
        b = m.b;
        a = m.a;
        prefs = m.prefs;
        detector = new GestureDetector(this);
        exitRect = new Rectangle(closePostionX + 1.0f, closePostionY + 1.0f, 60.0f, 60.0f);
        soundRect = new Rectangle(0, 400, 85, 80);
        musicRect = new Rectangle(musicPostionX - 75.0f, musicPostionY - 70.0f, 85, 80);
        transition = new Transition(m);
        transition.addListener(this);
        levelTween = new Tweenable();
        exitIconTween = new Tweenable();
        iconTween = new Tweenable();
        int slot = 0;
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 4; i++) {
                // Top row j = 0 sits at y 230 and bottom row at y 30, e.g. slot 5 (j 1, i 1) lies
                // at x 237, y 30.
                levelRect[slot] = new Rectangle(i * 170 + 67, 230 - j * 200, 134.0f, 187.0f);
                slot++;
            }
        }
        // Runs last because it needs prefs and m.game, which are taken from Main above.
        loadData();
    }

    public void dispose() {
        active = false;
        a.loadMenu(false);
    }

    public void draw() {
        b.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        b.begin();
        b.disableBlending();
        // Each frame the offset moves halfway toward twice the accelerometer reading; note lerp.y
        // is passed as the x position and lerp.x as the y.
        lerpTarget.set(Gdx.input.getAccelerometerX() * 2.0f, Gdx.input.getAccelerometerY() * 2.0f);
        lerp.lerp(lerpTarget, 0.5f);
        // Scaled 1.1 around its centre, the 800x480 background grows by 40 pixels on each side
        // horizontally and 24 vertically.
        b.draw(a.menuR, lerp.y, lerp.x, 400.0f, 240.0f, 800.0f, 480.0f, 1.1f, 1.1f, 0.0f);
        b.enableBlending();
        if (screen == SCREEN_MAIN) {
            for (int i = 0; i < 4; i++) {
                // The world being loaded is skipped here and drawn again after the icons so it
                // grows on top of them.
                if (!loadingWorld || i != currentWorld) {
                    b.draw(a.worldR[i], 400.0f - a.w(a.worldR[i]) / 2.0f + i * 500 + menuPos, 105,
                            a.w(a.worldR[i]) / 2.0f, a.h(a.worldR[i]) / 2.0f, a.w(a.worldR[i]), a.h(a.worldR[i]), worldScale[i], worldScale[i], 0.0f);
                    if (totalStarsCollected < STARS_REQUIRED[i]) {
                        // As a world's scale drops below 1 the lock slides down and the star up by
                        // 1400 per unit, so at the 0.75 floor they are 350 pixels away.
                        b.draw(a.worldLockedR, 400.0f - a.w(a.worldLockedR) / 2.0f + i * 500 + menuPos, 165.0f - (1.0f - worldScale[i]) * 1400.0f, a.w(a.worldLockedR) / 2.0f, a.h(a.worldLockedR) / 2.0f, a.w(a.worldLockedR), a.h(a.worldLockedR), worldScale[i], worldScale[i], 0.0f);
                        b.draw(a.starWorldR, i * 500 + 362 + menuPos, 269.0f + (1.0f - worldScale[i]) * 1400.0f, a.w(a.starWorldR) / 2.0f, a.h(a.starWorldR) / 2.0f, a.w(a.starWorldR), a.h(a.starWorldR), worldScale[i], worldScale[i], 0.0f);
                        // Clamped above zero so the font scale never reaches 0.
                        a.font.setScale(Math.max(0.01f, worldScale[i] * 0.6f));
                        a.font.drawWrapped(b, Integer.toString(STARS_REQUIRED[i]), i * 500 + menuPos, 322.0f + (1.0f - worldScale[i]) * 1400.0f, 810, BitmapFont.HAlignment.CENTER);
                    }
                }
            }
            // iconTween runs from 0 to 1, so the star counter sinks 85 pixels while the corner
            // icons grow from nothing to full size.
            b.draw(a.starWorldR, starPostionX - a.w(a.starWorldR) / 2.0f, starPostionY - 85f * iconTween.getX(), a.w(a.starWorldR) / 2.0f, a.h(a.starWorldR) / 2.0f, a.w(a.starWorldR), a.h(a.starWorldR), 0.8f, 0.8f, 0.0f);
            a.font.setScale(0.55f);
            a.font.drawWrapped(b, Integer.toString(totalStarsCollected), 2f, starPostionY + 53 - 85f * iconTween.getX(), 800 , BitmapFont.HAlignment.CENTER);
            b.draw(a.iconClothesR, 10, 10, a.w(a.iconClothesR) / 2.0f, a.h(a.iconClothesR) / 2.0f, a.w(a.iconClothesR), a.h(a.iconClothesR), iconTween.getX(), iconTween.getX(), 0.0f);
            // AndroidLauncher.point picks coin and exchange icons; otherwise only the rate icon
            // shows, matching the tap handling in updateWorld.
            if(AndroidLauncher.point){
                b.draw(a.iconCoinR, 790 - a.w(a.iconCoinR), 10, a.w(a.iconCoinR) / 2.0f, a.h(a.iconCoinR) / 2.0f, a.w(a.iconCoinR), a.h(a.iconCoinR), iconTween.getX(), iconTween.getX(), 0.0f);
                b.draw(a.iconExchangeR, 680 - a.w(a.iconCoinR), 10, a.w(a.iconCoinR) / 2.0f, a.h(a.iconCoinR) / 2.0f, a.w(a.iconCoinR), a.h(a.iconCoinR), iconTween.getX(), iconTween.getX(), 0.0f);
            }else {
                b.draw(a.iconRateR, 790 - a.w(a.iconRateR), 10, a.w(a.iconRateR) / 2.0f, a.h(a.iconRateR) / 2.0f, a.w(a.iconRateR), a.h(a.iconRateR), iconTween.getX(), iconTween.getX(), 0.0f);
            }
            b.draw(soundOn ? a.soundOnR : a.soundOffR, 10, 470 - a.h(a.soundOnR), a.w(a.soundOnR) / 2.0f, a.h(a.soundOnR) / 2.0f, a.w(a.soundOnR), a.h(a.soundOnR), iconTween.getX(), iconTween.getX(), 0.0f);
            b.draw(musicOn ? a.musicOnR : a.musicOffR, musicPostionX - a.w(a.soundOnR), musicPostionY - a.h(a.soundOnR), a.w(a.soundOnR) / 2.0f, a.h(a.soundOnR) / 2.0f, a.w(a.soundOnR), a.h(a.soundOnR), iconTween.getX(), iconTween.getX(), 0.0f);
            if (loadingWorld) {
                b.draw(a.worldR[currentWorld], 400.0f - a.w(a.worldR[currentWorld]) / 2.0f + currentWorld * 500 + menuPos, 105.0f, a.w(a.worldR[currentWorld]) / 2.0f, a.h(a.worldR[currentWorld]) / 2.0f, a.w(a.worldR[currentWorld]), a.h(a.worldR[currentWorld]), worldScale[currentWorld], worldScale[currentWorld], 0.0f);
            }
        } else {
            a.font.setScale(1.0f);
            int slot = 0;
            for (int j = 0; j < 2; j++) {
                for (int i = 0; i < 4; i++) {
                    float tweenOffset = 0;
                    // Slots 0 to 3 start 260 above and slots 4 to 7 260 below their place; both
                    // reach offset 0 when levelTween reaches tweenLevelOffset.
                    if (slot < 4) {
                        tweenOffset = tweenLevelOffset - levelTween.getX();
                    } else {
                        tweenOffset = -tweenLevelOffset + levelTween.getX();
                    }
                    b.draw(a.levelBoxR[currentWorld], i * 170 + 67, 230 - j * 200 + tweenOffset);
                    // One star per collected star of this level, spaced 36.8 pixels apart.
                    for (int l = 0; l < starsCollected[currentWorld * 8 + slot]; l++) {
                        b.draw(a.starCollectedR, 82.5f + i * 170 + 36.8f * l, 241.7f - j * 200 + tweenOffset);
                    }
                    if (!levelUnlocked[currentWorld * 8 + slot]) {
                        b.draw(a.levelLockedR, i * 170 + 75, 310 - j * 200 + tweenOffset);
                    } else {
                        a.font.draw(b, Integer.toString(slot + 1), i * 170 + 121, 235 - j * 200 + tweenOffset + 140.0f);
                    }
                    slot++;
                }
            }
            b.draw(a.exitR, closePostionX, closePostionY, a.w(a.exitR) / 2.0f, a.h(a.exitR) / 2.0f, a.w(a.exitR), a.h(a.exitR), exitIconTween.getX(), exitIconTween.getX(), 0.0f);
        }
        b.end();
        transition.draw();
    }

    public boolean fling(float velocityX, float velocityY, int button) {
        if (active && screen == SCREEN_MAIN && scrollableArea.contains(m.x, m.y)) {
            // Converted to a per-frame step in layout units; updateSwipe only uses it while its
            // size is above 3.5.
            flingVel = velocityX / 35.0f / Sx;
        }
        return false;
    }

    public void load() {
        active = true;
        loadingShop = false;
        a.loadMenu(true);
        Gdx.input.setInputProcessor(detector);
        iconTween.setX(0.0f);
        // Started from 0 so the corner icons pop in half a second after the menu opens.
        Tween.to(iconTween, 0, 1.0f).target(1.0f).delay(0.500f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
        updateTotalStars();
        a.loadMusic(Main.MUSIC_MENU);
        m.MUSIC_VOLUME = 0.5f;
    }

    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (active && screen == SCREEN_MAIN && scrollableArea.contains(m.x, m.y)) {
            scrollVel = 0;
            // Dragging moves the carousel directly and stops any scrollVel drift.
            menuPos += deltaX / Sx;
        }
        return false;
    }

    public void postConstruct() {
        load();
    }

    /**
     * Keys match those read in loadData; index i is the global level number.
     */
    public void saveData() {
        prefs.putBoolean("soundOn", soundOn);
        prefs.putBoolean("musicOn", musicOn);
        prefs.putBoolean("ratedApp", m.game.ratedApp);
        for (int i = 0; i < starsCollected.length; i++) {
            prefs.putInteger("starsCollected" + i, starsCollected[i]);
        }
        for (int i = 0; i < levelUnlocked.length; i++) {
            prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
        }
    }

    public boolean tap(float x, float y, int count, int button) {
        // Only opens a world when the carousel is within 30 units of its snap point and the tap is
        // in the middle band, x 120 to 680, where the centred world sits.
        if (active && screen == SCREEN_MAIN && scrollableArea.contains(m.x, m.y) && Math.abs(menuPos - targetMenuPos) < 30 && m.x > 120 && m.x < 680) {
            loadWorld();
        }
        return false;
    }

    public boolean touchDown(float x, float y, int pointer, int button) {
        if (active && screen == SCREEN_MAIN && scrollableArea.contains(m.x, m.y)) {
            scrollVel = 0f;
        }
        return false;
    }

    public void transitionDone(int ref) {
        // Centres the chosen world in both directions, so returning from the level grid shows the
        // same world at rest.
        menuPos = currentWorld * -500;
        flingVel = 0;
        if (screen == SCREEN_MAIN) {

            loadingWorld = false;
            screen = SCREEN_LEVEL;
            // levelTween was reset to 0 on the last return, so the rows slide in again each time.
            Tween.to(levelTween, 0, 1.0f).target(tweenLevelOffset).ease(TweenEquations.easeOutQuint).delay(0.300f).start(m.tweenManager);
            Tween.to(exitIconTween, 0, 1.0f).target(1.0f).delay(0.700f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
        } else {
            // Gestures come back here because loadWorld cleared the input processor.
            Gdx.input.setInputProcessor(detector);
            Tween.to(iconTween, 0, 1.0f).target(1.0f).delay(0.500f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
            screen = SCREEN_MAIN;
            // Reset so the next entrance tweens start from zero.
            levelTween.setX(0.0f);
            exitIconTween.setX(0.0f);
            iconTween.setX(0.0f);
        }
    }

    public void update(float dt) {
        delta = dt;
        transition.update(delta);
        if (screen == SCREEN_MAIN) {
            updateWorld();
        } else {
            updateLevel();
        }
    }

    public void updateSwipe() {
        float maxScrollLeft = -3.5f;
        float maxScrollRight = 3.5f;
        float lowestScale = 0.75f;
        float slowLevel = 0.1f;
        float scrollMax = 200.0f;
        float scrollBackPos = -1700.0f;
        // While the fling is slow (within ±3.5) scrollVel moves the carousel instead of flingVel.
        menuPos += (flingVel <= maxScrollRight && flingVel >= maxScrollLeft) ? scrollVel : flingVel;
        // Decays by 7% each frame, e.g. a fling of 10 falls under 3.5 after 15 frames (10 ×
        // 0.93^15 ≈ 3.37).
        flingVel *= 0.93f;
        // Limits allow 200 units of overscroll past the first world (0) and the last world
        // (-1500).
        if (menuPos > scrollMax) {
            menuPos = scrollMax;
            flingVel = 0.0f;
        }
        if (menuPos < scrollBackPos) {
            menuPos = scrollBackPos;
            flingVel = 0.0f;
        }
        int bestWorld = -1;
        float scale = -1.0f;
        for (int i = 0; i < 4; i++) {
            // Scale falls by 0.2 per 400 units from a world's centre and floors at 0.75 at 500,
            // e.g. menuPos -250 gives worlds 0 and 1 both 0.875.
            worldScale[i] = 1 - Math.abs(-500 * i - menuPos) / 400.0f * 0.2f;
            if (worldScale[i] < lowestScale) {
                worldScale[i] = lowestScale;
            }
        }
        // No snapping while a finger is down or a fast fling is still running.
        if (m.isTouched || flingVel < maxScrollLeft || flingVel > maxScrollRight) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            // The strict comparison makes a tie go to the lower world index.
            if (worldScale[i] > scale) {
                scale = worldScale[i];
                bestWorld = i;
            }
        }
        targetMenuPos = bestWorld * -500;
        currentWorld = bestWorld;
        if (menuPos > targetMenuPos) {
            // Step is 60·dt·(distance/20 + 0.1), at 60 fps a world 200 away closes 10.1 units in a
            // frame; the clamp below stops overshoot.
            menuPos -= (delta * 60.0f * (Math.abs(targetMenuPos - menuPos) / 20.0f + slowLevel));
            if (menuPos < targetMenuPos) {
                menuPos = targetMenuPos;
            }
        } else if (menuPos < targetMenuPos) {
            menuPos += (delta * 60.0f * (Math.abs(targetMenuPos - menuPos) / 20.0f + slowLevel));
            if (menuPos > targetMenuPos) {
                menuPos = targetMenuPos;
            }
        }
    }

    void loadData() {
        // The soundOn key marks a saved game; without it defaults apply and only level 0 of world
        // 0 is unlocked.
        if (prefs.contains("soundOn")) {
            soundOn = prefs.getBoolean("soundOn");
            musicOn = prefs.getBoolean("musicOn");
            m.game.ratedApp = prefs.getBoolean("ratedApp");
            for (int i = 0; i < starsCollected.length; i++) {
                starsCollected[i] = prefs.getInteger("starsCollected" + i);
            }
            for (int i = 0; i < levelUnlocked.length; i++) {
                levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);
            }
            updateTotalStars();
            return;
        }
        soundOn = true;
        musicOn = true;
        levelUnlocked[0] = true;
    }

    void loadLevel(int levelNum) {
        // Taps on locked levels do nothing.
        if (levelUnlocked[levelNum]) {
            levelToLoad = levelNum;
            m.changeScreen(Main.SCREEN_GAME);
        }
    }

    void loadWorld() {
        // A locked world ignores the tap; clearing input stops gestures while the world grows.
        if (totalStarsCollected >= STARS_REQUIRED[currentWorld]) {
            loadingWorld = true;
            Gdx.input.setInputProcessor(null);
        }
    }

    void updateLevel() {
        // Back only acts when m.backDelay is negative and then sets it to 0.5; transition.start(0)
        // leads to transitionDone returning to the carousel.
        if (Gdx.input.isKeyPressed(Keys.BACK) && m.backDelay < 0.0f) {
            m.backDelay = 0.5f;
            transition.start(0);
        }
        if (m.justTouched) {
            if (exitRect.contains(m.x, m.y)) {
                transition.start(0);
            }
            for (int i = 0; i < 8; i++) {
                if (levelRect[i].contains(m.x, m.y)) {
                    // Converts the slot to the global level number used by levelUnlocked.
                    loadLevel((currentWorld * 8) + i);
                }
            }
        }
    }

    void updateLoadingWorld() {
        // Grows 1.2 per second, so from full size to 1.3 takes at least a quarter second; the
        // started check keeps the transition from restarting each frame.
        worldScale[currentWorld] += delta * 1.2f;
        if (worldScale[currentWorld] > 1.3f && !transition.started()) {
            transition.start(0);
        }
    }

    void updateTotalStars() {
        totalStarsCollected = 0;
        for (int i = 0; i < starsCollected.length; i++) {
            totalStarsCollected += starsCollected[i];
        }
        // In debug mode all levels unlock and the total is forced to 99, which opens every world.
        if (AndroidLauncher.debug) {
            for (int i = 0; i < levelUnlocked.length; i++) {
                levelUnlocked[i] = true;
            }
            totalStarsCollected = 99;
        }
    }

    void updateWorld() {
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            if(m.backDelay < 0) {
                m.backDelay = 0.5f;

                // Back on the carousel calls AppActivity.existByThread, with the same 0.5 debounce
                // as the level screen.
                AppActivity.existByThread();
            }
        }
        if (loadingWorld) {
            updateLoadingWorld();
        } else if (!loadingShop) {
            updateSwipe();
            if (m.justTouched) {
                if (shopRect.contains(m.x, m.y)) {
                    m.shop.setSource(Main.SCREEN_MENU);
                    m.changeScreen(Main.SCREEN_SHOP);
                    loadingShop = true;
                } else if(rateRect.contains(m.x, m.y)) {
                    if(AndroidLauncher.point ){
                        m.com.showAdList();

                    }else{
                        // Marked as rated before the store page opens; saveData stores the flag.
                        m.game.ratedApp = true;
                        m.com.openURL("market://details?id=com.briladex.mysterious.world");
                    }
                }
                else if(exchangeRect.contains(m.x, m.y) && AndroidLauncher.point) {
                    // The dialog answers through yes or no below.
                    m.com.confirm(this);
                } else if (soundRect.contains(m.x, m.y)) {
                    soundOn = !soundOn;
                } else if (musicRect.contains(m.x, m.y)) {
                    musicOn = !musicOn;
                }
            }
        }
    }

    @Override
    public void no() {
        // Shows the failed-exchange toast; no coins are added.
        m.com.showToast("兑换失败。");
    }

    @Override
    public void yes(int coin) {
        // Each coin is worth 300, e.g. 2 coins add 600 through addScore and the toast reports 600.
        m.game.addScore(0,0,coin * 300);
        m.com.showToast("成功兑换金币:" + (coin * 300) + "，请进入商店查看。");
    }
}
