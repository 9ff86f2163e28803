/*
 * Shows one card per edition, each holding its own nested chapter list. Binding stores the edition
 * handle in that card's ChapterAdapter and refreshes it, and the save and remove buttons read the
 * handle back from there, so the chapter adapter is the card's only record of which edition it
 * shows.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

class EditionAdapter extends RecyclerView.Adapter<EditionAdapter.EditionHolder> {
	RecyclerView recyclerView;
	MainActivity activity;
	EditionAdapter(MainActivity mActivity, RecyclerView recycler) {
		activity = mActivity;
		recyclerView = recycler;
		recyclerView.setAdapter(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
	}
	class EditionHolder extends RecyclerView.ViewHolder {
		RecyclerView chaptersRecycler;
		MaterialButton saveButton, removeButton;
		ChapterAdapter chapterAdapter;
		EditionHolder(View view) {
			super(view);
			chaptersRecycler = view.findViewById(R.id.chapters_recycler);
			saveButton = view.findViewById(R.id.save_button);
			removeButton = view.findViewById(R.id.remove_button);
			// Created once per holder and retargeted on every bind, so a reused card shows the
			// edition of its new position.
			chapterAdapter = new ChapterAdapter(activity, chaptersRecycler);
		}
	}
	private void removeEdition(EditionHolder holder, View view) {
		// The row leaves the list only when LibMkv reports success, at the card's position at tap
		// time.
		if (LibMkv.removeEdition(LibMkv.mkvFile, holder.chapterAdapter.editionId)) {
			notifyItemRemoved(holder.getBindingAdapterPosition());
		}
	}
	/**
	 * The edition handle reaches the file creator through LibMkv.selectedEdition. The file name is
	 * the current file, ".chapters.", the card's position plus one and ".txt".
	 */
	private void saveChapters(EditionHolder holder, View view) {
		// For example "movie.mkv" on the first card gives "movie.mkv.chapters.1.txt".
		String fileName = LibMkv.currentFile + ".chapters." + (holder.getBindingAdapterPosition() + 1) + ".txt";
		LibMkv.selectedEdition = holder.chapterAdapter.editionId;
		activity.launchFileCreator("text/plain", fileName, MainActivity.FILE_PICKER_EXPORT_EDITION);
	}
	@Override
	public void onBindViewHolder(EditionHolder holder, int position) {
		holder.chapterAdapter.editionId = LibMkv.getEdition(LibMkv.mkvFile, position);
		// A full refresh is needed because the newly assigned edition may have a different number
		// of chapters.
		holder.chapterAdapter.notifyDataSetChanged();
		holder.saveButton.setOnClickListener((v) -> saveChapters(holder, v));
		holder.removeButton.setOnClickListener((v) -> removeEdition(holder, v));
	}
	@NonNull
	@Override
	public EditionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View item = activity.layoutInflater.inflate(R.layout.card_edition, parent, false);
		return new EditionHolder(item);
	}
	@Override
	public int getItemCount() {
		return (int)LibMkv.getEditionCount(LibMkv.mkvFile);
	}
}
