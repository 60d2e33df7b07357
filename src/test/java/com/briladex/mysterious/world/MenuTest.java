/*
 * Drives the world menu through taps and drags in 800x480 coordinates: the world carousel, opening
 * a world's level grid and leaving it, the sound and music toggles, rating, the point exchange and
 * saving progress on pause. Each test starts from a freshly loaded menu over its own empty
 * preferences folder. tearDown turns point mode off because it is a static switch on
 * AndroidLauncher that would otherwise stay on for later tests.
 */
package com.briladex.mysterious.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.briladex.mysterious.world.screens.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GameRunner run;
	Menu menu;

	@Before
	public void setUp() {
		run = new GameRunner(folder.getRoot());
		run.start();
		menu = run.main.menu;
	}

	@After
	public void tearDown() {
		AndroidLauncher.point = false;
	}

	/** Drags the carousel from one x to another at the given speed in px per frame. */
	void swipe(float fromX, float toX, float step) {
		// Steps toward toX by at most step px per frame, the last step cut short so the drag lands
		// on it: 600 to 300 at 10 px drags at 600, 590 and so on down to 310, then at 300. Two
		// seconds after release let the carousel settle.
		run.touchDown(fromX, 250, 0);
		run.frames(1);
		for (float x = fromX; Math.abs(toX - x) > 0.5f; x += Math.signum(toX - fromX) * Math.min(step, Math.abs(toX - x))) {
			run.drag(x, 250, 0);
			run.frames(1);
		}
		run.drag(toX, 250, 0);
		run.touchUp(0);
		run.seconds(2);
	}

	@Test
	public void carouselSnapsToTheNearestWorldAndALockedWorldStaysShut() {
		// A left swipe moves to the next world, locked on a fresh save, so the tap leaves the menu
		// on its main screen.
		swipe(600, 300, 10);
		run.tap(400, 250);
		run.seconds(2);
		assertEquals(Menu.SCREEN_MAIN, menu.screen);
		assertFalse(menu.loadingWorld);

		// Swiping back to the first world lets the tap open its grid.
		swipe(300, 500, 10);
		run.tap(400, 250);
		run.seconds(2);
		assertEquals(Menu.SCREEN_LEVEL, menu.screen);
	}

	@Test
	public void aFlingCarriesTheCarouselWorldsFurtherThanTheDrag() {
		// Three stars on each of the first 24 levels and level 16 unlocked, then menu.load() is
		// called on these arrays.
		for (int i = 0; i < 24; i++) menu.starsCollected[i] = 3;
		menu.levelUnlocked[16] = true;
		menu.load();
		// A fast 50 px per frame drag carries the carousel past the world where the drag ends; the
		// opened world's first box then starts level 16.
		swipe(700, 500, 50);
		run.tap(400, 250);
		run.seconds(2);
		run.tap(134, 320);
		assertEquals(16, menu.levelToLoad);
	}

	@Test
	public void aWorldOpensToItsGridAndTheExitIconOrBackReturns() {
		run.tap(400, 250);
		run.seconds(1);
		// Halfway through the transition the batch alpha is back to 1 after drawing.
		assertEquals(1, run.main.b.getColor().a, 0.01f);
		run.seconds(1);
		assertEquals(Menu.SCREEN_LEVEL, menu.screen);
		// (30, 440) is the grid's exit icon.
		run.tap(30, 440);
		run.seconds(2);
		assertEquals(Menu.SCREEN_MAIN, menu.screen);

		run.tap(400, 250);
		run.seconds(2);
		// BACK is held for a single frame.
		run.press(Keys.BACK);
		run.frames(1);
		run.release(Keys.BACK);
		run.seconds(2);
		assertEquals(Menu.SCREEN_MAIN, menu.screen);
	}

	@Test
	public void soundAndMusicToggle() {
		run.seconds(1);
		assertTrue(run.main.a.activeMusic.isPlaying());
		// Music plays at half volume from the start.
		assertEquals(0.5f, run.main.a.activeMusic.getVolume(), 0);
		// (40, 440) toggles sound and (120, 430) music; muting music pauses the track and unmuting
		// plays it again.
		run.tap(40, 440);
		assertFalse(menu.soundOn);
		run.tap(120, 430);
		assertFalse(menu.musicOn);
		assertFalse(run.main.a.activeMusic.isPlaying());
		run.tap(120, 430);
		assertTrue(run.main.a.activeMusic.isPlaying());
	}

	@Test
	public void rateOpensTheStorePageAndIsRemembered() {
		// Outside point mode (750, 50) is rate; it opens the store page and sets ratedApp.
		run.tap(750, 50);
		assertTrue(run.calls.contains("openURL market://details?id=com.briladex.mysterious.world"));
		assertTrue(run.main.game.ratedApp);
	}

	@Test
	public void pointModeOpensTheOfferWallAndExchangesPoints() {
		AndroidLauncher.point = true;
		run.tap(750, 50);
		assertTrue(run.calls.contains("showAdList"));
		run.tap(640, 50);
		assertTrue(run.calls.contains("confirm"));
		// Answering yes for 2 points adds 600 coins, 300 a point, and shows the success toast; no
		// shows the failure toast.
		run.confirmed.yes(2);
		assertEquals(600, run.main.game.score);
		assertTrue(run.calls.contains("toast 成功兑换金币:600，请进入商店查看。"));
		run.confirmed.no();
		assertTrue(run.calls.contains("toast 兑换失败。"));
	}

	@Test
	public void progressIsSavedOnPauseAndRestoredAtTheNextStart() {
		run.tap(40, 440);
		menu.starsCollected[0] = 2;
		menu.levelUnlocked[1] = true;
		run.main.game.ratedApp = true;
		// pause() saves; a new runner on the same folder loads it back, and level 2, never
		// unlocked here, stays locked.
		run.main.pause();

		Menu restored = new GameRunner(folder.getRoot()).main.menu;
		assertFalse(restored.soundOn);
		assertTrue(restored.musicOn);
		assertEquals(2, restored.starsCollected[0]);
		assertTrue(restored.levelUnlocked[1]);
		assertFalse(restored.levelUnlocked[2]);
	}
}
