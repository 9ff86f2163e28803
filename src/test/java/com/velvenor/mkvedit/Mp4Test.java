/*
 * Opens MP4 samples and checks that tracks, title and chapters show as they would for Matroska. It
 * also checks that saving writes a Matroska file that keeps them, that AAC extracts to the same
 * bytes as the source, and that a non-MP4 file is refused with its reason.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class Mp4Test extends AppTest {
    /**
     * Expected SRT text of the MP4's subtitle track after saving and extracting.
     */
    private static final String SUBTITLES = "1\n00:00:00,500 --> 00:00:01,200\nHello\n\n2\n00:00:01,300 --> 00:00:01,900\nSecond line\nand more\n\n";

    private static String chapters() {
        // Reads only the first edition, joining each chapter's start time and name with spaces.
        long h = LibMkv.mkvFile, edition = LibMkv.getEdition(h, 0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LibMkv.getChapterCount(h, edition); i++) {
            long chapter = LibMkv.getChapter(h, edition, i);
            text.append(LibMkv.getChapterTimeStart(h, edition, chapter)).append(' ').append(LibMkv.getChapString(h, edition, chapter)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void mp4OpensWithItsTabsFilled() {
        open(sample("sample.mp4"));
        View aac = holder(R.id.tracks_recycler, 1).itemView;
        assertEquals("V_MPEG4/ISO/AVC A_AAC S_TEXT/UTF8", codecs());
        assertEquals("A_AAC 48.0kHz 2ch", text(aac, R.id.track_params));
        assertEquals("V_MPEG4/ISO/AVC 64x48", text(holder(R.id.tracks_recycler, 0).itemView, R.id.track_params));
        // View.findViewById matches the view itself, so this reads the title view's own text.
        assertEquals("MP4 Title", text(activity.findViewById(R.id.title_text), R.id.title_text));
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.editions_recycler)).getChildCount());
        assertEquals("00:00:00.000 Intro 00:00:01.000 Main", chapters());
        // Opening a second file replaces the first, and the track list now shows mono.mp4's
        // tracks.
        open(sample("mono.mp4"));
        assertEquals("A_AAC 48.0kHz 1ch", text(holder(R.id.tracks_recycler, 0).itemView, R.id.track_params));
    }

    @Test
    public void mp4SavesAsMatroskaWithItsSamplesTitleAndChapters() throws Exception {
        open(sample("sample.mp4"));
        // saveAs returns the written file, which is opened at once so that the checks read the
        // saved Matroska file, not the MP4.
        open(saveAs("out.mkv"));
        assertEquals("V_MPEG4/ISO/AVC A_AAC S_TEXT/UTF8", codecs());
        assertEquals("MP4 Title", LibMkv.getTitle(LibMkv.mkvFile));
        assertEquals("00:00:00.000 Intro 00:00:01.000 Main", chapters());
        assertEquals(SUBTITLES, read(extract(2, "out.srt")));
        assertArrayEquals(Files.readAllBytes(sample("audio.aac").toPath()), Files.readAllBytes(extract(1, "out.aac").toPath()));
    }

    @Test
    public void mp4AacExtractsToAdts() throws Exception {
        open(sample("sample.mp4"));
        assertArrayEquals(Files.readAllBytes(sample("audio.aac").toPath()), Files.readAllBytes(extract(1, "out.aac").toPath()));
    }

    @Test
    public void fileThatIsNotMp4ShowsTheReason() throws Exception {
        File bad = file("bad.mp4");
        Files.writeString(bad.toPath(), "plain text, no boxes");
        open(bad);
        // A failed open leaves no file handle.
        assertEquals(0, LibMkv.mkvFile);
        // main_view shows the reason, while the toast only says that opening failed.
        assertTrue(text(activity.findViewById(R.id.main_view), R.id.main_view).startsWith("bad.mp4 is not an MP4 file"));
        assertEquals("Opening failed", ShadowToast.getTextOfLatestToast());
    }
}
