/*
 * Checks the chapters page on sample.mkv, which is opened before each test. There is one card per
 * edition, each with a nested list of chapter rows. The tests also add editions from a chapter
 * text file, save one edition back to text and remove one.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ChaptersTest extends AppTest {
    @Before
    public void openSample() {
        open(sample("sample.mkv"));
    }

    private ViewGroup editions() {
        return activity.findViewById(R.id.editions_recycler);
    }

    private String chapter(int edition, int position) {
        RecyclerView chapters = editions().getChildAt(edition).findViewById(R.id.chapters_recycler);
        // Looks the row up by adapter position inside the edition card's own RecyclerView; a row
        // that is not laid out gives null here and then a NullPointerException.
        View row = chapters.findViewHolderForAdapterPosition(position).itemView;
        // A chapter without an end time shows empty text, hence the double space in the expected
        // strings.
        return text(row, R.id.time_start) + " " + text(row, R.id.time_end) + " " + text(row, R.id.chap_lang) + " "
                + text(row, R.id.chap_string);
    }

    @Test
    public void cardsListEachEditionsChapters() {
        assertEquals(2, editions().getChildCount());
        assertEquals("00:00:00.000 00:00:01.000 en Opening", chapter(0, 0));
        assertEquals("00:00:01.000  de Ende", chapter(0, 1));
        assertEquals("00:00:00.500  en Alternate", chapter(1, 0));
    }

    @Test
    public void addChaptersFromTextFileOnly() throws Exception {
        drawer("Add chapters");
        answer(sample("chapters.txt"));
        assertEquals(3, editions().getChildCount());
        // The text file's chapters form a new third edition, with language eng and no end times.
        assertEquals("00:00:00.000  eng Start", chapter(2, 0));
        assertEquals("00:00:01.500  eng Later", chapter(2, 1));

        drawer("Add chapters");
        answer(sample("subs.srt"));
        // A .srt file is refused by its type, and a text file without chapter lines is refused by
        // its content; neither adds an edition.
        assertEquals("srt is not supported", ShadowToast.getTextOfLatestToast());
        File empty = file("empty.txt");
        Files.writeString(empty.toPath(), "no chapters here\n");
        drawer("Add chapters");
        answer(empty);
        assertEquals("empty.txt has no chapters", ShadowToast.getTextOfLatestToast());
        assertEquals(3, editions().getChildCount());
    }

    @Test
    public void saveWritesTheEditionAndRemoveDropsIt() throws Exception {
        editions().getChildAt(0).findViewById(R.id.save_button).performClick();
        Intent request = Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Edition numbers in the suggested name count from 1.
        assertEquals("sample.mkv.chapters.1.txt", request.getStringExtra(Intent.EXTRA_TITLE));
        File saved = file("saved.txt");
        answer(saved);
        // The saved text keeps only start times and names; end times and languages do not appear.
        assertEquals("CHAPTER01=00:00:00.000\nCHAPTER01NAME=Opening\nCHAPTER02=00:00:01.000\nCHAPTER02NAME=Ende\n",
                Files.readString(saved.toPath()));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());

        editions().getChildAt(0).findViewById(R.id.remove_button).performClick();
        assertEquals(1, editions().getChildCount());
        assertEquals(1, LibMkv.getEditionCount(LibMkv.mkvFile));
        // Once the first edition is gone, the second one's chapters show on card 0.
        assertEquals("00:00:00.500  en Alternate", chapter(0, 0));
    }
}
