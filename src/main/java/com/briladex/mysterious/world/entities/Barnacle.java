/*
 * A wall-mounted enemy that moves vertically through its VerticalEnemy base and spits a spinning
 * projectile at intervals. update runs the cycle: once the cooldown timer reaches zero, the held
 * fireball spins up, and past a spin speed of 1300 the one-shot animation "1" starts. That
 * animation's "fire" event calls shootFireball through the listener set up in the constructor.
 * shootFireball either spawns a BarnacleProjectile carrying the current spin or skips the shot
 * when off camera, and both paths reset the spin, the timer and the animation flag so the cycle
 * restarts.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.blueprints.VerticalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class Barnacle extends VerticalEnemy {
	AnimationState state;
	Skeleton skel;
	
	/**
	 * Stops animation "1" from restarting every frame while the spin stays above the threshold;
	 * only shootFireball clears it.
	 */
	boolean fireAnimationStarted;
	
	/**
	 * cooldownT counts down to zero from cooldown after each shot; while it is at or below 1, the
	 * fireball is drawn.
	 */
	float cooldownT;
	float cooldown;
	
	float fireballAngle;
	float fireballAcc;
	float fireballRot;
	
	int color;
	
	float WIDTH = 35;
	float HEIGHT = 48;
	
	static int RIGHT = 0;
	static int UP = 1;
	static int LEFT= 2;
	
	public Barnacle (Game game, RectangleMapObject o) {
		super (game, o);
		
		Rectangle r = o.getRectangle();
		
		// Centers the 35-wide box horizontally on the map tile and keeps the map object's bottom
		// edge.
		boundingBox.set(r.x + game.mapLayer.getTileWidth() / 2.0f - WIDTH / 2.0f, r.y, WIDTH, HEIGHT);
		
		// Example: level 10 gives 250, and from level 27 on the cap of 300 applies; each
		// projectile is given this same speed.
		speed = 220 + game.level * 3;
		if (speed > 300) speed = 300;
		
		fireballAngle = Float.parseFloat(o.getProperties().get("angle", String.class));
		// The map value is jittered by -0.2 to +0.4 seconds and shortened by 0.1 per level, never
		// below 1.2; for example, 3 at level 10 gives 2 plus the jitter.
		cooldown = Float.parseFloat(o.getProperties().get("cooldown", String.class)) + MathUtils.random(-.2f, .4f) - game.level * .1f;
		if (cooldown < 1.2f) cooldown = 1.2f;
	
		//skin color by level type
		if (game.levelType == Game.GRASS) color = 0;
		else if (game.levelType == Game.DESERT) color = 1;
		else if (game.levelType == Game.DUNGEON) color = 3;
		else if (game.levelType == Game.ICE) color = 2;
		
		skel = new Skeleton(assets.barnacleData);
		// The color index is both the skin name and the index into snotR for the fireball sprite.
		skel.setSkin(Integer.toString(color));
		skel.setSlotsToSetupPose();
		
		skel.findBone("root").setScaleX(.9f);
		skel.findBone("root").setScaleY(.9f);
		
		skel.setX(boundingBox.x + WIDTH / 2.0f);
		skel.setY(boundingBox.y);
		
		AnimationStateData stateData = new AnimationStateData(assets.barnacleData);
		// Short crossfades between idle "0" and firing "1", in both directions.
		stateData.setMix("0", "1", 0.1f);
		stateData.setMix("1", "0", 0.1f);
		
		state = new AnimationState(stateData);
		state.setAnimation(0, "0", true);
		
		state.addListener(new AnimationState.AnimationStateListener() {
			
			@Override
			public void start(int trackIndex) {}
			
			@Override
			public void event(int trackIndex, Event event) {
				// The shot is tied to the animation, so the projectile leaves on the frame
				// carrying the fire event, not when the spin threshold is crossed.
				if (event.getData().getName().equals("fire")) {
					shootFireball();
				}
				
			}
			
			@Override
			public void end(int trackIndex) {}
			
			@Override
			public void complete(int trackIndex, int loopCount) {}
		});
	}
	
	@Override
	public void destroyed (float pow, float x) {
		super.destroyed(pow, x);
		
		game.addScore(boundingBox.x + boundingBox.width / 2.0f, boundingBox.y + boundingBox.height / 2.0f, 50);
		game.playSound(assets.barnacle_deathS, 1);
	}

	@Override
	public void draw () {
		if (rotation > 0) skel.findBone("root").setRotation(rotation);
		
		//fireball
		if (cooldownT <= 1 && !flying) {
			//alpha
			if (cooldownT > 0) batch.setColor(1, 1, 1, 1-cooldownT);
			
			// Alpha is 1 - cooldownT, so at cooldownT 0.25 the fireball shows at 0.75, and it is
			// opaque once the timer is zero; it sits 55 above the box bottom and spins about its
			// center by fireballRot.
			batch.draw(assets.snotR[color], boundingBox.x + WIDTH / 2.0f - assets.w(assets.snotR[color]) / 2.0f, boundingBox.y + 55, assets.w(assets.snotR[color]) / 2.0f, assets.h(assets.snotR[color]) / 2.0f, assets.w(assets.snotR[color]), assets.h(assets.snotR[color]), 1, 1, fireballRot);
			batch.setColor(1, 1, 1, 1);
		}
			
			
		// Repositioned every frame because the bounding box moves vertically.
		skel.setX(boundingBox.x + WIDTH / 2.0f);
		skel.setY(boundingBox.y);
		state.apply(skel);
		skel.updateWorldTransform();
		
		game.m.renderer.draw(batch, skel);
		
	}

	@Override
	public void drawDebug () {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update (float delta) {
		super.update(delta);
		
		this.delta = delta; 
		
		//animation
		state.update(delta);
		
		if (flying) return;
		
		// The per-frame step is rounded up to whole units and signed by the current vertical
		// direction.
		actualSpeed = MathUtils.ceil(speed * delta)  * (moveUp ? 1 : -1);
		
		if (cooldownT > 0) cooldownT -= delta;
		
		//fireball rotation
		if (cooldownT <= 0) {
			// Spin acceleration grows 7 percent per level up to 2.5 times, which is reached at
			// level 22; at level 0, fireballAcc gains 650 per second and passes 1300 after two
			// seconds.
			float mul = 1.0f;
			mul += game.level * 0.07f;
			if (mul > 2.5f) mul = 2.5f;
			fireballAcc += delta * 650 * mul;
			fireballRot += delta * fireballAcc;
		}
		
		// Animation "1" plays once with idle "0" queued behind it; the fire event inside "1"
		// triggers the actual shot.
		if (fireballAcc > 1300 && !fireAnimationStarted) {
			fireAnimationStarted = true;
			state.setAnimation(0, "1", false);
			state.addAnimation(0, "0", true, 0);
		}
		
		checkPlayerCollision();
	}
	
	/**
	 * The camera test uses the fireball center, at the body's center x and 55 plus half the sprite
	 * height above the bottom, with one sprite size as margin on each side.
	 */
	void shootFireball () {
		//no shot while off camera
		if ((boundingBox.x + WIDTH / 2.0f < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2.0f - assets.w(assets.snotR[color])) || 
				(boundingBox.x + WIDTH / 2.0f > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2.0f + assets.w(assets.snotR[color])) ||
				(boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2.0f > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2.0f + assets.h(assets.snotR[color])) ||
				(boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2.0f < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2.0f - assets.h(assets.snotR[color]))) {
			
			// Off camera, the charge is dropped without a sound, but the cooldown still restarts.
			fireballAcc = 0;
			fireAnimationStarted = false;
			cooldownT = cooldown;
			return;
		}
		
		// An angle of -1 means aim at the player. atan2 gives the player-to-barnacle direction,
		// adding 180 turns it toward the player.
		if (fireballAngle == -1) game.objects.add(new BarnacleProjectile (game, boundingBox.x + WIDTH / 2.0f, boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2.0f, speed, fireballRot, fireballAcc, 180 + MathUtils.atan2(boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2.0f - game.player.skel.getY(), boundingBox.x + WIDTH / 2.0f - game.player.skel.getX()) * MathUtils.radiansToDegrees, color));
		
		else game.objects.add(new BarnacleProjectile (game, boundingBox.x + WIDTH / 2.0f, boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2.0f, speed, fireballRot, fireballAcc, fireballAngle, color));
		game.playSound(assets.fireballS, .4f);
		
		// Resetting the spin and the flag together makes the next charge start from zero and lets
		// it trigger a fresh animation.
		fireballAcc = 0;
		cooldownT = cooldown;
		fireAnimationStarted = false;
	}
}
