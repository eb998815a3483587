/*
 * Lets the user browse device storage in a swipeable list and act on its entries: open, rename,
 * delete, copy, move, share, zip, and hide them into or restore them from an app folder. Folder
 * contents come from FileUtils.getFileList into the items list, and FileAdapter renders that same
 * list, so every reload changes it in place. Single-entry actions come from the swipe menu by row
 * position. Multi-entry actions come from a contextual action mode that fills selectedItems, after
 * which a background task works on those entries and reloads the folder. Copy and move take two
 * steps: the action records the source and shows the paste button, and the paste click picks the
 * task from the ClipboardState flags.
 */
package com.garririx.secret.filemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fusioninc.filemanger.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garririx.secret.filemanager.LockActivity.SettingActivity;
import com.garririx.secret.filemanager.MoreActivity.AdsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is also the click listener for the home, paste and more images in the toolbar, and
 * onClick tells them apart by view id.
 */
public class InternalActivity extends AppCompatActivity implements View.OnClickListener{
    SwipeMenuListView listView;
    FileAdapter adapter;
    FileUtils fileManager;
    /**
     * The same object is given to FileAdapter in onCreate, so it must be cleared and refilled,
     * never reassigned, or the list view would keep drawing the old list.
     */
    List<FileItem> items;
    Toolbar toolbar;
    TextView pathLabel;
    ImageView pasteButton;
    ImageView homeButton;
    ImageView moreButton;
    FloatingActionMenu fabMenu;
    FloatingActionButton folderFab;
    FloatingActionButton fileFab;
    File rootDir;
    /**
     * This is null from onCreate until the user opens a folder, goes home, pastes or views the
     * hidden folder, and the handlers treat null as the storage root.
     */
    String currentPath;
    /**
     * This is set on a plain tap and used to build the File that is opened.
     */
    String selectedPath;
    /**
     * This is set by the swipe menu's copy entry and read by CopyTask, and stays empty until then.
     */
    String copySource = "";
    /**
     * The mark methods set these to the last flagged path, and the tasks overwrite them with each
     * entry, but the copy and move work itself reads selectedItems.
     */
    String copyAllSource = "";
    String moveSource = "";
    String unhideSource = "";
    /**
     * This follows the number of entries set through toggleSelection. A value above zero makes a
     * plain tap toggle the selection instead of opening the entry.
     */
    int selectedCount;
    /**
     * This holds the live contextual mode or null. onCreateActionMode sets it and
     * onDestroyActionMode clears it, so the click handlers start a new mode only when it is null.
     */
    ActionMode actionMode;
    AlertDialog sortDialog;
    /**
     * All tasks share this field. Each onPreExecute replaces it with a new spinner, and the task's
     * finish step dismisses whatever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    NativeExpressAdView adView;

    /**
     * These are the entries the user picked, in the order they were picked. Every background task
     * reads this list, and the task's finish step clears it on the UI thread; a new selection
     * starts it empty, so entries left by share or a cancelled action are not acted on again.
     */
    ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();

    //Multiple selection Option
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        // Sends the tapped contextual entry to its handler, and each handler ends the mode itself,
        // either at once or when its dialog closes. Copy leaves copyMode false and Move leaves
        // moveMode false; these are the flags the paste button reads later.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            //Handle Contextual Action Selection here
            switch (item.getItemId()) {
                case R.id.i_de:
                    deleteSelected(mode);
                    break;
                case R.id.i_share:
                    shareSelected(mode);
                    break;
                case R.id.i_copy:
                    ClipboardState.copyMode = false;
                    ClipboardState.moveMode = true;
                    markForCopy(mode);
                    break;
                case R.id.i_move:
                    ClipboardState.moveMode=false;
                    ClipboardState.copyMode = true;
                    markForMove(mode);
                    break;
                case R.id.i_hide:
                    hideSelected(mode);
                    break;
                case R.id.i_unHIde:
                    unhideSelected(mode);
                    break;
                case R.id.i_zip:
                    zipSelected(mode);
                    break;
            }
            // Returning true marks the tap as handled.
            return true;
        }

        // This runs whenever startActionMode is called from a tap or a long click. It resets the
        // count and selectedItems, so each new mode starts from an empty selection, and then
        // removes Hide or UnHide from the menu.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            //Inflate Menu for this context.
            mode.getMenuInflater().inflate(R.menu.internal_context_menu, menu);
            MenuItem item = menu.getItem(0);
            item.setTitle(item.getTitle().toString());
            actionMode = mode;
            selectedCount = 0;
            selectedItems.clear();
            // The two flags decide which of Hide and UnHide is removed from this menu. hideMode
            // false, set by a long click in the hidden folder, removes Hide. Otherwise unhideMode
            // false, set by a long click, removes UnHide. The flag is then set to true, so this
            // check reacts only once per long click.
            if (!ClipboardState.hideMode) {
                MenuItem hideItem = menu.findItem(R.id.i_hide);
                hideItem.setVisible(false);
                ClipboardState.hideMode = true;
            }
            else if (!ClipboardState.unhideMode) {
                MenuItem unhideItem = menu.findItem(R.id.i_unHIde);
                unhideItem.setVisible(false);
                ClipboardState.unhideMode = true;
            }
            return true;
        }

        // This runs on every mode.finish(). It clears the selected flags on the shown items but
        // leaves selectedItems as it is, which is how copy and move keep their entries until the
        // later paste. It also shows the toolbar again after the long click hid it.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //Do hen contextual mode is finished .
            if (selectedCount > 0) {
                clearSelection();
            }
            actionMode = null;
            toolbar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed on this refresh.
            return false;
        }
    };
    //      Un Hide Selected Folder

    private void unhideSelected(ActionMode mode) {
        // AsyncTask.execute returns at once, so the reload below lists the folder before the
        // restore has run. onUnhideFinished lists it again once the work is done.
        new UnhideTask().execute();
        mode.finish();
        loadFolder(currentPath, getApplicationContext());
    }

    /**
     * Refills items for path and redraws the list. It does not change currentPath, so every caller
     * that moves to another folder sets that field itself.
     */
    private void loadFolder(String path, Context context) {
        items.clear();
        items.addAll(fileManager.getFileList(path,context));
        adapter.notifyDataSetChanged();
    }

    //    Zip Selected Folder
    private void zipSelected(final ActionMode mode) {
        // The name field starts as ".zip", and the confirmed text goes to ZipTask as the archive
        // name. Cancel and confirm both end the mode, and selectedItems stays filled so the task
        // can read it.
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle("Zip Name");
        dialog.inputField.setText(".zip");
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                mode.finish();
            }

            @Override
            public void onConfirm(String name) {
                new ZipTask(name).execute();
                dialog.dismiss();
                mode.finish();
            }
        });
        dialog.show();
    }

    //For Selection Make
    private void toggleSelection(int i) {
        // Flips the entry's flag and keeps selectedItems and selectedCount in step: selecting
        // appends the FileItem and deselecting removes it. For example, tapping rows 2, then 5,
        // then 2 again leaves only row 5 in selectedItems and a count of 1. The redraw updates
        // each row's background.
        items.get(i).selected = !items.get(i).selected;
        if (items.get(i).selected) {
            selectedItems.add(items.get(i));
            selectedCount += 1;
        } else {
            selectedItems.remove(items.get(i));
            selectedCount -= 1;
        }
        adapter.notifyDataSetChanged();
    }

    //    Hide Selected Folder
    private void hideSelected(final ActionMode mode) {
        // Asks for confirmation first, and nothing is hidden until OK is tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hide Folder");
        builder.setMessage("Are You Sure Want To Hide Folder ?");
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);


        final AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are fetched after show(), when the dialog has created them. These listeners
        // replace the builder's null ones, so the dialog closes only where dismiss() is called.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task starts before mode.finish(). Finishing the mode clears the flags, but
                // HideTask reads selectedItems, which stays filled.
                new HideTask().execute();
                dialog.dismiss();
                mode.finish();
            }
        });

        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mode.finish();
            }
        });
    }

    //   Delete Selected Folder
    private void deleteItem(final int position) {
        // Deletes one entry from the swipe menu by list position. It uses the same
        // confirm-then-act dialog as the contextual delete, but the delete runs on the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Folder");
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);


        final AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read when OK is tapped, so it names whatever row items holds at
                // that time.
                String path = items.get(position).getPath();
                fileManager.deleteRecursive(path);
                Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                // The parent folder is the text before the last "/": deleting "/sdcard/Docs/a.txt"
                // opens "/sdcard/Docs" and makes it currentPath. The path must contain a "/",
                // because substring(0, -1) throws.
                int index = path.lastIndexOf("/");
                String newPath = path.substring(0, index);
                currentPath = newPath;
                loadFolder(newPath, getApplicationContext());
                dialog.dismiss();
            }
        });

        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //Delete Selected Folder
    private void deleteSelected(final ActionMode mode) {
        // Confirms a delete of every entry in the current selection. Cancel ends the mode without
        // deleting anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Folder");
        builder.setMessage("          Are You Sure Want To Delete ?");
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);


        final AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DeleteTask deletes each path in selectedItems in the background and reloads the
                // folder when it is done.
                new DeleteTask().execute();
                dialog.dismiss();
                mode.finish();
            }
        });

        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mode.finish();
            }
        });

    }

    //Show Details of Folder

    private void showDetails(int position) {
        // The size comes from FileUtils.calculateSize on the entry's path and is formatted by
        // FormatUtils, all on the UI thread. The date uses the default locale's date format, so
        // its text depends on device settings.
        InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.nameView.setText(items.get(position).getName());
        infoDialog.pathView.setText(items.get(position).getPath());
        infoDialog.sizeView.setText(FormatUtils.formatSize(FileUtils.calculateSize(new File(items.get(position).getPath() + ""))));
        infoDialog.dateView.setText(java.text.DateFormat.getDateInstance().format(items.get(position).getDate()));
        infoDialog.show();
    }

    //Share Selected Files

    private void shareSelected(ActionMode mode) {
        List<FileItem> entries = selectedItems;
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 0; i < entries.size(); i++) {
            FileItem fileItem = entries.get(i);
            if (selectedItems.get(i).selected) {
                String path = fileItem.getPath();
                files.add(Uri.fromFile(new File(path)));
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, ""));
        mode.finish();
    }

    //Rename Folder

    private void renameItem(final int position) {
        // The dialog opens with the entry's current name filled in, so the user edits it rather
        // than typing a new name.
        final InputDialog dialog = new InputDialog(this);
        dialog.getTitleView().setText("ReName");
        dialog.inputField.setText(items.get(position).getName());
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(String newName) {
                // The selected entry is renamed. With a folder open, that folder is reloaded;
                // without one, the storage root.
                if (currentPath != null) {
                    try {
                        String path = items.get(position).getPath();
                        fileManager.renameFile(path, newName);
                        loadFolder(currentPath, getApplicationContext());
                        // dismiss() comes after the rename, so when the rename throws, the dialog
                        // stays open with the typed name and an Error toast is shown.
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ReName Successfully", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        // The root branch renames the same way but reloads the storage root and
                        // shows no success toast.
                        fileManager.renameFile(items.get(position).getPath(), newName);
                        loadFolder(path, getApplicationContext());
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancel() {
                fabMenu.close(false);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    private void markForMove(ActionMode mode) {
        // Saves the path of the last flagged entry in moveSource and shows the paste button. The
        // loop must run before mode.finish(), which clears the flags. MoveTask then moves every
        // entry in selectedItems.
        pasteButton.setVisibility(View.VISIBLE);
        List<FileItem> files = selectedItems;
        for (int i = 0; i < files.size(); i++) {
            if (selectedItems.get(i).selected) {
                FileItem fileItem = files.get(i);
                moveSource = fileItem.getPath();
            }
        }
        mode.finish();
    }

    private void setCopySource(int position) {
        // Setting both flags to true makes the next paste run CopyTask for this one path,
        // replacing any earlier contextual Copy or Move.
        pasteButton.setVisibility(View.VISIBLE);
        ClipboardState.copyMode = ClipboardState.moveMode = true;
        copySource = items.get(position).getPath();
    }

    //    Make Selections For Copy All Selected Files

    private void markForCopy(ActionMode mode) {
        // Works like markForMove but saves copyAllSource. CopySelectedTask later copies every
        // entry in selectedItems, not only this last path.
        pasteButton.setVisibility(View.VISIBLE);
        List<FileItem> entries = selectedItems;
        for (int i = 0; i < entries.size(); i++) {
            FileItem fileItem = entries.get(i);
            if (selectedItems.get(i).selected) {
                copyAllSource = fileItem.getPath();
            }
        }
        mode.finish();
    }

    private int dpToPx(int dp) {
        // Scales by the display density and truncates the result: 75 dp at density 2.0 is 150 px,
        // and at density 1.5 it is 112 px, because 112.5 is cut down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void clearSelection() {
        // Clears the flags only on entries now in items and sets the count to zero. selectedItems
        // is left alone for a pending paste or task.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
    }

    //    Floating Button Options
    private void initFloatingButtons() {
        // The three toolbar images must already be looked up in onCreate, because this method
        // registers the activity as their click listener.
        fabMenu = (FloatingActionMenu) findViewById(R.id.floating_action_menu);
        folderFab = (FloatingActionButton) findViewById(R.id.floating_folder);
        fileFab = (FloatingActionButton) findViewById(R.id.floating_file);


        homeButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // New Folder
        folderFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFolder();

            }
        });

//        New File

        fileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFile();
            }
        });
    }

    //    Load List View for Hidden Folder

    private void showHiddenFolder() {
        try {
            // Lists the app folder and then sets currentPath to storagePath + "/MySecret007", so
            // later reloads, back and paste work from that path. If the listing throws, the error
            // is printed and currentPath is not changed.
            loadFolder(FileUtils.appFolderPath,getApplicationContext());
            currentPath = FileUtils.storagePath+"/"+ "MySecret007";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //    Load Sort Alert Dialog

    private void showSortDialog() {
        // A tapped label passes its position, 0 to 2 in this order, and SortTask uses it as an
        // index into SortMode.values(). Tapping an item in the list also closes the dialog.
        final CharSequence[] labels = {" Name ", " Date ", " Size "};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort By");
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                new SortTask(which).execute();
            }
        });
        sortDialog = builder.create();
        sortDialog.show();
    }

    private void newFile() {
        // On confirm, nothing is created unless external storage is mounted, and the dialog then
        // stays open.
        final InputDialog dialog = new InputDialog(this);
        dialog.getTitleView().setText("New File");
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onCancel() {
                fabMenu.close(false);
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String name) {
                boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                if (isSDPresent) {
                    if (currentPath != null) {
                        try {
                            // File(currentPath, name) joins the folder and the name. An existing
                            // file is left alone with no toast, and the folder is reloaded in
                            // either case.
                            File file = new File(currentPath, name);
                            if (!file.exists()) {
                                file.createNewFile();
                                Toast.makeText(getApplicationContext(), "New File Create Successfully", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        loadFolder(currentPath, getApplicationContext());
                    }
                    else {
                        // With no folder open, the file goes to the external storage root, and the
                        // list is reloaded only when the file did not exist before.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        File file = new File(path, name);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                                Toast.makeText(getApplicationContext(), "New File Create Successfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            loadFolder(path, getApplicationContext());
                        }
                    }
                    fabMenu.close(false);
                    dialog.dismiss();

                }
            }
        });
        dialog.show();
    }

    private void newFolder() {
        final InputDialog dialog = new InputDialog(this);
        dialog.getTitleView().setText("New Folder");
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onCancel() {
                fabMenu.close(false);
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String name) {
                boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                if (isSDPresent) {
                    if (currentPath != null) {
                        // mkdirs also creates missing parents, so a name such as "a/b" makes both
                        // levels here. The root branch's mkdir makes one level only. The success
                        // toast does not depend on either result.
                        String path = currentPath + File.separator + name;
                        File directory = new File(path);
                        directory.mkdirs();
                        loadFolder(currentPath, getApplicationContext());
                        Toast.makeText(getApplicationContext(), "New Folder Create Successfully", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        File newFolder = new File(path, name);
                        newFolder.mkdir();
                        loadFolder(path, getApplicationContext());
                        Toast.makeText(getApplicationContext(), "New Folder Create Successfully", Toast.LENGTH_SHORT).show();
                    }

                    fabMenu.close(false);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        if (currentPath != null) {
            // Back goes up one level by cutting currentPath at its last "/": from "/sdcard/Docs/A"
            // the path becomes "/sdcard/Docs" and the label reads "Docs". At storagePath itself
            // the label is still updated, and then the activity's default back runs.
            int index = currentPath.lastIndexOf("/");
            String path = currentPath.substring(0, index);
            int folderIndex = path.lastIndexOf("/");
            String folderName = path.substring(folderIndex + 1);
            pathLabel.setText(folderName);
            if (currentPath.equals(FileUtils.storagePath)) {
                super.onBackPressed();
            }

            else {
                items.clear();
                loadFolder(path, getApplicationContext());
                // currentPath is updated only after the parent folder has been listed.
                currentPath= path;
            }
        }
       else if (currentPath == null) {
            if (!FileUtils.appFolderPath.equals(FileUtils.appFolderPath)) {
                items.clear();
                ClipboardState.hideMode = true;
                loadFolder(FileUtils.storagePath,getApplicationContext());

            }
            else {
                super.onBackPressed();
            }
        }

    }

    //  Implement On ClickListener to Button

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_more:
                // The popup is anchored to the more image and gives access to sort, the hidden
                // folder, settings and exit.
                final PopupMenu popupMenu = new PopupMenu(this, moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.more_menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_sort:
                                showSortDialog();
                                break;
                            case R.id.menu_hidden:
                                // Clearing hideMode marks that the hidden folder is the one being
                                // shown.
                                ClipboardState.hideMode = false;
                                showHiddenFolder();
                                break;
                            case R.id.setting:
                                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.exit:
                                finish();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;
            case R.id.img_home:
                items.clear();
                loadFolder(FileUtils.storagePath,getApplicationContext());
                currentPath = FileUtils.storagePath;
                // After going home, the root is the open folder, the label reads "0", not a folder
                // name, and any open selection mode is closed.
                pathLabel.setText("0");
                if (actionMode != null) {
                    actionMode.finish();
                }
                break;
            case R.id.img_paste:
                // The paste button is hidden again until the next copy or move is marked.
                pasteButton.setVisibility(View.INVISIBLE);
                // Before any folder is opened, paste goes to the storage root that is shown.
                if (currentPath == null) {
                    currentPath = FileUtils.storagePath;
                }
                // The paste button picks one of three tasks from the flags. copyMode false comes
                // from the contextual Copy action and runs CopySelectedTask. moveMode false comes
                // from the contextual Move action and runs MoveTask. Otherwise CopyTask copies the
                // single copySource set by the swipe menu. Each choice sets the other flags back to
                // true, so paste runs the last choice made.
                if (!ClipboardState.copyMode) {
                    ClipboardState.copyMode = true;
                    new CopySelectedTask().execute();
                }
                else if (!ClipboardState.moveMode) {
                    ClipboardState.moveMode = true;
                    new MoveTask().execute();
                }
                else {
                    new CopyTask().execute();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here: the views, items and adapter must exist before
        // initFloatingButtons and before the first loadFolder, which notifies the adapter.
        setContentView(R.layout.activity_internal);
        adView = (NativeExpressAdView) findViewById(R.id.adView);
        // The ad view is shown and loaded only when AdsHelper reports a connection. Otherwise it
        // is GONE, so it takes up no space in the layout.
        if (AdsHelper.isConnected(getApplicationContext())) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        pathLabel = (TextView) findViewById(R.id.txt_name_file);
        pasteButton = (ImageView) findViewById(R.id.img_paste);
        homeButton = (ImageView) findViewById(R.id.img_home);
        moreButton = (ImageView) findViewById(R.id.img_more);

        listView = (SwipeMenuListView) findViewById(R.id.list_in);
        // Builds four 75 dp items in this order: info, copy, rename, delete. The switch in
        // onMenuItemClick maps indexes 0 to 3 in the same order, so the two must change together.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(R.color.menu1);
                openItem.setWidth(dpToPx(75));
                openItem.setIcon(R.drawable.ic_info_black_24dp);
                menu.addMenuItem(openItem);

                SwipeMenuItem copyItem = new SwipeMenuItem(
                        getApplicationContext());
                copyItem.setBackground(R.color.menu3);
                copyItem.setWidth(dpToPx(75));
                copyItem.setIcon(R.drawable.ic_content_copy_black_24dp);
                menu.addMenuItem(copyItem);


                SwipeMenuItem rename = new SwipeMenuItem(
                        getApplicationContext());
                rename.setBackground(R.color.menu4);
                rename.setWidth(dpToPx(75));
                rename.setIcon(R.drawable.ic_edit_black_24dp);
                menu.addMenuItem(rename);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.menu2);
                deleteItem.setWidth(dpToPx(75));
                deleteItem.setIcon(R.drawable.ic_delete_black_ic);
                menu.addMenuItem(deleteItem);
            }
        };


        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        showDetails(position);
                        break;
                    case 1:
                        setCopySource(position);
                        break;
                    case 2:
                        renameItem(position);
                        break;
                    case 3:
                        deleteItem(position);
                        break;
                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
        // set swipe direction
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The paste button stays hidden until a copy or move source has been marked.
        pasteButton.setVisibility(View.INVISIBLE);
        //Set Adapter
        fileManager = new FileUtils();
        // The adapter keeps a reference to this list object, so it is never replaced after this
        // point.
        items = new ArrayList<FileItem>();
        adapter = new FileAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Do when Already something Selection
                if (selectedCount > 0) {
                    // While a selection exists, a plain tap toggles that row too, and the mode is
                    // started again if it had ended.
                    if (actionMode == null) {
                        actionMode = startActionMode(actionCallback);
                    }
                    toggleSelection(position);
                    // The title shows the count, for example "3 Selected", and the mode ends when
                    // the last entry is deselected.
                    actionMode.setTitle(selectedCount + " Selected");
                    if (selectedCount == 0) {
                        actionMode.finish();
                    }
                } else if (selectedCount == 0) {
                    selectedPath = items.get(position).getPath();
                    File file = new File(selectedPath);
                    // Folders are navigated into, and currentPath takes their path. Other
                    // entries are handed to an external app, but only when readable.
                    if (items.get(position).isDirectory()) {
                        currentPath = items.get(position).getPath();
                        int index = currentPath.lastIndexOf("/");
                        String folderName = currentPath.substring(index + 1);
                        pathLabel.setText(folderName);
                        loadFolder(currentPath, getApplicationContext());
                    } else if (file.canRead()) {
                        // FileUtils.openFileIntent builds the intent, and it starts only if
                        // queryIntentActivities finds at least one app; otherwise an Error toast
                        // is shown. Tapping an unreadable file does nothing.
                        Intent intent = FileUtils.openFileIntent(file, getApplicationContext());
                        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0){
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
//        SetLongClickListener
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The toolbar is hidden while the contextual mode runs, and onDestroyActionMode
                // shows it again.
                toolbar.setVisibility(View.GONE);
                // Clearing this flag makes the next contextual menu drop the UnHide entry, unless
                // hideMode is cleared too, as it is in the hidden folder.
                ClipboardState.unhideMode = false;
                // hideMode becomes false only when currentPath equals appFolderPath, so only in
                // that folder does the menu drop Hide and keep UnHide.
                ClipboardState.hideMode = !FileUtils.appFolderPath.equals(currentPath);
                if (actionMode == null) {
                    actionMode = startActionMode(actionCallback);
                }
                toggleSelection(position);
                actionMode.setTitle(selectedCount + " Selected");
                if (selectedCount == 0) {
                    actionMode.finish();
                }
                // Returning true consumes the long click, so the plain tap handler does not also
                // run for it.
                return true;
            }
        });
        // CReate New Folder For All Hidden Files
        rootDir = new File(FileUtils.appFolderPath);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // The first listing is storagePath, while currentPath stays null.
        loadFolder(FileUtils.storagePath,getApplicationContext());
//        Initialize FloatingButtons..
        initFloatingButtons();
        // Writes storagePath to the log under the tag "path".
        Log.e("path",""+FileUtils.storagePath);
    }

    //    Delete Recursively

    private class DeleteTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the worker thread and deletes each path in selectedItems recursively, in list
         * order. There is no failure flag, so the toast always reports success.
         */
        protected Void deleteSelected(Void... params) {
            List<FileItem> entries = selectedItems;
            for (int i = 0; i < entries.size(); i++) {
                FileItem fileItem = entries.get(i);
                String path = fileItem.getPath();
                fileManager.deleteRecursive(path);
            }
            return null;
        }

        /**
         * Runs on the UI thread after the work is done. It reloads currentPath, or storagePath
         * when no folder is open, and then dismisses the shared dialog.
         */
        protected void onDeleteFinished(Void result) {
            super.onPostExecute(result);
            if (currentPath != null) {
                loadFolder(currentPath, getApplicationContext());
            } else {
                loadFolder(FileUtils.storagePath, getApplicationContext());
            }
            selectedItems.clear();
            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The spinner cannot be cancelled, so back does not dismiss it while the task runs.
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Delete");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only hands the work to the named helper, which keeps each task's work
            // and finish steps separate.
            return deleteSelected(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleteFinished(result);
        }
    }

    //    Hide CLass
    private class HideTask extends AsyncTask<Void, Void, Void> {
        /**
         * This is set by any entry that is skipped or whose copy throws. The remaining entries
         * still run, and the final toast then reads Error.
         */
        boolean failed;

        /**
         * Hides each entry by copying it into appFolderPath and then deleting the original,
         * recording where it came from so it can be restored.
         */
        protected Void hideSelected(Void... params) {
            List<FileItem> entries = selectedItems;
            // The folder of every path goes under the entry's name in the "Hide" preferences,
            // and UnhideTask restores each entry into its own folder.
            SharedPreferences preferences = getSharedPreferences("Hide", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            for (int i = 0; i < entries.size(); i++) {
                FileItem fileItem = entries.get(i);
                String path = fileItem.getPath();
                File source = new File(path);
                // A file is not hidden over a hidden file of the same name, which it would replace.
                if (new File(FileUtils.appFolderPath, source.getName()).isFile()) {
                    failed = true;
                    continue;
                }
                // commit writes synchronously on this worker thread, once per entry and before the
                // copy, so the record exists even if the copy then fails.
                editor.putString(source.getName(), source.getParent());
                editor.commit();
                // The source is deleted only after the copy into the app folder, and stays when
                // the copy fails, so a hidden item exists in at least one place throughout the step.
                try {
                    fileManager.copyToDirectory(path, FileUtils.appFolderPath);
                    fileManager.deleteRecursive(path);
                } catch (IOException ex) {
                    failed = true;
                }
            }
            return null;
        }

        /**
         * Clears selectedItems before the reload, so the next action starts from an empty
         * selection, and then reports success or Error based on failed.
         */
        protected void onHideFinished(Void result) {
            super.onPostExecute(result);
            selectedItems.clear();
            if (currentPath != null) {
                loadFolder(currentPath, getApplicationContext());
            } else {
                loadFolder(FileUtils.storagePath, getApplicationContext());
            }
            Toast.makeText(getApplicationContext(), failed ? "Error" : "Hide Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the shared dialog reference, which onHideFinished dismisses later.
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Hide");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return hideSelected(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onHideFinished(result);
        }
    }

    //    UnHide CLass
    private class UnhideTask extends AsyncTask<Void, Void, Void> {
        /**
         * This is set when any entry's restore throws, and the other entries are still tried.
         */
        boolean failed;

        /**
         * Restores each selected entry from the app folder to the folder recorded for its name
         * when it was hidden.
         */
        protected Void unhideSelected(Void... params) {
            List<FileItem> entries = selectedItems;
            SharedPreferences pref = getSharedPreferences("Hide", Context.MODE_PRIVATE);
            for (int i = 0; i < entries.size(); i++) {
                FileItem fileItem = entries.get(i);
                unhideSource = fileItem.getPath();
                // getString returns null when no path was ever stored under the entry's name, and
                // that null is passed straight to copyToDirectoryCreating.
                String path = pref.getString(new File(unhideSource).getName(), null);
                try {
                    // The restore uses copyToDirectoryCreating, where the other tasks use
                    // copyToDirectory. The copy in the app folder is deleted only after the
                    // restore copy returns.
                    fileManager.copyToDirectoryCreating(unhideSource, path);
                    fileManager.deleteRecursive(unhideSource);
                } catch (IOException ex) {
                    failed = true;
                }
            }
            return null;
        }

        /**
         * Reloads the shown folder first and then clears selectedItems, so entries that were
         * restored are not acted on again.
         */
        protected void onUnhideFinished(Void result) {
            super.onPostExecute(result);

            if (currentPath != null) {
                loadFolder(currentPath, getApplicationContext());
            } else {
                loadFolder(FileUtils.storagePath, getApplicationContext());
            }
            selectedItems.clear();
            Toast.makeText(getApplicationContext(), failed ? "Error" : "UnHide Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("UnHide");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return unhideSelected(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onUnhideFinished(result);
        }
    }

    //    sort Class

    private class SortTask extends AsyncTask<Void, Void, Void> {
        /**
         * The row tapped in the sort dialog: 0, 1 or 2.
         */
        int sortIndex;

        public SortTask(int index) {
            this.sortIndex = index;
        }

        protected Void sortFiles(Void... params) {
            // values()[sortIndex] uses the dialog position as the enum ordinal. Tapping the second
            // label gives values()[1], and any index past the last constant throws.
            SortMode sortMode = SortMode.values()[sortIndex];
            // The chosen mode is saved through ClipboardState before the list is sorted.
            ClipboardState.getInstance(getApplicationContext()).saveSortMode(getApplicationContext(),sortMode);
            if (currentPath != null) {
                switch (sortMode) {
                    case NAME:
                        // Sorts items in place with the comparator of the chosen mode, and the
                        // same switch runs whether or not a folder is open.
                        Collections.sort(items, SortMode.NAME.getComparator());
                        break;
                    case DATE:
                        Collections.sort(items, SortMode.DATE.getComparator());
                        break;
                    case SIZE:
                        Collections.sort(items, SortMode.SIZE.getComparator());
                        break;
                }
            } else {
                switch (sortMode) {
                    case NAME:
                        Collections.sort(items, SortMode.NAME.getComparator());
                        break;
                    case DATE:
                        Collections.sort(items, SortMode.DATE.getComparator());
                        break;
                    case SIZE:
                        Collections.sort(items, SortMode.SIZE.getComparator());
                        break;
                }
            }
            return null;
        }

        protected void onSortFinished(Void result) {
            super.onPostExecute(result);

            // Afterwards the folder is listed again through loadFolder, which refills items from
            // FileUtils.getFileList.
            if (currentPath != null) {
                loadFolder(currentPath, getApplicationContext());
            } else {
                loadFolder(FileUtils.storagePath, getApplicationContext());
            }
            Toast.makeText(getApplicationContext(), "Sorting Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Sorting");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return sortFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSortFinished(result);
        }
    }

    //    Zip The files
    private class ZipTask extends AsyncTask<Void, Void, Void> {

        /**
         * The text confirmed in the zip dialog, used as the archive's file name.
         */
        String zipName;

        public ZipTask(String name) {
            this.zipName = name;
        }

        /**
         * Gathers the selectedItems paths into an array in selection order and passes them to
         * ZipArchiver as one archive.
         */
        protected Void zipFiles(Void... params) {
            if (currentPath != null) {
                List<FileItem> entries = selectedItems;
                String[] paths = new String[entries.size()];
                for (int i = 0; i < entries.size(); i++) {
                    FileItem fileItem = entries.get(i);
                    paths[i] = fileItem.getPath();
                }
                // All selected entries go into one archive at currentPath + "/" + zipName. For
                // example, with zipName "a.zip" in "/sdcard/Docs", it is "/sdcard/Docs/a.zip".
                new ZipArchiver(paths, currentPath + "/" + zipName).zip();
            } else {
                List<FileItem> entries = selectedItems;
                String[] paths = new String[entries.size()];
                for (int i = 0; i < entries.size(); i++) {

                    FileItem fileItem = entries.get(i);
                    paths[i] = fileItem.getPath();
                }
                // With no folder open, the archive goes to the external storage root: "a.zip"
                // becomes the root path plus "/a.zip".
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                new ZipArchiver(paths, path + zipName).zip();
            }
            return null;
        }

        /**
         * Reloads the folder that holds the new archive, so the archive appears in the list, and
         * then clears selectedItems.
         */
        protected void onZipFinished(Void result) {
            super.onPostExecute(result);

            if (currentPath != null) {
                loadFolder(currentPath, getApplicationContext());
            } else {
                loadFolder(FileUtils.storagePath, getApplicationContext());
            }
            Toast.makeText(getApplicationContext(), "Zip Successfully", Toast.LENGTH_SHORT).show();
            selectedItems.clear();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Zip");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return zipFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onZipFinished(result);
        }
    }

    //    Copy Files

    private class CopyTask extends AsyncTask<Void,Void,Void> {
        /**
         * This is set when the copy throws, and the toast then reads Error instead of success.
         */
        boolean failed;

        protected Void copyFile(Void... params) {
            try {
                // copySource is the path set by the swipe menu. currentPath is not null here,
                // because the paste handler sets it before this task starts.
                fileManager.copyToDirectory(copySource, currentPath);
            } catch (IOException ex) {
                failed = true;
            }
            return null;
        }

        protected void onCopyFinished(Void result) {
            super.onPostExecute(result);
            // This needs no null fallback, because the paste handler has already set currentPath.
            loadFolder(currentPath, getApplicationContext());
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), failed ? "Error" : "Copy Successfully", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Copy");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return copyFile(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onCopyFinished(result);
        }
    }

    //    Move Files

    private class MoveTask extends AsyncTask<Void, Void, Void> {
        /**
         * This is set by any entry whose copy or delete throws, and the loop goes on with the next
         * entry.
         */
        boolean failed;

        protected Void moveFiles(Void... params) {
            List<FileItem> entries = selectedItems;
            for (int i = 0; i < entries.size(); i++) {
                FileItem fileItem = entries.get(i);
                moveSource = fileItem.getPath();
                // A move is a copy into currentPath followed by a recursive delete of the source,
                // in that order, and a source whose copy fails stays. The moveSource field is
                // overwritten with each entry as it goes.
                try {
                    fileManager.copyToDirectory(moveSource, currentPath);
                    fileManager.deleteRecursive(moveSource);
                } catch (IOException ex) {
                    failed = true;
                }
            }
            return null;
        }

        /**
         * The toast is shown before the reload, and selectedItems is cleared so a second paste
         * does not move the same paths again.
         */
        protected void onMoveFinished(Void result) {
            super.onPostExecute(result);
            Toast.makeText(getApplicationContext(), failed ? "Error" : "Move Successfully", Toast.LENGTH_SHORT).show();
            selectedItems.clear();
            loadFolder(currentPath, getApplicationContext());
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Move");
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return moveFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onMoveFinished(result);
        }
    }

    //    Copy All Selected CLass
    public class CopySelectedTask extends AsyncTask<Void, Void, Void> {
        /**
         * This is set when any entry's copy throws, and the other entries are still copied.
         */
        boolean failed;

        /**
         * Copies each path in selectedItems into currentPath and keeps the sources. copyAllSource
         * is overwritten with each path in turn.
         */
        protected Void copySelectedFiles(Void... params) {
            List<FileItem> files = selectedItems;
            for (int i = 0; i < files.size(); i++) {
                FileItem fileItem = files.get(i);
                copyAllSource = fileItem.getPath();
                try {
                    fileManager.copyToDirectory(copyAllSource, currentPath);
                } catch (IOException ex) {
                    failed = true;
                }
            }

            return null;
        }

        /**
         * Dismisses the spinner first, then clears the selection, reports the result and lists the
         * destination folder.
         */
        protected void onCopySelectedFinished(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            selectedItems.clear();
            Toast.makeText(getApplicationContext(), failed ? "Error" : "Copy Successfully", Toast.LENGTH_SHORT).show();
            loadFolder(currentPath, getApplicationContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(InternalActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Copy");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return copySelectedFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onCopySelectedFinished(result);
        }
    }

    //    Adapter for Listview
    public class FileAdapter extends BaseAdapter {
        Context context;
        /**
         * This is the same list object as the activity's items, so the adapter sees every in-place
         * change that loadFolder makes.
         */
        List<FileItem> files;
        /**
         * Holder for the row being bound, either newly filled or taken from the row's tag on each
         * getView call.
         */
        ViewHolder holder;

        public FileAdapter(Context context, List<FileItem> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            // Reads the size of the shared list, so the count follows each reload after
            // notifyDataSetChanged.
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return getFileItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across reloads or sorts.
            return position;
        }

        public FileItem getFileItem(int position) {
            return files.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is filled only for a newly inflated row and stored as its tag. A
            // recycled row brings back its own holder, and the one created here is dropped.
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_internal_adapter, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.img_folder);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name_folder);
                holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
                holder.createIcon = (ImageView) convertView.findViewById(R.id.img_create);
                holder.container = (FrameLayout) convertView.findViewById(R.id.fl_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FileItem fileItem = getFileItem(position);
            // Both branches set a background, so a recycled row never keeps the color of the entry
            // it showed before.
            if (fileItem.selected) {
                convertView.setBackgroundResource(R.color.multiple_image_select_albumTextBackground);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            try {
                // Folders are checked first, then the ending of the name, matched
                // case-sensitively: "song.mp3" gets the mp3 icon, but "SONG.MP3" gets the generic
                // file icon.
                if (fileItem.isFolder()) {
                    holder.icon.setImageResource(R.drawable.ic_folder_black_24dp);
                } else if (fileItem.getName().endsWith(".txt")) {
                    holder.icon.setImageResource(R.drawable.im_txt);
                } else if (fileItem.getName().endsWith(".apk")) {
                    holder.icon.setImageResource(R.drawable.im_apk);
                } else if (fileItem.getName().endsWith(".pdf")) {
                    holder.icon.setImageResource(R.drawable.im_pdf);
                } else if (fileItem.getName().endsWith(".doc")) {
                    holder.icon.setImageResource(R.drawable.im_doc);
                } else if (fileItem.getName().endsWith(".jpg")) {
                    holder.icon.setImageResource(R.drawable.im_jpg);
                } else if (fileItem.getName().endsWith(".png")) {
                    holder.icon.setImageResource(R.drawable.im_png);
                } else if (fileItem.getName().endsWith(".mp3")) {
                    holder.icon.setImageResource(R.drawable.im_mp3);
                } else if (fileItem.getName().endsWith(".mp4")) {
                    holder.icon.setImageResource(R.drawable.im_mp4);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.nameView.setText(fileItem.getName());
            // The date uses the default locale's date format, the same as the details dialog.
            holder.dateView.setText(java.text.DateFormat.getDateInstance().format(fileItem.getDate()));
            return convertView;
        }

        /**
         * Caches each row's child views, so a recycled row skips findViewById.
         */
        private class ViewHolder {
            ImageView icon;
            TextView nameView;
            TextView dateView;
            ImageView createIcon;
            FrameLayout container;
        }
    }
}
