/*
 * A power-up from a box that picks one of three kinds at random and rises out of the box at 60
 * units per second until it has climbed HEIGHT. Touching the player grants the power-up and
 * removes the item, unless the player already has one active; in that case the item stays and can
 * be collected later.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class RandomItem extends DynamicObject {
	Circle bounds = new Circle();

	public static final int POWER_SPEED = 0, POWER_INVINSIBLE = 1, POWER_CANNON = 2;
	int item;

	float miniAlpha, miniT, delta, offset, startY, yAcc, HEIGHT;
	protected static float COIN_CD = 0.08f;

	public RandomItem(Game game, float x, float y) {
		super(game);

		drawOrder = -1;
		bounds.set(x, y, 20);
		startY = y;
		active = true;
		miniAlpha = 1;
		// random(2) is inclusive, so 0, 1 and 2 cover the three constants.
		item = MathUtils.random(2);
		HEIGHT = assets.h(assets.powerCannonR);
	}

	@Override
	public void draw() {	
		switch (item) {
		case POWER_SPEED: batch.draw(assets.powerSpeedR, bounds.x - assets.w(assets.powerSpeedR)/2, bounds.y - assets.h(assets.powerSpeedR)/2); break;
		case POWER_INVINSIBLE: batch.draw(assets.powerShieldR, bounds.x - assets.w(assets.powerShieldR)/2, bounds.y - assets.h(assets.powerShieldR)/2); break;
		case POWER_CANNON: batch.draw(assets.powerCannonR, bounds.x - assets.w(assets.powerCannonR)/2, bounds.y - assets.h(assets.powerCannonR)/2); break;
		}
		
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		
		if (Intersector.overlaps(bounds, game.player.boundingBox)) {
			if (!game.player.powerUpActive()) {
				active = false;
				game.player.addPowerUp(item);
			}
		}
		
		// At 60 units/s, a HEIGHT of 70 takes about 1.17 s to finish rising.
		if (offset < HEIGHT) {
			offset += 60*delta;
			bounds.y = startY + offset - 2;
			
			if (offset > HEIGHT)
				offset = HEIGHT;
		}
	}

}
