/*
 * Displays log entries kept by LibMkv, one card each, and removes an entry when its card is swiped
 * toward the end edge. No entries are copied here; count and text come from LibMkv on every query,
 * so each change in LibMkv has to be followed by a matching notify call.
 */
package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

/**
 * Shows one card for each entry read with LibMkv.getInfoLine, and takes the count from
 * LibMkv.getInfoLineCount.
 */
class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogHolder> {
	private MainActivity activity;
	private RecyclerView recyclerView;
	LogAdapter (MainActivity mActivity, RecyclerView lRecycler) {
		activity = mActivity;
		recyclerView = lRecycler;
		recyclerView.setAdapter(this);
		// touchCallback is a field initialiser, which Java runs before this constructor body, so
		// it is already set when the helper is built.
		new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
	}
	class LogHolder extends RecyclerView.ViewHolder {
		MaterialTextView logText;
		LogHolder(@NonNull View itemView) {
			super(itemView);
			logText = itemView.findViewById(R.id.log_view);
		}
	}
	@Override
	public int getItemCount() {
		return LibMkv.getInfoLineCount();
	}
	@Override
	public LogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = activity.layoutInflater.inflate(R.layout.card_log, parent, false);
		return new LogHolder(v);
	}
	@Override
	public void onBindViewHolder(@NonNull LogHolder holder, int position) {
		String item = LibMkv.getInfoLine(position);
		holder.logText.setText(item);
	}
	// swiping an entry away removes it
	ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {

		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
			// Dragging is not offered, so no move is ever accepted.
			return false;
		}

		@Override
		public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
			// The entry is removed from LibMkv first, using the holder's position as its index.
			int pos = viewHolder.getBindingAdapterPosition();
			LibMkv.removeInfoLine(pos);
			// By now LibMkv's count is one lower, which notifyItemRemoved expects.
			LogAdapter.this.notifyItemRemoved(pos);
		}

		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
			// No drag directions and a single swipe direction, END, which is the right edge in
			// left-to-right layouts.
			return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.END);
		}
	};
}
