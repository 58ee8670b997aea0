/*
 * Lazily created singleton holding the Twitter client, request token and authorization URL shared
 * by the dialogs in Common.
 */
package com.lordevo.twitter;

import twitter4j.Twitter;
import twitter4j.http.RequestToken;

public class TwitterHolder { 
	
	public Twitter twitter;
	public RequestToken requestToken;
	public String authorizationUrl; 

	private static volatile TwitterHolder uniqueInstance;

	public static TwitterHolder getInstance() {
		// Locking on the class means concurrent first calls create exactly one instance.
		synchronized (TwitterHolder.class) {
			if (uniqueInstance == null) {
				uniqueInstance = new TwitterHolder();
			}
		}
		return uniqueInstance;
	}

}
