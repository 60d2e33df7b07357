/*
 * A box that pays out a set number of coins, one per hit; each hit gives a bounce, a popping
 * BoxCoin and 100 points, and the box shows a depleted graphic once empty. Only the drawing is
 * offset by the bounce, while the bounding box stays fixed.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class CoinBox extends DynamicObject {
	public Rectangle boundingBox = new Rectangle();
	float delta;
	
	TextureRegion texture;
	boolean depleted;
	int value;
	
	int frame = 10;
	float frameT;
	float frameCD;
	
	float offsetY;
	float velocity;
	
	public CoinBox (Game game, RectangleMapObject o) {
		super(game);
		
		Rectangle r = o.getRectangle();
		boundingBox.set(r.x, r.y, 70, 70);
		
		value = Integer.parseInt(o.getProperties().get("coins", String.class));
	}
	
	@Override
	public void draw () {
		if (depleted) batch.draw(game.coinBoxDepletedR, boundingBox.x, boundingBox.y + offsetY);
		else batch.draw(assets.coinBoxR[frame], boundingBox.x, boundingBox.y + offsetY);
	}

	@Override
	public void drawDebug () {}
	
	public void hit () {
		// A hit counts only while coins remain and the box is resting, so a hit during its bounce
		// is ignored.
		if (value > 0 && offsetY <= 0) {
			value--;
			if (value <= 0) depleted = true;
			
			float x = boundingBox.x + boundingBox.width / 2;
			game.objects.add(new BoxCoin(game, x, boundingBox.y + boundingBox.height / 2));
			game.addScore(x, boundingBox.y + boundingBox.height + 40, 100);
			
			game.playSound(assets.coinBoxS, 1);
			// Under a gravity of 1500, the box rises about 13 units in 0.13 seconds and lands
			// about 0.27 seconds after the hit.
			velocity = 200;
		}
	} 

	@Override
	public void update (float delta) {
		this.delta = delta;
		
		animate();
		updateFrame();
	}
	
	void animate () {
		offsetY += velocity * delta;
		velocity -= delta * 60 * 25;
		
		// Velocity keeps falling while the box is at rest, but the offset stays clamped at zero,
		// and the next hit resets the velocity.
		if (offsetY < 0) offsetY = 0;
	}
	
	//frame 10 is held for the cooldown, then the shine frames play
	void updateFrame () {
		if ((frameCD -= delta) < 0) {
			if ((frameT -= delta) < 0) {
				frame++;
				frameT = .08f;
				// The box starts on frame 10 with no cooldown, so the first update wraps it to
				// frame 0; frames 0 to 9 then play at 0.08 seconds each.
				if (frame == 10) frameCD = 2;
				if (frame > 10) frame = 0;
			}
		}
	}
}
