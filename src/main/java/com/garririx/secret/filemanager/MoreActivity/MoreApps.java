/*
 * Screen that shows a three-column grid of promoted apps plus two buttons. onCreate decides
 * whether to fetch the list or reuse MoreAppsState.cachedApps. fetchApps posts to a catalog
 * endpoint, parses the JSON into AppLink items, stores them in the shared cache and calls
 * populateGrid to build the adapter. Failures set refreshPending so a later onCreate tries again.
 * The cache lives in static state, so it survives this activity being finished and recreated.
 */
package com.garririx.secret.filemanager.MoreActivity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.SpleshActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps extends Activity implements View.OnClickListener{
	ImageView no,yes;
	ArrayList<AppLink> apps;
	
	private RecyclerView rv;
	private AppsAdapter adapter;
	
	/**
	 * Fetches only when nothing is cached and the network is up. With a cache it just redraws, and
	 * with neither it leaves the grid empty.
	 */
	private void fetchApps() {
        if( MoreAppsState.cachedApps == null && isNetworkAvailable()) {
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("categoryName", "Studio Apps");

            client.post("http://catalog.example/More%20Apps/json.php", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject json = new JSONObject(responseString);

                        // The response is expected to look like
                        // {"frontlink":[{"logo":...,"link_path":...}]}. A response with two
                        // entries gives two AppLinks and one row with two filled cells.
                        JSONArray frontlinks = json.getJSONArray("frontlink");
                        MoreAppsState.cachedApps = new ArrayList<AppLink>();

                        for (int j = 0; j < frontlinks.length(); j++) {

                            JSONObject jo = frontlinks.getJSONObject(j);
                            AppLink item = new AppLink();
                            item.setLogo(jo.getString("logo"));
                            item.setLink(jo.getString("link_path"));

                            MoreAppsState.cachedApps.add(item);
                        }

                        // The cache is filled before populateGrid runs, because populateGrid reads
                        // it directly.
                        populateGrid();

                    } catch (Exception ex) {
                        // Any parse error, such as a missing key or non-JSON text, discards the
                        // partial list so that a half-built cache is never shown. It also marks a
                        // refresh for the next visit.
                        MoreAppsState.cachedApps = null;
                        MoreAppsState.refreshPending = true;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    MoreAppsState.refreshPending = true;
                }
            });
        } else if (MoreAppsState.cachedApps != null) {
            populateGrid();
        }
    }

    private void populateGrid() {
        // Copies the cached items into a new list for the adapter.
        apps = new ArrayList<AppLink>();

        for (int i = 0; i < MoreAppsState.cachedApps.size(); i++) {
            if (i < MoreAppsState.cachedApps.size()) {
                apps.add(MoreAppsState.cachedApps.get(i));
            }
        }

        rv = (RecyclerView) findViewById(R.id.recycler_more);
        rv.setHasFixedSize(true);
        // Three columns per row, for example seven apps fill three rows with one cell on the last.
        GridLayoutManager lm = new GridLayoutManager(this, 3);
        rv.setLayoutManager(lm);

        adapter = new AppsAdapter(apps, MoreApps.this);
        rv.setAdapter(adapter);
    }
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    // True only when an active network exists and it is both available and connected.
	    return connectivityManager.getActiveNetworkInfo() != null 
	    		&& connectivityManager.getActiveNetworkInfo().isAvailable() 
	    		&& connectivityManager.getActiveNetworkInfo().isConnected();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_no){
			// The no button returns to SpleshActivity before closing this screen; the yes button
			// below only closes it.
			startActivity(new Intent(getApplicationContext(), SpleshActivity.class));
			finish();
		}
		if(v.getId()==R.id.iv_yes){
			finish();
		}		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.moreapps);
		
		no = (ImageView)findViewById(R.id.iv_no);
		yes = (ImageView)findViewById(R.id.iv_yes);
		
		no.setOnClickListener(this);
		yes.setOnClickListener(this);

        // A pending refresh runs only when online; the flag is cleared before fetching, and
        // fetchApps sets it again if the request fails.
        if (MoreAppsState.refreshPending) {
            if (isNetworkAvailable()) {
                MoreAppsState.refreshPending = false;
                fetchApps();
            }
        } else {
            // Offline with a cache: show the cached grid. Online with no pending refresh falls
            // through to the branches below, which also reuse the cache if present.
            if (isNetworkAvailable() == false && MoreAppsState.cachedApps != null) {
                populateGrid();
            } else {

                if (MoreAppsState.refreshPending) {
                    try {
                        MoreAppsState.refreshPending = false;
                        fetchApps();
                    } catch (Exception ex) {

                    }
                } else {
                    try {
                        if (MoreAppsState.cachedApps != null) {
                            populateGrid();
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }
	}
}
