/*
 * Extracts tracks to files through each track card's button and compares the output with the
 * sample each track was built from. There is no @Before, so every test opens its own file.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

public class ExtractTest extends AppTest {
    @Test
    public void lacedAacExtractsAsTheSourceAdts() throws Exception {
        open(sample("sample.mkv"));
        holder(R.id.tracks_recycler, 1).itemView.findViewById(R.id.extract_button).performClick();
        Intent request = Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The suggested name is the source file name, the 1-based track number 2 and the codec's
        // extension.
        assertEquals("sample.mkv2.aac", request.getStringExtra(Intent.EXTRA_TITLE));
        File out = file("out.aac");
        answer(out);
        awaitTask();
        // The log holds exactly these two lines, each added after a newline.
        assertEquals("\nExtracting out.aac\nout.aac written", LibMkv.log);
        assertArrayEquals(Files.readAllBytes(sample("audio.aac").toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void ac3ExtractsAsItsFrames() throws Exception {
        open(sample("sample.mkv"));
        File out = extract(2, "out.ac3");
        assertArrayEquals(Files.readAllBytes(sample("audio.ac3").toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void srtExtractsAsNumberedCues() throws Exception {
        open(sample("sample.mkv"));
        assertEquals(read(sample("subs.srt")), read(extract(3, "out.srt")));
    }

    @Test
    public void assExtractsAsTheScript() throws Exception {
        open(sample("ass.mkv"));
        assertEquals(read(sample("subs.ass")), read(extract(0, "out.ass")));
    }

    @Test
    public void cancelAbortsTheExtraction() throws Exception {
        open(sample("sample.mkv"));
        // The flag is set before extract() starts the task, so the task ends with Aborted.
        LibMkv.abortRequested = true;
        extract(1, "out.aac");
        assertEquals("Aborted", LibMkv.lastMessage);
        // File.length gives 0 both for an empty file and for one that does not exist, so this
        // holds either way.
        assertEquals(0, file("out.aac").length());
    }
}
