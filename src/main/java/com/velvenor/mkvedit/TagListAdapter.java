/*
 * Lists the simple tags of one tag target in the open file, reading every value from LibMkv at
 * bind time rather than keeping copies. setTargetId selects the target and rebinds everything, and
 * getItemCount asks LibMkv for the count on each call. Tapping a name, string or language opens
 * MainActivity.showEditor; its confirm callback writes the text through LibMkv and reloads that
 * single field. A long press on a name deletes the tag at that position.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    MainActivity activity;
    RecyclerView recyclerView;
    /**
     * Stays 0 until setTargetId is called, and every LibMkv call here passes it with the tag.
     */
    long targetId;

    class TagViewHolder extends RecyclerView.ViewHolder {
        MaterialTextView nameView;
        MaterialTextView stringView;
        MaterialTextView langView;

        TagViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tag_name);
            stringView = itemView.findViewById(R.id.tag_string);
            langView = itemView.findViewById(R.id.tag_lang);
        }

        /**
         * Empty values show placeholder text ("und", "TAG_NAME", "Tag string"), so a row never
         * shows blank views.
         */
        void setLangText(String text) {
            if (text.length() > 0) {
                langView.setText(text);
            } else {
                langView.setText("und");
            }
        }

        void setNameText(String text) {
            if (text.length() > 0) {
                nameView.setText(text);
            } else {
                nameView.setText("TAG_NAME");
            }
        }

        void setStringText(String text) {
            if (text.length() > 0) {
                stringView.setText(text);
            } else {
                stringView.setText("Tag string");
            }
        }
    }

    /**
     * Registers itself as the RecyclerView's adapter and gives it a vertical LinearLayoutManager,
     * so callers only need to construct it.
     */
    TagListAdapter(MainActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Re-reads the name after writing it, so the row shows what LibMkv stored rather than the
     * typed text; string and language use the same pattern.
     */
    private void saveTagName(long tag, TagViewHolder holder, String text) {
        LibMkv.setSimpleTagName(LibMkv.mkvFile, targetId, tag, text);
        holder.setNameText(LibMkv.getSimpleTagName(LibMkv.mkvFile, targetId, tag));
    }

    private void onTagNameClick(long tag, TagViewHolder holder, View view) {
        String text = LibMkv.getSimpleTagName(LibMkv.mkvFile, targetId, tag);
        activity.showEditor(text, str ->
                saveTagName(tag, holder, str));
    }

    private void saveTagString(long tag, TagViewHolder holder, String text) {
        LibMkv.setSimpleTagString(LibMkv.mkvFile, targetId, tag, text);
        holder.setStringText(LibMkv.getSimpleTagString(LibMkv.mkvFile, targetId, tag));
    }

    private void onTagStringClick(long tag, TagViewHolder holder, View view) {
        String text = LibMkv.getSimpleTagString(LibMkv.mkvFile, targetId, tag);
        activity.showEditor(text, str ->
                saveTagString(tag, holder, str));
    }

    private void saveTagLang(long tag, TagViewHolder holder, String text) {
        LibMkv.setSimpleTagLang(LibMkv.mkvFile, targetId, tag, text);
        holder.setLangText(LibMkv.getSimpleTagLang(LibMkv.mkvFile, targetId, tag));
    }

    private void onTagLangClick(long tag, TagViewHolder holder, View view) {
        String lang = LibMkv.getSimpleTagLang(LibMkv.mkvFile, targetId, tag);
        activity.showEditor(lang, str ->
                saveTagLang(tag, holder, str));
    }

    /**
     * Deletes by adapter position. The range change after the removal rebinds the following rows,
     * whose long-click listeners captured their old positions at bind time.
     */
    private boolean onTagLongClick(int position, View view) {
        LibMkv.deleteSimpleTag(LibMkv.mkvFile, targetId, position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        return true;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // The position is turned into a tag handle once; the edit listeners capture that handle,
        // while the long-click listener captures the position.
        long index = LibMkv.getSimpleTag(LibMkv.mkvFile, targetId, position);
        holder.setNameText(LibMkv.getSimpleTagName(LibMkv.mkvFile, targetId, index));
        holder.setStringText(LibMkv.getSimpleTagString(LibMkv.mkvFile, targetId, index));
        holder.setLangText(LibMkv.getSimpleTagLang(LibMkv.mkvFile, targetId, index));
        holder.nameView.setOnLongClickListener(view ->
                onTagLongClick(position, view));
        holder.nameView.setOnClickListener(view ->
                onTagNameClick(index, holder, view));
        holder.stringView.setOnClickListener(view ->
                onTagStringClick(index, holder, view));
        holder.langView.setOnClickListener(view ->
                onTagLangClick(index, holder, view));
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.layoutInflater.inflate(
                R.layout.item_tag, parent, false);
        return new TagViewHolder(itemView);
    }

    void setTargetId(long id) {
        targetId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // LibMkv reports the count as a long, which is cast to int here.
        return (int)LibMkv.getSimpleTagCount(LibMkv.mkvFile, targetId);
    }
}
