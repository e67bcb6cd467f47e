// Stand-in for the WeChat SDK (temporary form)
package com.tencent.mm.sdk.openapi; public class WXAPIFactory { public static IWXAPI createWXAPI(android.content.Context c, String id){ return new IWXAPI(){ public boolean registerApp(String s){return true;} }; } }
