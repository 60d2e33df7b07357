/*
 * Shows a message at half font scale, centred in a 400-wide box around posX, that rises 100 units
 * per second while timer counts down and fades out over its final 0.4 seconds. duration is never
 * assigned and stays 0, so movement stops once timer reaches 0. From 0.4 seconds left, alpha falls
 * by delta / 0.4 each update, reaching 0 as the timer runs out.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.briladex.mysterious.world.Main;

public class FloatingText 
{
	Assets assets;
	Main main;
	
	String msg;
	public float posX, posY, alpha;
	private float duration, timer;
	
	public FloatingText(Main main, float x, float y, String msg, float timer)
	{
		this.main = main;
		this.assets = main.a;
		this.msg = msg;
		
		posX = x;
		posY = y;
	
		alpha = 1;
		this.timer = timer;
	}
	
	public void draw()
	{
		assets.font.setScale(.5f);
		assets.font.setColor(1,1,1,alpha);
		assets.font.drawWrapped(main.b, msg, posX - 200, posY, 400, BitmapFont.HAlignment.CENTER);
		// Restores opaque white so later text drawn with the shared font is not faded.
		assets.font.setColor(1,1,1,1);
	}
	
	public void update(float delta)
	{
		float fadeSpeed = .4f;
		
		if(timer > duration)
		{
			timer -= delta;
			
			posY += 100 * delta;
		
			if(timer <= fadeSpeed)
				alpha -= delta / fadeSpeed;
			
			if(timer <= duration)
				timer = 0;
		
			if(alpha < 0)
				alpha = 0;
		}
	}
}
