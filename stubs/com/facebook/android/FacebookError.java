// Stand-in for the Facebook SDK's error; the stand-in Facebook never reports one.
package com.facebook.android;

/**
 * The SDK's FacebookError takes a message; this one has only the default constructor.
 */
public class FacebookError extends RuntimeException {
}
