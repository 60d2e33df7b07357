/*
 * A collectible coin. When the player's box overlaps its circle of radius 20 while it is
 * uncollected, it awards 100 points, plays a sound and bursts into five small coins. The big coin
 * then stops drawing, while the small coins fly outward, fade and are removed together with the
 * coin.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class Coin extends DynamicObject {
	Circle bounds = new Circle();
	float delta;
	float yAcc;
	boolean collected;
	
	Array <MiniCoin> coinEffect = new Array <MiniCoin> ();
	
	int coinF;
	float coinT;
	
	protected static float COIN_CD = .08f;
	
	float miniT;
	float miniAlpha;
	
	/**
	 * As an inner class, it reads the enclosing coin's delta and miniAlpha, so all small coins
	 * share one fade.
	 */
	class MiniCoin {
		float posX;
		float posY;
		float angle;
		float speed;
		float size;
		
		MiniCoin (Coin c) {
			posX = c.bounds.x;
			posY = c.bounds.y;
			
			// Each small coin gets a random direction in whole degrees, a speed of 100 to 150 per
			// second and a scale of 0.3 to 0.6 of the first coin frame.
			angle = MathUtils.random(360);
			speed = MathUtils.random(100, 150);
			size = MathUtils.random(.3f, .6f);
		}
		
		void draw () {
			batch.setColor(1, 1, 1, miniAlpha);
			batch.draw(assets.coinR[0], posX - assets.w(assets.coinR[0]) / 2.0f, posY - assets.h(assets.coinR[0]) / 2.0f, assets.w(assets.coinR[0]) / 2.0f, assets.h(assets.coinR[0]) / 2.0f, assets.w(assets.coinR[0]), assets.h(assets.coinR[0]), size, size, 0);
			batch.setColor(1, 1, 1, 1);
		}
		
		void update () {
			posX += MathUtils.cosDeg(angle) * speed * delta;
			posY += MathUtils.sinDeg(angle) * speed * delta;
		}
	}
	
	public Coin (Game game, float x, float y) {
		super(game);
		
		bounds.set(x, y, 20);
		
		active = true;
		
		miniAlpha = 1;
	}
	
	@Override
	public void draw () {
		if (!collected) batch.draw(assets.coinR[coinF], bounds.x - assets.w(assets.coinR[coinF]) / 2.0f, bounds.y - assets.h(assets.coinR[coinF]) / 2.0f);
		
		for (MiniCoin c : coinEffect) c.draw();
	}

	@Override
	public void drawDebug () {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	@Override
	public void update (float delta) {
		// Set before anything else because MiniCoin.update reads this field.
		this.delta = delta;
		
		updateAnimation();
		
		//check collision
		if (Intersector.overlaps(bounds, game.player.boundingBox) && !collected) {
			for (int i = 0; i < 5; i++) {
				coinEffect.add(new MiniCoin(this));
			}
			
			// The flag blocks a second payout while the player is still overlapping.
			collected = true;
			game.playSound(assets.coinS, .7f);
			game.addScore(bounds.x, bounds.y, 100);
		}
		
		if (collected) {
			miniT += delta;
			// Small coins fly at full opacity for 0.3 seconds, then fade at 3 per second for about
			// 0.33 seconds more, before the list is cleared and the coin deactivates.
			if (miniT > .3f) {
				miniAlpha -= delta * 3;
				if (miniAlpha < 0) {
					miniAlpha = 0;
					coinEffect.clear();
					active = false;
				}
			}
		}
		
		for (MiniCoin c : coinEffect) c.update();
	}
	
	void updateAnimation () {
		coinT += delta;
		if (coinT > .04f) {
			coinT = 0;
			coinF++;
			
			if (coinF > 19) coinF = 0;
		}
	}
}
