// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI): no WeChat app here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
