// Stand-in for the XG push service class whose fields the given file c reads
// (com.tencent.android.tpush.service.b.b).
package com.tencent.android.tpush.service.b;

class b {
    a d;
    Object b_3;
    Object c;
}
