/*
 * Shows the device's images in a grid and lets the user open one full screen, pick several for
 * sharing or deleting, take a photo, or pull down to reload. loadImages queries the media store on
 * a worker thread, and updateFileList copies the rows into mediaFiles on the UI thread.
 * ImageAdapter draws straight from that same list, so every reload has to refill mediaFiles in
 * place rather than replace it. Taps, the action mode callback and toggleSelection share three
 * pieces of state: the per-file selected flags, selectedFiles and selectedCount. Sharing and
 * deleting read selectedFiles after the action mode has ended.
 */
package com.garririx.secret.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fusioninc.filemanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageActivity extends android.support.v7.app.AppCompatActivity
{
    GridView imageGrid;
    ImageAdapter adapter;
    android.support.v7.app.ActionBar actionBar;
    ActionMode actionMode;
    /**
     * Holds how many files currently have their selected flag set; toggleSelection raises and
     * lowers it by one, and clearSelection and onCreateActionMode set it to zero.
     */
    int selectedCount;
    SwipeRefreshLayout refreshLayout;
    ProgressDialog progressDialog;
    FileUtils fileDeleter;
    /**
     * The adapter keeps a reference to this exact list, so reloads clear and refill it instead of
     * assigning a new one.
     */
    private ArrayList<MediaFile> mediaFiles=new ArrayList<>();
    boolean loading=false;
    private final String[] projection=new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    Uri contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Mirrors the selected flags in the order the files were picked; sharing and deleting read
     * only this list.
     */
    ArrayList<MediaFile> selectedFiles=new ArrayList<>();

protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image);

    // The flag is reset before loading, so the interstitial load happens once per time the flag is
    // set elsewhere.
    if(com.garririx.secret.filemanager.MoreActivity.MoreAppsState.showInterstitials){
        com.garririx.secret.filemanager.MoreActivity.MoreAppsState.showInterstitials=false;
        com.garririx.secret.filemanager.MoreActivity.AdsHelper.loadInterstitial(getApplicationContext());

    }

    actionBar = getSupportActionBar();
    if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Images");
    }
        imageGrid=(GridView)findViewById(R.id.grid_image);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.im_ref);

        fileDeleter = new FileUtils();

        adapter=new ImageAdapter(getApplicationContext(),mediaFiles);
        imageGrid.setAdapter(adapter);


        // The new adapter wraps the same mediaFiles list. The spinner is stopped at once because
        // loadImages returns before the query finishes, and the grid updates later through
        // updateFileList.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter=new ImageAdapter(getApplicationContext(),mediaFiles);
                imageGrid.setAdapter(adapter);
                loadImages();
                refreshLayout.setRefreshing(false);

            }
        });

    imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A plain tap toggles selection only while at least one file is already selected;
            // otherwise it opens ShowImage with the whole list and the tapped position.
            if (selectedCount > 0) {
                if (actionMode == null) {

                    actionMode = ImageActivity.this.startActionMode(actionModeCallback);
                }
                toggleSelection(position);
                String title = selectedCount + " Selected";
                actionMode.setTitle(title);

                // Unselecting the last file ends the action mode, and its destroy callback then
                // resets the selection state.
                if (selectedCount == 0) {
                    actionMode.finish();
                }
            }
            else
            {
               if(selectedCount==0)
                {
                    Intent i = new Intent(getApplicationContext(), ShowImage.class);
                    i.putParcelableArrayListExtra("path", mediaFiles);
                    i.putExtra("pos", position);
                    startActivity(i);
                }
            }
        }
    });
        // A long press always enters selection mode; when a new action mode is created, its
        // callback zeroes the count and empties selectedFiles, and only then is the pressed file
        // toggled. Returning true stops a normal click from firing as well.
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionMode == null) {
                    actionMode = ImageActivity.this.startActionMode(actionModeCallback);
                }

                    toggleSelection(position);
                    String title = selectedCount + " Selected";
                    actionMode.setTitle(title);

                    if (selectedCount == 0) {
                        actionMode.finish();
                    }
                return true;
            }
        });
        loadImages();
}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

            getMenuInflater().inflate(R.menu.image_camera_menu, menu);

        return true;
    }

    /**
     * Home goes back to MainActivity, and CLEAR_TOP removes activities stacked above it. The
     * camera item fires a capture intent without waiting for a result, so a new photo shows up
     * only after a pull-to-refresh. True is returned for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.cm:
                Intent intentView = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(intentView);
                break;
        }
        super.onOptionsItemSelected(item);
        return true;
    }



    /**
     * Renders one grid cell per MediaFile from the list it was given, which is the activity's
     * mediaFiles.
     */
    private class ImageAdapter extends BaseAdapter {
        Context context;
        public ArrayList<MediaFile> files;
        ViewHolder holder;
        public ImageAdapter(Context context,ArrayList<MediaFile> files) {
            this.context = context;
            this.files=files;
        }
        private class ViewHolder {

            ImageView imageView;
            FrameLayout frameLayout;
            View alphaView;

        }
        @Override
        public int getCount() {
            return files.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself and not the MediaFile; callers use mediaFiles directly.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh holder is filled only for a newly inflated view; a recycled view's tag
            // replaces it.
            holder = new ViewHolder();
            MediaFile mediaFile=files.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.activity_image_adapter, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fm_image);
                holder.alphaView = convertView.findViewById(R.id.view_alpha);
                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the overlay and foreground, because a recycled view may still show
            // the state of the file it last held.
            if(mediaFile.selected)
            {
                holder.alphaView.setAlpha(0.5f);
                Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_check_box_black_24dp);
                holder.frameLayout.setForeground(drawable);
            }
            else{
                holder.alphaView.setAlpha(0f);
                holder.frameLayout.setForeground(null);
            }
            Glide.with(context).load(new File(mediaFile.path)).placeholder(R.drawable.image_placeholder).centerCrop().into(holder.imageView);
            return convertView;
        }
    }
    /**
     * Keeps the flag, selectedFiles and selectedCount in step. For example, toggling position 3
     * twice adds and then removes that file and leaves the count where it started.
     */
    private void toggleSelection(int position) {
        mediaFiles.get(position).selected = !mediaFiles.get(position).selected;
        if (mediaFiles.get(position).selected) {
            selectedFiles.add(mediaFiles.get(position));
            selectedCount++;
        } else {
            selectedFiles.remove(mediaFiles.get(position));
            selectedCount--;
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Resets only the flags and the count. selectedFiles is left as it is, which lets a share or
     * delete that finishes the action mode still read the chosen files.
     */
    private void clearSelection() {
        int size=mediaFiles.size();
        for(int i=0;i<size;i++)
        {
            mediaFiles.get(i).selected = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.image_context_menu, menu);
            // Sets the first menu item's title to its own text, so the visible title does not
            // change.
            MenuItem itemDone = menu.getItem(0);
            itemDone.setTitle(itemDone.getTitle().toString());
            actionMode = mode;
            selectedCount = 0;
            // Drop files left over from a selection that was cancelled
            selectedFiles.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.image_share:
                    shareSelected(mode);
                    break;
                case R.id.image_id:
                    confirmDelete(mode);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether from the back button, an empty selection or a
            // finished share or delete. Flags are cleared only if something is still selected.
            if (selectedCount > 0) {
                clearSelection();
            }

            actionMode = null;
        }
    };
    private void shareSelected(ActionMode mode) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*");

        final ArrayList<MediaFile> selectedImages = this.selectedFiles;

        final ArrayList<Uri> imageUris = new ArrayList<>(selectedFiles.size());
        for (int i = 0; i < selectedImages.size(); i++) {
            String imageUrl = selectedFiles.get(i).path;
            imageUris.add(Uri.fromFile(new File(imageUrl)));
            Log.e("path",""+imageUrl);
        }

        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(Intent.createChooser(sharingIntent, ""));
        selectedFiles.clear();
        adapter.notifyDataSetChanged();
        mode.finish();
    }
    /**
     * The buttons are looked up only after show(), because the dialog creates them then. Setting
     * their own click listeners puts dismissing the dialog and finishing the mode in this code's
     * hands.
     */
    private void confirmDelete(final ActionMode mode) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete Images");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton=dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task starts before mode.finish(). Finishing clears only the flags, so the
                // task still sees the full selectedFiles.
                new DeleteImagesTask().execute();
                dialog.dismiss();
                mode.finish();
            }
        });
        Button negativeButton=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mode.finish();
            }
        });
    }

    /**
     * Removes the selected images behind a spinner the user cannot dismiss, then reloads the grid
     * and empties selectedFiles on the UI thread.
     */
    private class DeleteImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(ImageActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the activity's live selectedFiles list from the worker thread; nothing else
            // changes it until onPostExecute clears it.
            ArrayList<MediaFile> selectedImages = selectedFiles;

            for (int i = 0; i < selectedImages.size(); i++) {
                String imageUrl = selectedFiles.get(i).path;
                // Each selected path is passed to FileUtils.deleteFromMediaStore, one file at a
                // time.
                FileUtils.deleteFromMediaStore(getApplicationContext(), new File(imageUrl));
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadImages();
            Toast.makeText(getApplicationContext(),"Delete Successfully",Toast.LENGTH_SHORT).show();
            selectedFiles.clear();
            progressDialog.dismiss();

        }
    }
    /**
     * Swaps the list contents on the UI thread, because the adapter reads mediaFiles during
     * layout. A null result is ignored and the old contents stay.
     */
    private void updateFileList(final ArrayList<MediaFile>files){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(files!=null) {
                    if(mediaFiles==null)
                    {
                        mediaFiles=new ArrayList<>();
                    }
                    mediaFiles.clear();
                    mediaFiles.addAll(files);
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * Each call creates a new single-thread executor and submits one query; results are handed
     * over through updateFileList.
     */
    private void loadImages() {
        ExecutorService executor=Executors.newSingleThreadExecutor();
        executor.submit(new Callable<Object>() {

            public Object call(){
                // Rows are sorted by DATE_ADDED ascending and read from the last row backwards, so
                // the newest come first. For example, images added at times 1, 2 and 3 end up in
                // the order 3, 2, 1.
                Cursor cursor=getContentResolver().query(contentUri,projection,null,null, MediaStore.Images.Media.DATE_ADDED);

                ArrayList<MediaFile>files=new ArrayList<>(cursor.getCount());
                if(cursor.moveToLast()){
                    do{
                        long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                        String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                        File f=new File(path);
                        // Media store rows whose file is no longer on disk are skipped, so the
                        // grid never lists a file that cannot be loaded.
                        if(f.exists()) {
                            long length=f.length();

                            files.add(new MediaFile(id, name, path, false, "image",length));

                        }
                    }while(cursor.moveToPrevious());
                }
                cursor.close();
                updateFileList(files);
                return null;
            }
        });
        executor.shutdown();
    }
}
