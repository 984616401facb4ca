// Stand-in for the Getui SDK's GTCmdMessage: command receipts are never produced here.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
