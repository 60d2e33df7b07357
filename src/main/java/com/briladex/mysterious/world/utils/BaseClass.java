/*
 * Base for classes that use Main's shared services. The constructor copies Main's sprite batch,
 * assets, communicator and preferences into protected fields for subclasses.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.interfaces.Communicator;

public class BaseClass 
{
	protected Main m;
	protected SpriteBatch b;
	protected Assets a;
	protected Communicator com;
	protected Preferences prefs;
	
	protected BaseClass(Main m)
	{
		this.m = m;
		b = m.b;
		a = m.a;
		com = m.com;
		prefs = m.prefs;
	}	
}
