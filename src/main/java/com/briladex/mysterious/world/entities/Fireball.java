/*
 * Runs a vertically bouncing hazard that moves up and down within its map rectangle under gravity,
 * centred on the tile column it starts in. The constructor sets a launch speed from the
 * rectangle's height, and update spins the fireball and runs the inherited gravity movement and
 * player collision until it is knocked away. Drawing layers a large rotating sprite with two small
 * sprites circling it.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.blueprints.VerticalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class Fireball extends VerticalEnemy{

    float WIDTH = 26;
    float HEIGHT = 26;
    float rotation;

    public Fireball(Game game, MapObject object) {
        super(game, object);

        Rectangle rect = ((RectangleMapObject)object).getRectangle();
        startPoint = rect.y;
        // The top limit leaves room for the box: a rectangle of height 226 gives 226 - 26 = 200 of
        // travel.
        endPoint = rect.y + rect.height - WIDTH;

        // The box is centred horizontally on the first tile of the rectangle and starts at its
        // bottom.
        boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2 - WIDTH / 2, rect.y, WIDTH, HEIGHT);

        float gravity = 60 * 1f;
        float travel = endPoint - startPoint;

        affectedByGravity = true;
        drawOrder = -1;

        // With 200 of travel this is sqrt(60 * 200) = sqrt(12000), or about 109.5.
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
        batch.draw(assets.fireballR,
                boundingBox.x - assets.w(assets.fireballR) / 2 + boundingBox.width / 2,
                boundingBox.y - assets.h(assets.fireballR) / 2 + boundingBox.height / 2,
                assets.w(assets.fireballR) / 2, assets.h(assets.fireballR) / 2,
                assets.w(assets.fireballR), assets.h(assets.fireballR),
                0.8f, 0.8f, rotation);

        // flicker stays between 0.8 and 1.0, so the orbit radius pulses between 20 and 25.
        float flicker = (0.2f * Math.abs(MathUtils.cosDeg(rotation))) + 0.8f;

        // The first small sprite circles the centre at angle -1.5 times rotation and spins at
        // twice the main rate in the opposite direction.
        batch.draw(assets.fireballR,
                boundingBox.x - assets.w(assets.fireballR) / 2 + boundingBox.width / 2 +
                MathUtils.cosDeg(-rotation * 1.5f) * 25 * flicker,
                boundingBox.y - assets.h(assets.fireballR) / 2 + boundingBox.height / 2 +
                MathUtils.sinDeg(-rotation * 1.5f) * 25 * flicker,
                assets.w(assets.fireballR) / 2, assets.h(assets.fireballR) / 2,
                assets.w(assets.fireballR), assets.h(assets.fireballR),
                0.3f, 0.3f, -2 * rotation);

        // Adding 90 before scaling by 1.5 places this sprite 135 degrees ahead of the first one on
        // the same orbit.
        batch.draw(assets.fireballR,
                boundingBox.x - assets.w(assets.fireballR) / 2 + boundingBox.width / 2 +
                MathUtils.cosDeg((-rotation + 90) * 1.5f) * 25 * flicker,
                boundingBox.y - assets.h(assets.fireballR) / 2 + boundingBox.height / 2 +
                MathUtils.sinDeg((-rotation + 90) * 1.5f) * 25 * flicker,
                assets.w(assets.fireballR) / 2, assets.h(assets.fireballR) / 2,
                assets.w(assets.fireballR), assets.h(assets.fireballR),
                0.3f, 0.3f, -2 * rotation);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    public void hit() {

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!flying) {
            // The spin of 300 per unit of delta stops once the fireball is flying.
            rotation += 300 * delta;

            moveGravity();
            checkPlayerCollision();
        }
    }
}
