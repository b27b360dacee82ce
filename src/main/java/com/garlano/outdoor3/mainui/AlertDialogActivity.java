/*
 * Hosts a single message dialog with no title bar and no content view of its own; the activity
 * lives only as long as the dialog and finishes when the button is pressed or the dialog is
 * cancelled.
 */
package com.garlano.outdoor3.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.garlano.outdoor3.R;

/**
 * 磁盘已满的提示（PlayReceiver收到1009/-3时启动），按确定后关闭
 */
public class AlertDialogActivity extends Activity {

	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.disk_full));
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						AlertDialogActivity.this.finish();
					}
				});
		// Back or an outside touch cancels the dialog instead of clicking, so the activity must
		// finish here too or it would stay open with nothing shown.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AlertDialogActivity.this.finish();
			}
		});
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog's window from outliving the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
