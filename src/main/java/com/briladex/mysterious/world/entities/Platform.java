/*
 * A map-placed platform that moves back and forth between two limits, sideways or up and down,
 * with its width in tiles, axis, start offset and speed read from string properties on the map
 * object. Each update turns the speed into a signed whole-pixel step, moves the box, reverses at
 * either limit, and then pushes the player out of any overlap. When the public movePlayer flag is
 * set, the same update also shifts the player sideways by that step, runs the player's side
 * collision check, and clears the flag, so the carry lasts one frame per setting.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class Platform extends DynamicObject {
	public Rectangle boundingBox = new Rectangle();
	int tile_width, actualSpeed;
	public boolean horizontal;
	float speed, startPoint, endPoint;
	public boolean moveRight, moveUp, onPlatform, movePlayer;
	TextureRegion[] texture;

	public Platform(Game game, RectangleMapObject object, TextureRegion[] texture) {
		super(game);
		this.texture = texture;
		
		Rectangle bounds = object.getRectangle();
		tile_width = Integer.parseInt(object.getProperties().get("tile_width", String.class));
		horizontal = Boolean.parseBoolean(object.getProperties().get("horizontal", String.class));
		int startOffset = Integer.parseInt(object.getProperties().get("start_offset", String.class));
		
		if (horizontal) {
			startPoint = bounds.x;
			// The left edge stops where the right edge meets the object's right edge, e.g. x 0,
			// width 420, tile_width 2, 70-pixel tiles gives 420 - 140 = 280.
			endPoint = (bounds.x + bounds.width) - tile_width * game.mapLayer.getTileWidth();
		} else {
			startPoint = bounds.y;
			// 35 is the platform's height, so the box top stops at the object's top edge.
			endPoint = (bounds.y + bounds.height) - 35;
		}

		// The start offset is counted in tiles along the moving axis, and the box sits 35 above
		// the object's y.
		if (horizontal) 
			boundingBox.set(bounds.x+startOffset*game.mapLayer.getTileWidth(), bounds.y + 35, tile_width*game.mapLayer.getTileWidth(), 35);
		else
			boundingBox.set(bounds.x, bounds.y + 35 + startOffset*game.mapLayer.getTileHeight(), tile_width*game.mapLayer.getTileWidth(), 35);
		
		speed = Float.parseFloat(object.getProperties().get("speed", String.class));
	}

	@Override
	public void draw() {
		// Wide platforms use a left cap, a middle piece repeated, and a right cap, e.g. tile_width
		// 3 draws textures 1, 2, 3; a single tile uses texture 0.
		if (tile_width > 1) {
			for (int i=0;i< tile_width;i++) {
				if (i == 0)
					batch.draw(texture[1],boundingBox.x, boundingBox.y - 35, assets.w(texture[1]), assets.h(texture[1]));
				else if (i < tile_width-1)
					batch.draw(texture[2],boundingBox.x + i*game.mapLayer.getTileWidth(), boundingBox.y - 35, assets.w(texture[2]), assets.h(texture[2]));
				else 
					batch.draw(texture[3],boundingBox.x + i*game.mapLayer.getTileWidth(), boundingBox.y - 35, assets.w(texture[3]), assets.h(texture[3]));
			}
		} else {
			batch.draw(texture[0],boundingBox.x, boundingBox.y - 35, assets.w(texture[0]), assets.h(texture[0]));
		}
	}

	@Override
	public void drawDebug() {
	}

	/**
	 * Signed pixels moved in the last update: positive means right or up.
	 */
	public int getSpeed() {
		return actualSpeed;
	}
	
	@Override
	public void update(float delta) {
		// Ceil makes any positive speed move at least one pixel, e.g. 100 * 0.016 = 1.6 becomes 2.
		int speedT = MathUtils.ceil(speed*delta);
		actualSpeed = (horizontal&& moveRight) || (!horizontal&& moveUp)? speedT : -speedT;

		if (horizontal) {
			moveHorizontal();
			checkPlayerHorizontalCollision();
		} else {
			moveVertical();
			checkPlayerVerticalCollision();
		}
		
		if (movePlayer) {
			game.player.boundingBox.x += actualSpeed;
			// Only the side the player was pushed toward is checked.
			if (actualSpeed > 0)
				game.player.checkRightSideCollision();
			else
				game.player.checkLeftSideCollision();
			movePlayer = false;
		}
	}
	
	void checkPlayerHorizontalCollision() {
		if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			// Centers are compared; an exact tie counts as left.
			boolean onLeft = game.player.boundingBox.x + game.player.boundingBox.width/2 <= boundingBox.x + boundingBox.width/2;
			if (onLeft) {
				game.player.boundingBox.x = boundingBox.x-game.player.boundingBox.width;
			} else
				game.player.boundingBox.x = boundingBox.x+boundingBox.width;
		}
	}

	void checkPlayerVerticalCollision() {
		if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			// A player whose center is above the platform's center is stood on top and grounded;
			// one below is placed a pixel under it.
			boolean onTop = game.player.boundingBox.y + game.player.boundingBox.height/2 > boundingBox.y + boundingBox.height/2;
			if (onTop) {
				game.player.boundingBox.y = boundingBox.y+boundingBox.height;
				if (moveUp)
					game.player.velocityY = 0;
				game.player.playerOnGround();
			} else {
				game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight() - 1;
				// A head bump while rising ends the jump and any high jump.
				if (game.player.velocityY > 0) {
					game.player.velocityY = 0;
					game.player.jumping = false;
					game.player.highJump = false;
					game.player.highJumpFrame = 0;
				}
			}
		}
	}
	
	void moveHorizontal() {
		if (moveRight) {
			// actualSpeed already carries the sign, so both branches add it and differ only in
			// which limit they test; clamping and flipping the flag reverses the step on the next
			// update.
			boundingBox.x += actualSpeed;
			if (boundingBox.x >= endPoint) {
				boundingBox.x = endPoint;
				moveRight = false;
			}
		} else {
			boundingBox.x += actualSpeed;
			if (boundingBox.x <= startPoint) {
				boundingBox.x = startPoint;
				moveRight = true;
			}
		}
	}

	void moveVertical() {
		if (moveUp) {
			boundingBox.y += actualSpeed;
			if (boundingBox.y >= endPoint) {
				boundingBox.y = endPoint;
				moveUp = false;
			}
		} else {
			boundingBox.y += actualSpeed;
			if (boundingBox.y <= startPoint) {
				boundingBox.y = startPoint;
				moveUp = true;
			}
		}
	}
}
