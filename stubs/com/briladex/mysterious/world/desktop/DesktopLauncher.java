/*
 * Stand-in for the phone: opens the game in an 800x480 desktop window (libGDX LWJGL backend). Its
 * Communicator prints what the phone would do; confirm answers no, as no offer-wall points are
 * held here.
 */
package com.briladex.mysterious.world.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.interfaces.Communicator;
import com.briladex.mysterious.world.interfaces.ConfirmInterface;

public class DesktopLauncher implements Communicator {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 800;
		config.height = 480;
		new LwjglApplication(new Main(new DesktopLauncher()), config);
	}

	@Override
	public void openURL(String url) {
		System.out.println("openURL " + url);
	}

	@Override
	public String getPackage() {
		return "com.briladex.mysterious.world";
	}

	@Override
	public void showAdList() {
		System.out.println("showAdList");
	}

	@Override
	public void showToast(String text) {
		System.out.println("toast " + text);
	}

	@Override
	public void confirm(ConfirmInterface con) {
		System.out.println("confirm: no points to exchange");
		con.no();
	}

	@Override
	public void showBanner() {
		System.out.println("showBanner");
	}

	@Override
	public void showInterstitial() {
		System.out.println("showInterstitial");
	}
}
