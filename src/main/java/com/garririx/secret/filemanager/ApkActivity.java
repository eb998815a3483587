/*
 * Lists installed packages in a grid, showing each one's label, icon and APK file size, and offers
 * open, uninstall and settings-details actions for one chosen entry. onCreate fills the shared
 * apps list through loadApps and wraps it in an AppAdapter. A swipe-to-refresh clears and refills
 * that same list, then installs a fresh adapter. Tapping a cell stores the entry in selectedApp
 * and opens the context menu, whose handler dispatches to the action methods; all of them read
 * selectedApp, so it must be set before the menu appears. The options menu routes home back to
 * MainActivity or starts a fixed package's launcher.
 */
package com.garririx.secret.filemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fusioninc.filemanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApkActivity extends android.support.v7.app.AppCompatActivity {

    GridView appGrid;
    android.support.v7.app.ActionBar actionBar;
    /**
     * Filled by loadApps, which only appends, so callers must clear it first to avoid duplicate
     * entries; every adapter created here wraps this same list.
     */
    List<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Set by a grid tap before the context menu opens; openApp, uninstallApp and showAppInfo all
     * read it.
     */
    AppInfo selectedApp;
    AppAdapter appAdapter;
    SwipeRefreshLayout refreshLayout;

    // true when the package carries the system flag
    private boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Keeps only packages for which isSystemApp returns false, meaning those without the system
     * flag. For each it records the label, the icon and the byte length of the file at
     * publicSourceDir. The list is then sorted by label with String.compareTo, which is
     * case-sensitive, so "Zoo" sorts before "apple".
     */
    private void loadApps() {
        List<PackageInfo> info = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < info.size(); i++) {
            PackageInfo packageInfo = info.get(i);
            File file = new File(packageInfo.applicationInfo.publicSourceDir);
            if (!isSystemApp(packageInfo)) {
                String name = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                long size = file.length();
                apps.add(new AppInfo(name, icon, size, packageInfo));
            }
        }
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    private void uninstallApp() {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        // The package: URI names the target package for the uninstall request.
        intent.setData(Uri.parse("package:" + selectedApp.getPackageInfo().packageName));
        startActivity(intent);
    }

    private void openApp() {
        startLaunchIntent(selectedApp.getPackageInfo().packageName);
    }

    // A package with no launcher activity, or none installed, has no launch intent.
    private void startLaunchIntent(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAppInfo() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + selectedApp.getPackageInfo().packageName));
        startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Item ids come from the apk_context_menu resource inflated in onCreateContextMenu; any
        // other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.apk_open:
                openApp();
                break;
            case R.id.apk_unin:
                uninstallApp();
                break;
            case R.id.apk_info:
                showAppInfo();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Apps");
        }
        appGrid = (GridView) findViewById(R.id.grid_apk);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.apk_ref);
        // Clears before reloading because loadApps only appends, then binds a new adapter and
        // stops the spinner once loading has finished on the calling thread.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apps.clear();
                loadApps();
                appAdapter = new AppAdapter(getApplicationContext(), apps);
                appGrid.setAdapter(appAdapter);
                refreshLayout.setRefreshing(false);
            }
        });
        loadApps();
        appAdapter = new AppAdapter(getApplicationContext(), apps);
        appGrid.setAdapter(appAdapter);
        // Registration lets openContextMenu on the grid show the menu; a long press on a cell
        // opens it too.
        registerForContextMenu(appGrid);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apps directly; this matches the grid because the adapter
                // wraps the same list.
                selectedApp = apps.get(position);
                openContextMenu(appGrid);
            }
        });
        appGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu acts on the pressed app; false lets the press go on to open the menu.
                selectedApp = apps.get(position);
                return false;
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.apk_context_menu, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.play_store_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menu) {
        switch (menu.getItemId()) {
            // Restarts MainActivity with CLEAR_TOP so an existing instance comes forward and the
            // activities above it, this one included, are finished.
            case android.R.id.home:
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.play_store:
                // Starts whatever launch intent the package manager reports for this fixed package
                // name.
                startLaunchIntent("com.android.vending");
                break;
        }
        // The superclass result is ignored; every item is reported as handled.
        super.onOptionsItemSelected(menu);
        return true;
    }

    /**
     * Binds each AppInfo to a grid cell. getItem returns the position itself, not the entry, so
     * callers index the list directly.
     */
    public class AppAdapter extends BaseAdapter {

        Context context;
        AppViewHolder holder;
        List<AppInfo> apps;

        public AppAdapter(Context context, List<AppInfo> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call but is replaced by the tagged one when a view
            // is recycled; only newly inflated views look up their child views.
            holder = new AppViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_apk_adapter, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.list_app_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size_app_name);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            holder.iconView.setImageDrawable(apps.get(position).getIcon());
            holder.nameView.setText(apps.get(position).getName());
            holder.sizeView.setText(FormatUtils.formatSize(apps.get(position).getSize()));
            return convertView;
        }

        private class AppViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView sizeView;
        }
    }
}
