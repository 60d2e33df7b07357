/*
 * A patrolling enemy drawn with a Spine skeleton whose skin depends on the level type, scaled to
 * 0.9 and playing a looping walk. It walks inside its map rectangle at the property speed plus a
 * random ±5 plus 2 per level, capped at 200. A first stomp turns it into a still shell, and a
 * second makes it non-solid so it pops up and falls off the map. Being knocked away by a
 * projectile adds 100 points and a death sound on top of the base behaviour.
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

public class Snail extends HorizontalEnemy {
	float WIDTH = 55, HEIGHT = 50;
	Skeleton skel;
	AnimationState state;
	
	public Snail(Game game, RectangleMapObject object) {
		super(game, object);

		Rectangle rect = object.getRectangle();

		skel = new Skeleton(assets.snailData);
		
		// skin per level type
		if (game.levelType == Game.DESERT)
			skel.setSkin("1");
		else if (game.levelType == Game.GRASS)
			skel.setSkin("0");
		else if (game.levelType == Game.ICE)
			skel.setSkin("2");
		else if (game.levelType == Game.DUNGEON)
			skel.setSkin("3");
		
		float SCALE = 0.9f;
		skel.findBone("root").setScaleX(SCALE);
		skel.findBone("root").setScaleY(SCALE);
		skel.setSlotsToSetupPose();
		
		state = new AnimationState(new AnimationStateData(assets.snailData));
		state.setAnimation(0, "walking", true);
		
		startPoint = rect.x;
		// Keeps the right edge inside the rectangle.
		endPoint = rect.x + rect.width - WIDTH;
		boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
		// For example, speed 80, level 3 and a roll of +2 gives 88.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(-5f,  5f) + (game.level*2);
		if (speed > 200)
			speed = 200;

		// The skeleton is anchored at the box's bottom center.
		skel.setX(boundingBox.x + boundingBox.width/2);
		skel.setY(boundingBox.y);
		
		solid = true;
	}

	@Override
	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);
		game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 100);
		game.playSound(assets.snail_deathS, 1);
	}
	
	@Override
	public void draw() {
		skel.setX(boundingBox.x + boundingBox.width/2);
		skel.setY(boundingBox.y);
		skel.setFlipX(moveRight);
		
		if (rotation != 0)
			System.out.println(rotation);
		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);
		
		// The pose must be applied and the world transform rebuilt before rendering, or the bones
		// show the previous pose.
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
		game.playSound(assets.snailHitS, 0.8f);
		
		if (!shell) {
			speed = 0;
			state.setAnimation(0, "dead", false);
			shell = true;
			game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 50);
		} else {
			solid = false;
			velocityY = 100;
			game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 100);
		}
	} 

	@Override
	public void update(float delta) {
		super.update(delta);
		moveHorizontal();
		// Animation time scales with the step, so faster snails walk faster; a stopped shell uses
		// real time so the dead animation plays at normal rate.
		if (Math.abs(actualSpeed) > 0)
			state.update(Math.abs(actualSpeed) * delta * 2);
		else
			state.update(delta);
		if (!solid && !flying)
			updateDeathAnimation();
	}
	
	@Override
	public void updateDeathAnimation() {
		// Gravity of 900 units/s² pulls it off the map; below y -200 it is removed.
		velocityY -= delta * 60 * 15;
		boundingBox.y += velocityY * delta;
		
		if (boundingBox.y < -200)
			active = false;
	}
	
}
