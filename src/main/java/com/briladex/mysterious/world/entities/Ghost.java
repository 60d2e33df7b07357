/*
 * Runs a flying ghost confined to a box that spans its map rectangle's width and reaches from the
 * rectangle's y down three tiles. When the player is inside that area it chases the player's
 * position. Otherwise it drifts toward the top corner on the player's side, slowing near it, and
 * waits there facing the player. Touching the player kills the player, unless the player is
 * invincible, in which case the ghost is knocked into a spinning ballistic flight and deactivated
 * once it is 200 units outside the camera view.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.screens.Game;

public class Ghost extends DynamicObject{

    float delta, speed;
    float WIDTH = 45, HEIGHT = 45;
    float minX, maxX, minY, maxY;
    boolean moveRight;
    float rotation, rotationSpd, flightVelX, flightVelY;
    Skeleton skel;
    AnimationState state;
    boolean flying;
    /**
     * This class keeps its own delta, speed, direction, flight state and collision box, and update
     * fills in delta each frame.
     */
    Rectangle boundingBox = new Rectangle();

    public Ghost(Game game, RectangleMapObject object) {
        super(game);
        float maxSpeed = 220f;

        Rectangle rect = object.getRectangle();
        // Boolean.parseBoolean yields false for a missing or non-"true" value, so such a ghost
        // starts at the right limit moving left.
        boolean startLeftSide = Boolean.parseBoolean(object.getProperties().get("startLeftSide", String.class));

        skel = new Skeleton(assets.ghostData);
        state = new AnimationState(new AnimationStateData(assets.ghostData));
        state.setAnimation(0, "1", true);
        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y + boundingBox.height / 2);
        skel.findBone("root").setScaleX(0.9f);
        skel.findBone("root").setScaleY(0.9f);

        minX = rect.x;
        maxX = rect.x + rect.width - WIDTH;
        maxY = rect.y;
        // maxY is the rectangle's bottom edge, and the ghost may sink up to three tile heights
        // below it.
        minY = maxY - game.mapLayer.getTileHeight() * 3;
        boundingBox.y = rect.y;

        if (startLeftSide) {
            this.boundingBox.x = minX;
            moveRight = true;
        } else {
            boundingBox.x = maxX;
            moveRight = false;
        }

        boundingBox.setHeight(HEIGHT);
        boundingBox.setWidth(WIDTH);
        // For example, level 20 gives 180 + 40 = 220, and level 25 gives 230, which the next line
        // caps to 220.
        speed = 180 + game.level * 2;
        if (speed > maxSpeed) speed = maxSpeed;
    }

    public void destroyed(float force, float sourceX) {
        // The ghost is thrown upward and horizontally away from sourceX with random spread,
        // spinning at 500 to 700, all scaled by force.
        this.flightVelY = (600 + MathUtils.random(200)) * force;
        this.flightVelX = (800 + MathUtils.random(200)) * (boundingBox.x + boundingBox.width / 2 > sourceX ? 1 : -1) * force;
        drawOrder = 0;
        this.rotationSpd = (600 + MathUtils.random(-100, 100)) * force;
        // Setting flying switches update to flight and bounds checks, so collision is not checked
        // again and the score is added once.
        this.flying = true;

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
        game.playSound(assets.ghost_deathS, 1);
    }

    @Override
    public void draw() {
        skel.setFlipX(moveRight);
        // The skeleton is drawn 2 left and 4 below the box centre.
        skel.setX(boundingBox.x + boundingBox.width / 2 - 2);
        skel.setY(boundingBox.y + boundingBox.height / 2 - 4);
        // Only positive rotation, which flight produces, is applied to the root bone.
        if (rotation > 0) {
            skel.findBone("root").setRotation(rotation);
        }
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
        this.delta = delta;
        state.update(delta);

        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            move();
            checkPlayerCollision();
        }
    }

    /**
     * Passing the player's x as the source throws the ghost away from the player.
     */
    void checkPlayerCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.player.powerUpInvinsibleT > 0) {
                destroyed(1, game.player.skel.getX());
            } else {
                game.player.died(false);
            }
        }
    }

    float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
    }

    void move() {
        float playerX = game.player.skel.getX();
        float playerY = game.player.skel.getY();
        float centerX = boundingBox.x + boundingBox.width / 2;
        float centerY = boundingBox.y + boundingBox.height / 2;

        // The ghost does not move while its box lies outside its limits.
        if (boundingBox.x < minX || boundingBox.x > maxX || boundingBox.y > maxY || boundingBox.y < minY) return;

        // Corner distances are measured from the box's bottom-left position to where that position
        // sits at each top corner.
        float distToLeft = distance(minX,maxY,boundingBox.x,boundingBox.y);
        float distToRight = distance(maxX,maxY,boundingBox.x,boundingBox.y);

        // player outside the ghost's area: drift back to a top corner, otherwise chase
        if (playerX <= minX + boundingBox.width / 2 ||
                playerX >=  maxX ||
                playerY <= minY ||
                playerY >= maxY)
        {
            if (distToLeft > 3 && distToRight > 3) {
                if (playerX < boundingBox.x) {
                    float angle = MathUtils.atan2(maxY - boundingBox.y, minX - boundingBox.x);
                    float factor = 1;
                    // Within 40 of the corner speed scales down, for example to 0.5 at distance
                    // 20, and never below 0.1.
                    if(distToLeft < 40) factor = Math.max(0.1f,distToLeft/40);
                    boundingBox.x += MathUtils.cos(angle) * delta * speed * factor;
                    boundingBox.y += MathUtils.sin(angle) * delta * speed * factor;
                    setAnimation("0");
                } else if (playerX > boundingBox.x + boundingBox.width / 2) {
                    float angle = MathUtils.atan2(maxY - boundingBox.y, maxX - boundingBox.x);
                    float factor = 1;
                    if(distToRight < 40) factor = Math.max(0.1f,distToRight/40);
                    boundingBox.x += MathUtils.cos(angle) * delta * speed * factor;
                    boundingBox.y += MathUtils.sin(angle) * delta * speed * factor;
                    setAnimation("0");
                }
            } else {
                // Within 3 of a corner the ghost idles with animation "1", turned to face the
                // player.
                moveRight = playerX > boundingBox.x + boundingBox.width / 2;
                setAnimation("1");
            }

        } else {
            // The ghost heads straight at the player's skeleton position at full speed and faces
            // the way it moves.
            float angle = MathUtils.atan2(playerY - centerY, playerX - centerX);
            float dx = MathUtils.cos(angle) * delta * speed;
            boundingBox.x += dx;
            boundingBox.y += MathUtils.sin(angle) * delta * speed;
            moveRight = dx > 0;
            setAnimation("0");
        }

        // Clamping keeps every move, including a chase, inside the limits.
        if (boundingBox.x > maxX) boundingBox.x = maxX;
        if (boundingBox.x < minX) boundingBox.x = minX;
        if (boundingBox.y > maxY) boundingBox.y = maxY;
        if (boundingBox.y < minY) boundingBox.y = minY;
    }

    void setAnimation(String animation) {
        // Setting the animation only when it differs keeps the looping animation from restarting
        // every frame. Track 0 must hold an entry, which the constructor provides.
        if (!state.getCurrent(0).getAnimation().getName().equals(animation)) state.setAnimation(0, animation, true);
    }

    void updateFlight() {
        // Gravity removes 900 per unit of delta, for example 14.4 per call at delta 0.016.
        flightVelY -= delta * 60f * 15f;
        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;
        rotation += delta * rotationSpd;
    }

    private void checkOutOfBounds() {
        float margin = 200f;
        // The box's bottom-left corner is tested against the camera view widened by 200 on every
        // side.
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - margin ||
                boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + margin ||
                boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + margin ||
                boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - margin) {
            active = false;
        }
    }
}
