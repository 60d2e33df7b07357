/*
 * Checks on Robolectric that each Communicator call of AndroidLauncher reaches Android: the toast,
 * the VIEW intent, the three ad requests recorded in AdNetwork.REQUESTS and the points exchange
 * dialog, and it also drives AppActivity's exit dialog. Each test gets a fresh activity from
 * setUp. Every reply given to the shared ConfirmInterface is appended to answers as "yes N" or
 * "no", so a test checks the whole sequence of replies at the end. AdNetwork's points are set
 * through static calls, so tearDown puts them back to zero for the next test.
 */
package com.briladex.mysterious.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.briladex.ads.AdNetwork;
import com.briladex.mysterious.world.interfaces.ConfirmInterface;
import com.briladex.self.plugin.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's platform calls on the phone. initialize() needs EGL, which Robolectric lacks, so
 * the activity is built without onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	AndroidLauncher launcher;
	/**
	 * JUnit builds a new instance for each test, so this list starts empty in every test.
	 */
	final List<String> answers = new ArrayList<String>();
	final ConfirmInterface answer = new ConfirmInterface() {
		@Override
		public void yes(int option) {
			answers.add("yes " + option);
		}

		@Override
		public void no() {
			answers.add("no");
		}
	};

	@Before
	public void setUp() {
		// get() without create() never runs onCreate, so neither initialize() nor
		// AppActivity.setActivity happens here; the exit dialog test sets the activity itself.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
	}

	@After
	public void tearDown() {
		AdNetwork.setPoints(0);
	}

	@Test
	public void platformCallsReachAndroidAndTheAdStandIn() {
		launcher.showToast("saved");
		// Runs anything still queued on the main looper, so the toast is shown before it is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());

		launcher.openURL("market://details?id=com.briladex.mysterious.world");
		Intent intent = org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.briladex.mysterious.world", intent.getDataString());

		// REQUESTS outlives a single call, so it is emptied first; the check then sees exactly the
		// order banner, interstitial, offer wall.
		AdNetwork.REQUESTS.clear();
		launcher.showBanner();
		launcher.showInterstitial();
		launcher.showAdList();
		assertEquals(java.util.Arrays.asList("banner", "interstitial", "offerWall"), AdNetwork.REQUESTS);
	}

	@Test
	public void confirmWithoutPointsSaysNo() {
		// With no points set, confirm answers no() at once and builds no dialog.
		launcher.confirm(answer);
		ShadowLooper.idleMainLooper();
		assertEquals(java.util.Arrays.asList("no"), answers);
	}

	@Test
	public void confirmSpendsThePointsOnYesAndKeepsThemOnNo() {
		AdNetwork.setPoints(3);
		launcher.confirm(answer);
		ShadowLooper.idleMainLooper();
		// The dialog offers all 3 points; cancel calls no() and spends nothing, so the balance is
		// still 3.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, AdNetwork.getPoints());

		launcher.confirm(answer);
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The first reply is the cancel, the second the OK: spendPoints(3) succeeded, so yes(3)
		// got the whole balance and the points drop to 0.
		assertEquals(java.util.Arrays.asList("no", "yes 3"), answers);
		assertEquals(0, AdNetwork.getPoints());
	}

	@Test
	public void backOnTheWorldMenuShowsTheExitDialogWhoseExitButtonEndsTheGame() {
		// Normally done in onCreate, which setUp skips.
		AppActivity.setActivity(launcher);
		AppActivity.existByThread();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.app_name3), ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

		// btn_upload only dismisses the dialog; the activity keeps running.
		dialog.findViewById(R.id.btn_upload).performClick();
		assertTrue(!dialog.isShowing() && !launcher.isFinishing());

		AppActivity.existByThread();
		ShadowLooper.idleMainLooper();
		// A second dialog is shown; btn_exit dismisses it and finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(launcher.isFinishing());
	}
}
