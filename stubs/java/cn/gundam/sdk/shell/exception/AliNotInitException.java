/* Stand-in for the UC game SDK's error: a call came before initSdk. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
