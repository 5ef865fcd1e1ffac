/*
 * Checks, requests and explains runtime permissions for an Activity. requestPermissions calls the
 * callback at once when everything is already granted or the SDK is below M; otherwise it asks the
 * Activity, and the outcome arrives through the Activity's own result handling rather than the
 * callback.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DialogHelper;

public class PermissionHelper {

	/**
	 * Below M, or with no permissions passed, this returns true; otherwise it stops at the first
	 * permission not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Shows at most one dialog, for the first permission whose rationale the system says not to
	 * show, and returns true; returns false when every permission should show a rationale or the
	 * SDK is below M.
	 */
	public static boolean showSettingsDialogIfDenied(final Activity activity, String... permissions) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			for (final String permission : permissions) {
				if (!activity.shouldShowRequestPermissionRationale(permission)) {

					DialogHelper.showConfirmDialog(activity, activity.getString(R.string.information),
												   activity.getString(R.string.request_permission),
												   new DialogInterface.OnClickListener() {
													   @Override
													   public void onClick(DialogInterface dialog, int i) {
														   if (i == DialogInterface.BUTTON_POSITIVE) {
															   // Only the positive button opens this app's details
															   // page in system settings; any other button just
															   // closes the dialog.
															   activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
																								 Uri.parse("package:" + activity.getPackageName())));
														   }
													   }
												   });

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * context must be an Activity whenever the request branch runs, or the cast throws
	 * ClassCastException.
	 */
	public static void requestPermissions(Context context, int requestCode, PermissionCallback callback,
										   String... permissions) {
		boolean hasPermissions = hasPermissions(context, permissions);

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions) {
			if (null != callback) {
				callback.onPermissionsGranted(requestCode);
			}
		} else {
			((Activity) context).requestPermissions(permissions, requestCode);
		}
	}

	public interface PermissionCallback {

		void onPermissionsGranted(int requestCode);
	}
}
