// Stand-in for the XG push service's channel (com.tencent.android.tpush.service.channel.a_2), which the
// given file service/b/h passes on.
package com.tencent.android.tpush.service.channel;

public class a_2 {
}
