/*
 * Checks the attachments page against sample.mkv, which @Before opens through the drawer and
 * picker for every test. Cards show name, MIME type and size, and they can be edited, saved and
 * removed. Files added from the drawer get a MIME type from their extension.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class AttachmentsTest extends AppTest {
    @Before
    public void openSample() {
        open(sample("sample.mkv"));
    }

    private ViewGroup list() {
        return activity.findViewById(R.id.attachments_recycler);
    }

    private String card(int position) {
        View card = list().getChildAt(position);
        return text(card, R.id.name_text) + " " + text(card, R.id.mime_text) + " " + text(card, R.id.size_text);
    }

    @Test
    public void cardsShowAndEditAttachments() {
        assertEquals("cover.png image/png 0.09 KB", card(0));
        assertEquals("notes.txt text/plain 1.50 KB", card(1));
        View card = list().getChildAt(1);
        card.findViewById(R.id.skip_check).performClick();
        assertTrue(LibMkv.getAttachedSkipped(LibMkv.mkvFile, LibMkv.getAttached(LibMkv.mkvFile, 1)));
        card.findViewById(R.id.name_text).performClick();
        edit("readme.txt");
        card.findViewById(R.id.mime_text).performClick();
        edit("text/x-readme");
        assertEquals("readme.txt text/x-readme 1.50 KB", card(1));
        card.findViewById(R.id.name_text).performClick();
        // An empty name is not applied: the card still shows readme.txt afterwards.
        edit("");
        assertEquals("readme.txt text/x-readme 1.50 KB", card(1));
    }

    @Test
    public void saveWritesTheDataAndRemoveDropsIt() throws Exception {
        list().getChildAt(1).findViewById(R.id.save_button).performClick();
        // Peeking leaves the request queued for answer(). The suggested title joins the source
        // file name, the attachment's number 2 for position 1, and its name.
        Intent request = Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("sample.mkv.2.notes.txt", request.getStringExtra(Intent.EXTRA_TITLE));
        File saved = file("notes.txt");
        answer(saved);
        String notes = Files.readString(saved.toPath());
        // The text is 1536 characters, and 1536 / 1024 = 1.50, which matches the size shown on the
        // card.
        assertEquals(1536, notes.length());
        assertTrue(notes.startsWith("n0000------\nn0001------\n"));

        list().getChildAt(0).findViewById(R.id.remove_button).performClick();
        // Removal updates the list at once: one card remains and notes.txt moves up to position 0.
        assertEquals(1, list().getChildCount());
        assertEquals("notes.txt text/plain 1.50 KB", card(0));
    }

    @Test
    public void addAttachmentsTakesMimeFromExtensionAndRefusesLargeFiles() throws Exception {
        File picture = file("picture.png"), big = file("big.bin");
        Files.copy(sample("cover.png").toPath(), picture.toPath());
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // A 2097153-byte file, which the add refuses as too large while the other picked file
            // still goes in.
            out.setLength(2097153);
        }
        drawer("Add attachments");
        answer(picture, big);
        assertEquals("The file is too large", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list().getChildCount());
        assertEquals("picture.png image/png 0.09 KB", card(2));
        long added = LibMkv.getAttached(LibMkv.mkvFile, 2);
        File saved = file("copy.png");
        // Writes the new attachment back out through a descriptor from openWriteFd; equal bytes
        // show the data was stored unchanged.
        LibMkv.saveAttached("copy.png", activity.openWriteFd(FilesProvider.uri(saved)), LibMkv.mkvFile, added);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
    }
}
