package com.briladex.mysterious.world.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Lets the tween engine read and write a Tweenable's value. Every tween type works on x.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable>
{
	@Override
	public int getValues(Tweenable target, int tweenType, float[] returnValues)
	{
		returnValues[0] = target.getX();
		return 1;
	}

	@Override
	public void setValues(Tweenable target, int tweenType, float[] newValues)
	{
		target.setX(newValues[0]);
	}
}
