/*
 * Platform services the game can call: links, ads, toasts and confirmation prompts.
 */
package com.briladex.mysterious.world.interfaces;

public interface Communicator {
	public void openURL(String url);
	public String getPackage();

	public void showAdList();

	public void showToast(String text);

	public void confirm(ConfirmInterface con);

	public void showBanner();
	public void showInterstitial();
}
