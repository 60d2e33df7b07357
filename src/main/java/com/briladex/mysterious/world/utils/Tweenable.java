package com.briladex.mysterious.world.utils;

/**
 * A single float that the screens animate with the tween engine, read back with getX().
 */
public class Tweenable
{
	private float x;
	
	public float getX()
	{
		return x;
	}
	
	public void setX(float x)
	{
		this.x = x;
	}
}
