/*
 * Sends a one-time registration post carrying the app name, tracked by a 0/1 flag in
 * SharedPreferences. registerIfFirstRun reads the flag, posts through an AsyncTask only when the
 * flag is 0 and the device is online, and then stores 1. Offline first runs leave the flag at 0,
 * so a later online launch still sends. The same string names both the preferences file and the
 * key inside it.
 */
package com.garririx.secret.filemanager.MoreActivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GcmRegistrar {
	/**
	 * Holds the flag value read on the latest registerIfFirstRun call; only that method writes it.
	 */
	static int launchCount;

	private static int readCounter(String prefName, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// A missing key reads as 0, which marks a first run.
		return sp.getInt(prefName, 0);
	}

	// Sends the registration once, on the first run with a network connection
	public static void registerIfFirstRun(Activity activity, String prefName,
			String appname) {
		// When the stored value is 0, it is written back as 0; any other value is normalised to 1.
		launchCount = readCounter(prefName, activity);
		if (launchCount == 0) {
			saveCounter(prefName, 0, activity);

		} else {
			saveCounter(prefName, 1, activity);
		}
		if (isConnected(activity)) {
			// Uses the value read before the writes above. Example: a stored 0 while online sends
			// the post and then saves 1; a stored 0 while offline skips the post and keeps 0 for
			// the next launch.
			if (launchCount == 0) {
				sendRegistration(appname);
				saveCounter(prefName, 1, activity);
			}
		}
	}

	private static void sendRegistration(String appname) {
		class GcmRegisterTask extends AsyncTask<String, Void, String> {
			/**
			 * Posts the app name as a URL-encoded form field named appname. The response entity is
			 * read but not inspected, and the method returns "success" after the try block in
			 * every case.
			 */
			protected String postRegistration(String... args) {
				String appname = args[0];
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("appname", appname));
				HttpClient httpclient = null;
				HttpPost httppost = null;
				try {
					httpclient = new DefaultHttpClient();

					httppost = new HttpPost(
							"http://catalog.example/GCM/customegcmusers1.php");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();

				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}

				Log.e("GCM Successfully", "GCM Successfully!");

				return "success";
			}

			protected void handleResult(String result) {
				super.onPostExecute(result);
			}

			@Override
			protected String doInBackground(String... params) {
				// Runs on the AsyncTask background thread, which keeps the blocking HTTP call off
				// the UI thread.
				return postRegistration(params);
			}

			@Override
			protected void onPostExecute(String result) {
				// Delegates to handleResult, which only calls the base onPostExecute.
				handleResult(result);
			}
		}
		new GcmRegisterTask().execute(appname);
	}

	private static void saveCounter(String prefName, int count, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(prefName, count);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}

	private static boolean isConnected(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
			return true;
		else
			return false;
	}
}
