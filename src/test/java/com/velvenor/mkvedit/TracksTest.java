/*
 * Drives the track cards of an opened sample file and checks each change both on the cards and in
 * what LibMkv reads back from the open file. The helpers turn a list position into a card, a
 * one-line summary of that card or a track handle, so the tests can compare shown values with
 * stored ones.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

public class TracksTest extends AppTest {
    @Before
    public void openSample() {
        open(sample("sample.mkv"));
    }

    private View card(int position) {
        return holder(R.id.tracks_recycler, position).itemView;
    }

    /**
     * Joins number, parameters, language and name with single spaces, so position 2 reads "3 A_AC3
     * 48.0kHz 2ch de Surround"; the number shown is the position plus one.
     */
    private String line(int position) {
        View card = card(position);
        return text(card, R.id.track_number) + " " + text(card, R.id.track_params) + " " + text(card, R.id.track_lang)
                + " " + text(card, R.id.track_name);
    }

    /**
     * Handle of the track at that position in the open file, in its current order; a position out
     * of range gives 0.
     */
    private long track(int position) {
        return LibMkv.getTrack(LibMkv.mkvFile, position);
    }

    @Test
    public void cardsShowEachTrack() {
        assertEquals("1 V_MPEG4/ISO/AVC 64x48 und Unnamed", line(0));
        assertEquals("2 A_AAC 48.0kHz 2ch en English AAC", line(1));
        assertEquals("3 A_AC3 48.0kHz 2ch de Surround", line(2));
        assertEquals("4 S_TEXT/UTF8 en Unnamed", line(3));
        assertEquals(View.GONE, card(0).findViewById(R.id.extract_button).getVisibility());
        assertEquals(View.VISIBLE, card(1).findViewById(R.id.extract_button).getVisibility());
    }

    @Test
    public void nameAndLanguageEditInline() {
        // Clicking a name opens the shared edit layout, filled with the current value; edit then
        // commits the new text, which must reach the file and not only the card.
        card(1).findViewById(R.id.track_name).performClick();
        assertEquals("English AAC", text(activity.findViewById(R.id.edit_layout), R.id.edit_text));
        edit("Commentary");
        assertEquals("Commentary", LibMkv.getTrackName(LibMkv.mkvFile, track(1)));
        card(2).findViewById(R.id.track_lang).performClick();
        edit("fre");
        assertEquals("2 A_AAC 48.0kHz 2ch en Commentary", line(1));
        assertEquals("3 A_AC3 48.0kHz 2ch fre Surround", line(2));
        // Cancel must hide the edit layout and drop the typed text, so the track keeps the name it
        // already had.
        card(2).findViewById(R.id.track_name).performClick();
        ((android.widget.TextView) activity.findViewById(R.id.edit_text)).setText("Other");
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());
        assertEquals("Surround", LibMkv.getTrackName(LibMkv.mkvFile, track(2)));
    }

    @Test
    public void flagsPanelReadsAndWritesFlags() {
        View card = card(2);
        // The flags flow stays hidden until this button is pressed; its boxes then show the AC3
        // track's stored flags.
        card.findViewById(R.id.flags_button).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.flags_flow).getVisibility());
        CheckBox isDefault = card.findViewById(R.id.default_flag), enabled = card.findViewById(R.id.enabled_flag);
        CheckBox commentary = card.findViewById(R.id.commentary_flag);
        assertFalse(isDefault.isChecked());
        assertTrue(enabled.isChecked());
        assertFalse(commentary.isChecked());
        // Each click writes its flag to the file at once, as the LibMkv reads straight after it
        // show.
        commentary.performClick();
        assertTrue(commentary.isChecked());
        assertTrue(LibMkv.getTrackFlagCommentary(LibMkv.mkvFile, track(2)));
        isDefault.performClick();
        assertTrue(LibMkv.getTrackFlagDefault(LibMkv.mkvFile, track(2)));
        CheckBox forced = card(3).findViewById(R.id.forced_flag);
        card(3).findViewById(R.id.flags_button).performClick();
        assertTrue(forced.isChecked());
    }

    @Test
    public void keepBoxSkipsTracksButNotTheFirst() {
        CheckBox keep = card(2).findViewById(R.id.track_not_skipped);
        assertTrue(keep.isChecked());
        // The box means keep, so unticking it marks the track skipped; the first track's box is
        // not clickable, so that track cannot be skipped from its card.
        keep.performClick();
        assertTrue(LibMkv.getSkipped(LibMkv.mkvFile, track(2)));
        assertFalse(keep.isChecked());
        assertFalse(card(0).findViewById(R.id.track_not_skipped).isClickable());
    }

    @Test
    public void dragReordersTracksExceptTheFirst() {
        RecyclerView recycler = activity.findViewById(R.id.tracks_recycler);
        TrackAdapter adapter = (TrackAdapter) recycler.getAdapter();
        long aac = track(1);
        // onMove is called on the adapter's callback in place of a real drag. Moving 1 to 2 and
        // then 2 to 3 carries the AAC track to the end, lifts AC3 and the subtitles one place each
        // and renumbers every card.
        assertTrue(adapter.touchCallback.onMove(recycler, holder(R.id.tracks_recycler, 1), holder(R.id.tracks_recycler, 2)));
        assertTrue(adapter.touchCallback.onMove(recycler, holder(R.id.tracks_recycler, 2), holder(R.id.tracks_recycler, 3)));
        assertEquals(aac, track(3));
        assertEquals("4 A_AAC 48.0kHz 2ch en English AAC", line(3));
        assertEquals("2 A_AC3", line(1).substring(0, 7));
        assertEquals("3 S_TEXT", line(2).substring(0, 8));
        // Any move into or out of position 0 returns false, which leaves the video track first.
        assertFalse(adapter.touchCallback.onMove(recycler, holder(R.id.tracks_recycler, 2), holder(R.id.tracks_recycler, 0)));
        assertFalse(adapter.touchCallback.onMove(recycler, holder(R.id.tracks_recycler, 0), holder(R.id.tracks_recycler, 2)));
        assertEquals("1 V_MPEG4/ISO/AVC 64x48 und Unnamed", line(0));
    }

    @Test
    public void trackTagsAddEditDeleteAndRemove() {
        View card = card(2);
        card.findViewById(R.id.tags_button).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tags_recycler).getVisibility());
        RecyclerView tags = card.findViewById(R.id.tags_recycler);
        int before = tags.getChildCount();
        // Two adds give two rows named TAG_NAME; the first new row sits at index before, the old
        // row count.
        card.findViewById(R.id.add_tag).performClick();
        card.findViewById(R.id.add_tag).performClick();
        assertEquals(before + 2, tags.getChildCount());
        View added = tags.findViewHolderForAdapterPosition(before).itemView;
        assertEquals("TAG_NAME", text(added, R.id.tag_name));
        added.findViewById(R.id.tag_name).performClick();
        edit("MOOD");
        added.findViewById(R.id.tag_lang).performClick();
        edit("ger");
        long tag = LibMkv.getTrackTag(LibMkv.mkvFile, track(2));
        assertEquals("MOOD ger", LibMkv.getSimpleTagName(LibMkv.mkvFile, tag, before) + " "
                + LibMkv.getSimpleTagLang(LibMkv.mkvFile, tag, before));
        added.findViewById(R.id.tag_name).performLongClick();
        assertEquals(before + 1, tags.getChildCount());
        // Remove tags drops the track's whole tag: its handle becomes 0 and the list empties.
        card.findViewById(R.id.remove_tags).performClick();
        assertEquals(0, LibMkv.getTrackTag(LibMkv.mkvFile, track(2)));
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void libraryRefusesBadIndexesAndKeepsFlagDefaults() {
        long h = LibMkv.mkvFile;
        // Positions 4 (one past the last of four tracks) and -1 give 0, a move to 4 and a made-up
        // handle are refused, and handle 0 has an empty codec id.
        assertEquals(0, LibMkv.getTrack(h, 4));
        assertEquals(0, LibMkv.getTrack(h, -1));
        assertFalse(LibMkv.moveTrack(h, track(1), 4));
        assertFalse(LibMkv.setSkipped(h, 12345, true));
        assertEquals("", LibMkv.codecId(h, 0));
        long video = track(0);
        assertTrue(LibMkv.getTrackFlagDefault(h, video));
        assertTrue(LibMkv.getTrackFlagEnabled(h, video));
        assertFalse(LibMkv.getTrackFlagOriginal(h, video));
        assertFalse(LibMkv.getTrackFlagHearingImpaired(h, video));
        assertFalse(LibMkv.createSimpleTag(h, 0));
    }
}
