/*
 * Stand-in for the UC game SDK's event receiver: a subclass's methods marked @Subscribe(event = N)
 * get event N.
 */
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
