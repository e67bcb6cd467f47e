// Stand-in for the Tencent QQ SDK (temporary form)
package com.tencent.tauth; public class Tencent { public static Tencent createInstance(String id, android.content.Context c){ return new Tencent(); } }
