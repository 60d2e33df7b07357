/*
 * Defines an enemy that bounces vertically off startPoint. Touching the player kills the player
 * unless the player is invincible, which instead knocks the enemy away spinning. update only
 * advances that flight until the enemy leaves the camera area. moveGravity and
 * checkPlayerCollision are protected helpers for subclasses.
 */
package com.briladex.mysterious.world.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.screens.Game;

public class VerticalEnemy extends DynamicObject {


    public VerticalEnemy(Game game, MapObject object) {
        super(game);

    }

    /**
     * At force 1 the launch is 600 to 800 upward, 800 to 1000 sideways away from playerX, and a
     * spin of 500 to 700.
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
        drawOrder = 0;
        rotationSpd = (MathUtils.random(-100, 100) + 600) * force;
        flying = true;
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        if (flying) {

            updateFlight();
            checkOutOfBounds();
        }
    }


    /**
     * Gravity here is 900 units per second squared.
     */
    void updateFlight() {

        flightVelY -= delta * 60 * 15;
        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;

        rotation += delta * rotationSpd;
    }

    /**
     * Invincibility turns contact into a knock-away; otherwise the player dies.
     */
    protected void checkPlayerCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.player.powerUpInvinsibleT > 0) {
                destroyed(1f, game.player.skel.getX());

            } else
                game.player.died(false);
        }
    }

    /**
     * Velocity drops by 120 per second, and position moves four times the velocity per second. On
     * reaching startPoint the enemy snaps to it and relaunches with jumpSpeed, so it keeps
     * bouncing.
     */
    protected void moveGravity() {
        velocityY -= delta * 4 * 30;
        boundingBox.y += velocityY * delta * 4;

        if (boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
    }

    /**
     * Deactivates once the enemy is more than 200 units outside the camera view on any side.
     */
    private void checkOutOfBounds() {
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200
                || boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200
                || boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200
                || boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200)

        {
            active = false;
        }
    }

    public Rectangle boundingBox = new Rectangle();

    public int actualSpeed;

    public boolean affectedByGravity;

    public boolean collidable = true;

    public float endPoint;

    public float startPoint;

    public float delta;

    public float flightVelX;

    public float flightVelY;

    public boolean flying;

    public int frame;

    public float frameT;

    public float jumpSpeed;

    public boolean moveUp;

    public float rotation;

    public float rotationSpd;

    public float speed;

    public boolean shell;

    public float velocityY;

    String type;

}
