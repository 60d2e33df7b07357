/*
 * Wraps one pooled particle effect so it can be placed, started, advanced and drawn, and resized
 * relative to its loaded settings. The constructor snapshots the first emitter's scale and
 * velocity ranges, and setScale multiplies those snapshots instead of the live values, so repeated
 * calls never compound. Other emitters in the effect are left untouched.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Particle {

	float[] scaleHigh,scaleLow,velocityHigh,velocityLow;
	ParticleEffectPool.PooledEffect effect;
	public Particle(ParticleEffectPool.PooledEffect effect){
		// Each pair holds min then max of a high or low range, read once while the effect still
		// has the values it was obtained with.
		scaleHigh=new float[2]; scaleLow=new float[2]; velocityHigh=new float[2]; velocityLow=new float[2];
		this.effect=effect;
		scaleHigh[0]=this.effect.getEmitters().get(0).getScale().getHighMin();
		scaleHigh[1]=this.effect.getEmitters().get(0).getScale().getHighMax();
		scaleLow[0]=this.effect.getEmitters().get(0).getScale().getLowMin();
		scaleLow[1]=this.effect.getEmitters().get(0).getScale().getLowMax();
		velocityHigh[0]=this.effect.getEmitters().get(0).getVelocity().getHighMin();
		velocityHigh[1]=this.effect.getEmitters().get(0).getVelocity().getHighMax();
		velocityLow[0]=this.effect.getEmitters().get(0).getVelocity().getLowMin();
		velocityLow[1]=this.effect.getEmitters().get(0).getVelocity().getLowMax();
	}

	public void activate(){
		this.effect.start();
	}


	//Cleaning up needed??
	public void dispose(){
	}

	public void draw(SpriteBatch batch) {
		effect.draw(batch);
	}

	public void setPosition(float x,float y){
		this.effect.setPosition(x, y);
	}

	public void setScale(float scale) {
		effect.getEmitters().get(0).getScale().setHighMin(scaleHigh[0]*scale);
		effect.getEmitters().get(0).getScale().setHighMax(scaleHigh[1]*scale);
		effect.getEmitters().get(0).getScale().setLowMin(scaleLow[0]*scale);
		effect.getEmitters().get(0).getScale().setLowMax(scaleLow[1]*scale);

		// Velocity scales with size so the spread stays in proportion; e.g. a stored high max of
		// 40 with scale 0.5 becomes 20, and calling setScale(0.5) again still gives 20.
		effect.getEmitters().get(0).getVelocity().setHighMin(velocityHigh[0]*scale);
		effect.getEmitters().get(0).getVelocity().setHighMax(velocityHigh[1]*scale);
		effect.getEmitters().get(0).getVelocity().setLowMin(velocityLow[0]*scale);
		effect.getEmitters().get(0).getVelocity().setLowMax(velocityLow[1]*scale);
	}

	public void update(float delta) {
		effect.update(delta);
	}


}
