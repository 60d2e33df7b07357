/*
 * Jitters a camera around the fixed centre (240, 400) with a random offset that fades linearly
 * over the shake's length, then puts the camera back once when the shake ends.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {
	private float rumbleT;
	private float totalRumbleT;
	private float rumblePower;
	private Random gen;
	private boolean resetScreen;
	
	private OrthographicCamera cam;
	
	public ScreenShaker(OrthographicCamera cam){
		this.gen = new Random();
		this.cam = cam;
	}
	
	/**
	 * 	Shakes the screen with the given timing and shakepower
	 * 
	 * @param time - in seconds
	 * @param pwr	-	in pixels
	 */
	public void rumbleScreen(float time,float pwr){
		// A request shorter than the time left is ignored; e.g. asking for 0.1 s with 0.3 s
		// remaining keeps the current shake.
		if(time >= rumbleT){
			this.rumblePower = pwr;
			this.totalRumbleT = time;
			this.rumbleT = time;
		}
	}
	
	public void update(float delta){
		float camReset = 240;
		float camResetY = 400;
		if(rumbleT > 0){
			// E.g. power 10, total 1 s and 0.25 s left give 2.5, so each axis moves within plus or
			// minus 2.5 pixels.
			float power = rumblePower * (rumbleT/totalRumbleT);
			float camMoveX = camReset+ (gen.nextFloat()-0.5f)*2*power;
			float camMoveY = camResetY+ (gen.nextFloat()-0.5f)*2*power;
			cam.position.x = camMoveX;
			cam.position.y = camMoveY;
			cam.update();
			rumbleT -= delta;
			if(rumbleT<=0){
				resetScreen = true;
			}
		}else if(resetScreen){
			resetScreen = false;
			cam.position.x = camReset;
			cam.position.y = camResetY;
			cam.update();
		}
	}
	
}
