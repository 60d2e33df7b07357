/*
 * A box that bounces when hit, spawns a RandomItem when it lands, and shows a depleted image once
 * its uses run out (one use, since value starts at 1). An idle animation steps through frames 0 to
 * 8 and pauses on frame 8 for two seconds.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class RandomBox extends DynamicObject {
	Rectangle boundingBox = new Rectangle();
	
	TextureRegion texture;
	float delta, frameT, frameCD;
	int value = 1, frame = 8;
	
	float velocity, offsetY;
	boolean boxJumping, depleted;
	
	public RandomBox(Game game, MapObject object) {
		super(game);
		Rectangle bounds = ((RectangleMapObject)object).getRectangle();
		boundingBox.set(bounds.x, bounds.y, 70, 70);
	}

	@Override
	public void draw() {
		if (depleted)
			batch.draw(assets.randomBoxDepletedR, boundingBox.x, boundingBox.y+offsetY);
		else
			batch.draw(assets.randomBoxR[frame], boundingBox.x, boundingBox.y+offsetY);
	}

	@Override
	public void drawDebug() {
	}
	
	public void hit() {
		// Requiring offsetY at rest blocks a second hit while the box is still bouncing.
		if (value > 0 && offsetY <= 0) {
			value --;
			if (value <= 0)
				depleted = true;
			game.playSound(assets.power_hitS, 0.8f);
			velocity = 200;
			boxJumping = true;
		}
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		animate();
		updateFrame();
	}

	void animate() {
		if (boxJumping) {
			offsetY += velocity*delta;
			// Gravity is 1500 units/s², so the 200 launch rises about 13 units and lands after
			// about 0.27 s.
			velocity -= delta * 60 * 25;
			
			if (offsetY < 0) {
				offsetY = 0;
				boxJumping = false;
				// The item spawns at the box's top center, lowered by half the cannon sprite's
				// height.
				game.objects.add(new RandomItem(game, boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height - assets.h(assets.powerCannonR)/2));
			}
		}
	}
	
	void updateFrame() {
		frameCD-=delta;
		
		if (frameCD <0) {
			frameT -=delta;
			if (frameT<0) {
				// Each frame lasts 0.08 s; reaching 8 starts the pause, and the next step wraps to
				// 0.
				frame++;
				frameT = 0.08f;
				
				if (frame == 8)
					frameCD = 2;
				if (frame>8)
					frame = 0;
			}
		}
	}
}
