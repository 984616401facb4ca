// Stand-in for the Getui SDK's GTNotificationMessage: SDK-shown notifications are never produced here.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
