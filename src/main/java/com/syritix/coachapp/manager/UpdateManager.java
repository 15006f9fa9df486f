/*
 * Checks the server for a newer app version and offers it. checkUpdateInfo sends an asynchronous
 * GET to down/check under the configured request URL. On success it stores the server's
 * versionCode in KeyValues, broadcasts Version.Changed so receivers can read the new value, and
 * compares it with the installed versionCode. A higher server code opens a dialog whose update
 * button opens the returned url. The manual flag only decides whether the up-to-date and failure
 * cases are shown as toasts.
 */
package com.syritix.coachapp.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.service.HttpHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 版本更新: asks the server for the latest version, keeps its code as "server.version" for the
 * more tab, and offers a newer one.
 */
public class UpdateManager {
	/**
	 * This context is used for the request, preferences, broadcast, toasts and dialog. AlertDialog
	 * needs an activity context to show.
	 */
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * @param manual the user asked, so "already the latest" and failures are told too
	 */
	public void checkUpdateInfo(final boolean manual) {
		HttpHelper.client(context).get(context.getString(R.string.request_url) + "down/check", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// getInt throws when versionCode is missing or not a number. The catch below
					// swallows that, so nothing is stored, broadcast or shown.
					int serverVersion = response.getInt("versionCode");
					KeyValues.addInt(context, KeyValues.Key.ServerVersion, serverVersion);
					context.sendBroadcast(new Intent("Version.Changed"));
					// Example: server code 12 against installed 11 shows the dialog. 11 against 11
					// shows the up-to-date toast, and only on a manual check.
					int versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					if (serverVersion > versionCode) {
						// versionName and content fall back to empty strings through optString.
						// url is required: getString throws when it is missing, and the catch then
						// skips the dialog.
						showUpdateDialog(response.optString("versionName"),
								response.optString("content"), response.getString("url"));
					} else if (manual) {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				failed(statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failed(statusCode);
			}

			// Both failure overloads end here. Automatic checks fail quietly, with only this log
			// line.
			private void failed(int statusCode) {
				Log.i("UpdateManager", "onFailure " + statusCode);
				if (manual) {
					Toast.makeText(context, "检查更新失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showUpdateDialog(String versionName, String content, final String url) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		((TextView) view.findViewById(R.id.pop_content_tv)).setText(content);
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + versionName)
				.setView(view)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url goes to any app that can view it. FLAG_ACTIVITY_NEW_TASK lets
						// the start work from a non-activity context.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
