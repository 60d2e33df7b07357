/*
 * Plays the real levels through GameRunner and checks the game rules: a level's start and world
 * type, walking, collisions and the following camera, jumps, ladders, water, pickups, boxes,
 * chests, springs, power-ups, enemies, death, victory with stars and unlocks, the rate prompt, the
 * shop, ad pacing, BACK and the developer switches. Levels are counted from 0 in the game but
 * reported to UMGameAgent from 1, so level 0 reports "startLevel 1". Positions are set in tiles of
 * 70 units with place(), and keys are held for whole frames with hold(). UMGameAgent.REPORTS is
 * cleared in setUp so each test reads only its own reports.
 */
package com.briladex.mysterious.world.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.briladex.mysterious.world.AndroidLauncher;
import com.briladex.mysterious.world.GameRunner;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.blueprints.HorizontalEnemy;
import com.briladex.mysterious.world.entities.BarnacleProjectile;
import com.briladex.mysterious.world.entities.Elephant;
import com.briladex.mysterious.world.entities.Player;
import com.briladex.mysterious.world.entities.Snail;
import com.briladex.mysterious.world.utils.CamHandler;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Play on the real level files, driven through Main as the desktop window does. */
public class GameTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GameRunner run;
	Game game;
	Player player;

	@Before
	public void setUp() {
		run = new GameRunner(folder.getRoot());
		run.start();
		game = run.main.game;
		player = run.main.player;
		UMGameAgent.REPORTS.clear();
	}

	/** Puts the player's box on the given tile column, standing on the given row. */
	void place(int column, int row) {
		// Column 26, row 2 puts the box at (1828, 140); ten frames let it settle before the test
		// goes on.
		player.boundingBox.setPosition(column * 70 + 8, row * 70);
		run.frames(10);
	}

	/** Starts the level, or replays it when it is on, and walks through its door. */
	void reachTheDoor(int level) {
		run.play(level);
		place(26, 2);
		// From column 26 one second of walking right reaches the level's door.
		hold(Keys.RIGHT, 1);
	}

	void hold(int key, float seconds) {
		run.press(key);
		run.seconds(seconds);
		run.release(key);
	}

	@Test
	public void anUnlockedLevelStartsWithItsWorldAndALockedOneDoesNothing() {
		// Textures get handle 1, so the tile texture's handle can be seen to drop to 0 after
		// play(17).
		when(Gdx.gl.glGenTexture()).thenReturn(1);
		run.tap(400, 250);
		run.seconds(2);
		// (304, 320) is the second box, locked on a fresh save, so the menu stays; (134, 320) is
		// the first, level 0.
		run.tap(304, 320);
		run.seconds(2);
		assertEquals(Main.SCREEN_MENU, run.main.screen);
		run.tap(134, 320);
		run.seconds(2);
		assertEquals(Main.SCREEN_GAME, run.main.screen);
		assertEquals(0, game.level);
		assertEquals(Game.GRASS, game.levelType);
		// Grass levels use the sky colour 99, 223, 255; level 17 is a dungeon with a black
		// background.
		assertArrayEquals(new float[] {99, 223, 255}, game.bkColor, 0);
		assertTrue(run.main.a.activeMusic.isPlaying());
		assertEquals("startLevel 1", UMGameAgent.REPORTS.get(0));
		Texture tiles = game.mapLayer.getCell(0, 0).getTile().getTextureRegion().getTexture();

		run.play(17);
		// The first world's tile texture reads handle 0 once the dungeon level has loaded.
		assertEquals(0, tiles.getTextureObjectHandle());
		assertEquals("startLevel 18", UMGameAgent.REPORTS.get(1));
		assertEquals(Game.DUNGEON, game.levelType);
		assertArrayEquals(new float[] {0, 0, 0}, game.bkColor, 0);
	}

	@Test
	public void thePlayerWalksCollidesAndTheCameraFollows() {
		run.play(0);
		assertNotNull(game.backgroundLayer);
		float camX = game.camHandler.getCam().position.x;
		float parallaxX = game.camHandler.getParallaxCam().position.x;
		hold(Keys.RIGHT, 1);
		// From the start x of 148, one second of walking right moves about 260 units.
		assertEquals(140 + 8 + 260, player.boundingBox.x, 15);
		float parallaxMoved = game.camHandler.getParallaxCam().position.x - parallaxX;
		// The parallax camera moves, but less than the main camera.
		assertTrue(parallaxMoved > 0 && parallaxMoved < game.camHandler.getCam().position.x - camX);
		hold(Keys.LEFT, 3);
		// Three seconds of walking left are blocked at x 70.
		assertEquals(70, player.boundingBox.x, 0);

		CamHandler camera = game.camHandler;
		// setTarget eases zoom: from 2 toward 1, one update moves it by 0.065.
		camera.setValues(400, 300, 2);
		assertEquals(2, camera.getCam().zoom, 0);
		camera.setTarget(400, 300, 1);
		camera.update();
		assertEquals(2 - 0.065f, camera.getCam().zoom, 0.0001f);
	}

	@Test
	public void jumpsStopAtTwoAndHoldingJumpsHigher() {
		run.play(0);
		// A one-frame press gives the short jump; holding 0.3 s must peak more than 20 units
		// higher.
		hold(Keys.SPACE, GameRunner.FRAME);
		float top = 0;
		for (int i = 0; i < 60; i++) {
			run.frames(1);
			top = Math.max(top, player.boundingBox.y);
		}
		assertTrue(player.onGround);

		hold(Keys.SPACE, 0.3f);
		float high = 0;
		for (int i = 0; i < 90; i++) {
			run.frames(1);
			high = Math.max(high, player.boundingBox.y);
		}
		assertTrue(high > top + 20);

		hold(Keys.SPACE, 0.05f);
		hold(Keys.SPACE, 0.05f);
		// A third press within the jump is refused: the vertical velocity keeps falling instead of
		// being set upward again.
		assertEquals(2, player.timesJumped);
		float velocity = player.velocityY;
		hold(Keys.SPACE, 0.05f);
		assertTrue(player.velocityY < velocity);
	}

	@Test
	public void laddersAreClimbed() {
		run.play(2);
		place(7, 2);
		// Climbing the ladder at column 7, then stepping right, lands on row 6, y 420.
		hold(Keys.UP, 1.5f);
		hold(Keys.RIGHT, 0.5f);
		run.seconds(0.5f);
		assertEquals(6 * 70, player.boundingBox.y, 0);
		assertTrue(player.onGround);
	}

	@Test
	public void waterMovesAndDrowns() {
		run.play(3);
		// The water tile's offset at (22, 2) changes within half a second.
		int before = (int) game.waterLayer.getCell(22, 2).getTile().getOffsetX();
		run.seconds(0.5f);
		assertTrue(game.waterLayer.getCell(22, 2).getTile().getOffsetX() != before);

		run.play(5);
		// Standing at (22, 3) in level 5 kills the player within a second.
		place(22, 3);
		run.seconds(1);
		assertFalse(player.alive);
	}

	@Test
	public void coinsAndStarsAreCollected() {
		run.play(0);
		// 2.5 s of walking right in level 0 collects one star and coins worth 400 in all.
		hold(Keys.RIGHT, 2.5f);
		assertEquals(1, game.starsCollected);
		assertEquals(400, game.score);
		assertEquals("400", game.scoreString);
		assertTrue(game.texts.size > 0);
	}

	@Test
	public void boxesAreHitFromBelow() {
		run.play(0);
		place(15, 2);
		// A short jump under column 15 hits the box above; at column 22 the box in row 3 is
		// removed and adds 50.
		hold(Keys.SPACE, 0.05f);
		run.seconds(1.5f);
		assertTrue(game.score > 0);

		int score = game.score;
		place(22, 2);
		hold(Keys.SPACE, 0.05f);
		run.seconds(1);
		assertNull(game.mapLayer.getCell(22, 3).getTile());
		assertEquals(score + 50, game.score);
	}

	@Test
	public void aChestIsAWallUntilItsKeyIsHeld() {
		run.play(1);
		place(23, 2);
		// The chest at column 25 blocks the player while no key is held.
		hold(Keys.RIGHT, 1.5f);
		assertTrue(player.boundingBox.x < 25 * 70);
		assertNotNull(game.mapLayer.getCell(25, 2).getTile());

		place(21, 2);
		hold(Keys.RIGHT, 1.5f);
		// Starting at column 21 picks up the key on the way; the chest is gone, the key is no
		// longer held and the player passes column 25.
		assertFalse(player.keyObtained[0]);
		assertNull(game.mapLayer.getCell(25, 2).getTile());
		assertTrue(player.boundingBox.x > 25 * 70);
	}

	@Test
	public void springsLaunchAndWeakBlocksBreak() {
		run.play(1);
		place(15, 3);
		run.seconds(0.3f);
		// The spring at (15, 3) throws the player up within 0.3 s.
		assertTrue(player.velocityY > 500 || player.boundingBox.y > 300);

		run.play(2);
		place(22, 4);
		run.seconds(1);
		// Standing at (22, 4) breaks the weak block below it in row 3.
		assertNull(game.mapLayer.getCell(22, 3).getTile());
	}

	@Test
	public void aRandomBoxGivesAPowerUpAndTheCannonShootsEnemies() {
		run.play(2);
		place(15, 2);
		hold(Keys.SPACE, 0.05f);
		run.seconds(1.5f);
		// The power-up from the box is only taken once the player stands on row 4 above it.
		assertFalse(player.powerUpActive());
		place(15, 4);
		assertTrue(player.powerUpActive());

		run.play(1);
		// Power-up 2 gives the cannon; pressing V fires and enemies leave the object list.
		player.addPowerUp(2);
		place(3, 2);
		run.seconds(1);
		int enemies = game.objects.size;
		run.press(Keys.V);
		run.seconds(2);
		assertTrue(game.objects.size < enemies);
	}

	@Test
	public void aSnailIsStompedAndAWormHurts() {
		run.play(1);
		HorizontalEnemy snail = (HorizontalEnemy) find(Snail.class);
		// Dropping onto the snail from y 230 keeps all 3 lives, turns it into a shell and scores
		// 50.
		player.boundingBox.setPosition(snail.boundingBox.x, 230);
		run.seconds(0.5f);
		assertEquals(3, player.lives);
		assertTrue(snail.shell);
		assertEquals(50, game.score);

		run.play(4);
		place(7, 2);
		run.seconds(3);
		// The worm at column 7 of level 4 takes a life and starts the red overlay.
		assertTrue(player.lives < 3);
		assertTrue(game.redOverlayT > -3);
	}

	@Test
	public void theElephantTurnsAndTheBarnacleShootsOnTheirAnimationEvents() {
		run.play(3);
		HorizontalEnemy elephant = (HorizontalEnemy) find(Elephant.class);
		float furthest = 0;
		for (int i = 0; i < 8 * 60; i++) {
			run.frames(1);
			furthest = Math.max(furthest, elephant.boundingBox.x);
		}
		// The elephant gets no farther than 7 × 70 + 280 − 45 = 725, then walks back more than 20
		// units.
		assertEquals(7 * 70 + 280 - 45, furthest, 0.5f);
		assertTrue(elephant.boundingBox.x < furthest - 20);

		run.play(5);
		run.seconds(6);
		// Within six seconds of level 5 a barnacle projectile is in the object list.
		assertNotNull(find(BarnacleProjectile.class));
	}

	Object find(Class<?> type) {
		for (Object o : game.objects) if (type.isInstance(o)) return o;
		return null;
	}

	@Test
	public void losingTheLastLifeRestartsTheLevel() {
		run.play(4);
		// With one life the worm's hit ends the level, reported as failLevel 5; three seconds
		// later the player is back with 3 lives.
		player.lives = 1;
		place(7, 2);
		run.seconds(4);
		assertTrue(UMGameAgent.REPORTS.contains("failLevel 5"));
		run.seconds(3);
		assertTrue(player.alive);
		assertEquals(3, player.lives);
	}

	@Test
	public void theDoorShowsVictoryStoresStarsAndUnlocksTheNextLevel() {
		run.play(0);
		// Nine seconds of walking right reach the door with all 3 stars, unlocking level 1; (515,
		// 111) is then Next.
		hold(Keys.RIGHT, 9);
		assertTrue(game.victoryScreen);
		assertEquals(3, run.main.menu.starsCollected[0]);
		assertTrue(run.main.menu.levelUnlocked[1]);
		assertTrue(UMGameAgent.REPORTS.contains("finishLevel 1"));
		run.seconds(2.5f);
		run.tap(515, 111);
		run.seconds(1.5f);
		assertEquals(1, game.level);
		assertFalse(game.victoryScreen);
	}

	@Test
	public void fewerStarsDoNotOverwriteTheBest() {
		// A best of 3 is stored before the door is reached, so the lower count from this run must
		// not replace it.
		run.main.menu.starsCollected[0] = 3;
		reachTheDoor(0);
		assertTrue(game.victoryScreen);
		assertEquals(3, run.main.menu.starsCollected[0]);
		run.seconds(2.5f);
		// (400, 111) replays the level, and music is back at volume 0.5.
		run.tap(400, 111);
		run.seconds(1.5f);
		assertFalse(game.victoryScreen);
		assertEquals(0, game.level);
		assertEquals(0.5f, run.main.MUSIC_VOLUME, 0);
	}

	@Test
	public void afterLevelSixTheRatePromptOpensTheStore() {
		// After level index 5 the rate prompt appears while the app is unrated; BACK closes it
		// without rating, so it appears again. (400, 139) opens the store and (282, 111) returns
		// to the menu.
		reachTheDoor(5);
		run.seconds(2.5f);
		assertTrue(game.showRatePrompt);
		hold(Keys.BACK, GameRunner.FRAME);
		run.seconds(1.5f);
		run.play(5);
		assertFalse(game.showRatePrompt);
		reachTheDoor(5);
		run.seconds(2.5f);
		assertTrue(game.showRatePrompt);
		run.tap(400, 139);
		assertTrue(run.calls.contains("openURL market://details?id=com.briladex.mysterious.world"));
		run.tap(282, 111);
		run.seconds(1.5f);
		assertEquals(Main.SCREEN_MENU, run.main.screen);
		assertEquals(0.5f, run.main.MUSIC_VOLUME, 0);
	}

	@Test
	public void theShopOpensFromVictoryAndReturnsToTheLevel() {
		run.play(0);
		place(26, 2);
		// After died(false) the skeleton's alpha is 0; the shop, opened at (50, 50), restores it
		// to 1, and (40, 410) returns to the victory screen.
		player.died(false);
		hold(Keys.RIGHT, 1);
		assertEquals(0, player.skel.getColor().a, 0);
		run.seconds(4);
		run.tap(50, 50);
		run.seconds(1.5f);
		assertEquals(Main.SCREEN_SHOP, run.main.screen);
		assertEquals(1, player.skel.getColor().a, 0);
		run.tap(40, 410);
		run.seconds(1.5f);
		assertEquals(Main.SCREEN_GAME, run.main.screen);
		assertTrue(game.victoryScreen);
	}

	@Test
	public void interstitialsFromVictoryComeAtMostEveryTwoMinutes() {
		run.calls.clear();
		// adTimer at 0 allows an interstitial at the first victory; the second victory follows
		// within seconds and asks for none.
		game.adTimer = 0;
		reachTheDoor(0);
		run.seconds(1);
		assertEquals(java.util.Arrays.asList("showInterstitial"), run.calls);
		run.tap(400, 111);
		run.seconds(1.5f);
		reachTheDoor(0);
		run.seconds(1);
		assertEquals(java.util.Arrays.asList("showInterstitial"), run.calls);
	}

	@Test
	public void developerSwitchesOpenEverythingKeepThePlayerAliveAndSkipLevels() throws Exception {
		// The static switches are turned on before the runner is built and reset in finally so
		// later tests run normally.
		AndroidLauncher.debug = Game.DEBUG_MODE = true;
		try {
			GameRunner dev = new GameRunner(folder.newFolder());
			dev.start();
			assertTrue(dev.main.menu.levelUnlocked[31]);
			// With the switches on, adTimer starts under the 10 s interval, died(false) leaves the
			// player alive and (770, 450) skips to the next level.
			assertTrue(dev.main.game.adTimer < 10);
			dev.play(5);
			dev.main.player.lives = 1;
			dev.main.player.died(false);
			assertTrue(dev.main.player.alive);
			dev.tap(770, 450);
			assertEquals(6, dev.main.game.level);
		} finally {
			AndroidLauncher.debug = Game.DEBUG_MODE = false;
		}
	}

	@Test
	public void backDuringPlayReturnsToTheLevelGrid() {
		run.play(0);
		// BACK for one frame during play goes back to the level grid.
		hold(Keys.BACK, GameRunner.FRAME);
		run.seconds(1.5f);
		assertEquals(Main.SCREEN_MENU, run.main.screen);
		assertEquals(Menu.SCREEN_LEVEL, run.main.menu.screen);
	}
}
