/*
 * Shows one expandable card per track. Each bind looks up the track handle for the position, fills
 * the number, codec parameters, language and name, shows the extract button only for tracks LibMkv
 * marks extractable, collapses the flag and tag panels, and points the card's TagListAdapter at
 * the track's tag container. Every control writes through LibMkv and then reads the stored value
 * back, so a card shows what LibMkv kept rather than what was typed or ticked. Cards can be
 * dragged up or down to reorder tracks through LibMkv.moveTrack, with the first track pinned.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

/**
 * Lists the tracks of the file at LibMkv.mkvFile. Every read and every edit goes straight
 * through LibMkv, and the adapter keeps no track data of its own.
 */
class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackHolder> {
	private MainActivity activity;
	private RecyclerView recyclerView;
	TrackAdapter(MainActivity mActivity, RecyclerView trackRecycler) {
		activity = mActivity;
		recyclerView = trackRecycler;
		trackRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
		trackRecycler.setAdapter(this);
		// touchCallback is a field initialiser, run before this constructor body, so it is already
		// set here.
		new ItemTouchHelper(touchCallback).attachToRecyclerView(trackRecycler);
	}
	class TrackHolder extends RecyclerView.ViewHolder {
		/**
		 * Set on every bind so the drag callback, which only receives view holders, can pass the
		 * handle to moveTrack.
		 */
		long trackId;
		MaterialCheckBox notSkippedCheck;
		MaterialTextView numberText, paramsText, langText, nameText;
		MaterialButton flagsButton, tagsButton, extractButton;
		Flow flagsFlow;
		MaterialCheckBox defaultFlag, forcedFlag, enabledFlag, originalFlag, commentaryFlag, descriptionsFlag, hearingImpairedFlag, visualImpairedFlag;
		RecyclerView tagsRecycler;
		TagListAdapter tagAdapter;
		Flow tagsMenu;
		MaterialButton addTagButton, removeTagsButton;
		TrackHolder(@NonNull View view) {
			super(view);
			notSkippedCheck = view.findViewById(R.id.track_not_skipped);
			numberText = view.findViewById(R.id.track_number);
			paramsText = view.findViewById(R.id.track_params);
			langText = view.findViewById(R.id.track_lang);
			nameText = view.findViewById(R.id.track_name);
			flagsButton = view.findViewById(R.id.flags_button);
			tagsButton = view.findViewById(R.id.tags_button);
			extractButton = view.findViewById(R.id.extract_button);
			flagsFlow = view.findViewById(R.id.flags_flow);
			defaultFlag = view.findViewById(R.id.default_flag);
			forcedFlag = view.findViewById(R.id.forced_flag);
			enabledFlag = view.findViewById(R.id.enabled_flag);
			originalFlag = view.findViewById(R.id.original_flag);
			commentaryFlag = view.findViewById(R.id.commentary_flag);
			descriptionsFlag = view.findViewById(R.id.descriptions_flag);
			hearingImpairedFlag = view.findViewById(R.id.hearing_impaired_flag);
			visualImpairedFlag = view.findViewById(R.id.visual_impaired_flag);
			tagsRecycler = view.findViewById(R.id.tags_recycler);
			// One TagListAdapter per holder, retargeted on each bind through setTargetId; a
			// targetId of 0 is treated throughout as no tag container.
			tagAdapter = new TagListAdapter(activity, tagsRecycler);
			tagsMenu = view.findViewById(R.id.tags_menu);
			addTagButton = view.findViewById(R.id.add_tag);
			removeTagsButton = view.findViewById(R.id.remove_tags);
		}
	}
	/**
	 * Only the codec IDs listed below can be extracted; any other codec returns without launching
	 * anything. The file name is the current file, then the card's position plus one, then an
	 * extension that matches the codec.
	 */
	private void extractTrack(TrackHolder holder, String codec, long track, View v) {
		// No dot is added before the number: "movie.mkv" on the first card with codec A_AAC gives
		// "movie.mkv1.aac".
		String fileName = LibMkv.currentFile + (holder.getBindingAdapterPosition() + 1);
		String mime = null;
		switch (codec) {
			case "A_AAC":
				fileName = fileName + ".aac";
				mime = "audio/aac";
				break;
			// A_EAC3 tracks share the .ac3 name and the audio/ac3 type.
			case "A_AC3":
			case "A_EAC3":
				fileName = fileName + ".ac3";
				mime = "audio/ac3";
				break;
			case "A_DTS":
				fileName = fileName + ".dts";
				mime = "audio/dts";
				break;
			case "A_MPEG/L3":
				fileName = fileName + ".mp3";
				mime = "audio/mp3";
				break;
			case "S_TEXT/UTF8":
				fileName = fileName + ".srt";
				mime = "text/srt";
				break;
			case "S_TEXT/ASS":
				fileName = fileName + ".ass";
				mime = "text/ass";
				break;
			// Unlisted codecs leave LibMkv.selectedTrack unchanged and open nothing; the button's
			// visibility comes from isExtractable, not from this list.
			default: return;
		}
		// The track handle reaches the file creator through LibMkv.selectedTrack rather than as an
		// argument, so it is set before the launch.
		LibMkv.selectedTrack = track;
		activity.launchFileCreator(mime, fileName, MainActivity.FILE_PICKER_SAVE_TRACK);
	}
	private void applyTrackName(long track, TrackHolder holder, String name) {
		// Whatever the setter returns, the name is read back from LibMkv, and an empty stored name
		// shows as the unnamed label.
		LibMkv.setTrackName(LibMkv.mkvFile, track, name);
		name = LibMkv.getTrackName(LibMkv.mkvFile, track);
		if (name.length() == 0) name = activity.unnamedLabel;
		holder.nameText.setText(name);
	}
	private void editTrackName(long track, TrackHolder holder, View v) {
		// The dialog opens prefilled with the stored name and passes the typed text to
		// applyTrackName.
		activity.showEditor(LibMkv.getTrackName(LibMkv.mkvFile, track), (name) -> applyTrackName(track, holder, name));
	}
	private void editTrackLang(long track, TrackHolder holder, View v) {
		activity.showEditor(LibMkv.getTrackLang(LibMkv.mkvFile, track), (lang) -> {
			// Same write-then-read-back flow as the name, with an empty stored language shown as
			// "eng".
			LibMkv.setTrackLang(LibMkv.mkvFile, track, lang);
			lang = LibMkv.getTrackLang(LibMkv.mkvFile, track);
			if (lang.length() == 0) lang = "eng";
			holder.langText.setText(lang);
		});
	}
	@NonNull
	@Override
	public TrackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = activity.layoutInflater.inflate(R.layout.card_track, parent, false);
		return new TrackHolder(v);
	}
	@Override
	public void onBindViewHolder(@NonNull TrackHolder holder, int position) {
		long track = LibMkv.getTrack(LibMkv.mkvFile, position);
		holder.trackId = track;
		String codec = LibMkv.codecId(LibMkv.mkvFile, track);
		// the first track can never be skipped
		if (position == 0) holder.notSkippedCheck.setClickable(false);
		holder.notSkippedCheck.setChecked(!LibMkv.getSkipped(LibMkv.mkvFile, track));
		// Shown 1-based: position 0 is numbered 1.
		holder.numberText.setText("" + (position + 1));
		int type = (int)LibMkv.trackType(LibMkv.mkvFile, track);
		String params = codec;
		// Type 1 adds pixel size, type 2 adds sampling rate and channels, and other types show the
		// codec ID alone. For example codec A_AAC at 48000 with 2 channels gives "A_AAC 48.0kHz
		// 2ch", since the frequency is a double divided by 1000.
		switch (type) {
			case 1:
				long w = LibMkv.pixelWidth(LibMkv.mkvFile, track);
				long h = LibMkv.pixelHeight(LibMkv.mkvFile, track);
				params = codec + " " + w + "x" + h;
				break;
			case 2:
				long channels = LibMkv.audioChannels(LibMkv.mkvFile, track);
				// A channel count of 0 is displayed as 1.
				if (channels == 0) channels = 1;
				double freq = LibMkv.samplingFrequency(LibMkv.mkvFile, track);
				params = codec + " " + (freq / 1000) + "kHz " + channels + "ch";
				break;
		}
		holder.paramsText.setText(params);
		String lang = LibMkv.getTrackLang(LibMkv.mkvFile, track);
		if (lang.length() == 0) lang = "eng";
		holder.langText.setText(lang);
		String name = LibMkv.getTrackName(LibMkv.mkvFile, track);
		if (name.length() == 0) name = activity.unnamedLabel;
		holder.nameText.setText(name);
		// Extraction needs both this flag and a codec listed in extractTrack.
		boolean extractable = LibMkv.isExtractable(LibMkv.mkvFile, track);
		if (extractable) {
			holder.extractButton.setVisibility(View.VISIBLE);
		} else {
			holder.extractButton.setVisibility(View.GONE);
		}
		// Panels are collapsed on each bind so a reused holder does not keep another track's open
		// flags or tags.
		holder.flagsFlow.setVisibility(View.GONE);
		holder.tagsRecycler.setVisibility(View.GONE);
		holder.tagsMenu.setVisibility(View.GONE);
		holder.tagAdapter.setTargetId(LibMkv.getTrackTag(LibMkv.mkvFile, track));
		if (position != 0) holder.notSkippedCheck.setOnClickListener((v) -> {
			// The box is ticked for not skipped, so the new state is inverted before storing;
			// re-reading afterwards undoes on screen a change LibMkv did not keep.
			boolean skipped = !holder.notSkippedCheck.isChecked();
			LibMkv.setSkipped(LibMkv.mkvFile, track, skipped);
			holder.notSkippedCheck.setChecked(!LibMkv.getSkipped(LibMkv.mkvFile, track));
		});
		holder.paramsText.setOnClickListener((v) -> {});
		holder.nameText.setOnClickListener((v) -> editTrackName(track, holder, v));
		holder.langText.setOnClickListener((v) -> editTrackLang(track, holder, v));
		// Each flag box stores its new state and then re-reads it, so the box ends showing
		// LibMkv's value.
		holder.defaultFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagDefault(LibMkv.mkvFile, track, holder.defaultFlag.isChecked());
			holder.defaultFlag.setChecked(LibMkv.getTrackFlagDefault(LibMkv.mkvFile, track));
		});
		holder.forcedFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagForced(LibMkv.mkvFile, track, holder.forcedFlag.isChecked());
			holder.forcedFlag.setChecked(LibMkv.getTrackFlagForced(LibMkv.mkvFile, track));
		});
		holder.enabledFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagEnabled(LibMkv.mkvFile, track, holder.enabledFlag.isChecked());
			holder.enabledFlag.setChecked(LibMkv.getTrackFlagEnabled(LibMkv.mkvFile, track));
		});
		holder.originalFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagOriginal(LibMkv.mkvFile, track, holder.originalFlag.isChecked());
			holder.originalFlag.setChecked(LibMkv.getTrackFlagOriginal(LibMkv.mkvFile, track));
		});
		holder.commentaryFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagCommentary(LibMkv.mkvFile, track, holder.commentaryFlag.isChecked());
			holder.commentaryFlag.setChecked(LibMkv.getTrackFlagCommentary(LibMkv.mkvFile, track));
		});
		holder.descriptionsFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagDescriptions(LibMkv.mkvFile, track, holder.descriptionsFlag.isChecked());
			holder.descriptionsFlag.setChecked(LibMkv.getTrackFlagDescriptions(LibMkv.mkvFile, track));
		});
		holder.hearingImpairedFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagHearingImpaired(LibMkv.mkvFile, track, holder.hearingImpairedFlag.isChecked());
			holder.hearingImpairedFlag.setChecked(LibMkv.getTrackFlagHearingImpaired(LibMkv.mkvFile, track));
		});
		holder.visualImpairedFlag.setOnClickListener((v) -> {
			LibMkv.setTrackFlagVisualImpaired(LibMkv.mkvFile, track, holder.visualImpairedFlag.isChecked());
			holder.visualImpairedFlag.setChecked(LibMkv.getTrackFlagVisualImpaired(LibMkv.mkvFile, track));
		});
		holder.flagsButton.setOnClickListener((v) -> {
			// Flag states are loaded from LibMkv only when the panel opens; while it is open, each
			// box is kept current by its own listener.
			if (holder.flagsFlow.getVisibility() == View.GONE) {
				holder.defaultFlag.setChecked(LibMkv.getTrackFlagDefault(LibMkv.mkvFile, track));
				holder.forcedFlag.setChecked(LibMkv.getTrackFlagForced(LibMkv.mkvFile, track));
				holder.enabledFlag.setChecked(LibMkv.getTrackFlagEnabled(LibMkv.mkvFile, track));
				holder.originalFlag.setChecked(LibMkv.getTrackFlagOriginal(LibMkv.mkvFile, track));
				holder.commentaryFlag.setChecked(LibMkv.getTrackFlagCommentary(LibMkv.mkvFile, track));
				holder.descriptionsFlag.setChecked(LibMkv.getTrackFlagDescriptions(LibMkv.mkvFile, track));
				holder.hearingImpairedFlag.setChecked(LibMkv.getTrackFlagHearingImpaired(LibMkv.mkvFile, track));
				holder.visualImpairedFlag.setChecked(LibMkv.getTrackFlagVisualImpaired(LibMkv.mkvFile, track));
				holder.flagsFlow.setVisibility(View.VISIBLE);
			} else {
				holder.flagsFlow.setVisibility(View.GONE);
			}
		});
		holder.tagsButton.setOnClickListener((v) -> {
			if (holder.tagsRecycler.getVisibility() == View.GONE) {
				holder.tagsRecycler.setVisibility(View.VISIBLE);
				holder.tagsMenu.setVisibility(View.VISIBLE);
				// The remove button appears only when the track already has a tag container.
				if (holder.tagAdapter.targetId != 0) {
					holder.removeTagsButton.setVisibility(View.VISIBLE);
				} else {
					holder.removeTagsButton.setVisibility(View.GONE);
				}
			} else {
				holder.tagsRecycler.setVisibility(View.GONE);
				holder.tagsMenu.setVisibility(View.GONE);
			}
		});
		holder.extractButton.setOnClickListener((v) -> extractTrack(holder, codec, track, v));
		holder.addTagButton.setOnClickListener((v) -> {
			// create the track's tag container on first use
			if (holder.tagAdapter.targetId == 0) {
				// A result of 0 is taken as failure, leaving the remove button hidden.
				holder.tagAdapter.targetId = LibMkv.createTrackTag(LibMkv.mkvFile, track);
				if (holder.tagAdapter.targetId != 0) {
					holder.removeTagsButton.setVisibility(View.VISIBLE);
				}
			}
			if (LibMkv.createSimpleTag(LibMkv.mkvFile, holder.tagAdapter.targetId)) {
				// The new tag is taken to be appended last, so the insert is reported at the new
				// last index.
				holder.tagAdapter.notifyItemInserted(holder.tagAdapter.getItemCount() - 1);
			}
		});
		holder.removeTagsButton.setOnClickListener((v) -> {
			LibMkv.deleteTrackTag(LibMkv.mkvFile, track);
			// The handle is read again after the delete, and the list is fully refreshed because
			// every tag row may be gone.
			holder.tagAdapter.targetId = LibMkv.getTrackTag(LibMkv.mkvFile, track);
			holder.tagAdapter.notifyDataSetChanged();
			if (holder.tagAdapter.targetId == 0) {
				holder.removeTagsButton.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public int getItemCount() {
		// LibMkv returns a long count, cast to int here.
		return (int)LibMkv.getTrackCount(LibMkv.mkvFile);
	}
	ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
			// Cards can be dragged up and down but not swiped, so onSwiped has nothing to do.
			return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		}
		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
			int pos = viewHolder.getBindingAdapterPosition();
			int targetPos = target.getBindingAdapterPosition();
			// the first track keeps its place
			if (pos == 0 || targetPos == 0) return false;
			// On success the two cards' numbers are swapped directly, because notifyItemMoved
			// moves the views without binding them again. Example: dragging the card at position 3
			// onto position 2 shows "3" on the dragged card and "4" on the one it passed.
			if (LibMkv.moveTrack(LibMkv.mkvFile, ((TrackHolder)viewHolder).trackId, targetPos)) {
				((TrackHolder)viewHolder).numberText.setText(targetPos + 1 + "");
				((TrackHolder)target).numberText.setText(pos + 1 + "");
				TrackAdapter.this.notifyItemMoved(pos, targetPos);
				return true;
			}
			// Returning false leaves the card where it was.
			return false;
		}
		@Override
		public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}
	};
}
