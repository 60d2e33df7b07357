/*
 * Stand-in for the ad and offer-wall SDK: it shows nothing and keeps a record of each request.
 * The offer wall's points balance is 0 (nothing was earned); only a test's own call sets it.
 */
package com.briladex.ads;

import java.util.ArrayList;
import java.util.List;

public class AdNetwork {
	public static final List<String> REQUESTS = new ArrayList<String>();

	private static int points;

	public static void showBanner() {
		REQUESTS.add("banner");
	}

	public static void showInterstitial() {
		REQUESTS.add("interstitial");
	}

	public static void showOfferWall() {
		REQUESTS.add("offerWall");
	}

	public static int getPoints() {
		return points;
	}

	/** Takes the given points off the balance; false when the balance is short. */
	public static boolean spendPoints(int amount) {
		if (amount > points) return false;
		points -= amount;
		return true;
	}

	public static void setPoints(int balance) {
		points = balance;
	}
}
