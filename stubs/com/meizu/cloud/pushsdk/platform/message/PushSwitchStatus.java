/*
 * Stand-in for the Meizu push SDK's PushSwitchStatus (the SDK is not served here).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
