/*
 * Lists audio files from the media store in a grid and lets the user open, share or delete one
 * song through a context menu, or mark several songs to share or delete them together through an
 * action mode. loadSongs queries the store on a worker thread and passes the result to
 * updateSongs, which refills the songs list on the UI thread; SongAdapter holds that same list, so
 * notifying it redraws the grid. A tap while nothing is marked stores the tapped path in
 * selectedPath and opens the context menu. A long press starts marking. selectedSongs and
 * selectedCount track the batch. Both delete paths run in AsyncTasks that show a spinner and then
 * reload the list.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fusioninc.filemanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SongsActivity extends AppCompatActivity {
    GridView gridView;
    ActionBar supportActionBar;
    SongAdapter adapter;
    ActionMode actionMode;
    /**
     * Number of songs currently marked. The tap listener uses it to choose between toggling a mark
     * (above zero) and opening the context menu (zero). toggleSelection keeps it in step with
     * selectedSongs, and clearSelection and onCreateActionMode reset it.
     */
    int selectedCount;
    SwipeRefreshLayout refreshLayout;
    /**
     * Path of the song last tapped while nothing was marked; openSong, shareSong and
     * DeleteSongTask all read it.
     */
    String selectedPath;
    /**
     * Shared by both delete tasks; each creates a fresh dialog in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * The adapter is given this same list object, so updateSongs clears and refills it in place
     * and the adapter sees the new rows without being rebuilt.
     */
    private ArrayList<MediaFile> songs = new ArrayList<>();
    /**
     * Order matters: loadSongs reads id, display name, file path and duration by indexes 0 to 3 of
     * this array.
     */
    private String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION};
    Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Songs marked in the action mode, in the order they were marked; the batch share and delete
     * work from this list.
     */
    ArrayList<MediaFile> selectedSongs = new ArrayList<>();
    //for action mode
    private void shareSelected(ActionMode mode) {
        // songsToShare refers to selectedSongs itself, not a copy. Only entries still flagged as
        // selected become stream URIs, each built from the song's file path.
        ArrayList<MediaFile>songsToShare = selectedSongs;
        ArrayList<Uri> filesToShare = new ArrayList<>();
        for (int i = 0; i < songsToShare.size(); i++) {
            if (selectedSongs.get(i).selected) {
                String selectedPath = selectedSongs.get(i).path;
                File file = new File(selectedPath);
                filesToShare.add(Uri.fromFile(file));

            }
        }
        // All chosen files go out in one ACTION_SEND_MULTIPLE intent with a generic audio type,
        // through a chooser with an empty title.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("audio/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToShare);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, ""));
        adapter.notifyDataSetChanged();
        // Finishing the mode runs onDestroyActionMode, which clears the selection flags while
        // selectedCount is above zero.
        mode.finish();
    }

    /**
     * Called from the loader's worker thread. The list swap and adapter notification are posted to
     * the UI thread because the adapter reads songs while drawing.
     */
    private void updateSongs(final ArrayList<MediaFile> newSongs) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (songs == null) {
                    songs = new ArrayList<>();
                }
                songs.clear();
                songs.addAll(newSongs);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }


    //for action mode
    private void confirmDeleteSelected(final ActionMode mode) {
        // The buttons are created with null listeners, and their click handlers are attached after
        // show(), because getButton returns the buttons only once the dialog is showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete Songs");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the mode resets the flags and count through onDestroyActionMode but
                // leaves selectedSongs as it is, so the task still sees the batch. The list is
                // emptied in onPostExecute.
                new DeleteSelectedTask().execute();
                dialog.dismiss();
                mode.finish();

            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mode.finish();
            }
        });
    }
/**
 * Passes every song in selectedSongs to FileUtils.deleteFromMediaStore off the UI thread, behind a
 * spinner that cannot be cancelled. It then reloads the grid and empties selectedSongs.
 */
private class DeleteSelectedTask extends AsyncTask<Void, Integer, Void> {


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(SongsActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Delete");
        progressDialog.setMessage("Please Wait.....");

        progressDialog.show();

    }


    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < selectedSongs.size(); i++) {
            String selectedPath = selectedSongs.get(i).path;

            File f = new File(selectedPath);

            FileUtils.deleteFromMediaStore(getApplicationContext(), f);
        }

        return null;
    }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // loadSongs returns at once; the refreshed list arrives later through updateSongs.
            loadSongs();
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            // Emptied only here, after the background loop has finished reading the list.
            selectedSongs.clear();
            progressDialog.dismiss();

        }
    }

    /**
     * Flips the flag on the song at position and keeps selectedSongs and selectedCount in step.
     * Marking appends that object and adds one; unmarking removes the same object and subtracts
     * one. For example, tapping positions 3, then 5, then 3 leaves only song 5 in selectedSongs
     * and selectedCount at 1.
     */
    private void toggleSelection(int position) {
        songs.get(position).selected = !songs.get(position).selected;

        if (songs.get(position).selected) {
            selectedSongs.add(songs.get(position));
            selectedCount++;
        } else {
            selectedSongs.remove(songs.get(position));
            selectedCount--;

        }
        adapter.notifyDataSetChanged();
    }



    /**
     * Drives the multi-select bar. Creation inflates the delete and share menu and resets the
     * selection state, item clicks go to the batch delete or share, and destruction clears the
     * flags.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.songs_context_menu, menu);
            MenuItem menuItem = menu.getItem(0);
            menuItem.setTitle(menuItem.getTitle().toString());
            actionMode = mode;

            // Each action mode starts from an empty selection; the first toggle runs after
            // startActionMode returns, so it is not wiped.
            selectedCount = 0;
            selectedSongs.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.songs_d:
                    confirmDeleteSelected(mode);
                    break;
                case R.id.songs_s:
                    shareSelected(mode);
                    break;

            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Skipped when the last song was just unmarked, because every flag is already false.
            if (selectedCount > 0) {
                clearSelection();
            }

            actionMode = null;
        }

    };

    //for context menu
    private void shareSong() {

        File file = new File(String.valueOf(selectedPath));

        // Wraps the file in a content URI from the app's FileProvider, whose authority is the
        // package name plus ".provider"; the read-grant flag lets the receiving app open it.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(share, ""));

    }

    //for context menu
    private void confirmDeleteSong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete Song");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task reads selectedPath when its background step runs, so it deletes the
                // song that was tapped last.
                new DeleteSongTask().execute();

                dialog.dismiss();

            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Deletes the single song at selectedPath off the UI thread behind a spinner, then reloads the
     * list.
     */
    private class DeleteSongTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SongsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");

            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            File file = new File(String.valueOf(selectedPath));

            FileUtils.deleteFromMediaStore(getApplicationContext(), file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadSongs();
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }
    }
    //for context menu
    private void openSong() {

        File file = new File(String.valueOf(selectedPath));

        Intent open = new Intent();
        open.setAction(Intent.ACTION_VIEW);
        // The provider authority is written out in full here rather than built from the package
        // name as in shareSong.
        open.setDataAndType(FileProvider.getUriForFile(this, "com.fusioninc.filemanger.provider", file), "audio/*");
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(open);

    }

    /**
     * Unmarks every song, sets the count to zero and redraws the grid to hide the overlays.
     * selectedSongs is left as it is until the next action mode clears it.
     */
    private void clearSelection() {
        for (int i = 0; i < songs.size(); i++) {
            songs.get(i).selected = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }


    /**
     * Runs the media store query on a new single-thread executor. Rows come back sorted by date
     * added in ascending order and are read from the last row backwards, so the list is newest
     * first.
     */
    private void loadSongs() {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                Cursor cursor = getContentResolver().query(contentUri, projection, null, null, MediaStore.Audio.Media.DATE_ADDED);
                ArrayList<MediaFile> songs = new ArrayList<>(cursor.getCount());
                // moveToLast is false on an empty result, so an empty list is passed on and the
                // grid clears.
                if (cursor.moveToLast()){
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                        String title = cursor.getString(cursor.getColumnIndex(projection[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                        int duration = cursor.getInt(cursor.getColumnIndex(projection[3]));

                        File file = new File(path);
                        // Rows whose file no longer exists on disk are dropped. Size comes from
                        // the file itself, not from the store.
                        if (file.exists()) {
                            long size = file.length();
                            songs.add(new MediaFile(id, title, path, "songs", duration, size));
                        }
                    }while (cursor.moveToPrevious()) ;
                }

                    cursor.close();

                    // This local list shadows the field; updateSongs copies it into the field on
                    // the UI thread.
                    updateSongs(songs);
                return null;


            }
        });
        // shutdown lets the submitted job finish and then ends the thread; it does not wait for
        // the job.
        executor.shutdown();
    }
     /**
      * Draws one grid cell per song from the list it was given, with a thumbnail, title, size,
      * duration and a selection overlay.
      */
     public class SongAdapter extends BaseAdapter {
        Context context;
        ArrayList<MediaFile> songs;
        /**
         * Scratch field that each getView call reassigns.
         */
        ViewHolder holder;

        private class ViewHolder {
            TextView titleView;
            TextView durationView;
            TextView sizeView;
            ImageView thumbnail;
            View selectionOverlay;

        }

        public SongAdapter(Context context, ArrayList<MediaFile> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public int getCount() {
            return songs.size();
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
            // A new holder is made on every call. It is kept only when a view is inflated; for a
            // recycled view it is replaced by the holder stored in the view's tag.
            holder = new ViewHolder();
            if (null == convertView) {

                convertView = LayoutInflater.from(context).inflate(R.layout.activity_songs_adapter, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_view_songs);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_song);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size_song);
                holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration_song);
                holder.selectionOverlay = convertView.findViewById(R.id.view_songs);
                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MediaFile mediaFile = songs.get(position);


            // Glide loads a thumbnail from the audio file and shows the music drawable while
            // loading.
            Glide.with(context).load(new File((mediaFile.path))).placeholder(R.drawable.music).centerCrop().into(holder.thumbnail);
            holder.titleView.setText(mediaFile.name);
            holder.sizeView.setText(FormatUtils.formatSize(mediaFile.size));
            holder.durationView.setText(FormatUtils.formatDuration(mediaFile.duration));
            // Selected songs get a half-opaque overlay and the rest a clear one. Both branches are
            // needed because recycled views keep the alpha from their last use.
            if (mediaFile.selected) {

                holder.selectionOverlay.setAlpha(0.5f);
            } else {
                holder.selectionOverlay.setAlpha(0.0f);
            }

            return convertView;
        }





    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Songs");
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        }
        gridView = (GridView) findViewById(R.id.grid_song);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.songs_ref);

        registerForContextMenu(gridView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh installs a new adapter over the same list and starts a reload. The
                // spinner is stopped at once, before the background query finishes.
                adapter = new SongAdapter(getApplicationContext(), songs);
                gridView.setAdapter(adapter);
                loadSongs();

                refreshLayout.setRefreshing(false);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With songs marked, a tap toggles one more song. With none marked, it stores the
                // song's path and opens the context menu.
                if (selectedCount > 0) {
                    if (actionMode == null) {
                        actionMode = startActionMode(actionModeCallback);
                    }
                    toggleSelection(position);
                    actionMode.setTitle(selectedCount + " Selected");
                    // Unmarking the last song ends the action mode.
                    if (selectedCount == 0) {
                        actionMode.finish();
                    }

                } else if (selectedCount == 0) {

                    selectedPath = songs.get(position).path;
                    openContextMenu(gridView);
                }
            }
        });
        // A long press always toggles the song, starting the action mode first if needed, and
        // returns true so the event is consumed and no tap follows.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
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

        adapter = new SongAdapter(getApplicationContext(),songs);
        gridView.setAdapter(adapter);
        loadSongs();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.songs_open_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.s_open:
                openSong();

                break;
            case R.id.s_delete:
                confirmDeleteSong();
                break;
            case R.id.s_share:
                shareSong();
                break;


        }
        return super.onContextItemSelected(item);
    }

    // The up arrow shown in the action bar returns to the dashboard, as on the image and video screens.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
