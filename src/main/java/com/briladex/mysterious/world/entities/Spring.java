/*
 * A spring drawn as a coil with a board on top. A hit runs a timer from 0 to 1 at 2 per second,
 * drawn through an elastic curve that overshoots and settles. After that the timer falls back at 3
 * per second and is drawn linearly. The public force is read from the map for use by other code.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class Spring extends DynamicObject {
	Rectangle boundingBox = new Rectangle();
	String type;
	float timer, delta;
	public float force;
	public boolean activated;
	
	public Spring(Game game, RectangleMapObject object) {
		super(game);
		Rectangle bounds = object.getRectangle();
		boundingBox.set(bounds.x, bounds.y, 70, 35);
		force = Float.parseFloat(object.getProperties().get("force", String.class));
	}

	@Override
	public void draw() {
		float y = computeSpring(timer);
		// On the way back down the timer is used directly as the height.
		if (!activated)
			y = timer;
		
		// The coil is 40% of its height at rest and full height at 1, and the board rides 12 above
		// the base plus the coil's extra stretch.
		batch.draw(assets.springR, boundingBox.x + 6, boundingBox.y, assets.w(assets.springR), assets.h(assets.springR)*(0.4f + y * 0.6f));
		batch.draw(assets.springBoardR, boundingBox.x, boundingBox.y + 12 + (assets.h(assets.springR)*0.6f*y), assets.w(assets.springBoardR), assets.h(assets.springBoardR));
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	public void hit() {
		activated = true;
	}
	
	@Override
	public void update(float delta) {
		this.delta = delta;
		updateAnimation();
	}

	// elastic ease-out curve
	final float computeSpring(float t) {
		float s;
		
		// The endpoints return exactly 0 and 1.
		if (t == 0) {
			return 0;
		} else if (t == 1) {
			return 1;
		} else {
			float amplitude = 1;
			if (amplitude < 1) {
				amplitude = 1;
				s = 0.3f / 4;
			} else {
				// With amplitude 1, asin(1) is π/2, so s is 0.3/4 = 0.075, a quarter of the 0.3
				// period.
				s = 0.3f / 6.283185f * (float) Math.asin(1 / amplitude);
			}
			// The sine decays by 2^(-10t), e.g. at t 0.5 the swing is about 3%, so the curve
			// settles near 1.
			return (float) Math.pow(2.0, -10f * t) * amplitude * (float) Math.sin((t - s) * 6.283185f / 0.3f) + 1;
		}
	}

	void updateAnimation() {
		if (activated) {
			timer += delta * 2;
			// Clamping and clearing activated hands control to the return branch.
			if (timer > 1) {
				timer = 1;
				activated = false;
			}
		} else if (timer > 0)
			timer -= delta * 3;
	}
}
