/*
 * Checks that saving as MKV writes every kind of edit, and that an aborted save keeps its dialog
 * for a new activity until Close resets it. It also checks how tracks added from files of several
 * types are stored. @Before opens sample.mkv and keeps its handle in h. After a saved file is
 * reopened, h must be read again, since the new file has its own handle.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SaveTest extends AppTest {
    private long h;

    @Before
    public void openSample() {
        open(sample("sample.mkv"));
        h = LibMkv.mkvFile;
    }

    private long track(int position) {
        // Uses the file open now rather than h, so it stays right after a reopen.
        return LibMkv.getTrack(LibMkv.mkvFile, position);
    }

    private byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void savedFileHoldsEveryEdit() throws Exception {
        // Positions in sample.mkv: 0 video, 1 AAC, 2 AC3, 3 subtitles.
        long video = track(0), aac = track(1), ac3 = track(2), subtitles = track(3);
        LibMkv.setTrackName(h, aac, "Renamed");
        LibMkv.setTrackFlagForced(h, aac, true);
        // A skipped track is left out of the saved file, so AC3 does not come back.
        LibMkv.setSkipped(h, ac3, true);
        // Moving subtitles to position 1, with AC3 dropped, gives the saved order video,
        // subtitles, AAC. That is why the renamed AAC is read back at position 2.
        LibMkv.moveTrack(h, subtitles, 1);
        long tag = LibMkv.getTrackTag(h, video);
        LibMkv.createSimpleTag(h, tag);
        // The tag just created is the last one, at count minus one.
        long last = LibMkv.getSimpleTagCount(h, tag) - 1;
        LibMkv.setSimpleTagName(h, tag, last, "KEY");
        LibMkv.setSimpleTagString(h, tag, last, "value");
        LibMkv.setSimpleTagLang(h, LibMkv.getInfoTag(h), 0, "fre");
        // Drops cover.png, so with picture.png added the saved file holds notes.txt and then
        // picture.png.
        LibMkv.removeAttached(h, LibMkv.getAttached(h, 0));
        File picture = file("picture.png");
        Files.copy(sample("cover.png").toPath(), picture.toPath());
        drawer("Add attachments");
        answer(picture);
        drawer("Add chapters");
        answer(sample("chapters.txt"));
        LibMkv.setTitle(h, "Edited");

        File out = saveAs("out.mkv");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the task the dialog stays open at 100, with its button turned to Close.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        assertEquals("Close", ((Button) dialog.findViewById(R.id.button)).getText().toString());

        open(out);
        h = LibMkv.mkvFile;
        assertEquals("V_MPEG4/ISO/AVC S_TEXT/UTF8 A_AAC", codecs());
        assertEquals("Renamed", LibMkv.getTrackName(h, track(2)));
        assertTrue(LibMkv.getTrackFlagForced(h, track(2)));
        assertFalse(LibMkv.getTrackFlagForced(h, track(0)));
        long videoTag = LibMkv.getTrackTag(h, track(0));
        last = LibMkv.getSimpleTagCount(h, videoTag) - 1;
        assertEquals("KEY value", LibMkv.getSimpleTagName(h, videoTag, last) + " " + LibMkv.getSimpleTagString(h, videoTag, last));
        assertEquals("Edited", LibMkv.getTitle(h));
        assertEquals("fre", LibMkv.getSimpleTagLang(h, LibMkv.getInfoTag(h), 0));
        assertEquals(2, LibMkv.getAttachedCount(h));
        assertEquals("notes.txt picture.png", LibMkv.getAttachedName(h, LibMkv.getAttached(h, 0)) + " "
                + LibMkv.getAttachedName(h, LibMkv.getAttached(h, 1)));
        assertEquals(3, LibMkv.getEditionCount(h));
        assertEquals("Later", LibMkv.getChapString(h, LibMkv.getEdition(h, 2), LibMkv.getChapter(h, LibMkv.getEdition(h, 2), 1)));
        assertEquals(read(sample("subs.srt")), read(extract(1, "out.srt")));
        assertArrayEquals(bytes(sample("audio.aac")), bytes(extract(2, "out.aac")));
    }

    @Test
    public void cancelAbortsAndCloseResetsTheDialog() throws Exception {
        LibMkv.abortRequested = true;
        saveAs("out.mkv");
        assertEquals("Aborted", LibMkv.lastMessage);
        // An aborted save still leaves ready set, so a new activity finds the finished task and
        // shows its dialog.
        assertTrue(LibMkv.ready);
        // Building a second activity checks that the dialog comes back from LibMkv's static state,
        // with the close label.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(again.closeLabel, ((Button) dialog.findViewById(R.id.button)).getText().toString());
        // Closing the dialog clears ready, the abort flag and the log for the next task.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(LibMkv.ready);
        assertFalse(LibMkv.abortRequested);
        assertEquals("", LibMkv.log);
    }

    @Test
    public void addedTracksAreSavedWithTheirFrames() throws Exception {
        // Seven files come in one pick: six give tracks and the PNG is refused with a toast.
        File[] added = {sample("subs.srt"), sample("subs.ass"), sample("audio.aac"), sample("audio.ac3"),
                sample("extra.mka"), sample("subs.sub"), sample("cover.png")};
        drawer("Add tracks");
        answer(added);
        assertEquals("png is not supported", ShadowToast.getTextOfLatestToast());
        // Four original tracks plus six added, ten in all. srt, ass, aac and ac3 map to their
        // codecs in pick order, extra.mka adds one AC3 track, and subs.sub becomes UTF-8 text.
        String codecs = "V_MPEG4/ISO/AVC A_AAC A_AC3 S_TEXT/UTF8 S_TEXT/UTF8 S_TEXT/ASS A_AAC A_AC3 A_AC3 S_TEXT/UTF8";
        assertEquals(codecs, codecs());
        // The card numbers tracks from 1, so position 9 shows 10.
        assertEquals("10 S_TEXT/UTF8",
                text(holder(R.id.tracks_recycler, 9).itemView, R.id.track_number) + " "
                        + text(holder(R.id.tracks_recycler, 9).itemView, R.id.track_params));

        open(saveAs("out.mkv"));
        assertEquals(codecs, codecs());
        assertEquals(read(sample("subs.srt")), read(extract(4, "4.srt")));
        assertEquals(read(sample("subs.ass")), read(extract(5, "5.ass")));
        assertArrayEquals(bytes(sample("audio.aac")), bytes(extract(6, "6.aac")));
        assertArrayEquals(bytes(sample("audio.ac3")), bytes(extract(7, "7.ac3")));
        assertArrayEquals(bytes(sample("audio.ac3")), bytes(extract(8, "8.ac3")));
        // subs.sub is read back as SRT cues with its own times and text.
        assertEquals("1\n00:00:00,000 --> 00:00:01,000\nHello\nWorld\n\n2\n00:00:01,200 --> 00:00:01,800\nBye\n\n",
                read(extract(9, "9.srt")));
    }

    @Test
    public void fileThatIsNotSrtIsRefused() throws Exception {
        File bad = file("bad.srt");
        Files.writeString(bad.toPath(), "nothing timed here\n");
        drawer("Add tracks");
        answer(bad);
        assertEquals("bad.srt is not an SRT file", ShadowToast.getTextOfLatestToast());
        // The refused file adds nothing, leaving sample.mkv's four tracks.
        assertEquals(4, LibMkv.getTrackCount(h));
    }
}
