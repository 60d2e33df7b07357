/*
 * A spinning projectile that travels in a straight line at a fixed angle in degrees and a fixed
 * speed. It kills the player on contact and fades away after 400 units. update keeps it spinning
 * and checks the camera bounds every frame. It then either follows the knock-away path set by
 * destroyed or runs the normal path of moving, colliding, checking distance and fading.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class BarnacleProjectile extends DynamicObject {
	float rotation;
	float rotationSpd;
	float delta;
	int color;
	
	float flightVelX;
	float flightVelY;
	
	float alpha;
	
	boolean fadeOut;
	boolean flying;
	
	float angle;
	float speed;
	float origX;
	float origY;
	int direction;
	
	Circle boundingCircle = new Circle();
	
	static int RIGHT = 0;
	static int UP = 1;
	static int LEFT= 2;
	
	public BarnacleProjectile (Game game, float startX, float startY, float speed, float rotation, float rotationSpd, float angle, int color) {
		super (game);
		
		this.speed = speed;
		this.rotation = rotation;
		this.rotationSpd = rotationSpd;
		this.angle = angle;
		this.color = color;
		
		alpha = 1;
		
		origX = startX;
		origY = startY;
		
		// The collision radius is half the sprite width, centered on the spawn point.
		boundingCircle.set(startX, startY, assets.w(assets.snotR[color])/2.0f);
	}

	public void destroyed (float pow, float x) {
		// Knock-away velocity is 600 to 800 upward and 800 to 1000 sideways, scaled by pow and
		// pointed away from x; with no gravity, it flies on until it leaves the camera.
		flightVelY = (MathUtils.random(200) + 600) * pow;
		flightVelX = ((boundingCircle.x > x) ? 1 : -1) * (MathUtils.random(200) + 800) * pow;
		
		flying = true;
	}
	
	@Override
	public void draw () {
		batch.setColor(1, 1, 1, alpha);
		
		batch.draw(assets.snotR[color], boundingCircle.x - assets.w(assets.snotR[color]) / 2.0f, boundingCircle.y - assets.h(assets.snotR[color]) / 2.0f, assets.w(assets.snotR[color]) / 2.0f, assets.h(assets.snotR[color]) / 2.0f, assets.w(assets.snotR[color]), assets.h(assets.snotR[color]), 1, 1, rotation);
		
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug () {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

	@Override
	public void update (float delta) {
		this.delta = delta; 
		
		rotation += delta * rotationSpd;
		
		// Runs in both states, and for a knocked-away projectile leaving the camera view plus one
		// sprite margin is what deactivates it.
		checkOutOfBounds();
		
		if (flying) updateFlight();
		else {
			move();
			
			checkPlayerCollision();
			checkDistanceTraveled();
			
			//alpha
			updateAlpha();
		}
	}
	
	float distance (float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1-x2) * (x1-x2) + (y1-y2) * (y1-y2));
	}
	
	void move () {
		boundingCircle.x += MathUtils.cosDeg(angle) * speed * delta;
		boundingCircle.y += MathUtils.sinDeg(angle) * speed * delta;
	}
	
	void updateFlight () {
		boundingCircle.x += delta * flightVelX;
		boundingCircle.y += delta * flightVelY;
	}
	
	protected void checkPlayerCollision () {
		//player
		if (fadeOut) return;
		
		if (Intersector.overlaps(boundingCircle, game.player.boundingBox)) {
			// An invincible player knocks the projectile away instead of dying; passing the
			// player's x sends it away from the player.
			if (game.player.powerUpInvinsibleT > 0) destroyed(1, game.player.skel.getX());
			else game.player.died(false);
		}
	}
	
	private void checkDistanceTraveled () {
		// Distance is measured in a straight line from the spawn point.
		if (distance(boundingCircle.x, boundingCircle.y, origX, origY) > 400) fadeOut = true;
	}

	private void checkOutOfBounds () {
		//out of cam
		if ((boundingCircle.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth/2 - assets.w(assets.snotR[color]))
				|| (boundingCircle.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth/2 + assets.w(assets.snotR[color]))
				|| (boundingCircle.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight/2 + assets.h(assets.snotR[color]))
				|| (boundingCircle.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight/2 - assets.h(assets.snotR[color]))) {
			active = false;
		}
	}

	private void updateAlpha () {
		if (fadeOut) {
			// Alpha goes from 1 to 0 in 0.2 seconds, and no collision happens meanwhile.
			alpha -= delta * 5;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

}
