/*
 * A Spine-animated enemy that rises out of its spot and sinks back on a timer. Each cycle waits
 * cooldown seconds at the bottom, rises travelDst units, holds timeUp seconds at the top, then
 * goes back down; moveUp holds the direction and cooldownT the wait left. update works out the
 * step for the frame and runs move and the player check only while not flying. When destroyed it
 * gives 50 points and plays its death sound.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.blueprints.VerticalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class Worm extends VerticalEnemy {
	Skeleton		skel;
	AnimationState	state;

	float			WIDTH	= 40, HEIGHT = 120;

	float			cooldown;
	float			timeUp;

	int				level;

	float			flipT;
	float			cooldownT;
	
	public Worm(Game game, RectangleMapObject object) {
		super(game, object);

		Rectangle rect = object.getRectangle();

		skel = new Skeleton(assets.wormData);
		// The skin numbers differ from Tenta's order; level types not listed keep the default
		// skin.
		if (game.levelType == Game.GRASS) {
			skel.setSkin("0");
		} else if (game.levelType == Game.DESERT) {
			skel.setSkin("2");
		} else if (game.levelType == Game.DUNGEON) {
			skel.setSkin("3");
		} else if (game.levelType == Game.ICE) {
			skel.setSkin("1");
		}
		
		
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(assets.wormData));
		state.setAnimation(0, "0", true);

		skel.setX(rect.x + game.mapLayer.getTileWidth() / 2);
		skel.setY(rect.y);

		// Same placement as Treasure: with 32-unit tiles the 120-high box starts 93 below rect.y.
		boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2 - WIDTH / 2, rect.y - (HEIGHT - game.mapLayer.getTileHeight()) - 5,
			WIDTH, HEIGHT);
		
		speed = 60f;
		// Adds -1 to 1 s of randomness to the cooldown; cooldown, timeUp and travelDst must be
		// numeric text or parseFloat throws.
		cooldown = Float.parseFloat(object.getProperties().get("cooldown", String.class)) + MathUtils.random(-1f, 1f);
		timeUp = Float.parseFloat(object.getProperties().get("timeUp", String.class));

		startPoint = boundingBox.y;
		// travelDst is added to the start height, so a positive value makes the worm rise first.
		endPoint = Float.parseFloat(object.getProperties().get("travelDst", String.class)) + boundingBox.y;
		moveUp = true;
		// The first rise waits a full cooldown.
		cooldownT = cooldown;

		drawOrder = -1;
	}

	@Override
	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);

		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);

		game.playSound(assets.worm_deathS, 1f);
	}

	@Override
	public void draw() {
		if (rotation > 0) skel.findBone("root").setRotation(rotation);

		skel.setX(boundingBox.x + WIDTH / 2);
		skel.setY(boundingBox.y - 10);

		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);

	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);

	}

	@Override
	public void update(float delta) {
		super.update(delta);

		if (!flying) {
			// The step is rounded up to a whole unit, e.g. 60 * 1/50 = 1.2 becomes 2, so the real
			// speed can exceed 60 units/s; its sign follows moveUp.
			actualSpeed = MathUtils.ceil(speed * delta) * (moveUp ? 1 : -1);

			state.update(delta);

			move();

			checkPlayerCollision();
		}
	}

	void move() {
		// Movement starts only once cooldownT goes below zero.
		if (cooldownT >= 0) {
			cooldownT -= delta;
		} else {
			if (moveUp) {
				boundingBox.y += actualSpeed;
				// Any overshoot is clamped to endPoint before the hold at the top begins.
				if (boundingBox.y >= endPoint) {
					boundingBox.y = endPoint;
					cooldownT = timeUp;
					moveUp = false;
				}
			} else {
				// actualSpeed is already negative on the way down.
				boundingBox.y += actualSpeed;
				if (boundingBox.y <= startPoint) {
					boundingBox.y = startPoint;
					cooldownT = cooldown;
					moveUp = true;
				}
			}
		}

	}

}
