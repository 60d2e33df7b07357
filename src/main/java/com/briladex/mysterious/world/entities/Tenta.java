/*
 * A Spine-animated enemy that patrols horizontally inside its map rectangle, with its 30x30 box
 * kept within the rectangle's right edge; the stepping itself is done by the inherited
 * updateVelocity and moveHorizontal. The constructor sets the patrol range, speed, skin and a
 * looping walk animation. Each update advances that animation at a rate tied to speed, and draw
 * re-pins the skeleton to the box. When destroyed it gives 50 points, and its death fall ends once
 * it drops below y -200.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.blueprints.HorizontalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class Tenta extends HorizontalEnemy {
	String			type;

	float			WIDTH	= 30, HEIGHT = 30;
	private Skeleton	skel;
	private AnimationState state;

	
	public Tenta(Game game, RectangleMapObject object) {
		super(game, object);

		Rectangle rect = object.getRectangle();
		startPoint = rect.x;
		// endPoint is the last x at which the 30-wide box still fits in the rectangle, e.g. a rect
		// at x 100 with width 200 gives a range of 100 to 270.
		endPoint = rect.x + rect.width - WIDTH;

		boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);

		// The speed property must be numeric text or parseFloat throws; up to 5 random plus 2 per
		// level is added, e.g. "100" at level 3 gives 106 to 111, then the line below caps it at
		// 220.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(5f) + game.level * 2;
		if (speed > 220f) speed = 220f;

		skel = new Skeleton(assets.tentaData);

		// Level types other than these four keep the skeleton's default skin.
		if (game.levelType == Game.GRASS) {
			skel.setSkin("0");
		} else if (game.levelType == Game.DESERT) {
			skel.setSkin("1");
		} else if (game.levelType == Game.DUNGEON) {
			skel.setSkin("2");
		} else if (game.levelType == Game.ICE) {
			skel.setSkin("3");
		}
		// Called after setSkin so the slots take the chosen skin's attachments.
		skel.setSlotsToSetupPose();

		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y - boundingBox.height / 2);

		state = new AnimationState(new AnimationStateData(assets.tentaData));
		state.setAnimation(0, "walk", true);
		
		
		solid = true;
	}

	@Override
	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);

		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);

		game.playSound(assets.deathS, 1f);
	}

	@Override
	public void draw() {
		skel.setY(boundingBox.y - boundingBox.height/2 - 2);
		skel.setX(boundingBox.x + boundingBox.width/2);

		// The root bone's rotation is only set when rotation is positive; zero or below leaves its
		// last value.
		if (rotation > 0) skel.findBone("root").setRotation(rotation);

		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);

	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);

	}

	@Override
	public void hit() {
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// Animation time is scaled by speed, so at speed 100 the walk plays at real time (100 *
		// 0.01 = 1) and faster enemies step faster; abs keeps the time step non-negative.
		state.update(Math.abs(speed) * delta * 0.01f);

		// Patrol movement is skipped while flying is set.
		if (!flying) {
			updateVelocity();

			moveHorizontal();
		}

	}

	@Override
	public void updateDeathAnimation() {
		// Gravity of 15 per frame at 60 fps (900 units/s²) uses the delta field, not an update
		// parameter.
		velocityY -= delta * 60 * 15;
		boundingBox.y += velocityY * delta;
		
		if (boundingBox.y < -200) {
			active = false;
		}
	}
}
