// Stand-in for the Tencent QQ SDK: an error of a share (never made by the stand-in).
package com.tencent.tauth;

public class UiError {
}
