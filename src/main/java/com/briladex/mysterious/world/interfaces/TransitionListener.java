/*
 * Callback run when the transition with the given id has finished.
 */
package com.briladex.mysterious.world.interfaces;

public interface TransitionListener {
	public void transitionDone(int id);
}
