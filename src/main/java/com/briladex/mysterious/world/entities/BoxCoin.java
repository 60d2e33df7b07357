/*
 * A coin that pops up from a coin box, slows, fades out and deactivates, spinning through 20
 * frames as it moves.
 */
package com.briladex.mysterious.world.entities;

import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class BoxCoin extends DynamicObject {
	float posX;
	float posY;
	float velocity = 500;
	float delta;
	
	int coinF;
	float coinT;
	
	float alpha;
	
	public BoxCoin (Game game, float x, float y) {
		super(game);
		
		posX = x;
		posY = y;
		
		drawOrder = -1;
		
		alpha = 1;
	}
	
	@Override
	public void draw () {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(assets.coinR[coinF], posX - assets.w(assets.coinR[coinF]) / 2.0f, posY - assets.h(assets.coinR[coinF]) / 2.0f);
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug () {}

	@Override
	public void update (float delta) {
		this.delta = delta;
		
		posY += delta * velocity;
		// Starting at 500 and losing 1000 per second, velocity passes -30 after 0.53 seconds, and
		// the fade then takes 0.5 seconds.
		velocity -= delta * 40 * 25;
		
		if (velocity < -30) {
			alpha -= delta * 2;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
		
		updateAnimation();
	}

	void updateAnimation () {
		coinT += delta;
		// Shows one frame every 0.02 seconds and wraps after frame 19.
		if (coinT > .02f) {
			coinT = 0;
			coinF++;
			
			if (coinF > 19) coinF = 0;
		}
	}
}
