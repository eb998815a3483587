/*
 * Builds the home screen of a file browser, showing how many images, videos, songs, user-installed
 * apps, documents and download-folder files there are, both as counts and as a pie chart. onCreate
 * fills the app and file lists by scanning storage and queries the media counts. It then packs the
 * six totals into pieValues in the same order as categoryNames, which setupChart relies on to
 * label each slice. Each category row and the chart open a separate browsing activity. An ad
 * interstitial is loaded at most once for each time the shared MoreAppsState.showAds flag is set.
 */
package com.garririx.secret.filemanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fusioninc.filemanger.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.garririx.secret.filemanager.MoreActivity.AdsHelper;
import com.garririx.secret.filemanager.MoreActivity.GcmRegistrar;
import com.garririx.secret.filemanager.MoreActivity.MoreApps;
import com.garririx.secret.filemanager.MoreActivity.MoreAppsState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Slice labels, looked up by index in setupChart, so their order must match the order in which
     * onCreate fills pieValues.
     */
    protected String[] categoryNames = {
            "Images", "Videos", "Musics", "Apk", "Document", "Download"
    };
    protected Typeface lightTypeface;
    protected Typeface regularTypeface;
    private PieChart pieChart;
    LinearLayout imageLayout, videoLayout, musicLayout, appLayout, documentLayout, downloadLayout;
    TextView imageCountText, videoCountText, musicCountText, apkCountText, documentCountText, downloadCountText;
    /**
     * The lists below only grow, and nothing here clears them, so each scan adds to whatever an
     * earlier scan left in them.
     */
    List<AppInfo> installedApps = new ArrayList<>();
    List<FileItem> documentFiles = new ArrayList<>();

    /**
     * Six totals in categoryNames order: images, videos, music, apps, documents, downloads.
     */
    float pieValues[];

    List<FileItem> mediaFiles = new ArrayList<>();


    /**
     * Creates one pie entry for each of the first count values, labelled by the matching
     * category name, then hands the built data to the chart and redraws it; count must not
     * exceed pieValues.length or the loop throws.
     */
    private void setupChart(int count, float range) {
        final ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float val = pieValues[i];
            Log.e("final", val + "");
            // Every value is divided by the same 6, so with percent values enabled on the chart
            // the slice shares stay the same: 30 images and 30 videos out of 60 still show 50%
            // each.
            entries.add(new PieEntry(val / 6, categoryNames[i % categoryNames.length], getResources().getDrawable(R.drawable.star)));
        }
        com.github.mikephil.charting.data.PieDataSet set = new com.github.mikephil.charting.data.PieDataSet(entries, null);
        set.setDrawIcons(false);
        set.setSliceSpace(3f);
        set.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));
        set.setSelectionShift(5f);
        set.setColors(com.github.mikephil.charting.utils.ColorTemplate.MATERIAL_COLORS);
        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(set);
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.SANS_SERIF);
        data.setValueTypeface(lightTypeface);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * True when the package's application carries FLAG_SYSTEM, which loadInstalledApps uses to
     * leave out system apps.
     */
    private boolean isSystemApp(PackageInfo systemPkg) {
        return ((systemPkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    /**
     * Walks the tree under f depth-first and adds every file whose name ends in one of the listed
     * extensions. The match is case-sensitive, so "a.JPG" is not counted.
     */
    private void collectMediaFiles(File f) {
        File file[] = f.listFiles();
        // listFiles returns null for a path that is not a readable directory, so such a branch is
        // skipped rather than failing.
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                if (file[i].isDirectory()) {
                    collectMediaFiles(file[i]);
                } else if (file[i].getName().endsWith(".jpg") || file[i].getName().endsWith(".png")
                        || file[i].getName().endsWith(".mp4") || file[i].getName().endsWith(".mp3")
                        || file[i].getName().endsWith(".mkv") || file[i].getName().endsWith(".txt")
                        || file[i].getName().endsWith(".apk") || file[i].getName().endsWith(".pdf")
                        || file[i].getName().endsWith(".doc")
                        ) {
                    mediaFiles.add(FileUtils.getFileInfo(file[i]));

                }
            }
        }
    }

    /**
     * Collects only non-system packages, each with its label, its icon and the byte length of its
     * public source APK as its size.
     */
    private void loadInstalledApps() {
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {

            PackageInfo pi = packs.get(i);
            File file = new File(pi.applicationInfo.publicSourceDir);

            if (!isSystemApp(pi)) {
                String appName = pi.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable appIcon = pi.applicationInfo.loadIcon(getPackageManager());
                // File.length gives 0 when the APK path cannot be read, so that app is listed with
                // size 0 rather than left out.
                long size = file.length();

                installedApps.add(new AppInfo(appName, appIcon, size, pi));
            }
        }
    }

    /**
     * Styles the chart's centre label; the span end of 16 is the full length of
     * "Internal\nStorage" (8 + 1 + 7), so all three styles cover the whole text.
     */
    private CharSequence buildCenterText() {
        SpannableString s = new SpannableString("Internal\nStorage");
        s.setSpan(new RelativeSizeSpan(1.5f), 0, 16, 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, 16, 0);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 16, 0);
        return s;
    }


    /**
     * Same recursive walk as collectMediaFiles, but it only keeps .txt, .apk, .pdf and .doc files
     * and adds them to documentFiles.
     */
    public void collectDocumentFiles(File f) {
        File file[] = f.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                if (file[i].isDirectory()) {
                    collectDocumentFiles(file[i]);
                } else if (file[i].getName().endsWith(".txt")
                        || file[i].getName().endsWith(".apk")
                        || file[i].getName().endsWith(".pdf")
                        || file[i].getName().endsWith(".doc")
                        ) {
                    documentFiles.add(FileUtils.getFileInfo(file[i]));

                }
            }
        }
    }



    /**
     * Returns the number of rows in the external video store, closing the cursor on both branches.
     * A null cursor or a query failure ends in the catch, and the count is 0.
     */
    public int countVideos() {
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
            if (cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            } else
                cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }


    /**
     * Same counting scheme as countVideos, for audio, with no sort order, since only the row count
     * is used.
     */
    public int countAudioFiles() {
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            } else
                cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Same counting scheme as countVideos, for images.
     */
    public int countImages() {
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            } else
                cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then, when AdsHelper reports a connection, the
        // app-promotion screen is opened with a slide transition before this activity finishes;
        // otherwise it just finishes.
        super.onBackPressed();
        boolean internet = AdsHelper.isConnected(getApplicationContext());
        if (internet) {
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
            Intent intent = new Intent(MainActivity.this, MoreApps.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The helper's name suggests it acts only on the first launch; it runs before any view
        // lookups.
        GcmRegistrar.registerIfFirstRun(MainActivity.this, "sampleFM", "File Manager (Sample Studio)");

        imageLayout = (LinearLayout) findViewById(R.id.lv_im);
        videoLayout = (LinearLayout) findViewById(R.id.lv_vi);
        musicLayout = (LinearLayout) findViewById(R.id.lv_mu);
        appLayout = (LinearLayout) findViewById(R.id.lv_app);
        documentLayout = (LinearLayout) findViewById(R.id.lv_doc);
        downloadLayout = (LinearLayout) findViewById(R.id.lv_dow);


        pieChart = (PieChart) findViewById(R.id.chart1);

        imageCountText = (TextView) findViewById(R.id.tv_m);
        videoCountText = (TextView) findViewById(R.id.tv_v);
        musicCountText = (TextView) findViewById(R.id.tv_mu);
        apkCountText = (TextView) findViewById(R.id.tv_apk);
        documentCountText = (TextView) findViewById(R.id.tv_doc);
        downloadCountText = (TextView) findViewById(R.id.tv_down);

        // Each list must be filled before its size is read, so every scan comes right before the
        // count taken from it.
        loadInstalledApps();
        int appCount = installedApps.size();
        float appValue = installedApps.size();

        collectDocumentFiles(new File(FileUtils.storagePath));
        int docCount = documentFiles.size();
        float docValue = documentFiles.size();

        // The download folder is scanned with the broad media filter, so its count covers images,
        // videos, audio, text, APKs, PDFs and .doc files together.
        collectMediaFiles(new File(FileUtils.downloadsPath));
        int downloadCount = mediaFiles.size();
        float downloadValue = mediaFiles.size();

        float imageValue = countImages();
        float videoValue = countVideos();
        float musicValue = countAudioFiles();

        // The media counts shown as text come from fresh queries, separate from the values used
        // for the chart.
        imageCountText.setText(Integer.toString(countImages()));
        videoCountText.setText(Integer.toString(countVideos()));
        musicCountText.setText(Integer.toString(countAudioFiles()));
        apkCountText.setText(Integer.toString(appCount));
        documentCountText.setText(Integer.toString(docCount));
        downloadCountText.setText(Integer.toString(downloadCount));

        // Must be assigned before setupChart(6, 100) below, which reads indices 0 to 5.
        pieValues = new float[]{imageValue, videoValue, musicValue, appValue, docValue,downloadValue};
        AnimationUtils.loadAnimation(this, R.anim.scale);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared flag and clears it before loading an interstitial, so only the
                // first category tap after the flag is set triggers a load. The same pattern
                // repeats in every row listener below.
                boolean load = MoreAppsState.showAds;
                if (load) {
                    MoreAppsState.showAds = false;
                    AdsHelper.loadInterstitial(getApplicationContext());
                }

                Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                startActivity(intent);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean load = MoreAppsState.showAds;
                if (load) {
                    MoreAppsState.showAds = false;
                    AdsHelper.loadInterstitial(getApplicationContext());
                }

                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                startActivity(intent);
            }
        });
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean load = MoreAppsState.showAds;
                if (load) {
                    MoreAppsState.showAds = false;
                    AdsHelper.loadInterstitial(getApplicationContext());
                }
                Intent intent = new Intent(getApplicationContext(), SongsActivity.class);
                startActivity(intent);

            }
        });
        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean load = MoreAppsState.showAds;
                if (load) {
                    MoreAppsState.showAds = false;
                    AdsHelper.loadInterstitial(getApplicationContext());
                }
                Intent intent = new Intent(getApplicationContext(), ApkActivity.class);
                startActivity(intent);
            }
        });
        documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean load = MoreAppsState.showAds;
                if (load) {
                    MoreAppsState.showAds = false;
                    AdsHelper.loadInterstitial(getApplicationContext());
                }
                Intent intent = new Intent(getApplicationContext(), DocumentActivity.class);
                startActivity(intent);
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean load = MoreAppsState.showAds;
                if (load) {
                    MoreAppsState.showAds = false;
                    AdsHelper.loadInterstitial(getApplicationContext());
                }
                Intent intent = new Intent(getApplicationContext(), DownloadsActivity.class);
                startActivity(intent);
            }
        });

        // This handler acts when the finger lifts from the chart, once per tap. It loads an
        // interstitial without checking the flag and opens the internal-storage screen.
        pieChart.setOnTouchListener(new com.github.mikephil.charting.listener.PieRadarChartTouchListener(pieChart) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                AdsHelper.loadInterstitial(getApplicationContext());

                Intent intent = new Intent(getApplicationContext(), InternalActivity.class);
                startActivity(intent);

                return false;
            }
        });
        // Makes the chart show each slice as a share of the total, which is why the uniform /6
        // scaling in setupChart has no visible effect.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        regularTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        pieChart.setCenterTextTypeface(lightTypeface);
        pieChart.setCenterText(buildCenterText());
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The translucent ring is 3 units wider than the hole (51 versus 48), so it shows as a
        // thin band around the centre text.
        pieChart.setHoleRadius(48f);
        pieChart.setTransparentCircleRadius(51f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        // With tap highlighting off, touching a slice does not select it; touches go to the
        // listener above.
        pieChart.setHighlightPerTapEnabled(false);

        // Runs only after pieValues and the chart settings above are in place; the second argument
        // is not read by setupChart.
        setupChart(6, 100);
        pieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
        com.github.mikephil.charting.components.Legend l = pieChart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(Typeface.SERIF);
        pieChart.setEntryLabelTextSize(10f);
    }
}
