/*
 * A short-lived tile fragment thrown out with a random velocity and spin that falls under gravity
 * and then fades. The constructor picks the launch values scaled by velScl, update moves it each
 * frame and deactivates it once fully transparent, and draw renders texture[id] rotated about its
 * centre at the current alpha.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class TileScatter extends DynamicObject {
	TextureRegion[]	texture;
	Vector2			position;
	int				id;
	float			rotation;

	float			alpha;

	float			velY;
	float			velX;
	float			accY;

	float			rotVel;
	float			timeAlive;

	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float velScl) {
		super(game);
		position = new Vector2();

		this.texture = texture;
		this.id = id;

		position.set(x, y);

		alpha = 1f;

		// Upward speed is 250 to 550 before scaling.
		velY = (MathUtils.random(300) + 250) * velScl;
		// The random sign applies only to the 0-250 part, so velX spans -150 to 350 before
		// scaling.
		velX = (100 + MathUtils.random() * 250 * (MathUtils.randomBoolean() ? 1 : -1)) * velScl;
		rotVel = (50 + MathUtils.random() * 200 * (MathUtils.randomBoolean() ? 1 : -1)) * velScl;

	}

	@Override
	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(texture[id], position.x, position.y, assets.w(texture[id]) / 2, assets.h(texture[id]) / 2,
			assets.w(texture[id]), assets.h(texture[id]), 1, 1, rotation);
		// Resets the tint so later batch draws are not faded.
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {

	}

	@Override
	public void update(float delta) {
		position.x += velX * delta;

		velY -= 15f * delta * 60f;
		position.y += velY * delta;

		rotation += rotVel * delta;

		timeAlive += delta;
		// After 0.5 s alpha drops by 1 per second, so a piece lives about 1.5 s.
		if (timeAlive > 0.5f) {
			alpha -= delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

}
