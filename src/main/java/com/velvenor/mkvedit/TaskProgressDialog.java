/*
 * Modal dialog that mirrors a background LibMkv write using only static LibMkv fields, so a dialog
 * on a recreated activity can pick up the same task. onCreate installs LibMkv.handler, whose
 * messages refresh the bar and log or switch the button to Close. onStart rebuilds the button and
 * text from LibMkv.taskEnded, progress and log. Each button path resets the shared state,
 * including ready, then cancels the dialog.
 */
package com.velvenor.mkvedit;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

class TaskProgressDialog extends Dialog {

    MainActivity activity;
    LinearProgressIndicator progressBar;
    MaterialTextView logView;
    MaterialButton actionButton;

    TaskProgressDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Clearing ready stops MainActivity.onCreate from showing the dialog again, and clearing the
     * other fields gives the next task a clean start; onFinishClick and onCloseClick reset the
     * same fields.
     */
    private void onCancelClick(View view) {
        LibMkv.progress = 0L;
        LibMkv.log = "";
        LibMkv.lastMessage = "";
        LibMkv.abortRequested = false;
        LibMkv.ready = false;
        LibMkv.taskEnded = false;
        cancel();
    }

    private void onFinishClick(View view) {
        LibMkv.progress = 0L;
        LibMkv.lastMessage = "";
        LibMkv.log = "";
        LibMkv.abortRequested = false;
        LibMkv.ready = false;
        LibMkv.taskEnded = false;
        cancel();
    }

    private void onCloseClick(View view) {
        LibMkv.progress = 0L;
        LibMkv.log = "";
        LibMkv.lastMessage = "";
        LibMkv.abortRequested = false;
        LibMkv.ready = false;
        LibMkv.taskEnded = false;
        cancel();
    }

    /**
     * Shows the final log without a percentage, leaves the bar where it stopped, and turns the
     * button into Close.
     */
    void onTaskFailed() {
        logView.setText(LibMkv.log);
        actionButton.setText(activity.closeLabel);
        actionButton.setOnClickListener(view ->
                onCancelClick(view));
    }

    /**
     * Forces the bar to 100 regardless of the last progress value before switching to Close.
     */
    void onTaskFinished() {
        progressBar.setProgress(100);
        logView.setText(LibMkv.log);
        actionButton.setText(activity.closeLabel);
        actionButton.setOnClickListener(view -> onFinishClick(view));
    }

    void updateProgress() {
        // With log "Writing" and progress 42, this shows "Writing", a line break, then "42%".
        logView.setText(LibMkv.log + "\n" + LibMkv.progress + "%");
        progressBar.setProgress((int)LibMkv.progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main);
        // Back and outside touches cannot dismiss it, so the state reset in the button handlers is
        // the only way out.
        setCancelable(false);
        progressBar = findViewById(R.id.progress);
        logView = findViewById(R.id.log);
        actionButton = findViewById(R.id.button);
        // Created with the default constructor, so it binds to the looper of the thread running
        // onCreate, the UI thread here, and messages from the writer thread are handled there.
        LibMkv.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes posted by the native side
                switch (msg.what) {
                    case 1:
                        updateProgress();
                        break;
                    case 5:
                        onTaskFailed();
                        break;
                    case 4:
                        onTaskFinished();
                        break;
                }
            }
        };
    }

    @Override
    protected void onStart() {
        // When LibMkv.taskEnded is set, the button offers Close; otherwise it offers Cancel, which
        // only sets LibMkv.abortRequested and leaves the dialog open until a later message changes
        // the button.
        if (LibMkv.taskEnded) {
            actionButton.setText(activity.closeLabel);
            actionButton.setOnClickListener(view -> onCloseClick(view));
        } else {
            actionButton.setText(activity.cancelLabel);
            actionButton.setOnClickListener(view -> LibMkv.abortRequested = true);
        }
        progressBar.setProgress((int)LibMkv.progress);
        logView.setText(LibMkv.log);
    }
}
