/*
 * Defines an enemy that patrols along x between startPoint and endPoint. Touching the player kills
 * the player unless the player is invincible, in which case the enemy is knocked away. update
 * either advances that flight until the enemy leaves the camera area, or stores this frame's
 * signed step in actualSpeed and checks for contact. moveHorizontal applies the step and turns
 * around at each end.
 */
package com.briladex.mysterious.world.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.screens.Game;

public class HorizontalEnemy extends DynamicObject {

    public HorizontalEnemy(Game game, MapObject object) {
        super(game);
    }

    /**
     * Counts only while solid; destroyed clears solid so a knocked-away enemy cannot hit the
     * player again.
     */
    public void checkPlayerHorizontalCollision() {

        if (Intersector.overlaps(boundingBox, game.player.boundingBox) && solid) {

            if (game.player.powerUpInvinsibleT > 0) {
                destroyed(1f, game.player.skel.getX());

            } else {
                game.player.died(false);

            }

        }
    }

    /**
     * At force 1 the launch is 600 to 800 upward, 800 to 1000 sideways toward whichever side of
     * playerX the enemy's center lies on, and a spin of 500 to 700.
     */
    public void destroyed(float force, float playerX) {
        flightVelY = (MathUtils.random(200) + 600) * force;
        float dirMod = 1;
        float flightMod = MathUtils.random(200) + 800;
        if (boundingBox.x + boundingBox.width / 2 > playerX) {
            dirMod = 1;
        } else {
            dirMod = -1;
        }
        flightVelX = flightMod * dirMod * force;
        rotationSpd = (MathUtils.random(-100, 100) + 600) * force;

        solid = false;
        flying = true;
        drawOrder = 0;
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }

    public float dst(float x) {
        return Math.abs(boundingBox.x - x);
    }

    public void hit() {

    }

    /**
     * actualSpeed already carries the sign, so both branches add it; reaching an end clamps to it
     * and flips direction.
     */
    public void moveHorizontal() {
        if (!flying) {
            if (moveRight) {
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

    }

    @Override
    public void update(float delta) {

        this.delta = delta;

        if (flying) {

            updateFlight();

            checkOutOfBounds();
        } else {
            float speedMod = speed * delta;

            actualSpeed = speedMod * (moveRight ? 1 : -1);

            checkPlayerHorizontalCollision();
        }
    }

    /**
     * Applies a gravity of 900 units per second squared and deactivates the enemy once it falls
     * below y = -200.
     */
    public void updateDeathAnimation() {

        velocityY -= delta * 60 * 15;
        boundingBox.y += velocityY * delta;

        if (boundingBox.y < -200)
            active = false;

    }

    /**
     * Slows the step near either end: within 35 units the factor is distance / 35, but never below
     * 0.4. So 14 units from endPoint gives 0.4 and 28 gives 0.8. endPoint is checked first when
     * both ends are close.
     */
    public void updateVelocity() {
        float slowdownRange = 35;
        float mod = 1;
        float minMod = 0.4f;

        float dstToEnd = dst(endPoint);
        float dstToStart = dst(startPoint);

        if (dstToEnd < slowdownRange)
            mod = Math.max(minMod, dstToEnd / slowdownRange);
        else if (dstToStart < slowdownRange)
            mod = Math.max(minMod, dstToStart / slowdownRange);

        mod = delta * speed * mod;

        actualSpeed = mod * (moveRight ? 1 : -1);
    }

    /**
     * Uses the same 900 units per second squared gravity, plus sideways motion and spin at the
     * launch rates.
     */
    void updateFlight() {

        flightVelY -= delta * 60 * 15;
        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;
        drawOrder = 0;
        rotation += delta * rotationSpd;
    }

    /**
     * Deactivates once the enemy is more than 200 units outside the camera view on any side.
     */
    private void checkOutOfBounds() {
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200
                || boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200
                || boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200
                || boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    public Rectangle boundingBox = new Rectangle();

    public float actualSpeed;

    public float endPoint;

    public float startPoint;

    public float delta;

    public float flightVelX;

    public float flightVelY;

    public boolean flying;

    public int frame;

    public float frameT;

    public boolean moveRight;

    public boolean moveUp;

    public float rotation;

    public float rotationSpd;

    public float speed;

    public boolean shell;

    public boolean solid;

    public float velocityY;

    String type;

}
