/*
 * Hosts the main screen. Drawer and toolbar actions launch system document pickers, and
 * onActivityResult routes the returned Uris by request code to handlers that pass detached file
 * descriptors to LibMkv. Opening a file closes the previous one first, then shows or hides the
 * menu items, tabs, pager and log view depending on whether LibMkv.openMkv returned a nonzero
 * handle. Whole-file and track writes run on a background thread while TaskProgressDialog follows
 * the shared LibMkv progress fields; the add, edition-export and attachment-save handlers run on
 * the UI thread. Text edits from other views go through showEditor, whose OK button later hands
 * the edited text to the supplied callback.
 */
package com.velvenor.mkvedit;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import java.io.FileNotFoundException;

/**
 * Main screen: opens a container through LibMkv and shows its info, tracks, chapters and
 * attachments in pager tabs. All file state lives in static LibMkv fields. A nonzero
 * LibMkv.mkvFile means a file is open, and zero means nothing is open.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LibMkv.Marker {

    // Request codes for the document picker / creator results
    static final int FILE_PICKER_OPEN_MKV = 1;
    static final int FILE_PICKER_ADD_TRACKS = 2;
    static final int FILE_PICKER_ADD_ATTACHMENTS = 3;
    static final int FILE_PICKER_ADD_CHAPTERS = 4;
    static final int FILE_PICKER_SAVE_MKV = 5;
    static final int FILE_PICKER_SAVE_TRACK = 6;
    static final int FILE_PICKER_SAVE_ATTACHED = 7;
    static final int FILE_PICKER_EXPORT_EDITION = 8;

    /**
     * Set in onCreate and read by TagListAdapter.onCreateViewHolder to inflate tag rows, which is
     * why it is not private.
     */
    protected LayoutInflater layoutInflater;

    private DrawerLayout drawerLayout;
    private MaterialToolbar toolbar;
    private ScrollView logScroll;
    private MaterialTextView mainTextView;
    private ConstraintLayout editLayout;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TrackPagerAdapter pagerAdapter;
    private TextInputEditText editText;
    private MaterialButton okButton;
    private MaterialButton cancelButton;
    private NavigationView navigationView;
    private MenuItem openMkvItem;
    private MenuItem saveMkvItem;

    /**
     * Resolved once in onCreate; configureTab uses the tab labels, and TaskProgressDialog reads
     * cancelLabel and closeLabel when it rebuilds its button.
     */
    String infoLabel;
    String tracksLabel;
    String chaptersLabel;
    String attachmentsLabel;
    String unnamedLabel;
    String untitledLabel;
    String cancelLabel;
    String closeLabel;

    String openingFailedMessage;

    int editColor;

    /**
     * One dialog per activity instance; its first show() runs its onCreate, which installs a fresh
     * LibMkv.handler so task messages reach this instance's views.
     */
    private TaskProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        infoLabel = res.getString(R.string.info);
        tracksLabel = res.getString(R.string.tracks);
        chaptersLabel = res.getString(R.string.chapters);
        attachmentsLabel = res.getString(R.string.attachments);
        unnamedLabel = res.getString(R.string.unnamed);
        untitledLabel = res.getString(R.string.untitled);
        cancelLabel = res.getString(R.string.cancel);
        closeLabel = res.getString(R.string.close);

        openingFailedMessage = res.getString(R.string.opening_failed);

        editColor = res.getColor(R.color.colorEdit, null);

        progressDialog = new TaskProgressDialog(this);

        // LibMkv.ready stays true from the start of a write until a dialog button resets it, so a
        // recreated instance shows its own dialog again and that dialog's onStart restores button,
        // bar and log from the static fields.
        if (LibMkv.ready) {
            progressDialog.show();
        }

        setContentView(R.layout.activity_main);

        layoutInflater = LayoutInflater.from(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        logScroll = findViewById(R.id.log_scroll);
        mainTextView = findViewById(R.id.main_view);
        editLayout = findViewById(R.id.edit_layout);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        editText = findViewById(R.id.edit_text);
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        navigationView = findViewById(R.id.navigation);

        setSupportActionBar(toolbar);

        navigationView.setNavigationItemSelectedListener(this);

        // LibMkv.mkvFile outlives the activity, so a recreated instance rebuilds its title and
        // makes tabs and pager visible from the surviving handle; with no file open, the layout's
        // own visibility is kept.
        if (LibMkv.mkvFile == 0) {
            setTitle("MKV Editor, Extractor");
        } else {
            setTitle(LibMkv.currentFile);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }

        pagerAdapter = new TrackPagerAdapter(this);

        viewPager.setAdapter(pagerAdapter);

        // TabLayoutMediator.attach needs the pager to already have an adapter, so this must stay
        // after setAdapter; tab text comes from configureTab.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                configureTab(tab, position)).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        // Hides the soft keyboard whenever the shared edit field loses focus.
        editText.setOnFocusChangeListener((view, hasFocus) ->
                onEditFocusChanged(view, hasFocus));

        toolbar.setNavigationOnClickListener(view ->
                onNavigationIconClicked(view));
    }

    /**
     * Positions 0 to 3 map to Info, Tracks, Chapters and Attachments; any other position returns
     * early and leaves the tab without text.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        String label;
        switch (position) {
            case 0:
                label = infoLabel;
                break;
            case 1:
                label = tracksLabel;
                break;
            case 2:
                label = chaptersLabel;
                break;
            case 3:
                label = attachmentsLabel;
                break;
            default:
                return;
        }
        tab.setText(label);
    }

    /**
     * Exactly one of open or save is hidden: open while a file is loaded, save while none is. Both
     * references are kept so openMkv can toggle them later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        openMkvItem = menu.findItem(R.id.open_mkv);
        saveMkvItem = menu.findItem(R.id.save_mkv);
        MenuItem menuItem;
        if (LibMkv.mkvFile != 0) {
            menuItem = openMkvItem;
        } else {
            menuItem = saveMkvItem;
        }
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save suggests LibMkv.currentFile as the new document's name, and its result reaches
        // writeMkvFile; open allows a single pick and its result reaches openMkv.
        if (id == R.id.save_mkv) {
            launchFileCreator("video/x-matroska", LibMkv.currentFile,
                    FILE_PICKER_SAVE_MKV);
            return true;
        } else if (id == R.id.open_mkv) {
            launchFilePicker("video/*",
                    FILE_PICKER_OPEN_MKV, false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reassigned on every resume and cleared at stop, so LibMkv.marker refers to the instance
        // now in front, never to a stopped or destroyed one.
        LibMkv.marker = this;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The identity check matters when a new instance resumes before the old one stops;
        // clearing unconditionally would wipe the newer instance's marker.
        if (LibMkv.marker == this) LibMkv.marker = null;
    }

    /**
     * Hides the editor first, then hands the current text to the callback; callbacks such as
     * TagListAdapter.saveTagName write it to LibMkv and refresh one row.
     */
    private void onEditConfirmed(TextCallback callback, View view) {
        editLayout.setVisibility(View.GONE);
        callback.onText(editText.getText().toString());
    }

    private void onEditCancelled(View view) {
        editLayout.setVisibility(View.GONE);
    }

    /**
     * One edit field serves every caller, and both button listeners are replaced on each call, so
     * only the callback from the latest showEditor can fire; Cancel just hides the panel and drops
     * it.
     */
    void showEditor(String text, TextCallback callback) {
        editLayout.setVisibility(View.VISIBLE);
        editText.setText(text);

        okButton.setOnClickListener(view ->
                onEditConfirmed(callback, view));
        cancelButton.setOnClickListener(view ->
                onEditCancelled(view));
    }

    private void onEditFocusChanged(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!hasFocus) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Returns the text after the last dot, keeping its case: "a.part.mkv" gives "mkv", while
     * ".mkv" (dot at index 0), "name." and "name" all give "". Callers compare the result
     * case-sensitively.
     */
    String getExtension(String fileName) {
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i > 0 && fileName.length() > i + 1) {
            extension = fileName.substring(i + 1, fileName.length());
        }
        return extension;
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the provider's first row and returns "" when there
     * is no cursor or no row; try-with-resources closes the cursor.
     */
    String getDisplayName(Uri uri) {
        String name = "";
        try (Cursor cursor = getContentResolver()
                .query(uri, null, null, null, null, null)) {
            if ((cursor != null) && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }
        return name;
    }

    /**
     * detachFd hands the raw descriptor to the caller as a long, and the ParcelFileDescriptor no
     * longer closes it, so whoever receives it owns it. A FileNotFoundException yields 0.
     */
    long openReadFd(Uri uri) {
        ParcelFileDescriptor pfd;
        try {
            pfd = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            return 0;
        }
        return pfd.detachFd();
    }

    /**
     * Reads OpenableColumns.SIZE from the first row, or 0 when there is no row; addAttachments
     * uses this for its size limit, which a 0 passes.
     */
    long getFileSize(Uri uri) {
        long size = 0;
        try (Cursor cursor = getContentResolver()
                .query(uri, null, null, null, null, null)) {
            if ((cursor != null) && cursor.moveToFirst()) {
                size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            }
        }
        return size;
    }

    /**
     * Same ownership handoff as openReadFd, in "w" mode; 0 when the provider throws
     * FileNotFoundException.
     */
    long openWriteFd(Uri uri) {
        ParcelFileDescriptor pfd;
        try {
            pfd = getContentResolver().openFileDescriptor(uri, "w");
        } catch (FileNotFoundException e) {
            return 0;
        }
        return pfd.detachFd();
    }

    private void onNavigationIconClicked(View view) {
        drawerLayout.openDrawer(navigationView);
    }

    /**
     * The three add actions do nothing while no file is open. Tracks and attachments accept any
     * type, chapters are filtered to text/plain, and all three allow multiple selection. The
     * drawer closes whatever item was chosen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        String mimeType = "*/*";
        switch (menuItem.getItemId()) {
            case R.id.add_tracks:
                if (LibMkv.mkvFile != 0) {
                    launchFilePicker(mimeType, FILE_PICKER_ADD_TRACKS,
                            true);
                }
                break;
            case R.id.add_chapters:
                if (LibMkv.mkvFile != 0) {
                    launchFilePicker("text/plain", FILE_PICKER_ADD_CHAPTERS,
                            true);
                }
                break;
            case R.id.add_attachments:
                if (LibMkv.mkvFile != 0) {
                    launchFilePicker(mimeType, FILE_PICKER_ADD_ATTACHMENTS,
                            true);
                }
                break;
            case R.id.open:
                mimeType = "video/*";
                launchFilePicker(mimeType, FILE_PICKER_OPEN_MKV,
                        false);
                break;
        }

        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * CATEGORY_OPENABLE limits the picker to documents that can be opened as streams; with
     * EXTRA_ALLOW_MULTIPLE, a multi-file result arrives as ClipData.
     */
    void launchFilePicker(String mimeType, int code, boolean multipleSelection) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);

        if (multipleSelection) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        startActivityForResult(intent, code);
    }

    /**
     * ACTION_CREATE_DOCUMENT makes the user choose where a new document goes; defaultName is only
     * the suggested title.
     */
    void launchFileCreator(String mimeType, String defaultName, int code) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, defaultName);

        startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultData != null && resultCode == RESULT_OK) {
            ClipData clipData = resultData.getClipData();
            int count = (clipData != null) ? clipData.getItemCount() : 1;
            Uri[] uris = new Uri[count];
            if (clipData != null) {
                for (int i = 0; i < count; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            } else {
                uris[0] = resultData.getData();
            }

            switch (requestCode) {
                case FILE_PICKER_OPEN_MKV:
                    openMkv(uris);
                    break;
                case FILE_PICKER_ADD_TRACKS:
                    addTracks(uris);
                    break;
                case FILE_PICKER_SAVE_MKV:
                    writeMkvFile(uris);
                    break;
                case FILE_PICKER_SAVE_TRACK:
                    writeTrackFile(uris);
                    break;
                case FILE_PICKER_ADD_CHAPTERS:
                    addChapters(uris);
                    break;
                case FILE_PICKER_ADD_ATTACHMENTS:
                    addAttachments(uris);
                    break;
                case FILE_PICKER_SAVE_ATTACHED:
                    saveAttachedFiles(uris);
                    break;
                case FILE_PICKER_EXPORT_EDITION:
                    exportEdition(uris);
                    break;
            }
        }
    }

    /**
     * Runs synchronously on the UI thread and writes to the first Uri only. On failure,
     * LibMkv.lastError is shown as the message.
     */
    private void exportEdition(Uri[] uris) {
        boolean success = LibMkv.saveEdition(getDisplayName(uris[0]), openWriteFd(uris[0]),
                LibMkv.mkvFile, LibMkv.selectedEdition);
        Toast.makeText(this, success ? "Saved successfully" : LibMkv.lastError, Toast.LENGTH_LONG).show();
    }

    /**
     * Same pattern as exportEdition: synchronous, first Uri only, and LibMkv.lastError shown on
     * failure.
     */
    private void saveAttachedFiles(Uri[] uris) {
        boolean success = LibMkv.saveAttached(getDisplayName(uris[0]), openWriteFd(uris[0]),
                LibMkv.mkvFile, LibMkv.selectedAttachment);
        Toast.makeText(this, success ? "Saved successfully" : LibMkv.lastError, Toast.LENGTH_LONG).show();
    }

    /**
     * For each non-null Uri, the MIME type comes from the extension, with a fallback of
     * "application/" plus the extension: "font.zip" gives "application/zip", and a name with no
     * extension gives "application/". The size check runs before openReadFd, so a rejected file
     * never gets a descriptor.
     */
    private void addAttachments(Uri[] uris) {
        for (int i = 0; i < uris.length; i++) {
            Uri u = uris[i];
            if (u != null) {
                String fileName = getDisplayName(u);
                String extension = getExtension(fileName);
                String mimeType;
                switch (extension) {
                    case "otf":
                        mimeType = "application/x-font-opentype";
                        break;
                    case "ttf":
                        mimeType = "application/x-font-truetype";
                        break;
                    case "png":
                        mimeType = "image/png";
                        break;
                    case "jpg":
                        mimeType = "image/jpeg";
                        break;
                    default:
                        mimeType = "application/" + extension;
                }
                // Attachments are limited to 2 MiB
                if (getFileSize(u) > 2097152L) {
                    // Skips only this file; the remaining picks in a multi-selection are still
                    // processed.
                    Toast.makeText(this, "The file is too large", Toast.LENGTH_SHORT).show();
                    continue;
                }
                pagerAdapter.addAttachment(LibMkv.mkvFile, fileName,
                        mimeType, openReadFd(u));
            }
        }
    }

    /**
     * Accepts only files whose name ends in lowercase "txt", whatever the picker filter allowed;
     * any other file triggers a toast and is skipped, while the rest are still handed to the pager
     * adapter with a fresh read descriptor.
     */
    private void addChapters(Uri[] uris) {
        for (int i = 0; i < uris.length; i++) {
            Uri u = uris[i];
            if (u != null) {
                String fileName = getDisplayName(u);
                String extension = getExtension(fileName);
                if (!extension.equals("txt")) {
                    Toast.makeText(this, extension + " is not supported", Toast.LENGTH_LONG).show();
                    continue;
                }
                pagerAdapter.addChapters(LibMkv.mkvFile, fileName,
                        openReadFd(u));
            }
        }
    }

    /**
     * Shared progress state is reset before show(), because the dialog's onStart reads taskEnded,
     * progress and log. ready = true keeps the dialog reappearing if the activity is recreated
     * mid-task.
     */
    private void writeMkvFile(Uri[] uris) {
        String title = getDisplayName(uris[0]);
        long fd = openWriteFd(uris[0]);
        LibMkv.ready = true;
        LibMkv.taskEnded = false;
        LibMkv.log = "";
        LibMkv.progress = 0L;
        progressDialog.show();
        // No reference to the thread is kept; the dialog follows it only through LibMkv.handler
        // messages and the shared fields, and its Cancel button just sets LibMkv.abortRequested.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibMkv.writeMkv(title, fd, LibMkv.mkvFile);
            }
        }).start();
    }

    /**
     * Same sequence as writeMkvFile, but writeTrack also takes the selected track.
     */
    private void writeTrackFile(Uri[] uris) {
        String title = getDisplayName(uris[0]);
        long fd = openWriteFd(uris[0]);
        LibMkv.ready = true;
        LibMkv.taskEnded = false;
        LibMkv.log = "";
        LibMkv.progress = 0L;
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibMkv.writeTrack(title, fd, LibMkv.mkvFile, LibMkv.selectedTrack);
            }
        }).start();
    }

    /**
     * Each extension picks a numeric type code for addTrack, for example "movie.ass" gives 2;
     * "srt" is set explicitly to the same 1 as the initial value. Any other extension shows a
     * toast and skips to the next Uri without opening a descriptor.
     */
    private void addTracks(Uri[] uris) {
        for (int i = 0; i < uris.length; i++) {
            Uri u = uris[i];
            if (u != null) {
                String fileName = getDisplayName(u);
                String extension = getExtension(fileName);
                long trackType = 1L;
                switch (extension) {
                    case "ass":
                        trackType = 2L;
                        break;
                    case "aac":
                        trackType = 3L;
                        break;
                    case "ac3":
                        trackType = 4L;
                        break;
                    case "mka":
                        trackType = 5L;
                        break;
                    case "sub":
                        trackType = 6L;
                        break;
                    case "srt":
                        trackType = 1L;
                        break;
                    default:
                        Toast.makeText(this, extension + " is not supported", Toast.LENGTH_LONG).show();
                        continue;
                }
                pagerAdapter.addTrack(LibMkv.mkvFile, fileName,
                        openReadFd(u), trackType);
            }
        }
    }

    /**
     * Only the first Uri is used, since the open picker allows a single selection.
     */
    private void openMkv(Uri[] uris) {
        // The current file is closed and mkvFile zeroed first, so any early return or failed
        // open leaves the "nothing open" state. This includes an unsupported extension, which is
        // rejected after the old file is already closed.
        LibMkv.closeMkv(LibMkv.mkvFile);
        LibMkv.mkvFile = 0L;
        LibMkv.clearInfoLines();
        String title = getDisplayName(uris[0]);
        String ext = getExtension(title);
        // 1 = Matroska/WebM, 2 = MP4/QuickTime
        long containerType;
        switch (ext) {
            case "mkv":
            case "webm":
                containerType = 1L;
                break;
            case "m4v":
            case "mp4":
            case "mov":
                containerType = 2L;
                break;
            default:
                Toast.makeText(this, ext + " is not supported", Toast.LENGTH_LONG).show();
                setTitle("MKV Editor, Extractor");
                openMkvItem.setVisible(true);
                saveMkvItem.setVisible(false);
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                logScroll.setVisibility(View.VISIBLE);
                return;
        }
        // The descriptor is opened only after the extension check, so an unsupported name never
        // opens one.
        long fd = openReadFd(uris[0]);
        LibMkv.mkvFile = LibMkv.openMkv(title, fd, containerType);
        if (LibMkv.mkvFile != 0L) {
            setTitle(title);
            LibMkv.currentFile = title;
            // The first info line of the newly opened file is stored in LibMkv.firstInfoLine.
            LibMkv.firstInfoLine = LibMkv.getInfoLine(0);
            openMkvItem.setVisible(false);
            saveMkvItem.setVisible(true);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            logScroll.setVisibility(View.GONE);
            // Rebinds the pager pages against the new handle, since they read everything from
            // LibMkv.mkvFile.
            pagerAdapter.notifyDataSetChanged();
        } else {
            setTitle("MKV Editor, Extractor");
            openMkvItem.setVisible(true);
            saveMkvItem.setVisible(false);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            logScroll.setVisibility(View.VISIBLE);
            // On failure, the text from LibMkv.getInfoLine(0) is shown in the log view.
            mainTextView.setText(LibMkv.getInfoLine(0));
            Toast.makeText(this, openingFailedMessage, Toast.LENGTH_LONG).show();
        }

    }
}
