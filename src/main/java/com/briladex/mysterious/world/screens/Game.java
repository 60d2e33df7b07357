/*
 * Runs one play session of a tile-map platform level: loading a map, spawning entities from its
 * layers, updating them each frame and drawing map, entities, player, HUD, touch buttons and the
 * victory screen. The expected order is the constructor, then postConstruct (which needs
 * m.player), then loadLevel, which ends in reset; after that, update and draw alternate every
 * frame. Entities get this instance and share the objects array, while removedTiles keeps
 * destroyed tiles so a restart can put them back. Restart and next-level requests go through the
 * overlay, whose finished transition calls back transitionDone with the reference given to
 * overlay.start.
 */
package com.briladex.mysterious.world.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.AndroidLauncher;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.blueprints.HorizontalEnemy;
import com.briladex.mysterious.world.entities.Barnacle;
import com.briladex.mysterious.world.entities.Coin;
import com.briladex.mysterious.world.entities.CoinBox;
import com.briladex.mysterious.world.entities.Elephant;
import com.briladex.mysterious.world.entities.Fireball;
import com.briladex.mysterious.world.entities.Fish;
import com.briladex.mysterious.world.entities.Ghost;
import com.briladex.mysterious.world.entities.Platform;
import com.briladex.mysterious.world.entities.Player;
import com.briladex.mysterious.world.entities.RandomBox;
import com.briladex.mysterious.world.entities.Snail;
import com.briladex.mysterious.world.entities.Spring;
import com.briladex.mysterious.world.entities.Tenta;
import com.briladex.mysterious.world.entities.TileScatter;
import com.briladex.mysterious.world.entities.Treasure;
import com.briladex.mysterious.world.entities.Worm;
import com.briladex.mysterious.world.interfaces.TransitionListener;
import com.briladex.mysterious.world.utils.Assets;
import com.briladex.mysterious.world.utils.CamHandler;
import com.briladex.mysterious.world.utils.FloatingText;
import com.briladex.mysterious.world.utils.RemovedTile;
import com.briladex.mysterious.world.utils.ScreenShaker;
import com.briladex.mysterious.world.utils.TiledHelper;
import com.briladex.mysterious.world.utils.Transition;
import com.briladex.mysterious.world.utils.Tweenable;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Random;

/**
 * Registered with its own overlay as listener, so overlay.start(RESTART) or
 * overlay.start(VICTORY_NEXT) ends in transitionDone here.
 */
public class Game implements TransitionListener {

	/**
	 * Set by the constructor to the most recently built instance, giving other code a way to reach
	 * the game without a reference.
	 */
	public static Game game;
	/**
	 * When true, draw shows a timer, the frame rate and the level, and update loads the next level
	 * on N or a tap inside loadNextRect.
	 */
	public static boolean DEBUG_MODE = false;
	/**
	 * HUD positions in the fixed 800x480 screen space that draw switches to after the world pass.
	 */
	public static float starPosition_X = 100, 
						starPosition_Y = 432,
						scorePosition_X = 4,
						scorePosition_Y = 420,
						lifePosition_X = 5,
						lifePosition_Y = 465;
	
	protected static float AD_CD = 0;
	
	/**
	 * Colour triples in the 0–255 range; draw divides each channel by 255 before clearing.
	 */
	static float[] BK_GRASS_BOT = { 136f, 229f, 222f },
					BK_GRASS_TOP = { 99f, 223f, 255f },
					BK_ICE_BOT = { 124 , 206 , 236 },
					BK_ICE_TOP = { 61 , 116 , 201 };
	
	/**
	 * B_* index buttonAlpha and buttonTarAlpha. GRASS..ICE (0..3) index MUSIC_BY_LEVEL_TYPE, so
	 * the array order must follow these values. RESTART and VICTORY_NEXT are transition references
	 * read in transitionDone.
	 */
	public static final int B_ATK = 4,
						B_DOWN = 2,
						B_LEFT = 0,
						B_RIGHT = 1,
						B_UP = 3,
						DESERT = 1,
						DUNGEON = 2,
						GRASS = 0,
						ICE = 3,
						LEVEL_TO_PLAY = 0,
						MUSIC_BY_LEVEL_TYPE[] = { Main.MUSIC_GRASS, Main.MUSIC_DESERT, Main.MUSIC_DUNGEON, Main.MUSIC_ICE },
						RESTART = 0,
						SCATTER_FRG = 3,
						VICTORY_MENU = 2,
						VICTORY_NEXT = 1;
	
	public static boolean INVINSIBLE = false,
							START_MENU = true;
	
	/**
	 * Filled by updateBkColor in the 0–255 range and used as the clear colour in draw.
	 */
	float[] bkColor;
	public int score, level, levelType;
	
	/**
	 * Reset to 0 by reset; draw fills star slot i when i < starsCollected, and levelCompleted
	 * builds the victory animation names from it.
	 */
	public int starsCollected;
	
	/**
	 * victoryScreen stops player and object updates and hides the control buttons; ratedApp, once
	 * set by accepting the prompt, stops the rate prompt from showing again.
	 */
	public boolean victoryScreen, ratedApp;
	boolean showRatePrompt;
	
	public float gameTime;
	
	/**
	 * isTouched and justTouched are copied from m at the start of each update so all checks in a
	 * frame see the same input.
	 */
	boolean instructions, isTouched, justTouched, started;
	
	/**
	 * time only advances in draw while DEBUG_MODE is on; waterAccum, waterDeg and the water
	 * offsets drive animateFluids; victoryAlpha ramps from 0 to 1 for the victory fade.
	 */
	float time, x, y, delta, instrAlpha, waterAccum, waterDeg, waterXOffset, waterYOffset, victoryAlpha, gameOverT, coinBoxVelocity, coinBoxOffsetY;
	/**
	 * redOverlayT drops by delta every update and can go negative; draw shows the red border only
	 * while it is above 0, using it as alpha.
	 */
	public float fallSpd, redOverlayT;
	
	/**
	 * An interstitial is requested only once this is below 0, after which showInterstitial sets it
	 * back to 120 (10 in debug builds).
	 */
	public float adTimer = 120;
	
	/**
	 * Each holds nine 23x23 slices of a block tile, rebuilt per level in loadLevel and handed to
	 * destroyBlock.
	 */
	public TextureRegion[] boxScatterR, weakScatterR;
	
	public TiledMapTileLayer mapLayer, waterLayer,  grassLayer, backgroundLayer, undergroundLayer;
	ParticleEffectPool fxPool;
	public Assets a;
	public CamHandler camHandler;
	public Transition overlay;
	public Main m;
	public Player player;
	
	Random gen = new Random();
	
	/**
	 * Moves the camera target 50 units ahead on the side the player faces.
	 */
	public boolean lastMovedRight = true;
	public TextureRegion coinBoxDepletedR;
	
	/**
	 * Level ids per level type; loadLevel picks levelType by membership, so an id in none of them
	 * keeps the previous type.
	 */
	int[] grassLevel,
			desertLevel,
			dungeonLevel,
			iceLevel;

	/**
	 * Every live entity. Update walks it backwards and drops inactive ones. Draw renders drawOrder
	 * -1 behind the water and world tiles and drawOrder 0 in front of them.
	 */
	public Array<DynamicObject> objects = new Array<DynamicObject>();
	Array<FloatingText> texts;
	/**
	 * Tiles removed since the last reset, kept so reset(true) can restore them on a restart of the
	 * same map.
	 */
	Array<RemovedTile> removedTiles;
	
	public SpriteBatch b;
	MapLayer objectLayer, enemiesLayer;
	OrthogonalTiledMapRenderer mapRenderer;
	ScreenShaker shaker;
	public ShapeRenderer debug ;
	/**
	 * Four platform regions chosen per level type in loadLevel and passed to every Platform built
	 * in reset.
	 */
	TextureRegion[] platformTextureR = new TextureRegion[4];
	Tweenable iconTween, victoryTween;
	public TiledHelper th;
	
	Vector3 mouse = new Vector3();
	/**
	 * Debug-only tap area in the top-right corner of the 800x480 screen.
	 */
	Rectangle loadNextRect = new Rectangle(740, 420, 60, 60);
	/**
	 * Touch areas of the victory buttons and the rate prompt, in the same 800x480 screen space as
	 * the HUD.
	 */
	Circle nextCircle = new Circle(515, 111, 54), 
			restartCircle = new Circle(400, 111, 54), 
			menuCircle = new Circle(282, 111, 54),
			rateAcceptCirc = new Circle(400, 139, 80),
			rateDenyCirc = new Circle(553, 326, 40);
	
	/**
	 * buttonAlpha eases toward buttonTarAlpha in updateButtonAlpha; draw uses buttonAlpha as each
	 * control's opacity.
	 */
	public float[] buttonAlpha = new float[5], buttonTarAlpha = new float[5];
	public String scoreString = "0";
	Circle playCirc = new Circle(328, 247, 50), closeCirc = new Circle(140, 247, 50), exitCirc = new Circle(443, 632, 34);
	AnimationState victoryState;
	Skeleton victorySkel;
	public Circle leftCirc, rightCirc, upCirc, downCirc, shootCirc;

	/**
	 * Fetches shared resources from m and sets up the overlay and helpers, but leaves player and
	 * the victory skeleton to postConstruct, which must run before loadLevel.
	 */
	public Game(Main m){
		game = this;
		bkColor = new float[3];
		
		adTimer = 120;
		
		// Debug builds get a 10-second countdown instead of 120 before the first interstitial.
		if(AndroidLauncher.debug) adTimer = 10;
		
		// on-screen control buttons
		leftCirc = new Circle();
		rightCirc = new Circle();
		upCirc = new Circle();
		downCirc = new Circle();
		shootCirc = new Circle();
		
		// Four groups of eight consecutive ids, so levels 0–31 each belong to exactly one type.
		grassLevel = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		desertLevel = new int[] { 8, 9, 10, 11, 12, 13, 14, 15 };
		dungeonLevel = new int[] { 16, 17, 18, 19, 20, 21, 22, 23 };
		iceLevel = new int[] { 24, 25, 26, 27, 28, 29, 30, 31 };

		boxScatterR = new TextureRegion[9];
		weakScatterR = new TextureRegion[9];

		this.m = m;
		b = m.b;
		a = m.a;
		camHandler = m.camHandler;
		iconTween = new Tweenable();
		victoryTween = new Tweenable();
		overlay = new Transition(m);
		overlay.setSpeed(2);
		overlay.setBlackoutTime(0.1f);
		overlay.addListener(this);
		texts = new Array<FloatingText>();
		removedTiles = new Array<RemovedTile>();
		th = new TiledHelper();
		shaker = new ScreenShaker(camHandler.getCam());

		// Left sits at x 80 and right 150 further at 230; down at 580 and up 150 further at 730;
		// all use radius 70 at y 50, and shoot sits higher at (740, 180).
		leftCirc.set(80, 50, 70);
		rightCirc.set(leftCirc.x + 150, 50, 70);
		downCirc.set(580, 50, 70);
		upCirc.set(downCirc.x + 150, 50, 70);
		shootCirc.set(740, 180, 60);
		
		debug = new ShapeRenderer();

		
	}

	/**
	 * Adds s, spawns a floating text showing the increment at (x, y), and stores the formatted
	 * total so draw does not format it every frame.
	 */
	public void addScore(float x, float y, int s){
		score += s;
		texts.add(new FloatingText(m, x, y, Integer.toString(s), 0.7f));
		scoreString = m.convertScore(score);
	}

	/**
	 * Clears the tile through removeTile, so a restart can restore it, then spawns nine
	 * TileScatter pieces on a 3x3 grid 23 units apart, starting at the tile's bottom-left corner.
	 * With 70-unit tiles, tile (4, 2) gives pieces from (280, 140) to (326, 186). Piece index z
	 * counts bottom row first, which matches the order loadLevel fills t.
	 */
	public void destroyBlock(int x, int y, TextureRegion[] t, float velScl){
		removeTile(x, y);
		int z = 0;
		for(int j = 0; j < 3; j++){
			for(int i = 0; i < 3; i++){
				objects.add(new TileScatter(this, z, (x * mapLayer.getTileWidth()) + i * 23, (y * mapLayer.getTileHeight()) + j * 23, t, velScl));
				z++;
			}
		}
	}

	public void draw(){
		Gdx.gl.glClearColor(bkColor[0] / 255, bkColor[1] / 255, bkColor[2] / 255, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		b.setProjectionMatrix(camHandler.getCam().combined);

		b.setColor(1, 1, 1, 1);

		// setView takes the projection from the already-computed combined matrix but uses zoom for
		// its culling bounds, so a temporary 1.2 zoom draws tiles in a wider area without scaling
		// the view; zoom goes back to 1 straight after.
		camHandler.getCam().zoom = 1.2f;
		mapRenderer.setView(camHandler.getCam());
		camHandler.getCam().zoom = 1;
	
		mapRenderer.getBatch().begin();
		if(backgroundLayer != null) {
			// Outside dungeons the background uses the parallax camera, and the main camera view
			// is restored before the remaining layers.
			if(levelType != DUNGEON) 
			mapRenderer.setView(camHandler.getParallaxCam());
			
			mapRenderer.renderTileLayer(backgroundLayer);
			if(levelType != DUNGEON) {
				camHandler.getCam().zoom = 1.2f;
				mapRenderer.setView(camHandler.getCam());
				camHandler.getCam().zoom = 1;
			}
		}
		
		if(undergroundLayer != null) mapRenderer.renderTileLayer(undergroundLayer);
		mapRenderer.getBatch().end();
		
		b.begin();
		for(DynamicObject o : objects) if(o.drawOrder == -1) o.draw();
		b.end();
		
		// A player in water is drawn before the water layer so the water tiles cover it; otherwise
		// it is drawn after the front objects below.
		if(player.inWater) {
			b.begin();	
			m.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
			b.end();
		}
		mapRenderer.getBatch().begin();

		mapRenderer.renderTileLayer(waterLayer);
		mapRenderer.renderTileLayer(mapLayer);
		if(grassLayer != null) mapRenderer.renderTileLayer(grassLayer);

		mapRenderer.getBatch().end();
		

		b.begin();
		for(DynamicObject o : objects) if(o.drawOrder == 0) o.draw();
		
		if(!player.inWater) {
			m.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
		}
		for(FloatingText o : texts) o.draw();
		b.end();
		
		// HUD in screen coordinates
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		b.begin();
		
		for(int i = 0; i < 4; i++) {
			// Each obtained key of the four is drawn at x 3, stacked 40 units apart from y 220.
			if(player.keyObtained[i]) b.draw(a.keyR[i], 3, 220 + i * 40);
		}
		
		for(int i = 0; i < 3; i++){
			// Three slots 70 apart, centred at starPosition_X; with starsCollected 2, slots 0 and
			// 1 are full and slot 2 is empty.
			if(starsCollected <= i) b.draw(a.starEmptyR, starPosition_X + i * 70 - a.w(a.starEmptyR) / 2 , starPosition_Y);
			else b.draw(a.starR, starPosition_X + i * 70 - a.w(a.starR) / 2 , starPosition_Y);
		}

		a.font.setColor(1, 1, 1, 1);
		a.font.setScale(0.75f);
		a.font.drawWrapped(b, scoreString, scorePosition_X, scorePosition_Y, 396, BitmapFont.HAlignment.LEFT);
		
		// draw lives
		b.setColor(1, 1, 1, player.skel.getColor().a);
		b.draw(a.heartR, lifePosition_X - 1, lifePosition_Y - 40, a.w(a.heartR), a.h(a.heartR));
		b.setColor(1, 1, 1, 1);
		a.fontSimple.setColor(1, 1, 1, player.skel.getColor().a);
		a.fontSimple.setScale(0.7f);
		a.fontSimple.drawWrapped(b, Integer.toString(player.lives), lifePosition_X, lifePosition_Y, 56, BitmapFont.HAlignment.CENTER);
		
		if(DEBUG_MODE) {
			a.font.setScale(0.6f);
			time += delta;
			a.font.drawWrapped(b, Integer.toString(MathUtils.floor(time)), 0, 380, 788, BitmapFont.HAlignment.RIGHT);
			a.font.drawWrapped(b, Integer.toString(Gdx.graphics.getFramesPerSecond()), 0, 420, 788, BitmapFont.HAlignment.RIGHT);
			a.font.drawWrapped(b, "lvl " + level, 0, 475, 680, BitmapFont.HAlignment.RIGHT );

		}
		
		
		// buttons
		if(!victoryScreen){
			b.setColor(1, 1, 1, buttonAlpha[B_LEFT]);
			b.draw(a.arrowLeftR, leftCirc.x - a.w(a.arrowLeftR) / 2, leftCirc.y - a.h(a.arrowLeftR) / 2);

			b.setColor(1, 1, 1, buttonAlpha[B_RIGHT]);
			b.draw(a.arrowRightR, rightCirc.x - a.w(a.arrowRightR) / 2, rightCirc.y - a.h(a.arrowRightR) / 2);

			b.setColor(1, 1, 1, buttonAlpha[B_UP]);
			b.draw(a.arrowUpR, upCirc.x - a.w(a.arrowUpR) / 2, upCirc.y - a.h(a.arrowUpR) / 2);

			// Down and attack are skipped entirely at alpha 0, while left, right and up are always
			// drawn.
			if(buttonAlpha[B_DOWN] > 0){
				b.setColor(1, 1, 1, buttonAlpha[B_DOWN]);
				b.draw(a.arrowDownR, downCirc.x - a.w(a.arrowDownR) / 2, downCirc.y - a.h(a.arrowDownR) / 2);
			}

			if(buttonAlpha[B_ATK] > 0){
				b.setColor(1, 1, 1, buttonAlpha[B_ATK]);
				b.draw(a.buttonShootR, shootCirc.x - a.w(a.buttonShootR) / 2, shootCirc.y - a.h(a.buttonShootR) / 2);
			}
			b.setColor(1, 1, 1, 1);
		}
		
		if(redOverlayT > 0) {
			// Negative widths and heights mirror the right and top strips, so one vertical and one
			// horizontal region frame all four edges.
			b.setColor(1, 1, 1, redOverlayT);
			b.draw(a.overlayVerticalR, 0, 0, 50, 480);
			b.draw(a.overlayVerticalR, 800, 0, -50, 480);
			b.draw(a.overlayHorizontalR, 50, 0, 700, 50);
			b.draw(a.overlayHorizontalR, 50, 480, 700, -50);
			b.setColor(1, 1, 1, 1);
		}

		if(victoryScreen){
			// The backdrop darkens to at most 70% as victoryAlpha reaches 1.
			b.setColor(1, 1, 1, victoryAlpha * 0.7f);
			b.draw(a.blackR, 0, 0, 800, 480);
			b.setColor(1, 1, 1, 1);

			// The animation only advances after the fade ends. The Y formula gives 730 at tween 0
			// and 280 at tween 1, so the character drops in with the bounce.
			if(victoryAlpha >= 1) victoryState.update(delta);
			victorySkel.setY(280f + (450f - 450 * victoryTween.getX()));
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();
			m.renderer.draw(b, victorySkel);

			// iconTween scales the icon about its centre from 0 to 1.
			b.draw(a.iconClothesR, 10, 10, a.w(a.iconClothesR) / 2, a.h(a.iconClothesR) / 2, a.w(a.iconClothesR), a.h(a.iconClothesR), iconTween.getX(), iconTween.getX(), 0);

			if(showRatePrompt){
				b.setColor(1, 1, 1, 0.8f);
				b.draw(a.blackR, 0, 0, 800, 480);
				b.setColor(1, 1, 1, 1);

				b.draw(a.ratePromptR, 400 - a.w(a.ratePromptR) / 2, 105);
				
			}
		}
		b.end();
		
		// Drawn after b.end, so the transition covers everything, including the HUD.
		overlay.draw();
	}

	/**
	 * Returns the first solid HorizontalEnemy overlapping the player, in objects order, or null if
	 * there is none.
	 */
	public HorizontalEnemy enemyCollision(){
		for(DynamicObject o : objects){
			if(o instanceof HorizontalEnemy){
				if(Intersector.overlaps(player.boundingBox, ((HorizontalEnemy) o).boundingBox) && ((HorizontalEnemy) o).solid) return (HorizontalEnemy) o;
			}
		}
		return null;
	}

	public void levelCompleted(){
		// The guard makes repeat calls during one victory do nothing, so stars, unlocks and tweens
		// are applied once.
		if(!victoryScreen){
			UMGameAgent.finishLevel((level + 1) + "");
			victoryScreen = true;
			playSound(a.victoryS, 0.5f);
			m.MUSIC_VOLUME = 0;

			// save the number of stars
			if(starsCollected > m.menu.starsCollected[level]) m.menu.starsCollected[level] = starsCollected;

			// unlock next level
			if(level + 1 < m.menu.levelUnlocked.length)  m.menu.levelUnlocked[level + 1] = true;
			
			// tween the victory character in
			Tween.to(victoryTween, 0, 1).target(1f).ease(TweenEquations.easeOutBounce).start(m.tweenManager);

			// tween icon
			iconTween.setX(0);
			Tween.to(iconTween, 0, 1).target(1f).delay(2f).ease(TweenEquations.easeOutBack).start(m.tweenManager);

			// set character victory animation
			victorySkel.setSlotsToSetupPose();
			// Animation names come from the star count: with 2 stars it plays action2 once and
			// then loops idle2.
			victoryState.setAnimation(0, "action" + starsCollected, false);
			victoryState.addAnimation(0, "idle" + starsCollected, true, 0);

			if(level == 31) victorySkel.findSlot("b0").getColor().a = 0.3f;
			else victorySkel.findSlot("b0").getColor().a = 1;
		}

	}
	
	public void loadLevel(int newLevel){
		// Uses the level id a.loadLevel returns rather than newLevel.
		level = a.loadLevel(newLevel);
		UMGameAgent.startLevel((level + 1) + "");

		// player must already be set by postConstruct; it is dereferenced here.
		player.handleMultiTouch();

		m.player.setSize(0.28f);

		// The renderer is created on the first load and then reused by swapping its map.
		if(mapRenderer == null) mapRenderer = new OrthogonalTiledMapRenderer(a.map);
		else mapRenderer.setMap(a.map);

		// get level layers
		mapLayer = (TiledMapTileLayer) a.map.getLayers().get("world");
		waterLayer = (TiledMapTileLayer) a.map.getLayers().get("water");
		grassLayer = (TiledMapTileLayer) a.map.getLayers().get("grass");
		backgroundLayer = (TiledMapTileLayer) a.map.getLayers().get("background");
		undergroundLayer = (TiledMapTileLayer) a.map.getLayers().get("underground");
		objectLayer = a.map.getLayers().get("objects");
		enemiesLayer = a.map.getLayers().get("enemies");
		
		// set layer opacity
		mapLayer.setOpacity(1f);
		if(waterLayer != null) waterLayer.setOpacity(1);
		if(grassLayer != null)grassLayer.setOpacity(1f);
		if(backgroundLayer != null) backgroundLayer.setOpacity(0.3f);
		
		th.setMapLayer(mapLayer);

		coinBoxDepletedR = a.map.getTileSets().getTile(21).getTextureRegion();

		if(arrayContainsValue(grassLevel, level)){
			levelType = GRASS;

			for(int i = 0; i < 4; i++) platformTextureR[i] = a.map.getTileSets().getTile(i + 25).getTextureRegion();

		} else if(arrayContainsValue(dungeonLevel, level)){
			levelType = DUNGEON;

			platformTextureR[0] = a.map.getTileSets().getTile(45).getTextureRegion();
			platformTextureR[1] = a.map.getTileSets().getTile(15).getTextureRegion();
			platformTextureR[2] = a.map.getTileSets().getTile(23).getTextureRegion();
			platformTextureR[3] = a.map.getTileSets().getTile(16).getTextureRegion();

		} else if(arrayContainsValue(iceLevel, level)){
			levelType = ICE; 

			for(int i = 0; i < 4; i++) platformTextureR[i] = a.map.getTileSets().getTile(i + 50).getTextureRegion();

		} else if(arrayContainsValue(desertLevel, level)){
			levelType = DESERT; 

			for(int i = 0; i < 4; i++) platformTextureR[i] = a.map.getTileSets().getTile(i + 56).getTextureRegion();
		}

		// These properties go on tileset tiles, so every cell using those tile ids is treated as
		// blocked, with the matching destructible or weak flag.
		a.map.getTileSets().getTile(167).getProperties().put("blocked", "");

		a.map.getTileSets().getTile(168).getProperties().put("blocked", "");

		a.map.getTileSets().getTile(169).getProperties().put("blocked", "");

		a.map.getTileSets().getTile(170).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(170).getProperties().put("destructible", "");

		a.map.getTileSets().getTile(171).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(171).getProperties().put("destructible", "");

		a.map.getTileSets().getTile(172).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(172).getProperties().put("destructible", "");

		a.map.getTileSets().getTile(173).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(173).getProperties().put("weak", "");

		a.map.getTileSets().getTile(174).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(174).getProperties().put("weak", "");

		a.map.getTileSets().getTile(175).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(175).getProperties().put("weak", "");

		// The grass region is the default, and the other level types switch to their own tile.
		TextureRegion r = a.map.getTileSets().getTile(19).getTextureRegion();
		if(levelType == DESERT) r = a.map.getTileSets().getTile(170).getTextureRegion();
		else if(levelType == DUNGEON) r = a.map.getTileSets().getTile(171).getTextureRegion();
		else if(levelType == ICE) r = a.map.getTileSets().getTile(172).getTextureRegion();

		int z =0;
		// TextureRegion y counts from the top of the image, so running j from 2 down to 0 puts the
		// image's bottom row at indexes 0–2, matching destroyBlock's bottom-first placement.
		for(int j = 2; j >= 0; j--){
			for(int i = 0; i < 3; i++){
				boxScatterR[z] = new TextureRegion(r, i * 23, j * 23, 23, 23);
				z++;
			}
		}

		r = a.map.getTileSets().getTile(22).getTextureRegion();
		if(levelType == DESERT) r = a.map.getTileSets().getTile(173).getTextureRegion();
		else if(levelType == DUNGEON) r = a.map.getTileSets().getTile(174).getTextureRegion();
		else if(levelType == ICE) r = a.map.getTileSets().getTile(175).getTextureRegion();
		z =0;
		for(int j = 2; j >= 0; j--){
			for(int i = 0; i < 3; i++){
				weakScatterR[z] = new TextureRegion(r, i * 23, j * 23, 23, 23);
				z++;
			}
		}
		
		// levelType indexes the music table, so it must be one of 0..3.
		a.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
		
		updateBkColor();
		// A fresh map needs no tile restore, so replay is false.
		reset(false);
	}

	public void playSound(Sound s, float vol){
		// Silent when the sound is null or sound is switched off in the menu.
		if(s != null && m.menu.soundOn) s.play(vol);
	}

	/**
	 * Must run after m.player exists and before loadLevel or draw, which both use player and the
	 * victory skeleton.
	 */
	public void postConstruct(){
		player = m.player;
		

		victorySkel = new Skeleton(a.victoryData);
		victorySkel.setX(400);
		victorySkel.setY(280);

		victoryState = new AnimationState(new AnimationStateData(a.victoryData));

	}

	public void removeTile(int x, int y){
		// The cell at (x, y) must exist; its tile is recorded before clearing so reset(true) can
		// put it back.
		removedTiles.add(new RemovedTile(x, y, mapLayer.getCell(x, y).getTile()));
		mapLayer.getCell(x, y).setTile(null);
	}

	/**
	 * Rebuilds every entity from the map layers, so no entity state survives a restart; with
	 * replay true, removed tiles are restored first because the map is not reloaded.
	 */
	public void reset(boolean replay){
		victoryScreen = false;
		showRatePrompt = false;
		m.MUSIC_VOLUME = 0.5f;
		victoryAlpha = 0;
		victoryTween.setX(0);
		redOverlayT = 0;
		starsCollected = 0;
		time = 0;

		objects.clear();
		
		if(replay){
			for(RemovedTile o : removedTiles){
				mapLayer.getCell(o.tileX, o.tileY).setTile(o.tile);
			}
		}
		removedTiles.clear();

		// Only rectangle objects with a known name spawn anything; other objects are ignored.
		for(MapObject o : objectLayer.getObjects()){
			if(o instanceof RectangleMapObject){
				if(o.getName().equals("spawn")){
					if(o.getProperties().containsKey("type")){
						 if(o.getProperties().get("type").equals("player")){
							 Rectangle r = ((RectangleMapObject) o).getRectangle();
							 // Box of 55x46 centred on the spawn rectangle with its bottom on r.y;
							 // a rectangle at x 100, width 70, gives box x 107.5.
							 player.boundingBox.set(r.x + r.width / 2 - 27.5f, r.y, 55, 46);
						 }
					}
				} else if(o.getName().equals("platform")) {
					objects.add(new Platform(this, (RectangleMapObject) o, platformTextureR));
				} else if(o.getName().equals("spring")) {
					objects.add(new Spring(this, (RectangleMapObject) o));
				} else if(o.getName().equals("coinBox")) {
					objects.add(new CoinBox(this, (RectangleMapObject) o));
				} else if(o.getName().equals("coins")) {
					createCoins(((RectangleMapObject) o).getRectangle());
				} else if(o.getName().equals("treasure")) {
					objects.add(new Treasure(this, o));
				} else if(o.getName().equals("randomBox")) {
					objects.add(new RandomBox(this, o));
				}
			}
		}
		
		for(MapObject o : enemiesLayer.getObjects()){
			if(o instanceof RectangleMapObject){
				if(o.getName().equals("snail")){
					objects.add(new Snail(this, (RectangleMapObject) o));
				} else if(o.getName().equals("fish")) {
					objects.add(new Fish(this, o));
				} else if(o.getName().equals("worm")) {
					objects.add(new Worm(this, (RectangleMapObject) o));
				} else if(o.getName().equals("barnacle")) {
					objects.add(new Barnacle(this, (RectangleMapObject) o));
				} else if(o.getName().equals("fireball")) {
					objects.add(new Fireball(this, o));
				} else if(o.getName().equals("fly")) {
					objects.add(new Tenta(this, (RectangleMapObject) o));
				} else if(o.getName().equals("mouse")) {
					objects.add(new Elephant(this, (RectangleMapObject) o));
				} else if(o.getName().equals("ghost")) {
					objects.add(new Ghost(this, (RectangleMapObject) o));
				}
			}
		}
		waterXOffset = 0;
		
		player.reset();
		
		// Uses the same lead-ahead target as update and bounds the camera to the map's pixel size,
		// for example 7000x700 for 100x10 tiles of 70.
		camHandler.setValues(player.boundingBox.width / 2 + player.boundingBox.x + (lastMovedRight ? 50 : -50), player.boundingBox.y + 40, 1);
		camHandler.setScreenLimits(0, mapLayer.getWidth() * mapLayer.getTileWidth(), 0, mapLayer.getHeight() * mapLayer.getTileHeight());
	}

	@Override
	public void transitionDone(int reference) {
		switch(reference){
		case RESTART:
			reset(true);
			break;

		case VICTORY_NEXT:
			loadNextLevel();		
			break;
		}
	}

	public void update(float delta){
		// Back goes to the menu's level screen only while m.backDelay is below 0.
		if(Gdx.input.isKeyPressed(Keys.BACK)) if(m.backDelay < 0){
			m.menu.screen = Menu.SCREEN_LEVEL;
			m.changeScreen(Main.SCREEN_MENU);
		}
		this.delta = delta;
		x = m.x;
		y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		
		updateButtonAlpha();
		overlay.update(delta);
		redOverlayT -= delta;
		
		// update player, and enemies. Update camera properties
		if(!victoryScreen) player.update(delta);
		
		updateVictoryScreen();

		if(DEBUG_MODE)  if(Gdx.input.isKeyJustPressed(Keys.N) || justTouched) if(loadNextRect.contains(x, y)) loadNextLevel();
		
		// Entities, texts, water and camera freeze while the player is dead or the victory screen
		// is up.
		if(player.alive && !victoryScreen){
			animateFluids();

			camHandler.setTarget(player.boundingBox.width / 2 + player.boundingBox.x + (lastMovedRight ? 50 : -50), player.boundingBox.y + 40, 1);
			camHandler.update();

			// update world objects
			for(int i = objects.size - 1; i >= 0; i--){
				DynamicObject o = objects.get(i);
				o.update(delta);
				if(!o.active) objects.removeIndex(i);
			}

			for(int i = texts.size - 1; i >= 0; i--){
				FloatingText o = texts.get(i);
				o.update(delta);
				if(o.alpha <= 0)  texts.removeIndex(i);
			}
		}
	}

	/**
	 * Fades at 1.5 per second, with up and down twice as fast; at delta 0.1 from 0 toward 1, left
	 * reaches 0.15 and up 0.3. The clamps stop overshoot.
	 */
	public void updateButtonAlpha(){
		for(int i = 0; i < 5; i++){
			if(buttonAlpha[i] < buttonTarAlpha[i]){
				buttonAlpha[i] += (i == B_UP || i == B_DOWN) ? (delta * 1.5f) * 2 : delta * 1.5f;
				if(buttonAlpha[i] > buttonTarAlpha[i]) buttonAlpha[i] = buttonTarAlpha[i];
			} else if(buttonAlpha[i] > buttonTarAlpha[i]){
				buttonAlpha[i] -= (i == B_UP || i == B_DOWN) ? (delta * 1.5f) * 2 : delta * 1.5f;
				if(buttonAlpha[i] < buttonTarAlpha[i]) buttonAlpha[i] = buttonTarAlpha[i];
			}
		}
	}
	
	boolean arrayContainsValue(int[] a, int b){
		for(int i = 0; i < a.length; i++) if(a[i] == b) return true;
		return false;
	}
	
	void animateFluids(){
		// Water moves 40 pixels per second, at most one pixel per frame, with any surplus carried
		// in waterAccum; the x offset wraps at 70.
		waterAccum += delta * 40f;
		if(waterAccum >= 1){
			waterAccum -= 1;

			waterXOffset += 1;
			if(waterXOffset >= 70) waterXOffset -= 70;
		}

		waterDeg += delta * 160f;
		// The rounded sine gives a bob between -6 and 0, for example 0 at 90 degrees and -6 at
		// 270, with a period of 2.25 seconds.
		waterYOffset = MathUtils.round(MathUtils.sinDeg(waterDeg) * 3 - 3);

		// water effect :D
		for(int y = 0; y < waterLayer.getHeight(); y++){
			for(int x = 0; x < waterLayer.getWidth(); x++){
				TiledMapTileLayer.Cell c = waterLayer.getCell(x, y);

				if(c != null){
					if(c.getTile() != null){
						// Offsets belong to the tile, so every water cell sharing a tile moves
						// together.
						c.getTile().setOffsetX(waterXOffset);
						c.getTile().setOffsetY(waterYOffset);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the rectangle with coins 70 apart, centred 35 in. Partial cells count, so a 140x75
	 * area gives two columns and two rows, since 1 < 75/70.
	 */
	void createCoins(Rectangle r){
		for(int y = 0; y < r.height / 70; y++){
			for(int x = 0; x < r.width / 70; x++){
				objects.add(new Coin(this, r.x + 35 + x * 70, r.y + 35 + y * 70));
			}
		}
	}

	/**
	 * Blending lets the half-transparent yellow player box and the red object shapes overlay the
	 * scene.
	 */
	void drawDebug() {

		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.setProjectionMatrix(camHandler.getCam().combined);
		debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.5f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		debug.rect(player.boundingBox.x, player.boundingBox.y, player.boundingBox.width, player.boundingBox.height);
		
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
		for(DynamicObject o : objects) o.drawDebug();

		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

	}

	void loadNextLevel() {
		int l = level + 1;
		// Wraps from the last level (31) back to 0.
		l = l >= 32 ? 0 : l;
		loadLevel(l);
	}
	
	/**
	 * Called every frame of the victory screen, but only requests an ad once adTimer is below 0,
	 * then restarts the countdown.
	 */
	void showInterstitial(){
		// ad timer
		if(adTimer < 0){
			adTimer = 120;
			if(AndroidLauncher.debug) adTimer = 10;
			m.com.showInterstitial();
		}
	}
	
	/**
	 * Dungeons clear to black, and any type other than dungeon, ice or desert falls back to the
	 * grass colour.
	 */
	void updateBkColor() {
		if(levelType == DUNGEON){
			bkColor[0] = bkColor[1] = bkColor[2] = 0;
		} else if(levelType == ICE){
			bkColor[0] = BK_ICE_BOT[0];
			bkColor[1] = BK_ICE_BOT[1];
			bkColor[2] = BK_ICE_BOT[2];
		} else if(levelType == DESERT) {
			bkColor[0] = 212;
			bkColor[1] = 252;
			bkColor[2] = 239;
		} else {
			bkColor[0] = BK_GRASS_TOP[0];
			bkColor[1] = BK_GRASS_TOP[1];
			bkColor[2] = BK_GRASS_TOP[2];
		}
	}
	
	void updateVictoryScreen(){
		if(victoryScreen){
			showInterstitial();
			
			if(victoryAlpha < 1){
				// The fade takes about one second; the rate prompt can only appear on levels 5, 11
				// and 31 when the fade completes and the app has not been rated.
				victoryAlpha += delta;
				if(victoryAlpha >= 1) {
					 victoryAlpha = 1;
					 if(level == 5 || level == 11 || level == 31){
						 if(!ratedApp) showRatePrompt = true;
					 }
				}
			}

			// Taps are ignored until the fade ends, and an open rate prompt takes every tap before
			// the buttons.
			if(justTouched && victoryAlpha >= 1){
				if(showRatePrompt){
					if(rateAcceptCirc.contains(x, y)){
						showRatePrompt = false;
						ratedApp = true;
						m.com.openURL("market://details?id=com.briladex.mysterious.world");
					} else if (rateDenyCirc.contains(x, y)) showRatePrompt = false;
				} else if(nextCircle.contains(x, y) && level < 31){
					overlay.start(VICTORY_NEXT);
				} else if(restartCircle.contains(x, y)){
					overlay.start(RESTART);
				} else if(menuCircle.contains(x, y)){
					m.changeScreen(Main.SCREEN_MENU);
				} else if(m.menu.shopRect.contains(x, y)){
					m.shop.setSource(Main.SCREEN_GAME_FROM_VICTORY);
					m.changeScreen(Main.SCREEN_SHOP);
				}
			}
		}
	}
}
