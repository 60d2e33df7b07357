/*
 * Drives the player character of a tile-based platformer. Each update advances the Spine animation
 * and the power-up timers, then moves the bounding box by ladder climbing or by walking, gravity
 * and jumping. It then pushes the box out of blocked tiles, platforms, boxes, springs, enemies and
 * locked chests, and reacts to keys, stars, water and doors in the tile under the player. Touch
 * input is stored by an InputAdapter as the pointer index holding each on-screen button, and the
 * movement methods read those fields or the desktop keys. State is shared with Game through its
 * objects list and button alpha arrays. alive stays false and lives stays zero until reset runs.
 */
package com.briladex.mysterious.world.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.briladex.mysterious.world.AndroidLauncher;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.blueprints.DynamicObject;
import com.briladex.mysterious.world.blueprints.HorizontalEnemy;
import com.briladex.mysterious.world.screens.Game;
import com.briladex.mysterious.world.utils.Assets;
import com.briladex.mysterious.world.utils.TiledHelper;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Iterator;
import java.util.Random;

public class Player {
	// BASIC STUFF
	Random gen = new Random();
	Main main;
	Assets a;
	SpriteBatch b;
	TiledHelper th;
	Game game;
	public boolean onGround;
	public boolean jumping;
	public float velocityY;
	private static float JUMP_VEL;
	public boolean alive;
	public int lives;
	/**
	 * Seconds of invulnerability after a non-fatal hit; died sets it to 1, updateImmortality
	 * counts it down, and playerAlive reports false while it is positive.
	 */
	float immortalTimer;
	/**
	 * Recomputed every frame from the water layer at the player's tile.
	 */
	public boolean inWater;

	// INPUT
	public int rightPointer = -1;
	/**
	 * Each of these holds the index of the touch pointer pressing that on-screen button, or -1
	 * when no pointer holds it; movement treats any value above -1 as the button being held.
	 */
	public int leftPointer = -1;
	public int upPointer = -1;
	public int downPointer = -1;
	public int shootPointer = -1;

	// KEYS
	public boolean[] keyObtained = new boolean[4];

	// COLLISION DETECTION
	public int tileX;
	/**
	 * Map cell under the box's horizontal centre and 21 units above its bottom edge, recomputed in
	 * update after movement, so onLadder and moveUp see the previous frame's cell.
	 */
	public int tileY;
	/**
	 * Aliased to the overlapping platform's own rectangle in verticalCollision; prevBoxColl is
	 * compared by reference to detect standing on the same platform in consecutive checks.
	 */
	Rectangle boxCollision = new Rectangle();
	Rectangle prevBoxColl = new Rectangle();
	/**
	 * World-space collision box; every movement and collision step edits it directly.
	 */
	public Rectangle boundingBox = new Rectangle();

	// ANIMATION
	public Skeleton skel;
	public AnimationState state;
	Bone pupilsBone;
	/**
	 * eye is the pupil bone's current offset and is eased toward eye_target, which is always
	 * chosen as an offset from eye_origin.
	 */
	Vector2 eye = new Vector2();
	Vector2 eye_target = new Vector2();
	Vector2 eye_origin = new Vector2();

	Preferences prefs;

	/**
	 * The extra jump speed earned from the frame time at take-off, and how long the jump input has
	 * been held during a high jump.
	 */
	float dtBasedExtraJump, holdJumpTime;
	public boolean highJump;
	public int highJumpFrame;
	float highJumpTime;
	/**
	 * Frame time stored by update so the helper methods can read it without a parameter.
	 */
	float delta;

	// POWER UPS
	public float powerUpInvinsibleT;
	/**
	 * Seconds left on each power-up; a value above zero means active.
	 */
	public float powerUpSpeedT;
	public float powerUpCannonsT;
	/**
	 * Blink cycle timer; the skeleton is hidden while it lies between 0 and 0.12.
	 */
	public float fadeTimer;

	/**
	 * Starts at 1.1 when an outfit changes; draw counts it down and uses it, clamped to 0..1, as
	 * the puff's alpha.
	 */
	float cloudT; // Cloud animation
	/**
	 * The wander cooldown, the time since the last random target, an unused-here touch timer, and
	 * the randomly chosen delay until the next target.
	 */
	float moveEyesRandomlyCD, eyeT, eyeTouchedT, eyeCD;
	/**
	 * How long the player has stood on the same weak tile column, compared against the break
	 * delay.
	 */
	float singleTileTimer;
	Platform playerPlatform;
	/**
	 * A downward-moving platform the player stood on; when it moves out of overlap the player is
	 * snapped back onto it.
	 */
	Platform platformGoingDown;
	public boolean onVerticalPlatformGoingDown;
	/**
	 * Base walk and climb speed in units per second, multiplied by 1.5 while the speed power-up
	 * runs.
	 */
	float playerSpd;
	/**
	 * Seconds the jump button stays bright before its target alpha drops back to 0.4.
	 */
	float jumpAlphaResetT;
	/**
	 * Jumps used since touching ground; jump accepts a new one only below 2, so code sets it to 2
	 * to forbid further air jumps.
	 */
	public int timesJumped;
	/**
	 * Skeleton position seen by the previous moveEyes call; the difference gives the motion the
	 * eyes follow.
	 */
	float prevSkelX, prevSkelY;

	/** Tracks which on-screen buttons are held by which touch pointer. */
	private InputProcessor inputHandler;

	/**
	 * Column of the weak tile currently stood on; the timer only accumulates while this matches
	 * the column under the player.
	 */
	public int prevSingleTile;

	/**
	 * Needs main.game to exist already, since the tile helper and game are taken from it. The
	 * touch handler is built here but only receives input after handleMultiTouch installs it.
	 */
	public Player(final Main main) {
		this.main = main;
		a = main.a;
		b = main.b;
		th = main.game.th;
		game = main.game;

		skel = new Skeleton(a.moyData);
		skel.setSkin("body0");
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(a.moyData));
		state.setAnimation(0, "timber_idle", true);

		pupilsBone = skel.findBone("Pupils");

		// A sentinel far outside any real column, so the first weak tile stood on always starts a
		// fresh timer.
		prevSingleTile = -9999;

		inputHandler = new InputAdapter() {
			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				if (pointer < 5) { // Only track the first 5 touch points
					// Screen pixels are scaled into an 800x480 virtual space with y flipped to
					// point up; on a 1600x960 screen, a touch at (400, 960) becomes (200, 0).
					float touchX = x * 800f / Gdx.graphics.getWidth();
					float touchY = (Gdx.graphics.getHeight() - y) * 480f
							/ Gdx.graphics.getHeight(); // Flip y coordinate
					// Each circle is tested independently, so one touch inside overlapping circles
					// claims every one of them.
					if (game.leftCirc.contains(touchX, touchY))
						leftPointer = pointer;
					if (game.rightCirc.contains(touchX, touchY))
						rightPointer = pointer;
					if (game.upCirc.contains(touchX, touchY))
						upPointer = pointer;
					if (game.downCirc.contains(touchX, touchY))
						downPointer = pointer;
					if (game.shootCirc.contains(touchX, touchY))
						shootPointer = pointer;
				}
				return true;
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				if (pointer < 5) {
					float touchX = x * 800f / Gdx.graphics.getWidth();
					float touchY = (Gdx.graphics.getHeight() - y) * 480f
							/ Gdx.graphics.getHeight();
					// Sliding a finger from one direction button onto its opposite moves ownership
					// to the new button. Sliding off onto empty space keeps the old button held
					// until touchUp, and the shoot button is never reassigned by dragging.
					if (pointer == rightPointer) {
						if (game.leftCirc.contains(touchX, touchY)) {
							leftPointer = pointer;
							rightPointer = -1;
						}
					} else if (pointer == leftPointer) {
						if (game.rightCirc.contains(touchX, touchY)) {
							rightPointer = pointer;
							leftPointer = -1;
						}
					}
					if (pointer == upPointer) {
						if (game.downCirc.contains(touchX, touchY)) {
							downPointer = pointer;
							upPointer = -1;
						}
					} else if (pointer == downPointer) {
						if (game.upCirc.contains(touchX, touchY)) {
							upPointer = pointer;
							downPointer = -1;
						}
					}
				}
				return true;
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				// Lifting a finger frees every button that pointer held.
				if (pointer < 5) {
					if (leftPointer == pointer)
						leftPointer = -1;
					if (rightPointer == pointer)
						rightPointer = -1;
					if (upPointer == pointer)
						upPointer = -1;
					if (downPointer == pointer)
						downPointer = -1;
					if (shootPointer == pointer)
						shootPointer = -1;
				}
				return true;
			}
		};
	}

	// PUBLIC METHODS
	// //////////////
	// //////
	public void addAnimation(String anim, boolean loop) {
		// Queues the animation on track 0 to start after the current one ends, with no extra
		// delay.
		state.addAnimation(0, anim, loop, 0);
	}

	/**
	 * Speed lasts 12 s, invincibility 15 s and cannons 23 s. Each swaps the outfit and music, and
	 * cannons also raise the attack button's target alpha so it becomes visible; other timers keep
	 * running, and an unknown type does nothing.
	 */
	public void addPowerUp(int type) {
		switch (type) {
		case RandomItem.POWER_SPEED:
			powerUpSpeedT = 12;
			equipTemporaryOutfit(RandomItem.POWER_SPEED, true);
			a.loadMusic(Main.MUSIC_SPEED);
			break;
		case RandomItem.POWER_INVINSIBLE:
			powerUpInvinsibleT = 15;
			equipTemporaryOutfit(RandomItem.POWER_INVINSIBLE, true);
			a.loadMusic(Main.MUSIC_IMMORTAL);
			break;
		case RandomItem.POWER_CANNON:
			powerUpCannonsT = 23;
			game.buttonTarAlpha[Game.B_ATK] = 0.8f;
			equipTemporaryOutfit(RandomItem.POWER_CANNON, true);
			a.loadMusic(Main.MUSIC_PIRATE);
			break;
		}
	}

	/**
	 * True only when track 0 has an entry whose animation has this name; an empty track gives
	 * false.
	 */
	public boolean anim(String name) {
		boolean sameAnim = false;
		if (state.getCurrent(0) != null)
			sameAnim = state.getCurrent(0).getAnimation().getName()
					.equals(name);
		return sameAnim;
	}

	/**
	 * Samples the left edge at the box's y, half height and full height; if any sample is blocked,
	 * the box is moved to the right edge of that column, e.g. column 2 with 32-wide tiles puts x
	 * at 96.
	 */
	public void checkLeftSideTileCollision() {
		float topLeftX = boundingBox.x;
		float topLeftY = boundingBox.y;
		if (th.tileContainsProperty(boundingBox.x, boundingBox.y, "blocked")
				|| th.tileContainsProperty(topLeftX, topLeftY + boundingBox.getHeight() / 2,
						"blocked")
				|| th.tileContainsProperty(topLeftX, topLeftY + boundingBox.getHeight(),
						"blocked")) {
			boundingBox.x = (th.getTileX(topLeftX) + 1)
							* game.mapLayer.getTileWidth();
		}
	}

	/**
	 * Mirror of the left check; a blocked column 5 with 32-wide tiles and a 20-wide box puts x at
	 * 5*32-20 = 140, so the right edge touches the tile.
	 */
	public void checkRightSideTileCollision() {
		float topRightX = boundingBox.x + boundingBox.width;
		float topRightY = boundingBox.y;
		if (th.tileContainsProperty(topRightX, topRightY, "blocked")
				|| th.tileContainsProperty(topRightX,
						topRightY + boundingBox.getHeight() / 2, "blocked")
				|| th.tileContainsProperty(topRightX, topRightY
						+ boundingBox.getHeight(), "blocked")) {
			boundingBox.x = th.getTileX(topRightX)
					* game.mapLayer.getTileWidth()
					- boundingBox.width;
		}
	}

	/**
	 * Drowning kills at once regardless of any protection. Any other hit counts only while alive,
	 * not immortal, with the global INVINSIBLE flag off and no invincibility power-up. The last
	 * life launches the body upward at 300 for the death fall and reports the level as level+1.
	 */
	public void died(boolean isDrowning) {
		if (isDrowning) {
			alive = false;
		} else if (alive && immortalTimer <= 0 && !Game.INVINSIBLE
				&& powerUpInvinsibleT <= 0) {
			lives--;
			if (lives > 0) {
				immortalTimer = 1f;
				game.redOverlayT = 1;
				game.playSound(a.hitS, 1f);
			} else {
				game.playSound(a.fallS, 1f);
				alive = false;
				velocityY = 300;
				if (Game.game != null)
					UMGameAgent.failLevel((Game.game.level + 1) + "");
			}
		}

		// The debug flag revives the player after every path above, including drowning.
		if (AndroidLauncher.debug)
			alive = true;
	}

	/**
	 * The skeleton is posed from the animation state at the given position before rendering, so
	 * this call, not update, applies animation to the bones.
	 */
	public void draw(float x, float y, float delta) {
		skel.setX(x);
		skel.setY(y);
		state.apply(skel);
		skel.updateWorldTransform();
		main.renderer.draw(b, skel);

		if (cloudT > 0) {
			cloudT -= delta;
			// The puff grows as it fades: scale is 1 + (1 - alpha), so at alpha 0.5 it is drawn at
			// 1.5x, centred on the bounding box.
			float al = MathUtils.clamp(cloudT, 0, 1);
			b.setColor(1, 1, 1, al);
			b.draw(a.cloudR, boundingBox.x + boundingBox.width / 2
					- a.w(a.cloudR) / 2, boundingBox.y + boundingBox.height
					/ 2 - a.h(a.cloudR) / 2, a.w(a.cloudR) / 2,
					a.h(a.cloudR) / 2, a.w(a.cloudR), a.h(a.cloudR),
					1 + (1 - al), 1 + (1 - al), 0);
			b.setColor(1, 1, 1, 1);
		}

		// The bubble is drawn at full size, centred on the box, for as long as invincibility
		// lasts.
		if (powerUpInvinsibleT > 0)
			b.draw(a.bubbleR, boundingBox.x + boundingBox.width / 2
					- a.w(a.bubbleR) / 2, boundingBox.y + boundingBox.height
					/ 2 - a.h(a.bubbleR) / 2, a.w(a.bubbleR) / 2,
					a.h(a.bubbleR) / 2, a.w(a.bubbleR), a.h(a.bubbleR), 1, 1, 0);
	}

	public float getRotation() {
		Bone root = skel.findBone("Root");
		return root.getRotation();
	}

	/**
	 * Replaces whatever input processor libGDX had, so this must be called again after any other
	 * screen installs its own.
	 */
	public void handleMultiTouch() {
		Gdx.input.setInputProcessor(inputHandler);
	}

	/**
	 * Distances above 12 are capped, then the pupils move 10% of the way to the target per call,
	 * easing rather than jumping.
	 */
	public void moveEyes(float degrees, float length) {
		if (length > 12)
			length = 12;

		eye_target.set(eye_origin.x + MathUtils.cosDeg(degrees) * length,
				eye_origin.y + MathUtils.sinDeg(degrees) * length);
		eye.lerp(eye_target, 0.1f);
	}

	public void moveEyesRandomly(float delta) {
		eyeT += delta;
		if (eyeT > eyeCD) {
			eyeT = 0;
			// The next wander happens after a random 1.5 to 4 seconds.
			eyeCD = gen.nextFloat() * 2.5f + 1.5f;
			float ox = eye_origin.x;
			float oy = eye_origin.y;
			// MathUtils.random(int) includes its bound, giving an angle of 0..360 degrees and a
			// radius of 0..12.
			int deg = MathUtils.random(360);
			int rad = MathUtils.random(12);
			eye_target.set(ox + MathUtils.cosDeg(deg) * rad, oy
					+ MathUtils.sinDeg(deg) * rad);
		}
		eye.lerp(eye_target, 0.05f);
	}

	/**
	 * Any ladder tile counts, except that a ladder_end tile counts only while the box top is at or
	 * below that tile's top; with 32-high tiles and a 40-high box at row 3, y must be at most
	 * 96+32-40 = 88.
	 */
	public boolean onLadder() {
		boolean onLadder = false;
		if (th.tileContainsProperty(tileX, tileY, "ladder")) {
			if (!th.tileContainsProperty(tileX, tileY, "ladder_end")
					|| boundingBox.y <= tileY * game.mapLayer.getTileHeight()
							+ game.mapLayer.getTileHeight() - boundingBox.height)
				onLadder = true;
		}
		return onLadder;
	}

	/**
	 * False during post-hit immortality, which makes enemy contact and stomping ignore the player.
	 */
	public boolean playerAlive() {
		return alive && immortalTimer <= 0;
	}

	/**
	 * Clearing timesJumped gives back both jumps; highJump is cleared so a held button cannot
	 * extend the next jump.
	 */
	public void playerOnGround() {
		onGround = true;
		highJump = false;
		highJumpFrame = 0;
		jumping = false;
		timesJumped = 0;
	}

	public boolean powerUpActive() {
		return powerUpInvinsibleT > 0 || powerUpSpeedT > 0 || powerUpCannonsT > 0;
	}

	/**
	 * Puts the player back to a fresh level state: attack button hidden, power-ups off, level
	 * music, shop outfit, no keys, three lives, alive and upright. The position is left to the
	 * caller.
	 */
	public void reset() {
		game.buttonAlpha[Game.B_ATK] = game.buttonTarAlpha[Game.B_ATK] = 0;
		powerUpInvinsibleT = 0;
		powerUpSpeedT = 0;
		powerUpCannonsT = 0;
		a.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);

		// Reset clothes
		main.shop.changeGlasses(main.shop.glasses, false);
		main.shop.changeHat(main.shop.hat, false);
		main.shop.changeShirt(main.shop.shirt, false);

		cloudT = 0;
		jumpAlphaResetT = 0;

		playerOnGround();

		for (int i = 0; i < 4; i++)
			keyObtained[i] = false;
		velocityY = 0;

		singleTileTimer = 0;

		alive = true;
		lives = 3;
		immortalTimer = 0;
		fadeTimer = 0;
		if (skel.getFlipY())
			skel.setFlipY(false);
	}

	public void setAnimation(String anim, boolean loop) {
		state.setAnimation(0, anim, loop);
	}

	/**
	 * The Root bone is only written when its rotation differs from the requested value.
	 */
	public void setRotation(float rot) {
		if (getRotation() != rot) {
			Bone root = skel.findBone("Root");
			root.setRotation(rot);
		}
	}

	/**
	 * Scales the Root bone uniformly so the whole skeleton grows or shrinks.
	 */
	public void setSize(float size) {
		skel.findBone("Root").setScaleX(size);
		skel.findBone("Root").setScaleY(size);
	}

	public void update(float delta) {
		// Stored first because every helper called below reads the field rather than a parameter.
		this.delta = delta;
		state.update(delta);
		updatePowerUps();

		// A dead player only runs the falling death animation; alive players move along a ladder
		// or by walking, never both in one frame.
		if (!alive)
			updateDeathAnimation();
		else {
			// Move depending on situation
			if (onLadder())
				moveOnLadder();
			else
				move();
		}
		updateShooting();

		updateImmortality();

		// Collision detection stuff
		tileX = th.getTileX(boundingBox.x + boundingBox.width / 2);
		// Taken after movement so tile interactions use this frame's position.
		tileY = th.getTileY(boundingBox.y + 21);
		checkForInterractableTiles();

		// Update animation stuff
		if (anim("timber_idle") && onGround && moveEyesRandomlyCD < 0)
			moveEyesRandomly(delta);
		else
			moveEyes();
		// Above, eyes wander only while idling on the ground with the cooldown that moveEyes()
		// counts down already below zero; otherwise they follow the last movement. Either way the
		// result is written to the pupil bone here.
		updateEyes();
	}

	public void updateEyes() {
		pupilsBone.setX(eye.x);
		pupilsBone.setY(eye.y);
	}

	public void updatePowerUps() {
		if (powerUpInvinsibleT > 0) {
			powerUpInvinsibleT -= delta;
			if (powerUpInvinsibleT <= 0) {
				equipTemporaryOutfit(0, false);
			}
		}

		if (powerUpSpeedT > 0) {
			powerUpSpeedT -= delta;
			if (powerUpSpeedT <= 0) {
				equipTemporaryOutfit(0, false);
			}
		}

		if (powerUpCannonsT > 0) {
			powerUpCannonsT -= delta;
			if (powerUpCannonsT <= 0) {
				equipTemporaryOutfit(0, false);
				game.buttonTarAlpha[Game.B_ATK] = 0;
			}
		}
	}

	// PRIVATE METHODS
	// ///////////////
	// ///////
	void checkForInterractableTiles() {
		// Key
		if (th.tileContainsProperty(tileX, tileY, "key")) {
			// The key tile's property value is parsed as an index into keyObtained, so it must be
			// 0 to 3; the tile is removed so it is collected once. The chain below is else-if, so
			// at most one of key, door, water or star is handled per frame in that order.
			keyObtained[Integer.parseInt(th.getTilePropertyValue(tileX, tileY,
					"key"))] = true;
			game.playSound(a.keyS, 1f);
			game.removeTile(tileX, tileY);
		}

		// Level complete
		else if (th.tileContainsProperty(boundingBox.x, skel.getY(),
				"leftDoor")
				&& th.tileContainsProperty(boundingBox.x + boundingBox.width,
						skel.getY(), "rightDoor"))
			game.levelCompleted();

		// Check for if player touched water
		else if (th.tileContainsProperty(game.waterLayer, tileX, tileY,
				"lethal")) {
			// The splash plays only while alive; died(true) then keeps the player dead on later
			// frames without repeating it.
			if (alive)
				game.playSound(a.splashS, 1f);
			died(true);
		}

		// Check for star
		else if (th.tileContainsProperty(tileX, tileY, "star")) {
			game.playSound(a.starS, 1f);
			game.starsCollected++;
			game.removeTile(tileX, tileY);
		}

		// Set outside the chain, so it updates even on frames where a key or door was handled.
		inWater = th.tileContainsProperty(game.waterLayer, tileX, tileY,
				"water");
	}

	/**
	 * y is the bottom edge of the box passed by the ground check. A column is chosen only when the
	 * blocked tiles under the inset left and right points lie in one column; standing across two
	 * blocked columns leaves finalCol at -999.
	 */
	void checkForWeakBlock(float y) {
		int row = th.getTileY(y);
		int col = th.getTileX(boundingBox.x + 1);
		int topLeft = -999;
		int topRight = -999;
		int finalCol = -999;

		if (th.tileContainsProperty(col, row, "blocked"))
			topLeft = col;

		// The right sample is inset by 1, like the left one, so a box flush against a tile border
		// does not count the neighbouring column.
		col = th.getTileX(boundingBox.x + boundingBox.width - 1);

		if (th.tileContainsProperty(col, row, "blocked"))
			topRight = col;

		if (topLeft > -999 && topLeft == topRight)
			finalCol = topLeft;
		else if (topLeft == -999 && topRight > -999)
			finalCol = topRight;
		else if (topLeft > -999 && topRight == -999)
			finalCol = topLeft;

		// Stepping off a weak tile, or onto a new one, restarts the timer; the block breaks after
		// 0.2 s on the same column, about 12 frames at 60 fps.
		if (!th.tileContainsProperty(finalCol, row, "weak")) {
			prevSingleTile = -999;
			singleTileTimer = 0;
		} else {
			if (prevSingleTile == finalCol) {
				singleTileTimer += delta;
				float destroyDelay = 0.2f;
				if (singleTileTimer >= destroyDelay) {
					game.destroyBlock(finalCol, row, game.weakScatterR,
							destroyDelay);
					game.playSound(a.breakWeakS, 1f);
				}
			} else {
				singleTileTimer = 0;
				prevSingleTile = finalCol;
			}
		}
	}

	/**
	 * Resolves a leftward move: tiles, platforms, coin boxes, random boxes, enemies, locked chests
	 * and finally the map's left edge, each later step able to override the x set by an earlier
	 * one.
	 */
	void checkLeftSideCollision() {
		checkLeftSideTileCollision();
		playerPlatform = platformCollision();
		if (playerPlatform != null) {
			boundingBox.x = playerPlatform.boundingBox.x + playerPlatform.boundingBox.width;
		}

		CoinBox coinBox = coinBoxCollision();
		if (coinBox != null) {
			boundingBox.x = coinBox.boundingBox.x + coinBox.boundingBox.width;
		}

		RandomBox randomBox = randomBoxCollision();
		if (randomBox != null) {
			boundingBox.x = randomBox.boundingBox.x
					+ randomBox.boundingBox.width;
		}

		// Shelled enemies block like walls; any other enemy hurts the player, and both are ignored
		// during immortality.
		HorizontalEnemy enemy = game.enemyCollision();
		if (enemy != null) {
			if (playerAlive()) {
				if (enemy.shell)
					boundingBox.x = enemy.boundingBox.x + enemy.boundingBox.width;
				else
					died(false);
			}
		}

		int col = th.getTileX(boundingBox.x);
		int[] keyLockInfo = horizontalLockedTileCollision(col);
		int keyLockType = keyLockInfo[0];
		int row = keyLockInfo[1];
		// A chest opens only with the matching key, which is used up; without it the chest column
		// blocks like a wall.
		if (keyLockType > -1) {
			if (keyObtained[keyLockType]) {
				game.removeTile(col, row);
				keyObtained[keyLockType] = false;
				game.playSound(a.lockS, 1);
			} else {
				boundingBox.x = (col + 1) * game.mapLayer.getTileWidth();
			}
		}

		// Restrict to map bounds
		if (boundingBox.x < 0)
			boundingBox.x = 0;
	}

	/**
	 * Mirror of the left-side checks; the final clamp keeps the right edge inside the map, e.g.
	 * 100 tiles of width 32 with a 20-wide box gives a maximum x of 3180.
	 */
	void checkRightSideCollision() {
		checkRightSideTileCollision();
		playerPlatform = platformCollision();
		if (playerPlatform != null) {
			boundingBox.x = playerPlatform.boundingBox.x - boundingBox.width;
		}

		CoinBox coinBox = coinBoxCollision();
		if (coinBox != null) {
			boundingBox.x = coinBox.boundingBox.x - boundingBox.width;
		}

		RandomBox randomBox = randomBoxCollision();
		if (randomBox != null) {
			boundingBox.x = randomBox.boundingBox.x - boundingBox.width;
		}

		HorizontalEnemy enemy = game.enemyCollision();
		if (enemy != null) {
			if (playerAlive()) {
				if (enemy.shell)
					boundingBox.x = enemy.boundingBox.x - boundingBox.width;
				else
					died(false);
			}
		}

		int col = th.getTileX(boundingBox.x + boundingBox.width);
		int[] keyLockInfo = horizontalLockedTileCollision(col);
		int keyLockType = keyLockInfo[0];
		int row = keyLockInfo[1];
		if (keyLockType > -1) {
			if (keyObtained[keyLockType]) {
				game.removeTile(col, row);
				keyObtained[keyLockType] = false;
				game.playSound(a.lockS, 1);
			} else {
				boundingBox.x = col * game.mapLayer.getTileWidth()
						- boundingBox.width;
			}
		}

		// Restrict to map bounds
		if (boundingBox.x > game.mapLayer.getWidth()
				* game.mapLayer.getTileWidth()
				- boundingBox.width)
			boundingBox.x = game.mapLayer.getWidth()
					* game.mapLayer.getTileWidth() - boundingBox.width;
	}

	/**
	 * Breaks destructible tiles in the given row under the box's centre, left and right edges,
	 * each awarding 50 points at the tile's centre.
	 */
	void checkSmashableTiles(int tileY) {
		int col = th.getTileX(boundingBox.x + boundingBox.width / 2f);
		if (th.tileContainsProperty(col, tileY, "destructible")) {
			game.playSound(a.blockS, 1f);
			game.destroyBlock(col, tileY, game.boxScatterR, 0.8f);
			game.addScore((col + 0.5f) * game.mapLayer.getTileWidth(),
						(tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}
		col = th.getTileX(boundingBox.x);
		if (th.tileContainsProperty(col, tileY, "destructible")) {
			game.playSound(a.blockS, 1f);
			game.destroyBlock(col, tileY, game.boxScatterR, 0.8f);
			game.addScore((col + 0.5f) * game.mapLayer.getTileWidth(),
						(tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}
		col = th.getTileX(boundingBox.x + boundingBox.width);
		if (th.tileContainsProperty(col, tileY, "destructible")) {
			game.playSound(a.blockS, 1f);
			game.destroyBlock(col, tileY, game.boxScatterR, 0.8f);
			game.addScore((col + 0.5f) * game.mapLayer.getTileWidth(),
						(tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}
	}

	/**
	 * Returns the first coin box in game.objects that overlaps the player, or null.
	 */
	CoinBox coinBoxCollision() {
		Iterator<DynamicObject> it = game.objects.iterator();
		while (it.hasNext()) {
			DynamicObject o = it.next();
			if (o instanceof CoinBox)
				if (Intersector.overlaps(((CoinBox) o).boundingBox,
						boundingBox))
					return ((CoinBox) o);
		}
		return null;
	}

	/**
	 * Equipping sets the Clothes and Hat attachments for the power-up type and sets Glasses to the
	 * "-1" attachment. Unequipping restores the shop outfit and level music. Both play the pickup
	 * sound and start the cloud puff.
	 */
	void equipTemporaryOutfit(int type, boolean equip) {
		if (equip) {
			switch (type) {
			case RandomItem.POWER_SPEED:
				skel.findSlot("Clothes").setAttachment(
						skel.getAttachment("Clothes", "clothes_29"));
				skel.findSlot("Hat").setAttachment(
						skel.getAttachment("Hat", "-1"));
				break;
			case RandomItem.POWER_INVINSIBLE:
				skel.findSlot("Clothes").setAttachment(
						skel.getAttachment("Clothes", "clothes_27"));
				skel.findSlot("Hat").setAttachment(
						skel.getAttachment("Hat", "hat_15"));
				break;
			case RandomItem.POWER_CANNON:
				skel.findSlot("Clothes").setAttachment(
						skel.getAttachment("Clothes", "clothes_28"));
				skel.findSlot("Hat").setAttachment(
						skel.getAttachment("Hat", "hat_16"));
				break;
			}

			skel.findSlot("Glasses").setAttachment(
					skel.getAttachment("Glasses", "-1"));
		} else {
			main.shop.changeGlasses(main.shop.glasses, false);
			main.shop.changeHat(main.shop.hat, false);
			main.shop.changeShirt(main.shop.shirt, false);
			a.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
		}
		game.playSound(a.power_takeS, 1);
		cloudT = 1.1f;
	}

	// Will return the information about a locked tile collision if there are
	// any
	int[] horizontalLockedTileCollision(int col) {
		// Checks the given column at the box's bottom, middle and top heights and returns {chest
		// key index, row} for the first chest found, or {-1, -1}.
		int row = th.getTileY(boundingBox.y);
		if (th.tileContainsProperty(col, row, "chest")) {
			return new int[] {
					Integer.parseInt(th.getTilePropertyValue(col, row, "chest")),
					row };
		}
		row = th.getTileY(boundingBox.y + boundingBox.getHeight() / 2);
		if (th.tileContainsProperty(col, row, "chest")) {
			return new int[] {
					Integer.parseInt(th.getTilePropertyValue(col, row, "chest")),
					row };
		}
		row = th.getTileY(boundingBox.y + boundingBox.getHeight());
		if (th.tileContainsProperty(col, row, "chest")) {
			return new int[] {
					Integer.parseInt(th.getTilePropertyValue(col, row, "chest")),
					row };
		}
		return new int[] { -1, -1 };
	}

	/**
	 * Allows at most two jumps before landing.
	 */
	void jump() {
		if (timesJumped < 2) {
			// A second jump is refused once the player is already falling at 300 or faster.
			if (timesJumped == 1 && velocityY <= -300)
				return;

			// Only a jump from the ground can be extended into a high jump by holding.
			if (timesJumped == 0 && onGround)
				highJump = true;
			// Walking off a ledge counts as the ground jump, so only one air jump remains.
			if (timesJumped == 0 && !onGround)
				timesJumped++;

			game.buttonTarAlpha[Game.B_UP] = 0.8f;
			jumpAlphaResetT = 0.15f;
			// If jumping again in mid-air, gotta play the animation from start
			main.player.setAnimation("timber_" + gen.nextInt(4), false);
			jumping = true;
			onGround = false;
			game.playSound(a.jumpS, 0.3f);
			// Adds a small frame-time bonus: at 60 fps this gives 350/60 ≈ 5.8, so take-off speed
			// is about 505.8.
			dtBasedExtraJump = delta * 350f;
			velocityY = 500f + dtBasedExtraJump;
			timesJumped++;
		}
	}

	/**
	 * True while any of the four jump animations, timber_0 to timber_3, is playing.
	 */
	boolean jumpingAnimation() {
		for (int i = 0; i < 4; i++)
			if (anim("timber_" + i))
				return true;
			
		return false;
	}

	/**
	 * On devices other than desktop, touch pointers steer; on desktop, arrow keys steer, and right
	 * wins over left in both cases.
	 */
	void move() {
		playerSpd = 260;

		setLowButtonAlpha(false);

		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			boolean hasMoved = false;
			if (rightPointer > -1) {
				hasMoved = true;
				moveRight();
			} else if (leftPointer > -1) {
				hasMoved = true;
				moveLeft();
			}
			if (!hasMoved) {
				main.player.setRotation(0);
				if (!main.player.anim("timber_idle")
						&& !jumpingAnimation())
					main.player.setAnimation("timber_idle", true);
			}

		} else {
			if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
				moveRight();
			} else if (Gdx.input.isKeyPressed(Keys.LEFT)) {
				moveLeft();
			} else {
				// Update character animation
				if (!main.player.anim("timber_idle")
						&& !jumpingAnimation())
					main.player.setAnimation("timber_idle", true);
			}
		}

		// Jump input is read before gravity so a new take-off speed is moved by in this same
		// frame.
		updateJump();
		moveVertically();

		// Vertical platform colliding. If the platform is INSIDE the player's
		// box, we should check for collision, but if he's
		// falling, he should settle on top of it
		if (velocityY < 0)
			verticalCollision(true);
		if (!onGround)
			verticalCollision(false);
	}

	/**
	 * Climbs down at the walk speed, then checks the ground so the player stops on solid tiles.
	 */
	void moveDown() {
		if (!main.player.anim("box_walk"))
			main.player.setAnimation("box_walk", true);
		boundingBox.y -= delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);
		game.buttonTarAlpha[Game.B_DOWN] = 0.8f;
		verticalCollision(true);
	}

	/**
	 * The wander cooldown only runs down while idling on the ground; any other state holds it at
	 * 0.5, so wandering starts half a second after settling.
	 */
	void moveEyes() {
		if (anim("timber_idle") && onGround)
			moveEyesRandomlyCD -= delta;
		else
			moveEyesRandomlyCD = 0.5f;

		// Eyes look along the last frame's movement. Movement is scaled by 3.2, so 4 pixels gives
		// 12.8, which moveEyes caps at 12.
		float deg = MathUtils.radiansToDegrees
				* MathUtils.atan2(skel.getY() - prevSkelY, skel.getX()
						- prevSkelX);
		float changeX = Math.abs(skel.getX() - prevSkelX);
		float changeY = Math.abs(skel.getY() - prevSkelY);
		float dist = (float) Math.sqrt(changeX * changeX + changeY * changeY)
				* 3.2f;

		moveEyes(deg, dist);

		// Stored after use so the next call measures one frame of movement.
		prevSkelX = skel.getX();
		prevSkelY = skel.getY();
	}

	/**
	 * Moves by delta * 260 units, 390 with the speed power-up, about 4.3 units per frame at 60
	 * fps; lastMovedRight later picks the shooting direction.
	 */
	void moveLeft() {
		if (!main.player.anim("box_walk") && !jumping)
			main.player.setAnimation("box_walk", true);
		boundingBox.x -= delta * playerSpd *(powerUpSpeedT > 0 ? 1.5f : 1f);
		game.lastMovedRight = false;

		game.buttonTarAlpha[Game.B_LEFT] = 0.8f;

		checkLeftSideCollision();
	}

	/**
	 * Ladders turn off gravity and jumping; timesJumped is set to 2 so leaving the ladder in
	 * mid-air allows no jump until landing.
	 */
	void moveOnLadder() {
		setLowButtonAlpha(true);

		boolean hasMoved = false;
		jumping = false;
		velocityY = 0;
		timesJumped = 2;

		// Only one direction acts per frame, in the order right, left, up, down, from either keys
		// or touch buttons.
		if (Gdx.input.isKeyPressed(Keys.RIGHT) || rightPointer > -1) {
			hasMoved = true;
			moveRight();
		} else if (Gdx.input.isKeyPressed(Keys.LEFT) || leftPointer > -1) {
			hasMoved = true;
			moveLeft();
		} else if (Gdx.input.isKeyPressed(Keys.UP) || upPointer > -1) {
			hasMoved = true;
			moveUp();
		} else if (Gdx.input.isKeyPressed(Keys.DOWN) || downPointer > -1) {
			hasMoved = true;
			moveDown();
		}

		if (!hasMoved)
			if (!main.player.anim("timber_idle"))
				main.player.setAnimation("timber_idle", true);

	}

	void moveRight() {
		if (!anim("box_walk") && !jumping)
			main.player.setAnimation("box_walk", true);
		game.buttonTarAlpha[Game.B_RIGHT] = 0.8f;
		boundingBox.x += delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);
		game.lastMovedRight = true;

		checkRightSideCollision();
	}

	void moveUp() {
		if (!main.player.anim("box_walk"))
			main.player.setAnimation("box_walk", true);
		game.buttonTarAlpha[Game.B_UP] = 0.8f;
		// While on a ladder_end tile, the box is held so its top stays 1 unit below the tile's
		// top.
		boundingBox.y += delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);

		// Restrict the player when coming up on the ladder ends
		if (th.tileContainsProperty(tileX, tileY, "ladder_end")
				&& boundingBox.y > tileY * game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight() - boundingBox.height
						- 1)
			boundingBox.y = tileY * game.mapLayer.getTileHeight()
					+ game.mapLayer.getTileHeight() - boundingBox.height - 1;

		// The ceiling check lets climbing smash or stop at blocks above.
		verticalCollision(false);
	}

	/**
	 * Gravity is 1500 per second squared while alive and 1000 while dead; it is only added while
	 * velocity is above -500, so falls settle near -500, possibly a single step beyond.
	 */
	void moveVertically() {
		// Apply gravity
		if (velocityY > -500) {
			velocityY -= (alive ? delta * 60 * 25 : delta * 40 * 25);
		}

		// Move by applying velocity
		boundingBox.y += delta * velocityY;
	}

	// Check for overlapping
	Platform platformCollision() {
		Iterator<DynamicObject> it = game.objects.iterator();
		while (it.hasNext()) {
			DynamicObject o = it.next();
			if (o instanceof Platform)
				if (Intersector.overlaps(((Platform) o).boundingBox, boundingBox))
					return ((Platform) o);
		}
		return null;
	}

	RandomBox randomBoxCollision() {
		Iterator<DynamicObject> it = game.objects.iterator();
		while (it.hasNext()) {
			DynamicObject o = it.next();
			if (o instanceof RandomBox)
				if (Intersector.overlaps(((RandomBox) o).boundingBox,
						boundingBox))
					return ((RandomBox) o);
		}
		return null;
	}

	void setLowButtonAlpha(boolean onLadder) {
		// Sets the first three button slots, or four on a ladder, to a dim 0.4, except the down
		// button, which is hidden off ladders.
		for (int i = 0; i < (onLadder ? 4 : 3); i++) {
			game.buttonTarAlpha[i] = (!onLadder && i == Game.B_DOWN) ? 0 : 0.4f;
		}
	}

	/** Display player flipped upside down and fly him offscreen */
	void updateDeathAnimation() {
		// Once the box top is 80 units below the camera's bottom edge, the restart overlay starts.
		moveVertically();
		if (!skel.getFlipY())
			skel.setFlipY(true);
		if (!anim("timber_idle"))
			setAnimation("timber_idle", true);

		if ((boundingBox.y + boundingBox.height + 80 < game.camHandler.getCam().position.y
				- game.camHandler.getCam().viewportHeight / 2))
			game.overlay.start(Game.RESTART);
	}

	void updateImmortality() {
		// While immortal, each time fadeTimer goes below zero it restarts at 0.25, giving a
		// visible-then-hidden blink every 0.25 s.
		if (immortalTimer > 0) {
			immortalTimer -= delta;
			if (fadeTimer < 0)
				fadeTimer = 0.25f;
		}

		if (fadeTimer >= 0)
			fadeTimer -= delta;

		// Visible from 0.25 down to 0.12 and hidden below that until the timer runs out.
		if (fadeTimer > 0 && fadeTimer < 0.12f) {
			skel.getColor().a = 0; // Stay invisible for 120 milliseconds
		} else {
			skel.getColor().a = 1;
		}
	}

	void updateJump() {
		// && binds tighter than ||, so a held up button keeps requesting jumps until a high jump
		// starts, while the space key only triggers on the press frame; timesJumped limits the
		// result.
		if (Gdx.input.isKeyJustPressed(Keys.SPACE) || upPointer > -1 && !highJump)
			jump();

		if (Gdx.input.isKeyPressed(Keys.SPACE) || upPointer > -1) {
			// Holding the jump input keeps speed at 400 + 3.5 times the take-off bonus between
			// 0.15 and 0.28 s, forbids further air jumps, and ends the high jump at 0.28 s;
			// releasing ends it at once.
			if (jumping && highJump) {
				holdJumpTime += delta;
				jumpAlphaResetT = 0.15f;
				if (holdJumpTime >= 0.28f) {
					highJump = false;
					holdJumpTime = 0;
				}

				if (holdJumpTime > 0.15f
						&& holdJumpTime < 0.28f) {
					timesJumped = 2;
					velocityY = 400 + dtBasedExtraJump * 3.5f;
				}
			}
		} else {
			if (highJump) {
				highJump = false;
				holdJumpTime = 0;
			}
		}

		// The jump button dims back to 0.4 once its bright time has run out.
		if (jumpAlphaResetT <= 0)
			game.buttonTarAlpha[Game.B_UP] = 0.4f;
		else
			jumpAlphaResetT -= delta;
	}

	/**
	 * Fires only while cannons are active. The attack button's current alpha acts as a cooldown: a
	 * shot sets it to 0, and the next waits until it reads at least 0.8 again. Shots go right (0)
	 * or left (180) by the last horizontal move.
	 */
	void updateShooting() {
		if (powerUpCannonsT > 0
				&& (shootPointer > -1 || Gdx.input.isKeyJustPressed(Keys.V))) {
			if (game.buttonAlpha[Game.B_ATK] >= 0.8f) {
				game.buttonAlpha[Game.B_ATK] = 0;
				game.objects.add(new PlayerProjectile(game, skel.getX(),
						skel.getY(), (game.lastMovedRight ? 0 : 180)));
				game.playSound(a.cannonS, 1);
			}
		}
	}

	// CHANGE VELOCITY DEPENDING ON COLLISION WITH THE WALL
	void verticalCollision(boolean checkForGround) {
		// Ground checks use the bottom edge's row, ceiling checks the top edge's row.
		int row = th.getTileY(checkForGround ? boundingBox.y
				: boundingBox.y + boundingBox.getHeight());

		// Cleared first so only a collision found in this call can leave the player grounded.
		onGround = false;

		// Bottom edge when checking for ground, top edge otherwise
		float checkHeight = boundingBox.y + boundingBox.getHeight();
		if (checkForGround)
			checkHeight = boundingBox.y;

		// Collide with tiles
		if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2,
				checkHeight, "blocked")
				|| th.tileContainsProperty(boundingBox.x + 1, checkHeight,
						"blocked")
				|| th.tileContainsProperty(boundingBox.x + boundingBox.width
						- 1, checkHeight, "blocked")) {
			// Landing puts the bottom on the top of the blocked row and may start breaking a weak
			// block; hitting a ceiling puts the top 1 unit below the row and smashes destructible
			// tiles in it.
			if (checkForGround) {
				boundingBox.y = row * game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight();
				velocityY = 0;
				playerOnGround();
				checkForWeakBlock(checkHeight);
			} else {
				boundingBox.y = row * game.mapLayer.getTileHeight()
						- boundingBox.getHeight() - 1;
				velocityY = 0;
				checkSmashableTiles(row);
			}
		}

		// Collide with other stuff
		HorizontalEnemy solidEnemy = null;
		// The scan stops at the first overlapping object of these types, so at most one object is
		// resolved per call.
		Platform platform = null;
		playerPlatform = null;
		Spring spring = null;
		CoinBox coinBox = null;
		RandomBox randomBox = null;
		Iterator<DynamicObject> it = game.objects.iterator();
		while (it.hasNext()) {
			DynamicObject o = it.next();
			if (o instanceof HorizontalEnemy
					&& Intersector.overlaps(boundingBox,
							((HorizontalEnemy) o).boundingBox)
					&& ((HorizontalEnemy) o).solid) {
				solidEnemy = ((HorizontalEnemy) o);
				break;
			} else if (o instanceof Platform
					&& Intersector.overlaps(((Platform) o).boundingBox,
							boundingBox)) {
				platform = ((Platform) o);
				playerPlatform = ((Platform) o);
				break;
			} else if (o instanceof Spring
					&& Intersector.overlaps(((Spring) o).boundingBox,
							boundingBox)) {
				spring = ((Spring) o);
				break;
			} else if (o instanceof CoinBox
					&& Intersector.overlaps(((CoinBox) o).boundingBox,
							boundingBox)) {
				coinBox = ((CoinBox) o);
				break;
			} else if (o instanceof RandomBox
					&& Intersector.overlaps(((RandomBox) o).boundingBox,
							boundingBox)) {
				randomBox = ((RandomBox) o);
				break;
			}
		}

		// Coinbox?
		if (coinBox != null) {
			// Above or below is decided by comparing box centres: above lands the player, below
			// bumps the box and cancels any upward speed.
			Rectangle boxRect = coinBox.boundingBox;
			boolean above = false;
			if (boundingBox.y + boundingBox.height / 2 > boxRect.y
					+ boxRect.height / 2)
				above = true;

			if (above) {
				boundingBox.y = boxRect.y + boxRect.height;
				playerOnGround();
				velocityY = 0;
			} else {
				boundingBox.y = boxRect.y - boundingBox.getHeight() - 1;
				coinBox.hit();
				if (velocityY > 0)
					velocityY = 0;
			}
		}

		// Random box?
		if (randomBox != null) {
			// Same rule as coin boxes, with a hit from below triggering the random box.
			Rectangle boxRect = randomBox.boundingBox;
			boolean above = false;
			if (boundingBox.y + boundingBox.height / 2 > boxRect.y
					+ boxRect.height / 2)
				above = true;

			if (above) {
				boundingBox.y = boxRect.y + boxRect.height;
				playerOnGround();
				velocityY = 0;
			} else {
				boundingBox.y = boxRect.y - boundingBox.getHeight() - 1;
				randomBox.hit();
				if (velocityY > 0)
					velocityY = 0;
			}
		}

		// Platform?
		if (platform != null) {
			// Landing twice in a row on the same horizontal platform asks it to carry the player.
			// An upward or horizontal platform stops the fall, while a platform moving down is
			// remembered instead.
			boxCollision = platform.boundingBox;
			boolean above = false;
			if (boundingBox.y + boundingBox.height / 2 > boxCollision.y
					+ boxCollision.height / 2)
				above = true;

			if (above) {
				boundingBox.y = boxCollision.y + boxCollision.height;
				if (prevBoxColl == boxCollision && platform.horizontal)
					platform.movePlayer = true;
				else
					prevBoxColl = boxCollision;

				if (platform.moveUp || platform.horizontal)
					velocityY = 0;
				else
					platformGoingDown = platform;
				playerOnGround();
			} else {
				boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
				if (velocityY > 0)
					velocityY = 0;
			}
		} else {
			// A remembered descending platform that has moved out of overlap pulls the player back
			// onto its top unless a jump is under way.
			if (platformGoingDown != null) {
				if (!jumping) {
					velocityY = 0;
					boundingBox.y = platformGoingDown.boundingBox.y
							+ platformGoingDown.boundingBox.height;
				}
				platformGoingDown = null;
			}
			prevBoxColl = null;
		}

		// Spring?
		if (spring != null && velocityY < 0) {
			// A spring fires only on a falling player, launching at the spring's force and
			// forbidding further air jumps.
			spring.hit();
			game.playSound(a.springS, 0.8f);
			timesJumped = 2;
			velocityY = spring.force;
		}

		// Enemy?
		if (solidEnemy != null) {
			// Landing on a Snail or Elephant while falling bounces the player up at 350 and hits
			// the enemy, but only without the invincibility power-up.
			if ((solidEnemy instanceof Snail
					|| solidEnemy instanceof Elephant)
					&& playerAlive() && velocityY < 0) {
				if (powerUpInvinsibleT <= 0) { // If player is not invinsible
												// from power-up
					timesJumped = 2;
					velocityY = 350;
					boundingBox.y = solidEnemy.boundingBox.y
							+ solidEnemy.boundingBox.height;
					solidEnemy.hit();
				}
			}
		}
	}
}
