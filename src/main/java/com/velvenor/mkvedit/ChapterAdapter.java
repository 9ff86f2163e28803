/*
 * Lists the chapters of a single edition, read-only, with every count and lookup keyed by
 * editionId, which the owning card must assign and then refresh before the list shows anything
 * meaningful. The constructor attaches the adapter and a vertical linear layout to the given
 * RecyclerView itself.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {
	RecyclerView recyclerView;
	MainActivity activity;
	/**
	 * Starts at 0 until assigned; getItemCount and every bind query LibMkv with whatever value it
	 * holds at that moment.
	 */
	long editionId;
	ChapterAdapter(MainActivity mActivity, RecyclerView recycler) {
		activity = mActivity;
		recyclerView = recycler;
		recyclerView.setAdapter(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
	}
	class ChapterHolder extends RecyclerView.ViewHolder {
		MaterialTextView timeStartText;
		MaterialTextView timeEndText;
		MaterialTextView langText;
		MaterialTextView stringText;
		ChapterHolder(View view) {
			super(view);
			timeStartText = view.findViewById(R.id.time_start);
			timeEndText = view.findViewById(R.id.time_end);
			langText = view.findViewById(R.id.chap_lang);
			stringText = view.findViewById(R.id.chap_string);
		}
		void setChapterLang(String lang) {
			// Display only: an empty language is shown as "eng", while LibMkv keeps the empty
			// value.
			if (lang.length() == 0) lang = "eng";
			langText.setText(lang);
		}
		void setChapterString(String value) {
			if (value.length() == 0) value = activity.unnamedLabel;
			stringText.setText(value);
		}
	}
	@Override
	public int getItemCount() {
		return (int)LibMkv.getChapterCount(LibMkv.mkvFile, editionId);
	}
	@Override
	public void onBindViewHolder(ChapterHolder holder, int position) {
		// The position is mapped to a chapter handle within the current edition on each bind.
		long chapter = LibMkv.getChapter(LibMkv.mkvFile, editionId, position);
		holder.timeStartText.setText(LibMkv.getChapterTimeStart(LibMkv.mkvFile, editionId, chapter));
		holder.timeEndText.setText(LibMkv.getChapterTimeEnd(LibMkv.mkvFile, editionId, chapter));
		holder.setChapterLang(LibMkv.getChapLang(LibMkv.mkvFile, editionId, chapter));
		holder.setChapterString(LibMkv.getChapString(LibMkv.mkvFile, editionId, chapter));
	}
	@NonNull
	@Override
	public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View item = activity.layoutInflater.inflate(R.layout.item_chapter, parent, false);
		return new ChapterHolder(item);
	}
}
