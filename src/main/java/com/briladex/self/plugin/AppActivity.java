package com.briladex.self.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Exit dialog of the game activity, shown when BACK is pressed on the world menu.
 */
public class AppActivity {

	private static Activity activity;

	public static void setActivity(Activity gameActivity) {
		activity = gameActivity;
	}

	/** Shows the exit dialog on the activity's UI thread; callable from the game thread. */
	public static void existByThread() {
		final Activity current = activity;
		current.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(current, R.style.exit_dialog_style);
				dialog.setContentView(R.layout.exitdialog);
				((ImageView) dialog.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_launcher3);
				((TextView) dialog.findViewById(R.id.tv_name)).setText(R.string.app_name3);
				dialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						current.finish();
					}
				});
				dialog.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
}
