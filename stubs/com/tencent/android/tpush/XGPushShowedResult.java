// Stand-in for the XG push SDK's shown-notification result (com.tencent.android.tpush.XGPushShowedResult).
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final long msgId;
    private final String content;
    private final String customContent;

    XGPushShowedResult(long msgId, String content, String customContent) {
        this.msgId = msgId;
        this.content = content;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
