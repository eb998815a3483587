/*
 * Finds .txt, .apk, .pdf and .doc files anywhere under external storage and shows them in a grid.
 * The user can open, share or delete one file, or share or delete a multi-selection. onCreate
 * scans, off the UI thread, into the items list that the DocumentAdapter wraps. A plain tap with nothing selected
 * stores selectedPath and opens a context menu, while a long press starts an action mode and
 * toggles selection. Selection state lives in three places kept in step by toggleSelection: each
 * FileItem's selected flag, the selectedItems list and selectedCount. Bulk deletion runs in a
 * DeleteTask that removes files off the UI thread, then rescans and rebinds the grid.
 */
package com.garririx.secret.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.List;

public class DocumentActivity extends android.support.v7.app.AppCompatActivity {

    GridView docGrid;
    /**
     * selectedPath is the single file chosen by a plain tap. sharePath ends up holding the last
     * flagged file seen by shareSelected, and it decides that method's MIME type.
     */
    String selectedPath, sharePath;
    ArrayList<FileItem> items;
    DocumentAdapter adapter;
    /**
     * Static, so every instance shares it. onCreate sets it to the external storage root, and it
     * is rescanned after deletes.
     */
    static File rootDir;
    android.support.v7.app.ActionBar actionBar;
    ActionMode actionMode;
    /**
     * Number of FileItems whose selected flag is true; any value above zero switches plain taps
     * from opening the context menu to toggling selection.
     */
    int selectedCount;
    /**
     * Holds entries in toggle order. clearSelection resets the flags and the count but leaves this
     * list, which DeleteTask still reads after the action mode has ended.
     */
    ArrayList<FileItem> selectedItems = new ArrayList<>();
    ProgressDialog progressDialog;

    /**
     * Drives the multi-select action bar: item clicks dispatch to delete or share, creation resets
     * the selection, and destruction clears any flags that remain.
     */
    private android.view.ActionMode.Callback actionCallback = new android.view.ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.doc_d:
                    confirmDelete(mode);
                    break;
                case R.id.doc_share:
                    shareSelected(mode);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.document_context_menu, menu);
            final MenuItem item = menu.getItem(0);
            item.setTitle(item.getTitle().toString());
            actionMode = mode;
            // startActionMode runs this callback before returning, so the reset happens before the
            // click handler's first toggle and the first selection counts as 1.
            selectedCount = 0;
            // a new selection starts empty
            selectedItems.clear();
            return true;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // Finishing the mode from share, delete or cancel lands here, so every highlighted
            // cell is cleared.
            if (selectedCount > 0) {
                clearSelection();
            }
            actionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }
    };

    /**
     * onPreExecute shows a spinner that cannot be cancelled, and doInBackground deletes every path
     * in selectedItems. onPostExecute runs on the UI thread: it empties both lists, starts a
     * rescan of rootDir and installs a new adapter before dismissing the dialog.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < selectedItems.size(); ++i) {
                final String path = selectedItems.get(i).getPath();
                // The boolean result of delete is not checked; a file still on disk simply appears
                // again after the rescan.
                new File(path).delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            selectedItems.clear();
            // items is emptied so no deleted file shows while the rescan runs.
            items.clear();
            new ScanTask().execute();
            adapter = new DocumentAdapter(getApplicationContext(), items);
            docGrid.setAdapter(adapter);
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DocumentActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }
    }

    /**
     * Scans rootDir into a new list on a worker thread, then shows what it found in place of items.
     */
    private class ScanTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
        @Override
        protected ArrayList<FileItem> doInBackground(Void... params) {
            ArrayList<FileItem> found = new ArrayList<FileItem>();
            scanFiles(rootDir, found);
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<FileItem> found) {
            items.clear();
            items.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects a file URI for every entry whose flag is still set and sends them all through one
     * ACTION_SEND_MULTIPLE chooser. The MIME type comes from the extension of the last such entry
     * when every entry shares it: selecting a.txt then b.pdf gives any type, for both.
     */
    private void shareSelected(android.view.ActionMode mode) {
        ArrayList<FileItem> selectedList = selectedItems;
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < selectedList.size(); i++) {
            if ((selectedItems.get(i)).selected) {
                sharePath = selectedItems.get(i).getPath();
                uris.add(Uri.fromFile(new File(sharePath)));
            }
        }
        final Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND_MULTIPLE);
        if (sharePath.endsWith(".txt")) {
            i.setType("text/plain");
        } else if (sharePath.endsWith(".doc")) {
            i.setType("application/msword");
        } else if (sharePath.endsWith(".apk")) {
            i.setType("application/vnd.android.package-archive");
        } else if (sharePath.endsWith(".pdf")) {
            i.setType("application/pdf");
        }
        // A batch that mixes types goes as any type, so no file is sent under another's type.
        if (!FileUtils.sameExtension(selectedList, sharePath)) {
            i.setType("*/*");
        }
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(i, ""));
        adapter.notifyDataSetChanged();
        // Ending the mode triggers onDestroyActionMode, which clears the highlight flags.
        mode.finish();
    }

    private void confirmDelete(final android.view.ActionMode mode) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete File");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task starts before the mode is finished. Finishing resets the flags and the
                // count but leaves selectedItems, the list the task deletes from; Cancel only ends
                // the mode.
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
     * Flips the flag at index and mirrors the change in selectedItems and selectedCount. Tapping
     * the same cell twice takes the count from 0 to 1 and back to 0, adding and then removing the
     * same object. The redraw makes the cell background follow the flag.
     */
    private void toggleSelection(final int index) {
        items.get(index).selected = !items.get(index).selected;
        if (items.get(index).selected) {
            selectedItems.add(items.get(index));
            selectedCount++;
        } else {
            selectedItems.remove(items.get(index));
            selectedCount--;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets every flag and the count but not selectedItems; onCreateActionMode empties that list
     * when the next selection begins.
     */
    private void clearSelection() {
        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            items.get(i).selected = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shares the tapped file with ACTION_SEND, picking the MIME type by extension; any other
     * extension leaves the type unset.
     */
    private void shareFile() {
        File f = new File(selectedPath);
        final Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        if (selectedPath.endsWith(".txt")) {
            i.setType("text/plain");
        } else if (selectedPath.endsWith(".doc")) {
            i.setType("application/msword");
        } else if (selectedPath.endsWith(".apk")) {
            i.setType("application/vnd.android.package-archive");
        } else if (selectedPath.endsWith(".pdf")) {
            i.setType("application/pdf");
        }
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(i, ""));
    }

    /**
     * Deletes the tapped file at once on the UI thread, with no confirmation. It then binds a new
     * adapter to the same list that ScanTask refills.
     */
    private void deleteFile() {
        File f = new File(selectedPath);
        boolean deleted = f.delete();
        items.clear();
        adapter = new DocumentAdapter(getApplicationContext(), items);
        docGrid.setAdapter(adapter);
        new ScanTask().execute();
        Toast.makeText(getApplicationContext(), deleted ? "Delete Successfully" : "Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the package manager whether any activity accepts the intent from
     * FileUtils.openFileIntent before starting it, so a file with no handler shows a toast instead
     * of being launched.
     */
    private void openFile() {
        Intent i = FileUtils.openFileIntent(new File(selectedPath), getApplicationContext());
        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(i, 0);
        if (list.size() > 0) {
            startActivity(i);
        } else {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    // Recursively collects .txt, .apk, .pdf and .doc files below the given directory into items
    public void scanFiles(File rootDir, ArrayList<FileItem> items) {
        // listFiles returns null for unreadable paths, and the null check skips them. Matching is
        // on lowercase extensions only, so REPORT.PDF is not found. The whole list is re-sorted
        // after every match, which keeps it ordered by name under case-sensitive String.compareTo.
        File[] files = rootDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isDirectory()) {
                    // Recurses depth-first into subdirectories; the parameters shadow the static
                    // rootDir and the items field.
                    scanFiles(files[i], items);
                } else if (files[i].getName().endsWith(".txt") || files[i].getName().endsWith(".apk") || files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc")) {
                    items.add(FileUtils.getFileInfo(files[i]));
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

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Ids come from doc_open_menu. doc_share also appears in the action-mode menu, but picks
        // there go to actionCallback, not here.
        switch (item.getItemId()) {
            case R.id.doc_open:
                openFile();
                break;
            case R.id.doc_delete:
                deleteFile();
                break;
            case R.id.doc_share:
                shareFile();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Documents");
        }
        items = new ArrayList<FileItem>();
        docGrid = (GridView) findViewById(R.id.grid_doc);
        adapter = new DocumentAdapter(getApplicationContext(), items);
        docGrid.setAdapter(adapter);
        rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The whole external storage tree is scanned off the UI thread.
        new ScanTask().execute();
        registerForContextMenu(docGrid);
        docGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a selection is active, a tap toggles instead of opening the menu, and the
                // mode is finished when the count drops to 0.
                if (selectedCount > 0) {
                    if (actionMode == null)
                        actionMode = startActionMode(actionCallback);
                    toggleSelection(position);
                    final String title = selectedCount + " Selected";
                    actionMode.setTitle(title);
                    if (selectedCount == 0)
                        actionMode.finish();
                } else if (selectedCount == 0) {
                    // Stored before openContextMenu so the context menu handlers know which file
                    // to act on.
                    selectedPath = items.get(position).getPath();
                    openContextMenu(docGrid);
                }
            }
        });
        docGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press always starts or extends multi-select. Returning true stops the
                // same press from also opening the context menu registered on the grid.
                if (actionMode == null)
                    actionMode = startActionMode(actionCallback);
                toggleSelection(position);
                final String title = selectedCount + " Selected";
                actionMode.setTitle(title);
                if (selectedCount == 0)
                    actionMode.finish();
                return true;
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.doc_open_menu, menu);
    }

    /**
     * Draws each FileItem with its name, formatted size, an icon chosen by extension and a
     * background that marks selection.
     */
    public class DocumentAdapter extends BaseAdapter {

        Context context;
        DocumentViewHolder holder;
        ArrayList<FileItem> items;

        public DocumentAdapter(Context context, ArrayList<FileItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads the activity's list rather than this adapter's field; every adapter built here
            // is given that same list.
            return DocumentActivity.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call but replaced by the tagged one for recycled views.
            holder = new DocumentViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_document_adapter, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.doc_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.show_image);
                holder.sizeView = (TextView) convertView.findViewById(R.id.doc_size);
                convertView.setTag(holder);
            } else
                holder = (DocumentViewHolder) convertView.getTag();
            holder.nameView.setText(items.get(position).getName());
            holder.sizeView.setText(FormatUtils.formatSize(items.get(position).getSize()));
            try {
                if (items.get(position).getName().endsWith(".txt"))
                    holder.iconView.setImageResource(R.drawable.im_txt);
                else if (items.get(position).getName().endsWith(".apk"))
                    holder.iconView.setImageResource(R.drawable.im_apk);
                else if (items.get(position).getName().endsWith(".pdf"))
                    holder.iconView.setImageResource(R.drawable.im_pdf);
                else if (items.get(position).getName().endsWith(".doc"))
                    holder.iconView.setImageResource(R.drawable.im_doc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both branches are needed because a recycled view keeps the background of the item it
            // last showed.
            if (items.get(position).selected)
                convertView.setBackgroundResource(R.color.multiple_image_select_albumTextBackground);
            else
                convertView.setBackgroundResource(R.color.white);
            return convertView;
        }

        private class DocumentViewHolder {
            TextView nameView;
            ImageView iconView;
            TextView sizeView;
        }
    }
}
