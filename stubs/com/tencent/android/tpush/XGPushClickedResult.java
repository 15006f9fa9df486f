// Stand-in for the XG push SDK's clicked-notification result (com.tencent.android.tpush.XGPushClickedResult); the app reads none of it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
