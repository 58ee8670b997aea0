/*
 * Static helpers for an Android app: reading XML element text, fetching a URL's body over HTTP
 * GET, rewriting HTML for display, showing toasts, and two Twitter dialogs. The two dialogs share
 * state through the TwitterHolder singleton. In the authorization dialog, the first button opens
 * the browser at the request token's authorization URL. The second button trades that request
 * token and the typed PIN for an access token, whose token and secret go into the default shared
 * preferences. The tweet dialog posts through the holder's Twitter client, so that client must be
 * set before its button is pressed.
 */
package com.lordevo.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberel.horns.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import twitter4j.TwitterException;
import twitter4j.http.AccessToken;

public class Common {

	public static final boolean DEBUG = true;
	public static final String TAG = "Menemonics";

	public Common() {
	}

	/**
	 * Returns the text of the first descendant element named tagName, or null when no element of
	 * that name exists or it is empty.
	 */
	public static String getTextValue(Element e, String tagName) {
		String text = null;
		// Searches all descendants, not only direct children, and only the first match in document
		// order is read.
		NodeList nl = e.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			// Only the first child node's value is taken, so text split across several child nodes
			// comes back as just its first piece.
			if (el.getFirstChild() != null) text = el.getFirstChild().getNodeValue();
		}
		return text;
	}

	/**
	 * Never returns null: on a malformed URL or I/O failure the trace is printed and whatever was
	 * read so far is returned, possibly an empty string.
	 */
	public static String getTextContentFromUrl(String httpUrl) {
		StringBuilder stringBuilder = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			URL url = new URL(httpUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();
			InputStream is = connection.getInputStream();
			for (;;) {
				int c = is.read();
				if (c == -1) break;
				// Each byte read is appended as one char, with no charset decoding.
				stringBuilder.append((char) c);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the connection is released whenever it was
			// opened.
			if (connection != null) connection.disconnect();
		}
		return stringBuilder.toString();
	}

	/**
	 * Shows Twitter authorization dialog
	 */
	public static void showTwitterAuthorizationDialog(final Context context) {
		final TwitterHolder twitterHolder = TwitterHolder.getInstance();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pinView = inflater.inflate(R.layout.twitter_auth_dialog, null);
		AlertDialog pinDialog = new AlertDialog.Builder(context).create();
		final TextView pinTextView = pinView.findViewById(R.id.twitter_pin);
		pinDialog.setView(pinView);
		pinDialog.setTitle(R.string.authorization_title);
		pinDialog.setButton(context.getString(R.string.get_pin), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the request token with no null check, so the holder's requestToken must be
				// set before this button is pressed.
				twitterHolder.authorizationUrl = twitterHolder.requestToken.getAuthorizationURL();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterHolder.authorizationUrl));
				context.startActivity(intent);
			}
		});
		pinDialog.setButton2(context.getString(R.string.authorize), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccessToken accessToken = null;
				// Skips the exchange when either the client or the request token is missing, for
				// example after an earlier successful authorization.
				if (twitterHolder.twitter != null && twitterHolder.requestToken != null) {
					try {
						accessToken = twitterHolder.twitter.getOAuthAccessToken(twitterHolder.requestToken, pinTextView.getText().toString());
						// Cleared only on success, so after a failed PIN the same request token
						// can be tried again.
						twitterHolder.requestToken = null;
					} catch (TwitterException e) {
						Toast.makeText(context, context.getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				// Stays null when the exchange was skipped or failed, and then nothing is stored.
				if (accessToken != null) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(context.getString(R.string.PREF_TWITTER_ACCESS_TOKEN), accessToken.getToken());
					editor.putString(context.getString(R.string.PREF_TWITTER_ACCESS_TOKEN_SECRET), accessToken.getTokenSecret());
					editor.commit();
				}
			}
		});
		pinDialog.show();
	}

	public static void showTweetDialog(final Context context, String tweetText) {
		AlertDialog tweetDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View statusView = inflater.inflate(R.layout.tweet_dialog, null);
		final TextView statusTextView = statusView.findViewById(R.id.twitter_status);
		// The dialog shows the tweet text parsed as HTML, so tags are rendered and what is posted
		// is the plain text that remains.
		statusTextView.setText(Html.fromHtml(tweetText));
		tweetDialog.setTitle(R.string.twitter);
		tweetDialog.setView(statusView);
		tweetDialog.setButton(context.getString(R.string.update), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String resultText = null;
				try {
					String status = statusTextView.getText().toString();
					// Twitter's 140-character limit: a 150-character status is cut to its first
					// 140 characters.
					if (status.length() > 140) {
						status = status.substring(0, 140);
					}
					TwitterHolder.getInstance().twitter.updateStatus(status);
					resultText = context.getString(R.string.twitter_update_status_success);
				} catch (TwitterException e) {
					resultText = context.getString(R.string.twitter_update_status_error);
					e.printStackTrace();
				}
				Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
			}
		});
		tweetDialog.setButton2(context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		tweetDialog.show();
	}

	/**
	 * shows error toast
	 */
	public static void showErrorToast(Context context) {
		Toast.makeText(context, context.getString(R.string.message_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * shows cancelled toast
	 */
	public static void showCancelledToast(Context context) {
		Toast.makeText(context, context.getString(R.string.message_cancelled), Toast.LENGTH_LONG).show();
	}

	/**
	 * facebook update status published toast
	 */
	public static void showStatusUpdatedToast(Context context) {
		Toast.makeText(context, context.getString(R.string.message_fb_update_published), Toast.LENGTH_SHORT).show();
	}

	public static String formatHtmlText(String unformatedText) {
		// Order matters: "</ul><ul>" is removed before single "<ul>" tags turn into breaks, and
		// "</p><p>" becomes a break before the remaining "<p>" and "</p>" tags are dropped. The
		// final non-greedy pattern removes every bracketed run on its own, so "a[1]b[2]" becomes
		// "ab".
		return unformatedText.replace("<em>", "").replace("</em>", "").replace("<strong>", "<b>").replace("</strong>", "</b>").replace("</ul><ul>", "").replace("<ul>", "<br/><br/>")
		.replace("</ul>", "<br/></br> ").replace("<li>", "<b>&bull; </b>").replace("</li>", "<br/>").replace("&nbsp;", " ").replace("<p>;&nbsp;</p>", " ").replace("</p><p>", "<br/>")
		.replace("</p>", "").replace("<p>", "").replaceAll("\\[.+?\\]", "");
	}

}
