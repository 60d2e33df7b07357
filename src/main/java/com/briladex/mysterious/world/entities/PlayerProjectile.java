/*
 * A thrown ball that flies in a straight line at a fixed angle and spins as it goes. It starts
 * fading once it is more than 600 units from its launch point, and it becomes inactive when fully
 * faded or when it leaves the camera view. While in normal flight it tests each frame for an
 * overlap with enemies and barnacle projectiles, and it breaks any destructible tile under its
 * center. After a hit it switches to a flying state and only coasts at a fixed velocity until it
 * leaves the screen.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.blueprints.HorizontalEnemy;
import com.briladex.mysterious.world.blueprints.VerticalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class PlayerProjectile extends DynamicObject {
	Circle bounds = new Circle();
	float angle, alpha, rotationSpd, speed, origX, origY, flightVelX, flightVelY, delta, rotation ;
	boolean fadeOut, flying;
	
	static int UP = 1, RIGHT = 0, LEFT = 2;
	int color, direction;
	
	public PlayerProjectile(Game game, float x, float y, float angle) {
		super(game);
		this.angle = angle;
		alpha = 1;
		rotationSpd = 100;
		speed = 600;
		origX = x;
		origY = y;
		// The radius is half the sprite width.
		bounds.set(x, y, assets.w(assets.ballR) / 2);
	}
	
	public void destroyed(float p, float xDir) {
		// With MathUtils.random(200) inclusive, upward speed is 600 to 800 times p, e.g. p 0.8 and
		// a roll of 100 gives 560.
		flightVelY = (MathUtils.random(200)+600) * p;
		int xSpd = MathUtils.random(200) + 800;
		// The horizontal push is 800 to 1000 times p, pointing away from xDir.
		flightVelX = xSpd * (this.bounds.x > xDir ? 1 : -1) * p;
		flying = true;
	}

	@Override
	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		// The origin is the sprite center, so rotation spins the ball in place.
		batch.draw(assets.ballR, bounds.x - assets.w(assets.ballR)/2, bounds.y - assets.h(assets.ballR)/2, assets.w(assets.ballR)/2, assets.h(assets.ballR)/2, assets.w(assets.ballR), assets.h(assets.ballR), 1, 1, rotation);
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		
		rotation += rotationSpd*delta;
		
		// Runs in both states, so a knocked-away ball is also removed once off screen.
		checkOutOfBounds();
		
		if (flying)
			updateFlight();
		else {
			move();
			checkDistanceTraveled();
			updateAlpha();
			checkCollision();
		}
	}

	void checkCollision() {
		// The break stops at the first hit, so one ball knocks at most one object per frame; the
		// flying checks skip targets already knocked away.
		for (DynamicObject o : game.objects) {
			if (o instanceof HorizontalEnemy) {
				if (Intersector.overlaps(bounds, ((HorizontalEnemy) o).boundingBox) && !((HorizontalEnemy) o).flying) {
					((HorizontalEnemy) o).destroyed(0.6f, bounds.x);
					destroyed(0.8f, ((HorizontalEnemy) o).boundingBox.x + ((HorizontalEnemy) o).boundingBox.width/2);
					break;
				}
			}

			else if (o instanceof VerticalEnemy) {
				if (Intersector.overlaps(bounds, ((VerticalEnemy) o).boundingBox) && !((VerticalEnemy) o).flying) {
					((VerticalEnemy) o).destroyed(0.6f, bounds.x);
					destroyed(0.8f, ((VerticalEnemy) o).boundingBox.x + ((VerticalEnemy) o).boundingBox.width/2);
					break;
				}
			}

			
			else if (o instanceof BarnacleProjectile) {
				if (Intersector.overlaps(bounds, ((BarnacleProjectile) o).boundingCircle) && !((BarnacleProjectile) o).flying) {
					((BarnacleProjectile) o).destroyed(0.6f, bounds.x);
					// The barnacle's circle x is already its center.
					destroyed(0.8f, ((BarnacleProjectile) o).boundingCircle.x);
					break;
				}
			}
			
			else if (o instanceof Ghost) {
				if (Intersector.overlaps(bounds, ((Ghost) o).boundingBox) && !((Ghost) o).flying) {
					((Ghost) o).destroyed(0.6f, bounds.x);
					destroyed(0.8f, ((Ghost) o).boundingBox.x + ((Ghost) o).boundingBox.width/2);
					break;
				}
			}
		}
		
		// The tile test runs after the loop whether or not an object was hit.
		int tileX = game.th.getTileX(bounds.x);
		int tileY = game.th.getTileY(bounds.y);
		
		if (game.th.tileContainsProperty(tileX, tileY, "destructible")) {
			game.playSound(assets.blockS, 1);
			game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
			// The score pops at the tile center, e.g. tileX 3 with 70-pixel tiles gives x 245.
			game.addScore((tileX+0.5f)*game.mapLayer.getTileWidth(), (tileY+0.5f)*game.mapLayer.getTileHeight(), 50);
		}
	}
	
	float distance(float x0, float y0, float x1, float y1) {
		return (float)Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
	}
	
	void move() {
		// The angle is in degrees; speed is 600 units per second.
		bounds.x += MathUtils.cosDeg(angle) * speed * delta;
		bounds.y += MathUtils.sinDeg(angle) * speed * delta;
	}
	
	void updateFlight() {
		bounds.x += delta*flightVelX;
		bounds.y += delta*flightVelY;
	}
	
	private void checkDistanceTraveled() {
		if (distance(bounds.x, bounds.y, origX, origY) > 600)
			fadeOut = true;
	}

	private void checkOutOfBounds() {
		// The margin of one sprite size lets the ball clear the view before it is removed.
		if (bounds.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth/2 - assets.w(assets.ballR) ||
			bounds.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth/2 + assets.w(assets.ballR) ||
			bounds.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight/2 + assets.h(assets.ballR) ||
			bounds.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight/2 - assets.h(assets.ballR))
			active = false;
	}

	private void updateAlpha() {
		if (fadeOut) {
			// At 5 per second a full fade takes 0.2 seconds.
			alpha -= 5*delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

}
