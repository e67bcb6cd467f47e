// Stand-in for the WeChat SDK (temporary form)
package com.tencent.mm.sdk.openapi; public interface IWXAPI { boolean registerApp(String id); }
