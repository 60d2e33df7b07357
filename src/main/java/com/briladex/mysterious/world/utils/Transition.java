/*
 * Fades a full-screen black rectangle in and out. start sets the target alpha to 1; each update
 * moves alpha toward the target at speed per second, holds full black for blackoutTime, then calls
 * the listener with the callback reference and sets the target back to 0, so a listener must be
 * added first.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.interfaces.TransitionListener;

/**
 * Handles alpha creation e.g. level transition start
 */
public class Transition {
	float transitionAlpha,delta,transitionTarAlpha;
	TransitionListener listener;
	int callbackReference;
	Main main;
	SpriteBatch batch;
	Assets assets;
	float speed, blackTimer, blackoutTime;
	
	public Transition(Main main){
		this.main=main; batch=main.b;
		assets = main.a;
		this.speed = 1f;
		this.blackoutTime = 0f;
	}
	
	public void addListener(TransitionListener listener){
		this.listener=listener;
	}
	
	public void draw(){
		if(transitionAlpha>0){
			// Resets the batch's projection to a fixed 800 by 480 screen, so later drawing with
			// this batch needs its own projection set.
			batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
			batch.begin();
			batch.setColor(1, 1, 1, transitionAlpha);
			batch.draw(assets.blackR,0, 0, 800, 480);
			batch.setColor(1, 1, 1, 1);
			batch.end();
		}

	}
	
	public void setBlackoutTime(float t){
		this.blackoutTime = t;
	}
	
	public void setSpeed(float s) {
		this.speed = s;
	}
	
	public void start(int callbackReference){
		this.callbackReference=callbackReference; transitionTarAlpha=1;
	}
	
	public boolean started() {
		return transitionTarAlpha == 1;
	}
	
	public void update(float delta){
		this.delta=delta;
		updateTransitions();
	}
	
	void updateTransitions(){
		if(transitionAlpha<transitionTarAlpha){ 
			transitionAlpha+=delta*speed;
			// Clamping lets alpha reach exactly 1, which the check below relies on; with speed 1
			// and 0.016 s frames the fade-in takes about 63 frames.
			if(transitionAlpha>=transitionTarAlpha){transitionAlpha=transitionTarAlpha;} 
		}
		else if(transitionAlpha>transitionTarAlpha){
			transitionAlpha-=delta*speed;
			if(transitionAlpha<=transitionTarAlpha){transitionAlpha=transitionTarAlpha;}
		}
		if (transitionAlpha == 1) {
			blackTimer += delta;
			if (blackTimer < blackoutTime) {
				return;
			}
			listener.transitionDone(callbackReference);
			transitionTarAlpha=0;
			blackTimer = 0;
		}
	}
}
