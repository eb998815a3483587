/*
 * Shows a list of images in a swipeable full-screen pager, starting at the index passed in the
 * launching intent, and lets the user share or delete an entry from the menu. The list and the
 * start index come from the "path" and "pos" extras. The pager adapter holds the same ArrayList
 * object as the activity. Deletion asks for confirmation, runs FileUtils.deleteFromMediaStore on a
 * background thread, then removes the entry from that shared list and refreshes the adapter, which
 * rebuilds every page.
 */
package com.garririx.secret.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.fusioninc.filemanger.R;

import java.io.File;
import java.util.ArrayList;

public class ShowImage extends android.support.v7.app.AppCompatActivity {
    int position;
    ArrayList<MediaFile> images = new ArrayList<>();
    ImagePagerAdapter adapter;
    ViewPager viewPager;
    /**
     * Created in DeleteImageTask.onPreExecute and dismissed in its onPostExecute; it is null until
     * the first deletion.
     */
    ProgressDialog progressDialog;

    /**
     * Sends the file at position as a file URI through a chooser with an empty title. The MIME
     * type is always image/jpeg, whatever the file's extension.
     */
    private void shareImage() {
        final String path = images.get(position).path;
        File shareFile = new File(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * OK starts DeleteImageTask and then closes the dialog; Cancel only closes it.
     */
    private void confirmDelete() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setTitle("Delete Image");
        builder.setIcon(R.drawable.ic_delete_black_24dp);

        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteImageTask().execute();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            getSupportActionBar().setTitle("");
        }

        // The adapter below gets this same list object, so later removals from images change the
        // pager's page count directly.
        images = getIntent().getParcelableArrayListExtra("path");
        position = getIntent().getIntExtra("pos", 0);
        viewPager = (ViewPager) findViewById(R.id.image_vp);
        adapter = new ImagePagerAdapter(getApplicationContext(), images, position);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_image_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Share and delete act on the page shown, which a swipe may have changed.
        position = viewPager.getCurrentItem();
        switch (id) {
            case R.id.show_image_share:
                shareImage();
                break;
            case R.id.show_image_id:
                confirmDelete();
                break;


        }
        // Both handled items still fall through to the superclass call, and its result is what
        // gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates one zoomable page for each MediaFile in the shared list, reporting the list size as
     * the page count.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context context;
        ArrayList<MediaFile> images;
        int position;
        LayoutInflater inflater;
        /**
         * Overwritten on every page creation, so it only ever refers to the most recently built
         * page.
         */
        TouchImageView pageView;

        public ImagePagerAdapter(Context context, ArrayList<MediaFile> images, int position) {
            this.context = context;
            this.images = images;
            this.position = position;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated root view returned below, so an identity check is
            // enough to match a view to its page.
            return view == object;
        }


        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a deletion.
            return POSITION_NONE;
        }

        /**
         * Inflates the page layout, limits zoom to 8x, passes the path at this page index to the
         * image-loading chain that targets pageView, and adds the page to the pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.activity_show_image_adapter, container, false);
            pageView = (TouchImageView) v.findViewById(R.id.im_page);
            pageView.setMaxZoom(8f);
            Glide.with(context)
                    .load(images.get(position).path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(pageView);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * The progress dialog is shown and the list entry removed on the UI thread, before and after
     * the background step.
     */
    private class DeleteImageTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ShowImage.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot interact with the pager while the entry at
            // position is still in the list.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the path on the worker thread; the list is only changed afterwards in
            // onPostExecute, so the index still points at the same entry here.
            String path = images.get(position).path;
            File file = new File(path);
            FileUtils.deleteFromMediaStore(getApplicationContext(), file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Removing from the shared list shrinks the adapter's count, and the refresh that
            // follows rebuilds the pages from what remains.
            images.remove(position);
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
        }
    }
}
