// Stand-in for the XG push SDK's registration result (com.tencent.android.tpush.XGPushRegisterResult); the app reads none of it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
