/*
 * Runs a walking enemy that patrols back and forth between two x limits taken from its map
 * rectangle and is drawn as a Spine skeleton whose skin depends on the level type. While walking
 * it speeds up from standstill. At either limit it snaps to the limit, drops its acceleration to
 * zero and plays "jump" with "walking" queued after it. Animation events drive its behaviour:
 * "flip" reverses its direction and "dead" starts a fade-out. update advances the animation, moves
 * the elephant and lowers alpha until it reaches zero, at which point the elephant is deactivated.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.blueprints.HorizontalEnemy;
import com.briladex.mysterious.world.screens.Game;

public class Elephant extends HorizontalEnemy{

    /**
     * acc scales speed from 0 to 1 so that each walk starts slowly. alpha is the current opacity
     * and steps down toward targetAlpha; WIDTH and HEIGHT give the collision box size.
     */
    float acc, WIDTH = 45, HEIGHT = 50, targetAlpha, alpha;

    Skeleton skel;
    AnimationState state;
    Bone rootBone;

    public Elephant(Game game, RectangleMapObject object) {
        super(game, object);
        float maxSpeed = 200f;
        float scale = 0.9f;
        float mixTime = 0.1f;

        Rectangle rect = object.getRectangle();
        startPoint = rect.x;
        // Subtracting WIDTH keeps the whole box inside the rectangle: for x 100 and width 300,
        // endPoint is 100 + 300 - 45 = 355.
        endPoint = rect.x + rect.width - WIDTH;
        boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);

        // The map's "speed" property must be present and numeric. For example, "150" at level 30
        // gives 150 + (0 to 5) + 60 = 210 or more, which the next line caps to 200.
        speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(5f) + game.level * 2;
        if (speed > maxSpeed) speed = maxSpeed;

        targetAlpha = 1;
        alpha = 1;

        skel = new Skeleton(assets.elephantData);

        if (game.levelType == Game.DESERT) {
            skel.setSkin("3");
        } else if (game.levelType == Game.GRASS) {
            skel.setSkin("0");
        } else if (game.levelType == Game.DUNGEON) {
            skel.setSkin("2");
        } else if (game.levelType == Game.ICE) {
            skel.setSkin("1");
        }

        skel.setSlotsToSetupPose();
        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);

        skel.findBone("root").setScaleX(scale);
        skel.findBone("root").setScaleY(scale);

        // A 0.1 crossfade smooths each listed switch; no mix is set for any other pair of
        // animations.
        AnimationStateData data = new AnimationStateData(assets.elephantData);
        data.setMix("walking", "dead", mixTime);
        data.setMix("jump", "dead", mixTime);
        data.setMix("walking", "jump", mixTime);
        state = new AnimationState(data);
        state.setAnimation(0, "walking", true);
        state.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void start(int trackIndex) {

            }

            @Override
            public void end(int trackIndex) {

            }

            @Override
            public void complete(int trackIndex, int loopCount) {

            }

            @Override
            public void event(int trackIndex, Event event) {
                // The "dead" event only sets the fade target, and update does the fading. "flip"
                // is the only place in this class where moveRight changes, so the direction
                // reverses when the animation says so, not when a limit is reached.
                String name = event.getData().getName();
                if (name.equals("dead")) {
                    targetAlpha = 0;
                } else if (name.equals("flip")) {
                    moveRight = !moveRight;
                }
            }
        });

        rootBone = skel.findBone("root");
        solid = true;
    }

    @Override
    public void destroyed(float force, float sourceX) {
        super.destroyed(force, sourceX);

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
        game.playSound(assets.elephant_deathS, 1);
    }

    @Override
    public void draw() {
        // Opacity is applied through the skeleton colour's alpha so that the fade in update shows
        // on screen.
        skel.getColor().a = alpha;
        skel.setFlipX(moveRight);
        // The root bone is rotated only for a non-zero rotation, so a zero value leaves whatever
        // the animation set.
        if (rotation != 0 && rootBone != null) {
            rootBone.setRotation(rotation);
        }
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width / 2);
        // The animation must pose the bones before updateWorldTransform computes their world
        // positions for the renderer.
        state.apply(skel);
        skel.updateWorldTransform();
        game.m.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void hit() {
        // Clearing solid makes moveHorizontal return early, so the elephant stays where it is
        // while the non-looping "dead" animation plays.
        solid = false;
        speed = 0;
        game.playSound(assets.elephantHitS, 1);
        state.clearTracks();
        state.setAnimation(0, "dead", false);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void moveHorizontal() {
        float maxAcc = 1f;
        // The elephant holds still during the jump, which is when a "flip" event can turn it
        // around.
        if (anim("jump")) return;
        if (!solid) return;

        // acc grows by twice delta per call and is capped at 1, so it reaches full speed after
        // delta totals 0.5.
        if (acc < maxAcc) {
            acc += delta * 2;
            if (acc > maxAcc) acc = maxAcc;
        }

        // For example, moving right with delta 0.016, speed 100 and acc 1 gives +1.6 per call.
        actualSpeed = (moveRight ? 1 : -1) * delta * speed * acc;
        if (moveRight) {
            boundingBox.x += actualSpeed;
            
            if (boundingBox.x < endPoint) return;

            // After an overshoot the position is clamped to the limit. acc resets so the next walk
            // ramps up again, and "walking" is queued to loop once the jump ends.
            if (!anim("jump")) {
                boundingBox.x = endPoint;
                acc = 0;
                state.setAnimation(0, "jump", false);
                state.addAnimation(0, "walking", true, 0);
            }
        } else {
            boundingBox.x += actualSpeed;

            if (boundingBox.x > startPoint) return;

            if (!anim("jump")) {
                boundingBox.x = startPoint;
                acc = 0;
                state.setAnimation(0, "jump", false);
                state.addAnimation(0, "walking", true, 0);
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Walking time advances with the distance moved in the previous moveHorizontal, so the
        // legs freeze while acc is zero; other animations run in real time.
        if (anim("walking")) {
            state.update(Math.abs(actualSpeed) * delta * 0.7f);
        } else {
            state.update(delta);
        }

        if (!flying) {
            moveHorizontal();
            
            // alpha drops by delta each update and only while not flying. Once it passes zero the
            // elephant becomes inactive.
            if (alpha > targetAlpha) {
                alpha -= delta;
                if (alpha < 0) {
                    alpha = 0;
                    active = false;
                }
            }
        }
    }

    /**
     * Returns false when track 0 has no current entry, for example after clearTracks.
     */
    boolean anim(String name) {
        boolean playing = false;
        if (state.getCurrent(0) != null) {
            playing=state.getCurrent(0).getAnimation().getName().equals(name);
        }
        return playing;
    }
}
