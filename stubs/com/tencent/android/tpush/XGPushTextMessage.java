// Stand-in for the XG push SDK's text message (com.tencent.android.tpush.XGPushTextMessage); the app reads none of it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
