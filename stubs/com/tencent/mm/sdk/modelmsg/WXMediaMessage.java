// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
    }

    public void setThumbImage(Bitmap thumb) {
    }
}
