/*
 * Runs a jumping fish that rises and falls within its map rectangle under gravity, using a speed
 * derived from the rectangle's height. Its sprite tilts with its vertical velocity and switches
 * between two frames faster as it moves faster. The sprite colour set depends on the level type.
 * Once knocked away, it stops moving, animating and checking the player.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.blueprints.VerticalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class Fish extends VerticalEnemy{

    float WIDTH = 35;
    float HEIGHT = 35;
    float rotation;
    int frame;
    float frameT;

    public Fish(Game game, MapObject object) {
        super(game, object);

        Rectangle rect = ((RectangleMapObject)object).getRectangle();
        startPoint = rect.y;
        // The top limit subtracts the sprite height rather than the box height, so the drawn fish
        // fits inside the rectangle.
        endPoint = rect.y + rect.height - assets.h(assets.fishR[0]);

        boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2 - WIDTH / 2, rect.y, WIDTH, HEIGHT);

        float gravity = 60 * 1f;
        float travel = endPoint - startPoint;

        affectedByGravity = true;
        drawOrder = -1;

        // For example, 200 of travel gives sqrt(60 * 200), or about 109.5.
        jumpSpeed = (float)Math.sqrt(gravity * travel);
    }

    @Override
    public void destroyed(float force, float sourceX) {
        super.destroyed(force, sourceX);

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
        game.playSound(assets.deathS, 1);
    }

    @Override
    public void draw() {
        float scale = 0.8f;
        float minRotation = -180;

        // Rising at 40 gives -50, and anything at 90 or above caps to 0. Falling at -100 gives -60
        // - 90 = -150, and -200 would give -210, which is clamped to -180.
        if (velocityY > 0) {
            rotation = velocityY - 90;
            if (rotation > 0) rotation = 0;
        } else {
            rotation = velocityY * 0.6f - 90;
            if (rotation < minRotation) rotation = minRotation;
        }

        // Every colour set is drawn with the size and origin of the first default frame. frame
        // only takes the values 0 and 1, so each set needs at least two regions.
        TextureRegion[] frames = assets.fishR;
        if (game.levelType == Game.DESERT) {
            frames = assets.fishRedR;
        } else if (game.levelType == Game.ICE) {
            frames = assets.fishTealR;
        }

        batch.draw(frames[frame],
                boundingBox.x - assets.w(assets.fishR[0]) / 2 + boundingBox.width / 2,
                boundingBox.y - assets.h(assets.fishR[0]) / 2 + boundingBox.height / 2,
                assets.w(assets.fishR[0]) / 2, assets.h(assets.fishR[0]) / 2,
                assets.w(assets.fishR[0]), assets.h(assets.fishR[0]),
                scale, scale, rotation);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!flying) {
            moveGravity();
            checkPlayerCollision();
            updateFrame();
        }
    }

    void updateFrame() {
        // Frame time grows with speed: at velocityY 200 each call adds 0.1, so the frame switches
        // every second call, and at zero velocity the frame holds.
        frameT += Math.abs(velocityY * 0.0005f);
        if (frameT > 0.15f) {
            frameT = 0;
            frame++;
            if (frame > 1) {
                frame = 0;
            }
        }
    }
}
