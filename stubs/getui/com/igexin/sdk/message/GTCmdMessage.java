// Stand-in for the Getui push SDK: the result of a command (never sent by the stand-in).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
