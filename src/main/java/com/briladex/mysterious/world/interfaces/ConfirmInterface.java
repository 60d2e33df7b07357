/*
 * Callback pair for a confirmation prompt; yes also gets the chosen option.
 */
package com.briladex.mysterious.world.interfaces;

public interface ConfirmInterface {
	public void yes(int option);
	public void no();
}
