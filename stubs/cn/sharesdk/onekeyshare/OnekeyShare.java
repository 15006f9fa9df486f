// Stand-in for ShareSDK's share sheet (cn.sharesdk.onekeyshare.OnekeyShare): no share service can be
// reached here; show() accepts the share and sends nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void setPlatform(String platform) {
    }

    public void setTitle(String title) {
    }

    public void setUrl(String url) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setText(String text) {
    }

    public void setNotification(int icon, String title) {
    }

    public void show(Context context) {
    }
}
