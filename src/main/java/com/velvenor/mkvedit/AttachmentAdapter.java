/*
 * Shows one card per attachment, looking up the attachment handle for each position in LibMkv on
 * every bind and reading name, MIME type, size and skip state through it. Each edit is written
 * through LibMkv first, and the card changes only from what LibMkv reports or stores afterwards.
 * The item count is read from LibMkv on each query, so a removal must already have lowered that
 * count before notifyItemRemoved is called.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

/**
 * Lists the attachments of the file at LibMkv.mkvFile. All reads and edits go through LibMkv.
 */
class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {
	private MainActivity activity;
	AttachmentAdapter(MainActivity mActivity) {
		activity = mActivity;
	}
	class AttachmentHolder extends RecyclerView.ViewHolder {
		MaterialCheckBox skipCheck;
		MaterialTextView nameText, mimeText, sizeText;
		MaterialButton saveButton, removeButton;
		AttachmentHolder(View view) {
			super(view);
			skipCheck = view.findViewById(R.id.skip_check);
			nameText = view.findViewById(R.id.name_text);
			mimeText = view.findViewById(R.id.mime_text);
			sizeText = view.findViewById(R.id.size_text);
			saveButton = view.findViewById(R.id.save_button);
			removeButton = view.findViewById(R.id.remove_button);
		}
		void setMime(String mime) {
			if (mime.length() == 0) mime = "  ";
			mimeText.setText(mime);
		}
		void setName(String name) {
			// Display only: an empty stored name is shown as the activity's unnamed label, while
			// LibMkv keeps the empty value.
			if (name.length() == 0) name = activity.unnamedLabel;
			nameText.setText(name);
		}
	}
	private void renameAttachedName(long attached, View view) {
		MaterialTextView nameText = (MaterialTextView)view;
		// The editor opens with the stored name; on success the text shown is read back from
		// LibMkv rather than taken from the typed input, and on failure the card keeps its old
		// text.
		activity.showEditor(LibMkv.getAttachedName(LibMkv.mkvFile, attached), (name) -> {
			if (LibMkv.setAttachedName(LibMkv.mkvFile, attached, name)) {
				nameText.setText(LibMkv.getAttachedName(LibMkv.mkvFile, attached));
			}
		});
	}
	private void renameAttachedMime(long attached, View view) {
		MaterialTextView mimeText = (MaterialTextView)view;
		// Same flow as the name: after an edit the card shows whatever MIME LibMkv stores, and a
		// refused edit leaves the card unchanged.
		activity.showEditor(LibMkv.getAttachedMime(LibMkv.mkvFile, attached), (mime) -> {
			if (LibMkv.setAttachedMime(LibMkv.mkvFile, attached, mime)) {
				mimeText.setText(LibMkv.getAttachedMime(LibMkv.mkvFile, attached));
			}
		});
	}
	/**
	 * The attachment handle is passed to the file creator through LibMkv.selectedAttachment. The
	 * file name joins the current file, the card's position plus one and the attachment's name,
	 * separated by dots.
	 */
	private void saveAttached(AttachmentHolder holder, long attached, View view) {
		// For example a current file of "movie.mkv", the third card and an attachment named
		// "font.ttf" give "movie.mkv.3.font.ttf"; the position is read when the button is tapped,
		// not when the card was bound.
		String fileName = LibMkv.currentFile + "." + (holder.getBindingAdapterPosition() + 1) + "." + LibMkv.getAttachedName(LibMkv.mkvFile, attached);
		LibMkv.selectedAttachment = attached;
		activity.launchFileCreator("*/*", fileName, MainActivity.FILE_PICKER_SAVE_ATTACHED);
	}
	private void removeAttached(long attached, AttachmentHolder holder, View view) {
		if (LibMkv.removeAttached(LibMkv.mkvFile, attached)) {
			// The row leaves the list only when LibMkv reports success, at the card's position at
			// tap time.
			notifyItemRemoved(holder.getBindingAdapterPosition());
		}
	}
	// size in MB, or in KB below one MB, with two decimals
	private String formatSize(long size) {
		// Whole units come from integer division, and the two decimals from size*100 over the unit
		// minus the whole part times 100, so they are cut off, not rounded. Example: 1572864 gives
		// 1 MB and 150-100=50, so "1.50 MB"; 1100 gives 0 MB, then 1 KB and 107-100=7, padded to
		// "1.07 KB".
		long s = 1024 * 1024;
		long s1 = size / s;
		String m = " MB";
		if (s1 == 0) {
			s1 = size / 1024;
			s = size * 100 / 1024 - s1 * 100;
			m = " KB";
		} else {
			s = size * 100 / s - s1 * 100;
		}
		return "" + s1 + "." + (s >= 0 && s < 10 ? "0" : "") + s + m;
	}
	@Override
	public void onBindViewHolder(AttachmentHolder holder, int position) {
		long attached = LibMkv.getAttached(LibMkv.mkvFile, position);
		holder.skipCheck.setChecked(!LibMkv.getAttachedSkipped(LibMkv.mkvFile, attached));
		holder.setName(LibMkv.getAttachedName(LibMkv.mkvFile, attached));
		holder.setMime(LibMkv.getAttachedMime(LibMkv.mkvFile, attached));
		long size = LibMkv.getAttachedSize(LibMkv.mkvFile, attached);
		holder.sizeText.setText(formatSize(size));
		// Listeners are set again on each bind because holders are reused; each lambda captures
		// this bind's attachment handle.
		holder.skipCheck.setOnClickListener((v) -> {
			// The box is ticked for not skipped, so the new tick state is inverted before storing;
			// if LibMkv refuses, the box is reset from the stored value.
			if (!LibMkv.setAttachedSkipped(LibMkv.mkvFile, attached, !holder.skipCheck.isChecked())) {
				holder.skipCheck.setChecked(!LibMkv.getAttachedSkipped(LibMkv.mkvFile, attached));
			}
		});
		holder.nameText.setOnClickListener((v) -> renameAttachedName(attached, v));
		holder.mimeText.setOnClickListener((v) -> renameAttachedMime(attached, v));
		holder.saveButton.setOnClickListener((v) -> saveAttached(holder, attached, v));
		holder.removeButton.setOnClickListener((v) -> removeAttached(attached, holder, v));
	}
	@NonNull
	@Override
	public AttachmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View item = activity.layoutInflater.inflate(R.layout.card_attached, parent, false);
		return new AttachmentHolder(item);
	}
	@Override
	public int getItemCount() {
		return (int)LibMkv.getAttachedCount(LibMkv.mkvFile);
	}
}
