/*
 * Queues every atlas, font page, sound and music track with an AssetManager at construction, shows
 * a loading screen with a progress bar while they stream in, and then builds regions, fonts, Spine
 * skeleton data and sound handles from the finished loads. Each frame, update advances the manager
 * and draws the loading screen. Once loading is complete, it fades the screen out, then runs
 * createTextures, sets done and frees the loading screen texture. Most region, font, sound and
 * skeleton fields stay null until that point. Levels and the menu and shop backdrops are loaded
 * and freed on demand outside the manager, and loadMusic picks which preloaded track is active.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class Assets 
{
	public TiledMap map;
	
	/**
	 * The array length drives both the load loop in the constructor and the fetch loop in
	 * createTextures, so eight entries means files music/music0.mp3 to music/music7.mp3 are
	 * expected.
	 */
	Music[] music = new Music[8];
	
	public Sound splashS, starS, victoryS;
	
	public TextureRegion whiteR, loadingScreenR, loadingProgressR, blackR, 
		springR, fireballR, skyR, iceSkyR, starEmptyR, starR, heartR, levelLockedR, worldLockedR, exitR, menuR, shopR,
		soundOnR, soundOffR, musicOnR, musicOffR, arrowR, arrowLeftR, arrowRightR, arrowUpR, arrowDownR, 
		overlayHorizontalR, overlayVerticalR, ratePromptR,
		springBoardR, iconClothesR, iconRateR, iconExchangeR, shopOwnedR, shopEquippedR,
		shopCatSelectedR, shopBuyR, shopCatR, iconCoinR, starCollectedR, starWorldR, 
		powerSpeedR, powerCannonR, powerShieldR, buttonShootR, ballR, bubbleR, cloudR, randomBoxDepletedR;
	
	public BitmapFont font, fontSimple;

	/**
	 * Filled by loadArray from atlas regions key0 to key3.
	 */
	public TextureRegion[] keyR = new TextureRegion[4];
	
	public SkeletonData elephantData, wormData, moyData, barnacleData, ghostData, snailData, 
		tentaData, treasureData, victoryData;
	
	/**
	 * Each array's length sets how many numbered atlas regions loadArray reads. For example,
	 * coinR's 21 slots read coin0 to coin20, and any name absent from the atlas leaves its slot
	 * null.
	 */
	public TextureRegion[] worldR = new TextureRegion[4], levelBoxR = new TextureRegion[4], 
		coinR = new TextureRegion[21], shopIconR = new TextureRegion[5],
		snotR = new TextureRegion[4], fishR = new TextureRegion[2], fishRedR = new TextureRegion[2], 
		fishTealR = new TextureRegion[2], coinBoxR = new TextureRegion[11], randomBoxR = new TextureRegion[9];

	public Sound springS, jumpS, coinS, coinBoxS, blockS, elephantHitS, snailHitS, keyS, breakWeakS, hitS, 
		treasureS, fireballS, lockS, fallS, purchaseS, power_hitS, power_takeS, cannonS, snail_deathS, 
		barnacle_deathS, worm_deathS, ghost_deathS, deathS, elephant_deathS;
	
	
	/**
	 * alpha is the loading screen's opacity, which fades from 1 to 0 once loading completes.
	 * alphaCD is a delay in seconds counted down before fading starts; at 0 the fade begins right
	 * away.
	 */
	float alpha = 1, alphaCD = 0;
	
	/**
	 * -1 matches no valid track id, so the first loadMusic call always switches tracks.
	 */
	private int currentTrack = -1;
	public Music activeMusic;

	public boolean done;
	
	/**
	 * Owns every asset queued in the constructor; dispose clears it, which unloads them all.
	 */
	AssetManager manager;
	SpriteBatch batch;
	
	Texture loadingScreenT, menuT, shopT;
	
	TextureAtlas items;
	
	public Assets(SpriteBatch b)
	{
		batch = b;
		
		manager = new AssetManager();
		
		// Loaded directly rather than through the manager, so it can be drawn before any queued
		// asset has finished.
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		
		// The loading image holds the 800x480 backdrop at the top and a 380x30 progress bar strip
		// starting at y 482.
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
		loadingProgressR = new TextureRegion(loadingScreenT, 0, 482, 380, 30);
		
		manager.load("items.atlas", TextureAtlas.class);
		manager.load("font.png", Texture.class);
		manager.load("fontSimple.png", Texture.class);
		
		manager.load("moy/skeleton.atlas", TextureAtlas.class);
		manager.load("worm/skeleton.atlas", TextureAtlas.class);
		manager.load("barnacle/skeleton.atlas", TextureAtlas.class);
		manager.load("elephant/skeleton.atlas", TextureAtlas.class);
		manager.load("ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("snail/skeleton.atlas", TextureAtlas.class);
		manager.load("tenta/skeleton.atlas", TextureAtlas.class);
		manager.load("treasure/skeleton.atlas", TextureAtlas.class);
		manager.load("victory/skeleton.atlas", TextureAtlas.class);
		
		manager.load("sounds/spring.mp3", Sound.class);
		manager.load("sounds/jump.mp3", Sound.class);
		manager.load("sounds/coin.mp3", Sound.class);
		manager.load("sounds/coinBox.mp3", Sound.class);
		manager.load("sounds/block.mp3", Sound.class);
		manager.load("sounds/elephantHit.mp3", Sound.class);
		manager.load("sounds/snailHit.mp3", Sound.class);
		manager.load("sounds/key.mp3", Sound.class);
		manager.load("sounds/breakWeak.mp3", Sound.class);
		manager.load("sounds/splash.mp3", Sound.class);
		manager.load("sounds/hit.mp3", Sound.class);
		manager.load("sounds/treasure.mp3", Sound.class);
		manager.load("sounds/fireball.mp3", Sound.class);
		manager.load("sounds/lock.mp3", Sound.class);
		manager.load("sounds/fall.mp3", Sound.class);
		manager.load("sounds/star.mp3", Sound.class);
		
		manager.load("sounds/victory.mp3", Sound.class);
		manager.load("sounds/purchase.mp3", Sound.class);
		manager.load("sounds/power_hit.mp3", Sound.class);
		manager.load("sounds/power_take.mp3", Sound.class);
		manager.load("sounds/cannon.mp3", Sound.class);
		manager.load("sounds/death0.mp3", Sound.class);

		manager.load("sounds/barnacle_death.mp3", Sound.class);
		manager.load("sounds/ghost_death.mp3", Sound.class);
		manager.load("sounds/snail_death.mp3", Sound.class);
		manager.load("sounds/worm_death.mp3", Sound.class);
		manager.load("sounds/tentacle_death.mp3", Sound.class);
		manager.load("sounds/death0.mp3", Sound.class);

		// One Music entry is queued per array slot, named by index.
		for(int i=0; i < music.length; i++)
			manager.load("music/music" + i + ".mp3", Music.class);
	}
	
	public void dispose()
	{
		manager.clear();
	}
	
	/**
	 * Draws the loading backdrop at the batch's current tint, with a progress bar whose width is
	 * 380 times the manager's progress; at 0.5 progress the bar is 190 pixels wide.
	 */
	public void draw()
	{
		batch.begin();
		{
			// While fully opaque, the backdrop is drawn with blending off. During the fade, the
			// tint carries alpha instead.
			if(alpha == 1)
				batch.disableBlending();
			else
				batch.setColor(1, 1, 1, alpha);
			
			batch.draw(loadingScreenR, 0, 0);
			
			// Blending is turned back on before the bar, and it stays on for whatever the batch
			// draws next.
			batch.enableBlending();
		
			batch.draw(loadingProgressR, 210, 118, 380 * manager.getProgress(), 30); 	
			batch.setColor(1, 1, 1, alpha);
		}
		batch.end();
	}

	/**
	 * Region height in pixels, returned as a float.
	 */
	public float h(TextureRegion t)
	{
		return t.getRegionHeight();
	}
	
	/**
	 * Returns the level actually loaded, which may differ from the one asked for. For example,
	 * asking for 31 when level31.tmx throws a SerializationException tries 0 next and returns 0 if
	 * that loads.
	 */
	public int loadLevel(int level)
	{
		// tries levels from the given one on, wrapping around, until one loads
		while(true)
		{
			if(getLevel(level))
				break;
						
			else
				if(++level >= 32)
					level = 0;
		}
		
		return level;
	}
	
	/**
	 * With true, this creates the menu backdrop texture with linear filtering and wraps its
	 * 800x480 area in menuR. With false, it disposes that texture. Calls must therefore start with
	 * true, and menuR must not be drawn after a false call.
	 */
	public void loadMenu(boolean load)
	{
		if(load)
		{
			menuT = new Texture(Gdx.files.internal("menu.png"));
			menuT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			menuR = new TextureRegion(menuT, 0, 0, 800, 480);
		}
		else
			menuT.dispose();
	}
	
	/**
	 * Switches only when id differs from the current track. The old track is stopped and the new
	 * one is set to volume 0, but this method does not start it or raise its volume. id must be 0
	 * to 7, and music is filled only by createTextures.
	 */
	public void loadMusic(int id)
	{
		if(currentTrack != id)
		{
			currentTrack = id;
			
			if(activeMusic != null)
				activeMusic.stop();
			
			activeMusic = music[id];
			activeMusic.setVolume(0);
		}
	}
	
	/**
	 * Same load-or-dispose contract as loadMenu, for the shop backdrop texture and shopR.
	 */
	public void loadShop(boolean load)
	{
		if(load)
		{
			shopT = new Texture(Gdx.files.internal("shop.png"));
			shopT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			shopR = new TextureRegion(shopT, 0, 0, 800, 480);
		}
		else
			shopT.dispose();
	}
	
	/**
	 * Called once per frame while loading. The fade runs at 1.2 alpha per second, so it lasts
	 * about 0.83 seconds; at 60 frames per second, each frame removes about 0.02.
	 */
	public void update(float delta)
	{
		manager.update();
		draw();
		
		// The manager returns true only when every queued asset has finished, so the fade waits
		// until then.
		if(!manager.update())
			return;
			
		alphaCD -= delta;
		
		if(alphaCD > 0)
			return;
		
		alpha -= 1.2f * delta;
		// Assets are taken from the manager only after the fade ends. Calling update again after
		// done is set would run createTextures and dispose loadingScreenT a second time.
		if(alpha < 0)
		{
			alpha = 0;
			createTextures();
			done = true;
			disposeLoading();
		}
	}
	
	public float w(TextureRegion t)
	{
		return t.getRegionWidth();
	}
	
	/**
	 * Must run only after loading has completed, because AssetManager.get throws for an asset that
	 * is not yet loaded.
	 */
	void createTextures()
	{
		items = manager.get("items.atlas", TextureAtlas.class);
		springR = items.findRegion("spring");
		springBoardR = items.findRegion("springBoard");
		fireballR = items.findRegion("fireball");
		skyR = items.findRegion("sky");
		iceSkyR = items.findRegion("iceSky");
		starR = items.findRegion("star");
		starEmptyR = items.findRegion("starEmpty");
		heartR = items.findRegion("heart");
		soundOnR = items.findRegion("soundOn");
		soundOffR = items.findRegion("soundOff");
		musicOnR = items.findRegion("musicOn");
		musicOffR = items.findRegion("musicOff");
		exitR = items.findRegion("exit");
		iconClothesR = items.findRegion("iconClothes");
		iconRateR = items.findRegion("iconRate");
		iconExchangeR = items.findRegion("iconExchange");
		iconCoinR = items.findRegion("iconCoin");
		levelLockedR = items.findRegion("levelLocked");
		worldLockedR = items.findRegion("worldLocked");
		shopOwnedR = items.findRegion("shopOwned");
		shopEquippedR = items.findRegion("shopEquipped");
		shopBuyR = items.findRegion("shopBuy");
		shopCatSelectedR = items.findRegion("shopCatSelected");
		shopCatR = items.findRegion("shopCat");
		arrowR = items.findRegion("arrow");
		overlayHorizontalR = items.findRegion("overlayHorizontal");
		overlayVerticalR = items.findRegion("overlayVertical");
		// Flipping changes the region objects in place, so these overlays stay mirrored for every
		// later draw, and a second flip would undo it.
		overlayHorizontalR.flip(false, true);
		overlayVerticalR.flip(true, false);
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		arrowUpR = items.findRegion("arrowUp");
		arrowDownR = items.findRegion("arrowDown");
		starCollectedR = items.findRegion("starCollected");
		starWorldR = items.findRegion("starWorld");
		ratePromptR = items.findRegion("ratePrompt");
		powerSpeedR = items.findRegion("powerSpeed");
		powerCannonR = items.findRegion("powerCannon");
		powerShieldR = items.findRegion("powerShield");
		buttonShootR = items.findRegion("buttonShoot");
		ballR = items.findRegion("ball");
		bubbleR = items.findRegion("bubble");
		randomBoxDepletedR = items.findRegion("randomBoxDepleted");
		
		cloudR = items.findRegion("cloud");
		
		//fonts
		Texture fontT = manager.get("font.png", Texture.class);
		fontT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The glyph layout comes from font.fnt read directly from internal files. The page image
		// is the manager-loaded 512x512 texture, filtered linearly so scaled text stays smooth.
		font = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(fontT, 0, 0, 512, 512), false);
		
		fontT = manager.get("fontSimple.png", Texture.class);
		fontT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The simple font's page occupies 512x256 of its texture.
		fontSimple = new BitmapFont(Gdx.files.internal("fontSimple.fnt"), new TextureRegion(fontT, 0, 0, 512, 256), false);
		
		// These 2x2 textures are created outside the manager, so manager.clear in dispose does not
		// free them.
		blackR = new TextureRegion( new Texture(Gdx.files.internal("black.png")), 0,0,2,2);
		whiteR = new TextureRegion( new Texture(Gdx.files.internal("whiteT.png")), 0,0,2,2);
		
		// Region names are the prefix plus an index; for example, randomBoxR reads powerup0 to
		// powerup8.
		loadArray(coinBoxR, "coinBox");
		loadArray(fishR, "fish");
		loadArray(fishRedR, "fishRed");
		loadArray(fishTealR, "fishTeal");
		loadArray(keyR, "key");
		loadArray(worldR, "world");
		loadArray(levelBoxR, "levelBox");
		loadArray(coinR, "coin");
		loadArray(shopIconR, "shopIcon");
		loadArray(snotR, "snot");
		loadArray(randomBoxR, "powerup");
		
		elephantData = getSpineData("elephant", 1);
		wormData = getSpineData("worm", 1);
		moyData = getSpineData("moy", 1);
		barnacleData = getSpineData("barnacle", 1);
		ghostData = getSpineData("ghost", 1);
		snailData = getSpineData("snail", 1);
		// The tentacle skeleton is built at 0.85 scale, while all the others use their authored
		// size.
		tentaData = getSpineData("tenta", .85f);
		treasureData = getSpineData("treasure", 1);
		victoryData = getSpineData("victory", 1);

		//sounds
		springS = manager.get("sounds/spring.mp3", Sound.class);
		jumpS = manager.get("sounds/jump.mp3", Sound.class);
		coinS = manager.get("sounds/coin.mp3", Sound.class);
		coinBoxS = manager.get("sounds/coinBox.mp3", Sound.class);
		blockS = manager.get("sounds/block.mp3", Sound.class);
		elephantHitS = manager.get("sounds/elephantHit.mp3", Sound.class);
		snailHitS = manager.get("sounds/snailHit.mp3", Sound.class);
		keyS = manager.get("sounds/key.mp3", Sound.class);
		breakWeakS = manager.get("sounds/breakWeak.mp3", Sound.class);
		splashS = manager.get("sounds/splash.mp3", Sound.class);
		hitS = manager.get("sounds/hit.mp3", Sound.class);
		treasureS = manager.get("sounds/treasure.mp3", Sound.class);
		fireballS = manager.get("sounds/fireball.mp3", Sound.class);
		lockS = manager.get("sounds/lock.mp3", Sound.class);
		fallS = manager.get("sounds/fall.mp3", Sound.class);
		starS = manager.get("sounds/star.mp3", Sound.class);
		
		victoryS = manager.get("sounds/victory.mp3", Sound.class);
		purchaseS = manager.get("sounds/purchase.mp3", Sound.class);
		power_hitS = manager.get("sounds/power_hit.mp3", Sound.class);
		power_takeS = manager.get("sounds/power_take.mp3", Sound.class);
		cannonS = manager.get("sounds/cannon.mp3", Sound.class);
		
		barnacle_deathS = manager.get("sounds/barnacle_death.mp3", Sound.class);
		ghost_deathS = manager.get("sounds/ghost_death.mp3", Sound.class);
		snail_deathS = manager.get("sounds/snail_death.mp3", Sound.class);
		// Field names and file names do not pair one to one here: deathS gets tentacle_death.mp3
		// and elephant_deathS gets death0.mp3.
		deathS = manager.get("sounds/tentacle_death.mp3", Sound.class);
		worm_deathS = manager.get("sounds/worm_death.mp3", Sound.class);
		elephant_deathS = manager.get("sounds/death0.mp3", Sound.class);

		//music
		for(int i=0; i < music.length; i++)
			music[i] = manager.get("music/music" + i + ".mp3", Music.class);		
	}
	
	/**
	 * Frees only the loading screen texture, which is also the texture behind loadingScreenR and
	 * loadingProgressR, so neither may be drawn afterwards.
	 */
	void disposeLoading()
	{
		loadingScreenT.dispose();
	}
	
	
	
	/**
	 * Only SerializationException is caught; other exception types propagate. On failure, map
	 * keeps its previous value; on success the previous map and its textures are disposed.
	 */
	boolean getLevel(int level)
	{
		try 
		{
			TiledMap previous = map;
			// Reads levels/levelN.tmx with a new loader on each call; for example, level 5 reads
			// levels/level5.tmx.
			map = new TmxMapLoader().load("levels/level" + level + ".tmx");
			if(previous != null) previous.dispose();
		}
		catch(SerializationException e) 
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds skeleton data from name/skeleton.json, resolving attachments against the
	 * manager-loaded name/skeleton.atlas. The scale multiplies bone positions and attachment
	 * sizes, so 0.85 gives 85 percent size.
	 */
	SkeletonData getSpineData(String name, float scale)
	{
		SkeletonJson json = new SkeletonJson(manager.get(name + "/skeleton.atlas", TextureAtlas.class));
        json.setScale(scale);
        
		return json.readSkeletonData(Gdx.files.internal(name + "/skeleton.json"));
	}
	
	/**
	 * Slot i receives the atlas region named name followed by i, so the array's length decides how
	 * many regions are read.
	 */
	void loadArray(TextureRegion[] array, String name)
	{
		for(int i=0; i < array.length; i++)
			array[i] = items.findRegion(name + i);
	}
}
