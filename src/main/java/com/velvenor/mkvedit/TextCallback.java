package com.velvenor.mkvedit;

/**
 * Receives the text entered in an input dialog opened with MainActivity.showEditor.
 */
interface TextCallback {
	void onText(String text);
}
