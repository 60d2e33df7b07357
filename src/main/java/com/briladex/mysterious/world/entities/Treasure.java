/*
 * A Spine-animated collectible placed from a map rectangle. Each update advances its animation and
 * tests the player's box against a 60x60 box centred on the tile's middle. The first overlap gives
 * 500 points, plays a sound and switches to the one-shot take animation; collected then stays
 * true, so later overlaps do nothing.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class Treasure extends DynamicObject {
	Rectangle		boundingBox	= new Rectangle();
	float			WIDTH		= 60, HEIGHT = 60;

	int				outfit;
	Skeleton			skel;
	AnimationState	state;

	public boolean	collected;

	public Treasure(Game game, MapObject object) {
		super(game);

		Rectangle rect = ((RectangleMapObject) object).getRectangle();

		skel = new Skeleton(assets.treasureData);

		state = new AnimationState(new AnimationStateData(assets.treasureData));
		state.setAnimation(0, "idle", true);

		skel.setX(rect.x + game.mapLayer.getTileWidth() / 2);
		skel.setY(rect.y);
		// The box bottom sits (HEIGHT - tile height) + 5 below rect.y, e.g. with 32-unit tiles it
		// starts 33 below rect.y and its top is 27 above.
		boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2 - WIDTH / 2, rect.y - (HEIGHT - game.mapLayer.getTileHeight()) - 5,
			WIDTH, HEIGHT);

	}

	public void checkPlayerCollision() {
		if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			// Without this flag the score and sound would repeat on every frame of overlap.
			if (!collected) {
				game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 500);
				collected = true;
				// Plays once without looping, replacing the idle loop on track 0.
				state.setAnimation(0, "take", false);

				game.playSound(assets.treasureS, 1f);
			}
		}
	}

	@Override
	public void draw() {
		// Only y is re-set here; x stays where the constructor put it.
		skel.setY(boundingBox.y + 22);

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
		state.update(delta);

		checkPlayerCollision();
	}

}
