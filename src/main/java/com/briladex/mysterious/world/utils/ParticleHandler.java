/*
 * Loads the torch effect definition from internal files and wraps it in a pool (initial capacity
 * 2, max 20) that getEffect draws from. Callers wrap obtained effects in Particle objects and
 * register them with add; update and draw then walk that list each frame using the batch taken
 * from main.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.briladex.mysterious.world.Main;

/*
 * Helper holding pools for particle effects and the list of active particles
 */
public class ParticleHandler {
	/* Particle types and CONSTANTS*/
	public static int TORCH=0;
	//Handlers
	Array<Particle> particles;
	//Pools
	ParticleEffectPool torchPool;
	//Parent
	Main main;
	SpriteBatch batch;

	public ParticleHandler(Main main){
		particles=new Array<Particle>(); this.main=main; batch=main.b;
		//Init particles 
		ParticleEffect particleEffect=new ParticleEffect();
		particleEffect.load(Gdx.files.internal("particles/torch"), Gdx.files.internal("particles/"));
		torchPool=new ParticleEffectPool(particleEffect, 2,20);
	}

	public void add(Particle p){
		particles.add(p);
	}
	
	public void draw(){
		// Effects draw straight into the batch, so this must run between batch.begin and
		// batch.end.
		for(Particle p:particles){
			p.draw(batch);
		}
	}
	
	public ParticleEffectPool.PooledEffect getEffect(int fx){
		ParticleEffectPool.PooledEffect temp;
		// Every fx value, TORCH included, yields a torch effect.
		switch (fx){
		case 0:
			temp=torchPool.obtain();
			break;
		default:
			temp=torchPool.obtain();
			break;
		}
		return temp;
	}
	
	public void update(float delta){
		for(Particle p:particles){
			p.update(delta);
		}
	}

}
