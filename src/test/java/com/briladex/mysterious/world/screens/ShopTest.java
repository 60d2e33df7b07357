/*
 * Checks the shop opened from the world menu at (50, 50): prices, buying with the game score and
 * refusal when short, browsing items on the character and saving purchases on pause. Every cost is
 * an item price times 25.
 */
package com.briladex.mysterious.world.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briladex.mysterious.world.GameRunner;
import com.briladex.mysterious.world.Main;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShopTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GameRunner run;
	Shop shop;

	@Before
	public void setUp() {
		run = new GameRunner(folder.getRoot());
		run.start();
		shop = run.main.shop;
		run.tap(50, 50);
		run.seconds(1.5f);
		assertEquals(Main.SCREEN_SHOP, run.main.screen);
	}

	@Test
	public void buyingCostsTwentyFiveTimesThePriceAndIsRefusedWhenShort() {
		// (233, 330) opens category 0, whose first item costs 450 × 25 = 11250; (400, 60) buys,
		// refused at score 0.
		run.tap(233, 330);
		run.seconds(1);
		assertEquals(0, shop.currentCategory);
		assertEquals(450 * 25, shop.cost);
		run.tap(400, 60);
		assertEquals(0, run.main.game.score);

		run.main.game.score = 12000;
		run.tap(400, 60);
		// 12000 − 11250 = 750, and scoreString follows the score.
		assertEquals(750, run.main.game.score);
		assertEquals("750", run.main.game.scoreString);

		assertTrue(shop.itemAvailable(0, 0) && shop.glassesVisible);
		// On an owned item the same button toggles whether it is worn.
		run.tap(400, 60);
		assertFalse(shop.glassesVisible);
		run.tap(40, 410);
		run.seconds(1.5f);
		assertEquals(Main.SCREEN_MENU, run.main.screen);
	}

	@Test
	public void browsingShowsItemsOnTheCharacterAndLeavingPutsTheOwnedOneBack() {
		run.tap(210, 180);
		run.seconds(1);
		run.tap(625, 60);
		// Browsing puts the item on the character and shows its price: skin 1 at 1000 × 25, shirt
		// 1 at 350 × 25.
		assertEquals(1, shop.skin);
		assertEquals(1000 * 25, shop.cost);
		run.tap(588, 180);
		assertEquals(0, shop.skin);
		run.tap(625, 60);
		assertEquals(1, shop.shirt);
		assertEquals(350 * 25, shop.cost);
		run.tap(40, 410);
		run.seconds(1.5f);
		// Leaving puts the unbought shirt back to none, −1.
		assertEquals(-1, shop.shirt);
	}

	@Test
	public void purchasesScoreAndOutfitAreSavedOnPause() {
		run.main.game.score = 20000;
		run.tap(400, 420);
		run.seconds(1);
		run.tap(400, 60);
		run.tap(400, 60);
		run.main.pause();

		GameRunner next = new GameRunner(folder.getRoot());
		next.start();
		// 20000 − 11250 = 8750 after the restart; the second tap took the bought hat off, and that
		// is saved too.
		assertEquals(20000 - 450 * 25, next.main.game.score);
		assertEquals(0, next.main.shop.hat);
		assertTrue(next.main.shop.itemAvailable(3, 0));
		assertFalse(next.main.shop.hatVisible);
		assertEquals("8750", next.main.game.scoreString);
	}
}
