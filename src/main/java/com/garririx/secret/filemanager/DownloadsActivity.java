/*
 * Lists the supported media and document files found anywhere under the public Downloads directory
 * in a grid and lets the user open, share or delete them. A tap outside selection mode stores the
 * tapped file's path in selectedPath and opens a context menu whose open, delete and share actions
 * all act on that one path. A long press starts an action mode in which taps toggle items; each
 * item's selected flag, the selectedItems list and the selectedCount counter are kept in step by
 * the toggle and clear helpers. Batch delete runs on a background task, and batch share sends one
 * chooser intent carrying content URIs. After any delete the item list is emptied, a fresh adapter
 * is attached and the directory is scanned again.
 */
package com.garririx.secret.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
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

import com.fusioninc.filemanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadsActivity extends android.support.v7.app.AppCompatActivity {

    GridView gridView;
    File downloadDir;

    android.support.v7.app.ActionBar actionBar;
    /**
     * Backing list shared with the adapter by reference, so items that scanFiles adds to it appear
     * after notifyDataSetChanged or after a new adapter is attached.
     */
    ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Items picked in the action mode; batch share and the background delete read this list rather
     * than scanning the flags in items.
     */
    ArrayList<FileItem> selectedItems = new ArrayList<>();
    FileAdapter adapter;
    ActionMode actionMode;
    /**
     * Count of items whose selected flag is set; zero means taps open the context menu instead of
     * toggling.
     */
    int selectedCount;
    /**
     * Path of the last item tapped outside selection mode, read by each context-menu action.
     */
    String selectedPath;
    ProgressDialog progressDialog;
    /**
     * Set by shareSelected to the path of the last selected file, which then decides the batch
     * MIME type.
     */
    String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Downloads");
        }
        gridView = (GridView) findViewById(R.id.grid_down);
        // Rebuilt from the absolute path of the public Downloads directory; this is the root that
        // every rescan starts from.
        downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        adapter = new FileAdapter(getApplicationContext(), items);
        gridView.setAdapter(adapter);
        // Returning true from the long-click listener below consumes the long press, so this
        // context menu is opened only by the tap path through openContextMenu.
        registerForContextMenu(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While any item is selected, taps extend or shrink the selection instead of
                // opening the menu.
                if (selectedCount > 0) {
                    if (actionMode == null) {
                        actionMode = startActionMode(actionModeCallback);
                    }
                    toggleSelection(position);
                    // After a second item is picked, selectedCount is 2 and the title reads "2
                    // Selected".
                    final String title = "" + selectedCount + " Selected";
                    actionMode.setTitle(title);
                    // Deselecting the last item ends the action mode, which returns taps to
                    // opening the context menu.
                    if (selectedCount == 0) {
                        actionMode.finish();
                    }
                } else if (selectedCount == 0) {
                    // The path must be stored before the menu opens because the menu handlers only
                    // see selectedPath.
                    selectedPath = items.get(position).getPath();
                    DownloadsActivity.this.openContextMenu(gridView);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The action mode is started once and reused, so later long presses only toggle.
                if (actionMode == null) {
                    actionMode = startActionMode(actionModeCallback);
                }
                toggleSelection(position);
                final String title = "" + selectedCount + " Selected";
                actionMode.setTitle(title);
                if (selectedCount == 0) {
                    actionMode.finish();
                }
                return true;
            }
        });
        scanFiles(downloadDir);
    }

    /**
     * Drives multi-select; starting it resets the counters, and ending it clears the flags and
     * nulls actionMode so the next long press starts a new mode.
     */
    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.down_context_menu, menu);
            MenuItem itemMenu = menu.getItem(0);
            itemMenu.setTitle(itemMenu.getTitle().toString());
            // Storing mode here as well keeps actionMode set even when the mode is started from
            // the click listeners.
            actionMode = mode;
            selectedCount = 0;
            // A new mode starts with an empty selection, so items left over from an earlier mode
            // are not deleted or shared.
            selectedItems.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu never changes after creation, so there is nothing to update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.d_delete:
                    confirmDelete(mode);
                    break;
                case R.id.d_share:
                    shareSelected(mode);
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Skipping the clear when nothing is selected avoids a needless redraw; clearSelection
            // leaves selectedItems intact, so a delete started just before the mode ends can still
            // read it.
            if (selectedCount > 0) {
                clearSelection();
            }
            actionMode = null;
        }
    };


    /**
     * Deletes every file in selectedItems off the main thread behind a non-cancelable spinner,
     * then rescans.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DownloadsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each File.delete result is ignored, so a file that cannot be deleted simply shows up
            // again after the rescan.
            for (int i = 0; i < selectedItems.size(); i++) {
                String path = selectedItems.get(i).getPath();
                File file = new File(path);
                file.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread; the lists are emptied and a new adapter is attached before
            // the rescan refills items.
            selectedItems.clear();
            items.clear();
            adapter = new FileAdapter(getApplicationContext(), items);
            gridView.setAdapter(adapter);
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            // Rescans on the main thread after the dialog is dismissed.
            scanFiles(downloadDir);
        }
    }

    // Recursively collects the supported files below the given directory, sorted by name.
    private void scanFiles(File f) {
        // listFiles returns null for an unreadable or missing directory, in which case that branch
        // is skipped.
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    scanFiles(files[i]);
                } else {
                    // The suffix test is case-sensitive, so a file named PHOTO.JPG is not listed.
                    if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png") || files[i].getName().endsWith(".mp4")
                            || files[i].getName().endsWith(".mp3") || files[i].getName().endsWith(".mkv") || files[i].getName().endsWith(".txt")
                            || files[i].getName().endsWith(".apk") || files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc")) {
                        items.add(FileUtils.getFileInfo(files[i]));
                        // The list is re-sorted after every add, which keeps it ordered by name
                        // across all folders; String.compareTo puts uppercase first, so "Zeta.txt"
                        // comes before "apple.txt".
                        Collections.sort(items, new Comparator<FileItem>() {
                            @Override
                            public int compare(FileItem o1, FileItem o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Grid adapter that shows each item's name, formatted size and an icon chosen by suffix, and
     * highlights selected items.
     */
    public class FileAdapter extends BaseAdapter {

        Context context;
        ArrayList<FileItem> items;
        ViewHolder holder;

        public FileAdapter(Context context, ArrayList<FileItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the FileItem; callers index items directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made each call, but on a recycled view it is replaced by the one
            // stored in the tag, so findViewById runs only when a view is first inflated.
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_download_adapter, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.down_tx);
                holder.icon = (ImageView) convertView.findViewById(R.id.down_image);
                holder.size = (TextView) convertView.findViewById(R.id.down_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(items.get(position).getName());
            holder.size.setText(FormatUtils.formatSize(items.get(position).getSize()));
            try {
                if (items.get(position).getName().endsWith(".txt")) {
                    holder.icon.setImageResource(R.drawable.im_txt);
                } else if (items.get(position).getName().endsWith(".apk")) {
                    holder.icon.setImageResource(R.drawable.im_apk);
                } else if (items.get(position).getName().endsWith(".pdf")) {
                    holder.icon.setImageResource(R.drawable.im_pdf);
                } else if (items.get(position).getName().endsWith(".doc")) {
                    holder.icon.setImageResource(R.drawable.im_doc);
                }else if (items.get(position).getName().endsWith(".jpg")) {
                    holder.icon.setImageResource(R.drawable.im_jpg);
                }else if (items.get(position).getName().endsWith(".png")) {
                    holder.icon.setImageResource(R.drawable.im_png);
                }else if (items.get(position).getName().endsWith(".mp3")) {
                    holder.icon.setImageResource(R.drawable.im_mp3);
                }else if (items.get(position).getName().endsWith(".mp4") || items.get(position).getName().endsWith(".mkv")) {
                    holder.icon.setImageResource(R.drawable.im_mp4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The background is set in both branches because recycled views would otherwise keep a
            // previous item's highlight.
            if (items.get(position).selected) {
                convertView.setBackgroundResource(R.color.multiple_image_select_albumTextBackground);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView title;
            TextView size;
            ImageView icon;
        }

    }

    /**
     * Asks before the batch delete; both buttons end the action mode whatever the choice.
     */
    private void confirmDelete(final ActionMode mode) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete File");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        // Listeners are attached after show, because getButton returns the dialog's buttons only
        // once the dialog has been shown.
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is started before mode.finish so the selection mode ends while the
                // delete still has selectedItems to read.
                new DeleteTask().execute();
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
     * Flips one item's flag and updates selectedItems and selectedCount to match, then redraws so
     * the highlight changes.
     */
    private void toggleSelection(int position) {
        items.get(position).selected = !items.get(position).selected;
        if (items.get(position).selected) {
            selectedItems.add(items.get(position));
            selectedCount++;
        } else {
            selectedItems.remove(items.get(position));
            selectedCount--;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets every flag and the counter but leaves selectedItems as it is; onCreateActionMode
     * clears that list when the next mode begins.
     */
    private void clearSelection() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            items.get(i).selected = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent with a content URI for each selected file, then ends
     * the action mode.
     */
    private void shareSelected(ActionMode mode) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // Every entry in selectedItems has its flag set at this point, since toggleSelection
            // removes deselected items.
            if (selectedItems.get(i).selected) {
                currentPath = selectedItems.get(i).getPath();
                File file = new File(currentPath);
                // The authority is the package name plus ".provider"; FileProvider throws if no
                // provider is declared with that authority or if the file lies outside its
                // configured paths.
                Uri uri = FileProvider.getUriForFile(DownloadsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                uris.add(uri);
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // One MIME type is applied to the whole batch, taken from the last selected path when
        // every selected file shares its extension; for a.jpg then b.pdf, the type is "*/*".
        if (currentPath.endsWith(".txt")) {
            intent.setType("text/plain");
        } else if (currentPath.endsWith(".doc")) {
            intent.setType("application/msword");
        } else if (currentPath.endsWith(".apk")) {
            intent.setType("application/vnd.android.package-archive");
        } else if (currentPath.endsWith(".pdf")) {
            intent.setType("application/pdf");
        } else if (currentPath.endsWith(".jpg")) {
            intent.setType("image/jpg");
        } else if (currentPath.endsWith(".png")) {
            intent.setType("image/png");
        } else if (currentPath.endsWith(".mp3")) {
            intent.setType("audio/mp3");
        } else if (currentPath.endsWith(".mp4") || currentPath.endsWith(".mkv")) {
            intent.setType("video/*");
        }
        // A batch that mixes types goes as any type, so no file is sent under another's type.
        if (!FileUtils.sameExtension(selectedItems, currentPath)) {
            intent.setType("*/*");
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Grants receivers read access to the content URIs for the shared files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, ""));
        adapter.notifyDataSetChanged();
        // Ending the mode runs onDestroyActionMode, which clears the selection flags.
        mode.finish();
    }

    /**
     * Handles the menu opened by a plain tap; each action uses selectedPath.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.down_open:
                openCurrentFile();
                break;
            case R.id.down_delete:
                deleteCurrentFile();
                break;
            case R.id.down_share:
                shareCurrentFile();
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void openCurrentFile() {
        File file = new File(selectedPath);
        Intent intent = FileUtils.openFileIntent(file, getApplicationContext());
        // Checking for a matching activity first avoids the exception startActivity throws when
        // nothing can handle the intent.
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes one file synchronously, rebuilds the list from a full rescan, and reports whether
     * File.delete succeeded.
     */
    private void deleteCurrentFile() {
        File file = new File(selectedPath);
        boolean deleted = file.delete();
        items.clear();
        adapter = new FileAdapter(getApplicationContext(), items);
        gridView.setAdapter(adapter);
        scanFiles(downloadDir);
        Toast.makeText(getApplicationContext(), deleted ? "Delete Successfully" : "Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the single tapped file as ACTION_SEND with its content URI.
     */
    private void shareCurrentFile() {
        File file = new File(selectedPath);
        Uri uri = FileProvider.getUriForFile(DownloadsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (selectedPath.endsWith(".txt")) {
            intent.setType("text/plain");
        } else if (selectedPath.endsWith(".doc")) {
            intent.setType("application/msword");
        } else if (selectedPath.endsWith(".apk")) {
            intent.setType("application/vnd.android.package-archive");
        } else if (selectedPath.endsWith(".pdf")) {
            intent.setType("application/pdf");
        } else if (selectedPath.endsWith(".jpg")) {
            intent.setType("image/jpg");
        } else if (selectedPath.endsWith(".png")) {
            intent.setType("image/png");
        } else if (selectedPath.endsWith(".mp3")) {
            intent.setType("audio/mp3");
        } else if (selectedPath.endsWith(".mp4") || selectedPath.endsWith(".mkv")) {
            intent.setType("video/*");
        }
        // Single-file share uses the same authority and MIME mapping as the multi-select share.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Inflates the open, delete and share menu for the grid.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.down_open_menu, menu);
    }

}
