/*
 * Gravity settings held as mutable statics; each is 0 until assigned.
 */
package com.briladex.mysterious.world.values;

public class Physics {
	
	//General
	public static float PLAYER_GRAVITY;
	public static float OBJ_GRAVITY;
	public static float HIGH_VERT_GRAV;
}
