/*
 * Receives push service callbacks. Every callback except notification-shown only logs. When a
 * notification is shown, its custom content is parsed as JSON and the integer "type" field chooses
 * the action: type 20 posts event id 9 on the default EventBus, and any other type reloads logs
 * through DataManager and posts event ids 7 and 8.
 */
package com.syritix.coachapp.basic;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.ObjectEvent;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PushReceiver extends XGPushBaseReceiver {
    private final String TAG="PushReceiver";

    public PushReceiver() {
        Log.i("receiver", "");
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
        Log.i(TAG, "onRegisterResult");
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.i(TAG, "onRegisterResult");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "onSetTagResult");
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "onDeleteTagResult");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.i(TAG, "onTextMessage");
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult clickedResult) {
        Log.i(TAG, "onNotifactionClickedResult");
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult result) {
        Log.i(TAG, "onNotifactionShowedResult");
        // loadLogs in the else branch needs a context, so a null context stops processing before
        // any parsing.
        if (context == null) {
            return;
        }
        JSONObject jsonObj = null;
        try {
            // Prefixing "" turns a null custom content into the text "null", which does not parse
            // as a JSON object. That exception, or a missing "type" field, is caught below and no
            // event is posted.
            jsonObj = new JSONObject("" + result.getCustomContent());
            int type = jsonObj.getInt("type");
            // type 20 only refreshes the badge count
            if (type ==20) {
                ObjectEvent event_badge = new ObjectEvent();
                event_badge.setEventId(9);
                EventBus.getDefault().post(event_badge);
            }else {
                // The logs are reloaded first, then the two events are posted as separate objects
                // in the order 7, 8.
                DataManager.loadLogs(context);
                Log.i("Xpush id", result.getMsgId() + "");
                Log.i("Xpush", result + "");
                Log.i("Xpush content", result.getContent() + "");
                ObjectEvent event = new ObjectEvent();
                event.setEventId(7);
                EventBus.getDefault().post(event);

                ObjectEvent event1 = new ObjectEvent();
                event1.setEventId(8);
                EventBus.getDefault().post(event1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        Log.i(TAG, "peekService");
        // Only logs, then delegates unchanged to the base receiver.
        return super.peekService(myContext, service);
    }

}
