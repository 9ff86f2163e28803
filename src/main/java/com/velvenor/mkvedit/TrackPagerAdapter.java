/*
 * Four fixed pages share one adapter whose view type is the page's position. onCreateViewHolder
 * inflates PAGE_LAYOUTS at that index, and PageHolder wires the views for the same index. Binding
 * reads the open file from the static LibMkv.mkvFile. The add methods change that file through
 * LibMkv and then rebind only the page they touched.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

/**
 * The four pages of the open file: 0 info (title, file-level tags, open log), 1 tracks,
 * 2 chapters and 3 attachments. Binding a page reloads it from LibMkv.
 */
class TrackPagerAdapter extends RecyclerView.Adapter<TrackPagerAdapter.PageHolder> {
	private static final int[] PAGE_LAYOUTS = {R.layout.page_info, R.layout.page_tracks,
			R.layout.page_chapters, R.layout.page_attachments};
	private final MainActivity activity;
	TrackPagerAdapter(MainActivity mActivity) {
		activity = mActivity;
	}
	/**
	 * Each holder sets only the fields for its own page: titleText, tagAdapter and logAdapter on
	 * page 0, and listAdapter on pages 1 to 3. The others stay null, which is why onBindViewHolder
	 * branches on position 0.
	 */
	class PageHolder extends RecyclerView.ViewHolder {
		MaterialTextView titleText;
		TagListAdapter tagAdapter;
		LogAdapter logAdapter;
		RecyclerView.Adapter<?> listAdapter;
		PageHolder(View view, int page) {
			super(view);
			switch (page) {
				case 0:
					titleText = view.findViewById(R.id.title_text);
					titleText.setOnClickListener((v) -> editTitle());
					tagAdapter = new TagListAdapter(activity, view.findViewById(R.id.info_tags_recycler));
					logAdapter = new LogAdapter(activity, view.findViewById(R.id.log_recycler));
					break;
				case 1:
					// Pages 1 and 2 cast the inflated root to RecyclerView, so those layouts need
					// a RecyclerView as their root.
					listAdapter = new TrackAdapter(activity, (RecyclerView)view);
					break;
				case 2:
					listAdapter = new EditionAdapter(activity, (RecyclerView)view);
					break;
				case 3:
					// AttachmentAdapter does not attach itself.
					RecyclerView recycler = (RecyclerView)view;
					listAdapter = new AttachmentAdapter(activity);
					recycler.setLayoutManager(new LinearLayoutManager(activity));
					recycler.setAdapter(listAdapter);
					break;
			}
		}
		void showTitle() {
			String title = LibMkv.getTitle(LibMkv.mkvFile);
			titleText.setText(title.length() == 0 ? activity.untitledLabel : title);
		}
		void editTitle() {
			// The callback refreshes only the title text, not the whole page, so the tag and log
			// lists are not rebound by an edit.
			activity.showEditor(LibMkv.getTitle(LibMkv.mkvFile), (title) -> {
				LibMkv.setTitle(LibMkv.mkvFile, title);
				showTitle();
			});
		}
	}
	@Override
	public int getItemViewType(int position) {
		// Each position gets its own view type, so RecyclerView never hands one page's holder to
		// another page, where the fields that page needs would be null.
		return position;
	}
	@NonNull
	@Override
	public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View page = activity.layoutInflater.inflate(PAGE_LAYOUTS[viewType], parent, false);
		return new PageHolder(page, viewType);
	}
	@Override
	public void onBindViewHolder(@NonNull PageHolder holder, int position) {
		if (position == 0) {
			holder.showTitle();
			holder.tagAdapter.setTargetId(LibMkv.getInfoTag(LibMkv.mkvFile));
			holder.logAdapter.notifyDataSetChanged();
		} else {
			holder.listAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public int getItemCount() {
		return PAGE_LAYOUTS.length;
	}
	/**
	 * Reloads the page after a successful add; a failed one shows the library's reason.
	 */
	private void added(boolean success, int page) {
		if (success) {
			// Rebinding this one page makes onBindViewHolder call notifyDataSetChanged on that
			// page's list adapter, so the new item shows.
			notifyItemRangeChanged(page, 1);
		} else {
			Toast.makeText(activity, LibMkv.lastError, Toast.LENGTH_LONG).show();
		}
	}
	void addTrack(long mkvFile, String fileName, long fd, long type) {
		// LibMkv returns a handle, and any nonzero one counts as success. The page indices 1, 2
		// and 3 match the tracks, chapters and attachments layouts.
		added(LibMkv.addTrack(mkvFile, fileName, fd, type) != 0, 1);
	}
	void addChapters(long mkvFile, String fileName, long fd) {
		added(LibMkv.addEdition(mkvFile, fileName, fd) != 0, 2);
	}
	void addAttachment(long mkvFile, String fileName, String mimeType, long fd) {
		added(LibMkv.addAttached(mkvFile, fileName, mimeType, fd) != 0, 3);
	}
}
