/*
 * Runs the whole app as one libGDX application. create builds the shared batch, camera, assets and
 * tween manager. Each render call then maps input to an 800x480 space, eases the music volume,
 * advances the fade overlay, and updates and draws the screen whose code is in screen.
 * changeScreen starts a fade to black; after 0.1 s of full black the new screen is loaded and the
 * fade reverses. While loading, assets are polled until done, and then postConstruct builds the
 * player, sets up the screens and sets gameLoaded, which gates saving in pause.
 */
package com.briladex.mysterious.world;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.briladex.mysterious.world.entities.Player;
import com.briladex.mysterious.world.interfaces.Communicator;
import com.briladex.mysterious.world.screens.Game;
import com.briladex.mysterious.world.screens.Menu;
import com.briladex.mysterious.world.screens.Shop;
import com.briladex.mysterious.world.utils.Assets;
import com.briladex.mysterious.world.utils.CamHandler;
import com.briladex.mysterious.world.utils.Tweenable;
import com.briladex.mysterious.world.utils.TweenableAccessor;

public class Main extends ApplicationAdapter {

    public static final int SCREEN_LOADING = 0;

    public static final int SCREEN_GAME = 1;

    public static final int SCREEN_MENU = 2;

    public static final int SCREEN_SHOP = 3;

    /**
     * Only a request value: setNewScreen maps it to SCREEN_GAME without reloading the level.
     */
    public static final int SCREEN_GAME_FROM_VICTORY = 4;

    public static int MUSIC_DESERT = 2;

    public static int MUSIC_DUNGEON = 3;

    public static int MUSIC_GRASS = 1;

    public static int MUSIC_ICE = 7;

    public static int MUSIC_IMMORTAL = 4;

    public static int MUSIC_MENU = 0;

    public static int MUSIC_PIRATE = 5;

    public static int MUSIC_SPEED = 6;

    public Assets a;

    public float backDelay;

    public SpriteBatch b;

    /**
     * Seconds spent fully black; changeScreen resets it so each transition holds black for 0.1 s
     * before the swap.
     */
    private float blackTimer;

    public OrthographicCamera cam;

    public CamHandler camHandler;

    public Communicator com;

    public Game game;

    public boolean initializationDone;

    public boolean isTouched;

    public boolean justTouched;

    public Menu menu;

    // for screen transition
    public int newScreen;

    public Player player;

    public Preferences prefs;

    public float x;

    public float y;

    public SkeletonRenderer renderer;

    public int screen;

    public Shop shop;

    public float transitionAlpha;

    public float transitionTarAlpha;

    public TweenManager tweenManager;

    public Main(Communicator communicator) {

        this.com = communicator;

    }

    /**
     * Only raises the fade target to 1; the swap happens later in updateTransitions, so screen
     * keeps the old value for about half a second.
     */
    public void changeScreen(int screen) {
        newScreen = screen;
        blackTimer = 0;
        transitionTarAlpha = 1;
    }

    /**
     * Groups digits with dots from the right, but only when the text has five or more characters.
     * 12345 starts at i = 2 and becomes 12.345, 1234567 inserts at 4 then 1 to give 1.234.567, and
     * 1234 is returned unchanged.
     */
    public String convertScore(int score) {
        if (Integer.toString(score).length() >= 5) {
            StringBuilder sb = new StringBuilder(Integer.toString(score));
            int i = sb.length() - 3;
            while (i > 0) {
                sb.insert(i, ".");
                i -= 3;
            }
            return sb.toString();
        } else {
            return Integer.toString(score);
        }
    }

    /**
     * The batch projection and the camera use the same 800x480 size that render maps touches into.
     * The accessor is registered before any tween on Tweenable can run, and the screens are built
     * last because each receives this Main.
     */
    @Override
    public void create() {
        renderer = new SkeletonRenderer();
        prefs = Gdx.app.getPreferences("platformer");
        b = new SpriteBatch();
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        a = new Assets(b);
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();
        cam = new OrthographicCamera();
        cam.setToOrtho(false, 800, 480);
        camHandler = new CamHandler(cam);
        cam.zoom = 1;
        game = new Game(this);
        menu = new Menu(this);
        shop = new Shop(this);
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }

    @Override
    public void dispose() {
        if (a != null) {
            a.dispose();
        }
    }

    /**
     * Skipped until postConstruct has set gameLoaded; flush writes the preferences once shop and
     * menu have stored their data.
     */
    @Override
    public void pause() {
        if (gameLoaded) {
            shop.updateLastEquipped(true);
            shop.saveData();
            menu.saveData();

            prefs.flush();
        }
    }

    /**
     * Runs once loading ends; the fade is set fully black with target 0 so the first screen fades
     * in.
     */
    public void postConstruct() {
        player = new Player(this);

        game.postConstruct();
        menu.postConstruct();
        shop.postConstruct();

        transitionAlpha = 1;
        transitionTarAlpha = 0;

        gameLoaded = true;
    }

    @Override
    public void render() {

        // Capped at 0.04 s so a long frame gap cannot make tweens, timers or fades jump.
        float delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());

        // Scales to 800x480 and flips y to a bottom-left origin; in a 1600x960 window a touch at
        // (400, 240) gives x 200 and y 360.
        x = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();

        if (justTouched && (Gdx.app.getType() == Application.ApplicationType.Desktop)) {
            System.out.println("Screen coords: x: " + x + " y: " + y);
        }

        tweenManager.update(delta);

        backDelay -= delta;
        game.adTimer -= delta;

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (a.activeMusic != null) {
            if (menu.musicOn) {

                // Moves the volume toward MUSIC_VOLUME by a quarter of delta per frame and clamps
                // so it never overshoots; going from 0 to 0.5 takes about 2 s.
                if (a.activeMusic.getVolume() < MUSIC_VOLUME) {
                    a.activeMusic.setVolume(a.activeMusic.getVolume() + (delta / 4));
                    if (a.activeMusic.getVolume() > MUSIC_VOLUME) a.activeMusic.setVolume(MUSIC_VOLUME);
                } else if (a.activeMusic.getVolume() > MUSIC_VOLUME) {
                    a.activeMusic.setVolume(a.activeMusic.getVolume() - (delta / 4));
                    if (a.activeMusic.getVolume() < MUSIC_VOLUME) a.activeMusic.setVolume(MUSIC_VOLUME);
                }

            }

            boolean isPlaying = a.activeMusic.isPlaying();
            if (menu.musicOn && !isPlaying) {
                a.activeMusic.play();
            } else if (!menu.musicOn && isPlaying) a.activeMusic.pause();

        }

        // Runs before the switch, so a screen swapped in here is updated and drawn in the same
        // frame.
        updateTransitions(delta);

        switch (screen) {

            case SCREEN_LOADING:
                a.update(delta);
                // Jumps to the menu without a fade request; postConstruct then starts the fade-in.
                if (a.done) {

                    newScreen = SCREEN_MENU;
                    screen = newScreen;
                    initializationDone = true;
                    postConstruct();

                    com.showBanner();
                    com.showInterstitial();

                }
                break;

            case SCREEN_GAME:
                game.update(delta);
                game.draw();
                break;

            case SCREEN_GAME_FROM_VICTORY:
                break;

            case SCREEN_MENU:
                menu.update(delta);
                menu.draw();
                break;

            case SCREEN_SHOP:
                shop.update(delta);
                shop.draw();
                break;
        }

        // The fade is drawn over whichever screen is active.
        if (transitionAlpha > 0) drawTransitionOverlay();

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }

    /**
     * Called when the fade reaches full black, while screen still names the outgoing screen; the
     * game screen is not disposed here.
     */
    void disposeOldScreen() {
        switch (screen) {
            case SCREEN_MENU:
                menu.dispose();
                break;
            case SCREEN_SHOP:
                shop.dispose();
                break;
        }
    }

    /**
     * The projection is reset because screens may change it, and the tint is restored to opaque
     * white so later draws are not faded.
     */
    void drawTransitionOverlay() {
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);

        b.begin();
        {
            b.setColor(1, 1, 1, transitionAlpha);
            b.draw(a.blackR, 0, 0, 800, 480);
            b.setColor(1, 1, 1, 1);

        }
        b.end();
    }

    /**
     * Runs while the overlay is opaque, so the screen's load happens behind black.
     */
    void setNewScreen() {
        if (screen != newScreen) {

            if (newScreen == SCREEN_GAME_FROM_VICTORY) {
                player.setSize(0.280f);

                screen = SCREEN_GAME;
            } else {

                screen = newScreen;

                switch (screen) {
                    case SCREEN_MENU:
                        menu.load();
                        break;
                    case SCREEN_GAME:
                        game.loadLevel(menu.levelToLoad);
                        break;
                    case SCREEN_SHOP:
                        shop.load();
                }

            }

        }
    }

    /**
     * Alpha moves 2 per second, so a full fade takes 0.5 s. Clamping to the target is what lets
     * the equality test below succeed; after 0.1 s at 1 the screen swaps and the target drops to
     * 0.
     */
    void updateTransitions(float delta) {
        if (transitionAlpha < transitionTarAlpha) {
            transitionAlpha += delta * 2;
            if (transitionAlpha >= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;
                disposeOldScreen();
            }

        } else if (transitionAlpha > transitionTarAlpha) {
            transitionAlpha -= delta * 2;
            if (transitionAlpha <= transitionTarAlpha) transitionAlpha = transitionTarAlpha;
        }

        if (transitionAlpha == 1) {

            blackTimer += delta;

            if (blackTimer >= 0.1f) {
                setNewScreen();
                transitionTarAlpha = 0;
            }

        }
    }

    public float MUSIC_VOLUME = 0.5f;

    public boolean gameLoaded = false;

}
