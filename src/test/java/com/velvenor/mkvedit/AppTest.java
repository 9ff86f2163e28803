/*
 * Base for the app's Robolectric tests. Each test registers FilesProvider and starts MainActivity,
 * and afterwards LibMkv's static state is reset. The helpers drive the screen as a user would.
 * Files travel as FilesProvider content URIs: a helper triggers a picker request, answer() feeds
 * the chosen files back as its result, and idle() runs what the main looper then has queued. Tasks
 * run on another thread, so awaitTask() waits for LibMkv.taskEnded before idling.
 */
package com.velvenor.mkvedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts MainActivity with the host's parts: the documents provider, detachFd, and the system
 * picker's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDetachFd.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    MainActivity activity;

    @Before
    public void startApp() {
        // The provider is registered before the activity is built, so the URIs from answer()
        // resolve when the activity opens them.
        Robolectric.setupContentProvider(FilesProvider.class, FilesProvider.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void closeFile() {
        // LibMkv keeps its state in static fields that every test in the JVM shares. Each field is
        // put back to its starting value here; otherwise a later test would see this test's open
        // file, log or abort flag.
        LibMkv.closeMkv(LibMkv.mkvFile);
        LibMkv.mkvFile = 0;
        LibMkv.clearInfoLines();
        LibMkv.ready = false;
        LibMkv.taskEnded = false;
        LibMkv.abortRequested = false;
        LibMkv.log = "";
        LibMkv.progress = 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File sample(String name) {
        return new File("src/test/resources/samples", name);
    }

    File file(String name) {
        return new File(temp.getRoot(), name);
    }

    /** The system picker's answer to the request that the activity made last. */
    void answer(File... files) {
        // This takes the request off the queue, while tests that only peek at it first leave it
        // there for this call. At least one file is needed, as files[0] is read on both branches.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (files.length == 1) {
            data.setData(FilesProvider.uri(files[0]));
        } else {
            // Several files go as ClipData: the first is the clip's initial item and the rest are
            // appended in order, which is the form a multi-select picker returns.
            ClipData clip = ClipData.newRawUri("", FilesProvider.uri(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(FilesProvider.uri(files[i])));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    void drawer(String item) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            TextView view = (TextView) navigation.getChildAt(i);
            // Every child whose text matches is clicked. Each child is cast to TextView, so a
            // non-text child in the navigation view would throw.
            if (view.getText().toString().equals(item)) view.performClick();
        }
        idle();
    }

    void open(File file) {
        drawer("Open");
        answer(file);
    }

    /** The inline editor: types the text and presses OK. */
    void edit(String text) {
        TextView editText = activity.findViewById(R.id.edit_text);
        editText.setText(text);
        // No idle() follows, so anything the OK button posts to the main looper stays queued until
        // the next idle().
        activity.findViewById(R.id.ok_button).performClick();
    }

    RecyclerView.ViewHolder holder(int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Gives null when that position has no laid-out holder.
        return recycler.findViewHolderForAdapterPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a task's thread to end, then runs what it posted. */
    static void awaitTask() throws InterruptedException {
        // At most 600 waits of 50 ms, about 30 seconds. After that it idles anyway without
        // failing, and the test's own asserts decide.
        for (int i = 0; i < 600 && !LibMkv.taskEnded; i++) Thread.sleep(50);
        idle();
    }

    /** Save as MKV from the toolbar into a new file, once the task has ended. */
    File saveAs(String name) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Calls the menu handler directly with the toolbar's save item rather than clicking the
        // menu.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.save_mkv));
        File out = file(name);
        answer(out);
        awaitTask();
        return out;
    }

    /** A track card's extract into a new file, once the task has ended. */
    File extract(int position, String name) throws InterruptedException {
        holder(R.id.tracks_recycler, position).itemView.findViewById(R.id.extract_button).performClick();
        File out = file(name);
        answer(out);
        awaitTask();
        return out;
    }

    /** A text file with its line ends as LF */
    static String read(File file) throws IOException {
        return Files.readString(file.toPath()).replace("\r\n", "\n");
    }

    static String codecs() {
        StringBuilder codecs = new StringBuilder();
        for (int i = 0; i < LibMkv.getTrackCount(LibMkv.mkvFile); i++) {
            codecs.append(LibMkv.codecId(LibMkv.mkvFile, LibMkv.getTrack(LibMkv.mkvFile, i))).append(' ');
        }
        // Codec ids are joined in track order with single spaces, and trim drops the last space.
        return codecs.toString().trim();
    }
}
