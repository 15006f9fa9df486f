/*
 * Wraps the async HTTP client so screens send GET, POST, PUT and DELETE requests tagged with a
 * task id. Each request gets a fresh client carrying the stored token. Its handler can show a
 * modal loading dialog, closes that dialog when the request finishes, and returns either the JSON
 * body or an error object to the calling context. Only contexts that implement IActivity get these
 * callbacks; for any other context the request runs and its result is dropped.
 */
package com.syritix.coachapp.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.entity.KeyValues;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server calls: the reply goes to the calling screen's refresh(taskId, JSONObject|JSONArray),
 * a failure to its onServiceError(taskId, {code, msg}).
 */
public class HttpHelper {

    /**
     * The context is passed to get so the client links the request to it, which lets requests for
     * that context be cancelled together.
     */
    public static void doGetRequest(Context context, String url, RequestParams params, int taskId, String loadingText) {
        client(context).get(context, url, params, handler(context, taskId, loadingText));
    }

    // The extra int of these forms has no effect.
    public static void doGetRequest(Context context, String url, RequestParams params, int taskId, String loadingText, int type) {
        doGetRequest(context, url, params, taskId, loadingText);
    }

    public static void doPostRequest(Context context, String url, RequestParams params, int taskId, String loadingText) {
        client(context).post(context, url, params, handler(context, taskId, loadingText));
    }

    public static void doPostRequest(Context context, String url, RequestParams params, int taskId, String loadingText, int type) {
        doPostRequest(context, url, params, taskId, loadingText);
    }

    public static void doPutRequest(Context context, String url, RequestParams params, int taskId, String loadingText) {
        client(context).put(context, url, params, handler(context, taskId, loadingText));
    }

    /**
     * DELETE carries no parameters, so anything it needs must be in the url.
     */
    public static void doDeleteRequest(Context context, String url, int taskId, String loadingText) {
        client(context).delete(context, url, handler(context, taskId, loadingText));
    }

    /**
     * A client that names the signed-in user by the stored token.
     */
    public static AsyncHttpClient client(Context context) {
        // A new client is made for each call, so headers set here apply to this request alone.
        // With no stored token the request goes out without X-Auth-Token.
        AsyncHttpClient client = new AsyncHttpClient();
        String token = KeyValues.stringForKey(context, "token", null);
        if (token != null) {
            client.addHeader("X-Auth-Token", token);
        }
        return client;
    }

    private static JsonHttpResponseHandler handler(final Context context, final int taskId, final String loadingText) {
        final Dialog dialog;
        // A null or empty loadingText gives a request with no dialog. Otherwise the dialog shows
        // at once, before the request is sent, and touching outside it does not close it. Showing
        // a dialog needs an activity context.
        if (loadingText != null && !loadingText.isEmpty()) {
            dialog = new Dialog(context, R.style.dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // Dialog.onCreate runs on the first show, so the layout and loadingText are
                    // applied when show is called above.
                    setContentView(R.layout.load);
                    ((TextView) findViewById(R.id.load_tv)).setText(loadingText);
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            dialog = null;
        }
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                refresh(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                refresh(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                error(statusCode, errorResponse, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // An error body that is a JSON array or plain text is not passed on. The screen
                // gets a built body with the status code instead.
                error(statusCode, null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                error(statusCode, null, throwable);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the dialog closes either way.
                // Errors thrown by dismiss are printed rather than passed on.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            private void refresh(Object body) {
                // Only an IActivity context gets the reply, as refresh(taskId, body).
                if (context instanceof IActivity) {
                    ((IActivity) context).refresh(taskId, body);
                }
            }

            // A JSON error object from the server is passed on unchanged, even without code or msg
            // keys. Otherwise a body is built: status 500 with a text body gives {code: 500, msg:
            // the throwable's message}. A throwable with a null message gives the text "null"
            // through the concatenation, and a null throwable gives an empty msg.
            private void error(int statusCode, JSONObject body, Throwable throwable) {
                Log.i("HttpHelper", "task " + taskId + " failed: " + statusCode + " " + throwable);
                try {
                    if (body == null) {
                        body = new JSONObject();
                        body.put("code", statusCode);
                        body.put("msg", throwable == null ? "" : "" + throwable.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context instanceof IActivity) {
                    ((IActivity) context).onServiceError(taskId, body);
                }
            }
        };
    }
}
