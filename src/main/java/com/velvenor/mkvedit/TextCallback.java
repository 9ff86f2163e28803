package com.velvenor.mkvedit;

/**
 * Receives the text entered in an input dialog opened with showInputDialog.
 */
interface TextCallback {
	void onText(String text);
}
