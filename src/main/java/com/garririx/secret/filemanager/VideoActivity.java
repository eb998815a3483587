/*
 * Lists the device's videos from MediaStore in a grid, newest first, and lets the user open, share
 * or delete one through a context menu, or select several in an action mode to share or delete
 * them together. loadVideos queries on a background thread and hands the result to
 * updateVideoList, which refills the shared videos list on the UI thread; the adapter holds that
 * same list instance. Selection lives in three places kept in step by toggleSelection: each
 * MediaFile's selected flag, selectedItems and selectedCount. While selectedCount is above zero,
 * taps toggle selection instead of opening the context menu. Single-item actions read
 * selectedPath, which a tap sets just before the menu opens.
 */
package com.garririx.secret.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fusioninc.filemanger.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Wraps the same list object as videos, so in-place changes to that list show up after
     * notifyDataSetChanged; the refresh handler replaces it with a new adapter over the same list.
     */
    VideoAdapter adapter;
    GridView gridView;
    android.support.v7.app.ActionBar actionBar;
    /**
     * Path of the item last tapped outside selection mode; openVideo, shareVideo and
     * DeleteVideoTask read it, and String.valueOf turns an unset value into the text "null".
     */
    String selectedPath;
    /**
     * Backing list for the grid; updateVideoList clears and refills this object rather than
     * assigning a new one, so the adapter's reference stays valid.
     */
    private ArrayList<MediaFile> videos = new ArrayList<>();
    /**
     * loadVideos reads columns by index into this array, so the order matters: 0 id, 1 display
     * name, 2 file path, 3 duration.
     */
    private final String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DURATION};
    Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * MediaFile objects whose flag was turned on, in the order chosen; bulk share and bulk delete
     * read from this list.
     */
    ArrayList<MediaFile> selectedItems = new ArrayList<>();
    /**
     * Current multi-select mode, or null when none is active; onDestroyActionMode resets it so the
     * next selection starts a fresh mode.
     */
    ActionMode actionMode;
    /**
     * Count of selected items; zero means taps open the context menu, above zero means taps toggle
     * selection.
     */
    int selectedCount;
    /**
     * Shared by both delete tasks; each creates its own dialog in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    SwipeRefreshLayout refreshLayout;
    NativeExpressAdView adView;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.video_context_menu, menu);
            MenuItem item = menu.getItem(0);
            item.setTitle(item.getTitle().toString());

            // The count is reset here, before the caller's toggleSelection, so a long press that
            // starts the mode ends with a count of 1.
            actionMode = mode;
            selectedCount = 0;
            // Drop files left over from an earlier selection, so a delete acts only on this one
            selectedItems.clear();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False reports that the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.video_s:
                    shareSelected(mode);
                    break;
                case R.id.video_d:
                    confirmDeleteSelected(mode);
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // When the mode ends with items still marked, for example through the back button,
            // this drops every check mark; selectedItems itself is left as it is.
            if (selectedCount > 0) {
                clearSelection();
            }
            actionMode = null;
        }
    };

    /**
     * Asks for confirmation before a bulk delete. The positive button starts DeleteSelectedTask;
     * the negative one only closes. Both close the dialog and finish the mode. Finishing the mode
     * clears the flags but not selectedItems, so the task still sees the chosen files.
     */
    private void confirmDeleteSelected(final ActionMode mode) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoActivity.this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete Videos");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DeleteSelectedTask().execute();
                dialog.dismiss();
                mode.finish();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mode.finish();
            }
        });

    }

    /**
     * loadVideos calls this from its executor thread, so the list and adapter are touched only
     * inside runOnUiThread. A null argument leaves the current list unchanged.
     */
    private void updateVideoList(final ArrayList<MediaFile> videos) {

        VideoActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (videos != null) {
                    if (VideoActivity.this.videos == null) {
                        VideoActivity.this.videos = new ArrayList<>();
                    }
                    VideoActivity.this.videos.clear();
                    VideoActivity.this.videos.addAll(videos);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Bulk delete. It removes each file in selectedItems through FileUtils.deleteFromMediaStore
     * off the UI thread, then reloads the grid and empties the selection list. The spinner cannot
     * be cancelled, which blocks input until onPostExecute.
     */
    private class DeleteSelectedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < selectedItems.size(); i++) {
                String path = selectedItems.get(i).path;
                File file = new File(path);
                Context context = getApplicationContext();
                FileUtils.deleteFromMediaStore(context, file);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // loadVideos returns at once; the refreshed list arrives later through
            // updateVideoList.
            loadVideos();
            // Emptied only after the background loop has finished, so the next selection starts
            // from an empty list.
            selectedItems.clear();
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Builds file Uris for the entries in selectedItems whose flag is still on and sends them all
     * in one ACTION_SEND_MULTIPLE chooser. It then finishes the mode, which clears the check
     * marks.
     */
    private void shareSelected(ActionMode mode) {
        ArrayList<Uri> paths = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).selected) {
                String filename = selectedItems.get(i).path;
                paths.add(Uri.fromFile(new File(filename)));
            }

        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Every file is offered as video/mp4, whatever its actual format.
        sendIntent.setType("video/mp4");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, paths);
        startActivity(Intent.createChooser(sendIntent, ""));
        adapter.notifyDataSetChanged();
        mode.finish();
    }

    /**
     * Flips one item and keeps selectedItems and selectedCount in step. For example, select
     * positions 2 and 5, then tap 2 again: selectedItems becomes [item at 5] and the count becomes
     * 1.
     */
    private void toggleSelection(int position) {
        videos.get(position).selected = !videos.get(position).selected;

        if (videos.get(position).selected) {
            selectedItems.add(videos.get(position));
            selectedCount++;
        } else {
            selectedItems.remove(videos.get(position));
            selectedCount--;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Single-file delete for the context menu. It works on selectedPath and otherwise follows
     * DeleteSelectedTask, except that there is no selection list to clear.
     */
    private class DeleteVideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String path = String.valueOf(selectedPath);
            File file = new File(path);
            Context context = getApplicationContext();
            FileUtils.deleteFromMediaStore(context, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadVideos();
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Shares the tapped file through a FileProvider whose authority is the package name plus
     * ".provider". getUriForFile throws IllegalArgumentException if the file lies outside the
     * provider's configured paths. The read grant lets the receiving app open the content Uri.
     */
    private void shareVideo() {

        String filepath = String.valueOf(selectedPath);
        File file = new File(filepath);
        String authority = this.getApplicationContext().getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(this, authority, file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Same confirmation flow as confirmDeleteSelected, but for selectedPath and with no action
     * mode to finish.
     */
    private void confirmDeleteVideo() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoActivity.this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete Video");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DeleteVideoTask().execute();
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the tapped file in a viewer. Unlike shareVideo, it passes a fixed authority string
     * rather than one built from the package name.
     */
    private void openVideo() {
        String filepath = String.valueOf(selectedPath);
        File file = new File(filepath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(this, "com.fusioninc.filemanger.provider", file);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * Resets every flag and the count, and redraws the grid; selectedItems is not touched here.
     */
    private void clearSelection() {
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).selected = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call makes a new single-thread executor and queries MediaStore rows sorted by date
     * added, oldest first. Images.Media.DATE_ADDED names the shared date_added column, so it
     * applies to video rows too. The size comes from File.length rather than from the query.
     */
    private void loadVideos() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                Cursor cursor = getContentResolver().query(contentUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED);
                // Sized to the row count; rows whose file is missing leave the list shorter than
                // that.
                ArrayList<MediaFile> videos = new ArrayList<>(cursor.getCount());
                // Walk from the newest entry backwards, skipping files that no longer exist
                if (cursor.moveToLast()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                        String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                        int duration = cursor.getInt(cursor.getColumnIndex(projection[3]));
                        File file = new File(path);
                        // Rows whose file no longer exists on disk are skipped, so stale
                        // MediaStore entries never reach the grid.
                        if (file.exists()) {
                            long size = file.length();
                            MediaFile video = new MediaFile(id, name, path, false, "video", duration, size);
                            videos.add(video);
                        }
                    } while (cursor.moveToPrevious());
                }
                // The cursor is closed before the list is handed on, since only plain MediaFile
                // objects leave this method.
                cursor.close();
                updateVideoList(videos);
                return null;
            }
        });
        executor.shutdown();
    }


    /**
     * All three actions work on selectedPath, which the last tap set before opening this menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.v_open:
                openVideo();
                break;
            case R.id.v_share:
                shareVideo();
                break;
            case R.id.v_delete:
                confirmDeleteVideo();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The long-click listener consumes long presses by returning true, so this menu appears
     * through the openContextMenu call in the tap handler.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_open_menu, menu);

    }

    /**
     * Sets up the ad, the title, the grid and its tap and long-press handlers, then starts the
     * first asynchronous load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        adView = (NativeExpressAdView) findViewById(R.id.adView);
        boolean connected = com.garririx.secret.filemanager.MoreActivity.AdsHelper.isConnected(getApplicationContext());
        // The ad view is shown and loaded only when AdsHelper.isConnected is true; otherwise it
        // takes no space.
        if (connected == true) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else if (connected == false) {
            adView.setVisibility(View.GONE);
        }
        actionBar = getSupportActionBar();
        // The title "Videos" is set only when getSupportActionBar() returns an object.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Videos");
        }
        gridView = (GridView) findViewById(R.id.grid_video);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreesh_video);
        // A pull rebuilds the adapter over the same list and starts a reload, then stops the
        // indicator at once, before the asynchronous load has finished.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter = new VideoAdapter(getApplicationContext(), videos);
                gridView.setAdapter(adapter);
                loadVideos();
                refreshLayout.setRefreshing(false);
            }
        });
        adapter = new VideoAdapter(getApplicationContext(), videos);
        gridView.setAdapter(adapter);
        registerForContextMenu(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap toggles the item and updates the title; if that leaves
                // nothing selected, the mode is finished.
                if (selectedCount > 0) {
                    if (actionMode == null) {
                        actionMode = startActionMode(actionModeCallback);

                    }
                    toggleSelection(position);

                    actionMode.setTitle(selectedCount + " Selected");
                    if (selectedCount == 0) {
                        actionMode.finish();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (selectedCount == 0) {
                        // The path is stored first because the context menu's handlers read
                        // selectedPath.
                        selectedPath = videos.get(position).path;
                        openContextMenu(gridView);
                    }
                }
            }
        });
        // A long press always enters selection mode, starting the action mode if needed, toggles
        // the item, and returns true so no context menu follows.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionMode == null) {
                    actionMode = startActionMode(actionModeCallback);
                }
                toggleSelection(position);
                actionMode.setTitle(selectedCount + " Selected");
                if (selectedCount == 0) {
                    actionMode.finish();
                }

                return true;
            }
        });
        // The grid starts empty and fills when this load posts its result.
        loadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_camera_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns to MainActivity and clears any activities stacked above it.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.vi:
                // Starts the camera's video capture without asking for a result; the new clip
                // appears after a later reload.
                Intent vi = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivity(vi);
                break;
        }
        super.onOptionsItemSelected(item);
        // Reports every item as handled, whatever its id.
        return true;
    }

    /**
     * Renders the shared list into grid cells. A selected item gets a half-opaque overlay and a
     * check-box foreground.
     */
    public class VideoAdapter extends BaseAdapter {

        public Context context;
        ArrayList<MediaFile> items;
        /**
         * Reassigned on every getView call and used only within that call.
         */
        ViewHolder holder;

        public VideoAdapter(Context context, ArrayList<MediaFile> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself rather than the MediaFile; the click handlers read
            // videos directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            ImageView thumbnail;
            TextView durationText;
            TextView sizeText;
            FrameLayout frameLayout;
            View checkOverlay;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh holder is made on each call, but for a recycled view it is replaced by the
            // one stored in the view's tag.
            holder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.activity_video_adapter, parent, false);


                holder.thumbnail = (ImageView) view.findViewById(R.id.image_view_video);
                holder.durationText = (TextView) view.findViewById(R.id.tvDuration);
                holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
                holder.frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout_video);
                holder.checkOverlay = view.findViewById(R.id.view_video);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            MediaFile item = items.get(position);
            Glide.with(context).load(new File(item.path)).placeholder(R.drawable.image_placeholder).centerCrop().into(holder.thumbnail);


            holder.sizeText.setText(FormatUtils.formatSize(item.size));
            holder.durationText.setText(FormatUtils.formatDuration(item.duration));

            // Both branches set alpha and foreground, because recycled views keep the state of the
            // item they last showed.
            if (item.selected) {
                holder.checkOverlay.setAlpha(0.5f);
                holder.frameLayout.setForeground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_check_box_black_24dp));
            } else {
                holder.checkOverlay.setAlpha(0f);
                holder.frameLayout.setForeground(null);
            }

            return view;
        }
    }
}
