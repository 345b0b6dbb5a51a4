/* Stand-in for the UC game SDK's error: a call came without an activity. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
