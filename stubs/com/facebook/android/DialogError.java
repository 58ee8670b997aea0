// Stand-in for the Facebook SDK's dialog error; the stand-in Facebook never reports one.
package com.facebook.android;

/**
 * The SDK's DialogError takes a message, error code and failing URL; this one has only the default
 * constructor.
 */
public class DialogError extends Throwable {
}
