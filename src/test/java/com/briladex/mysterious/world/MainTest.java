/*
 * Checks the start-up path from the loading screen into the world menu, with its fade overlay,
 * music and the ads asked for on arrival, and the dot grouping of convertScore.
 */
package com.briladex.mysterious.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadingFadesIntoTheWorldMenuWithItsMusicAndAds() throws Exception {
		GameRunner run = new GameRunner(folder.getRoot());
		run.frames(1);
		assertEquals(Main.SCREEN_LOADING, run.main.screen);
		while (!run.main.gameLoaded) run.frames(1);
		run.frames(14);
		final float[] overlayAlpha = {0};
		// The batch is replaced so the colour alpha is recorded at the moment the black overlay
		// region is drawn.
		run.main.b = new SpriteBatch() {
			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				if (region == run.main.a.blackR) overlayAlpha[0] = getColor().a;
				super.draw(region, x, y, width, height);
			}
		};
		run.frames(1);
		assertTrue(run.main.transitionAlpha > 0);
		assertEquals(run.main.transitionAlpha, overlayAlpha[0], 0.01f);
		// After the overlay the batch colour must be back to full alpha, or everything drawn after
		// it would be faded too.
		assertEquals(1, run.main.b.getColor().a, 0.01f);
		run.start();
		assertEquals(Main.SCREEN_MENU, run.main.screen);
		assertEquals(0, run.main.transitionAlpha, 0);
		assertTrue(run.main.menu.active);
		// Reaching the menu asks for a banner, then an interstitial, and nothing else.
		assertEquals(java.util.Arrays.asList("showBanner", "showInterstitial"), run.calls);
	}

	@Test
	public void scoresOfFiveDigitsOrMoreGetADotEveryThreeDigits() {
		// convertScore uses no Communicator, so null is enough; four digits stay plain, five or
		// more get a dot every three from the right.
		Main main = new Main(null);
		assertEquals("1234", main.convertScore(1234));
		assertEquals("12.345", main.convertScore(12345));
		assertEquals("1.234.567", main.convertScore(1234567));
	}
}
