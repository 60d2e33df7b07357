package com.briladex.mysterious.world;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.briladex.ads.AdNetwork;
import com.briladex.mysterious.world.interfaces.Communicator;
import com.briladex.mysterious.world.interfaces.ConfirmInterface;
import com.briladex.self.plugin.AppActivity;

/**
 * The activity the phone starts. It runs Main and is the Communicator that the game calls for
 * URLs, toasts, dialogs and ads.
 */
public class AndroidLauncher extends AndroidApplication implements Communicator {

	/** Developer switch: every level open, 99 stars, no death, 10 s between interstitials. */
	public static boolean debug = BuildConfig.DEBUG;

	/** Offer-wall mode: the menu shows the coin and exchange icons instead of rate. */
	public static boolean point = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivity.setActivity(this);
		initialize(new Main(this), new AndroidApplicationConfiguration());
	}

	@Override
	public void openURL(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public String getPackage() {
		return getPackageName();
	}

	@Override
	public void showAdList() {
		AdNetwork.showOfferWall();
	}

	@Override
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AndroidLauncher.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Offers to exchange the offer wall's points; with none, the answer is no at once. */
	@Override
	public void confirm(final ConfirmInterface con) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final int points = AdNetwork.getPoints();
				if (points <= 0) {
					con.no();
					return;
				}
				new AlertDialog.Builder(AndroidLauncher.this)
						.setMessage("用" + points + "积分兑换金币？")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (AdNetwork.spendPoints(points)) con.yes(points);
								else con.no();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								con.no();
							}
						})
						.show();
			}
		});
	}

	@Override
	public void showBanner() {
		AdNetwork.showBanner();
	}

	@Override
	public void showInterstitial() {
		AdNetwork.showInterstitial();
	}
}
