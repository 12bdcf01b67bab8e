/*
 * Stand-in for the XYLink meeting SDK's login answer; nothing reads it.
 */
package com.ainemo.sdk.otf;

public class LoginResponseData {
}
