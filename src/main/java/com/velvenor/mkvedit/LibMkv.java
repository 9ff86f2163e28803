/*
 * Wraps a native library that the static initializer loads, through static native methods that
 * pass handles as plain long values. While native work runs, the library calls back handleMessage,
 * which records progress, messages, errors and info lines in static fields and pings an optional
 * Handler using the message type as the what code. The value handleMessage returns is how a
 * Java-side abort request reaches native code. Info lines pile up in a small singly linked
 * StringList that Java code reads, counts and trims by index. All state is static, so every caller
 * shares one set of results.
 */
package com.velvenor.mkvedit;

import android.os.Handler;

import androidx.annotation.Keep;

class LibMkv {
    /**
     * Optional; while null, callbacks still update the fields but nobody is notified.
     */
    static Handler handler;
    /**
     * Read at the end of every handleMessage call; while it stays true, each callback returns -1.
     */
    static boolean abortRequested;
    static boolean ready;
    static boolean taskEnded;
    /**
     * Written only by handleMessage: type 1 copies level here, and type 4 forces 100.
     */
    static long progress;
    static long selectedAttachment;
    static long selectedEdition;
    static long mkvFile;
    static long selectedTrack;
    static Marker marker;
    static String currentFile = "";
    static String firstInfoLine = "";
    /**
     * Grows by one newline-prefixed message per type 2, 3, 4 or 5 callback, so from the initial
     * empty value it starts with a newline.
     */
    static String log = "";
    static String lastMessage = "";
    static String lastError = "";
    static StringList infoLines = new StringList();

    static {
        // Runs once at class initialization, so the native methods are bound before any of them
        // can be called; a load failure makes initialization of this class fail.
        System.loadLibrary("application");
    }

    interface Marker {
    }

    static void clearInfoLines() {
        infoLines.clear();
    }

    /**
     * Walks from head, counting nodes, so the cost grows with index; a negative or too-large index
     * returns an empty string instead of throwing, e.g. with 3 lines, index 3 gives "".
     */
    static String getInfoLine(int index) {
        if (infoLines != null) {
            int i = 0;

            for (StringList.Node n = infoLines.head; n != null; n = n.next) {
                if (i == index) {
                    return n.value;
                }

                i++;
            }
        }

        return "";
    }

    /**
     * Returns the size kept by append and removeAt rather than counting nodes.
     */
    static int getInfoLineCount() {
        if (infoLines == null) {
            return 0;
        }

        return infoLines.size;
    }

    /**
     * An index outside the list leaves it unchanged without error.
     */
    static void removeInfoLine(int index) {
        infoLines.removeAt(index);
    }

    /** Receives progress and messages from the native library; returns -1 to request an abort. */
    @Keep
    public static long handleMessage(long type, long level, String message) {
        // Type values not listed in the switch are ignored, but the abort check below still runs
        // for them.
        int msgType = (int) type;
        switch (msgType) {
            case 9:
                // Type 9 replaces the error text and does not notify the handler.
                lastError = message;
                break;
            case 7:
                // Type 7 collects one info line per call, in arrival order, without notifying the
                // handler.
                infoLines.append(message);
                break;
            case 1:
                // The level is stored as given, with no clamping to a range.
                progress = level;

                if (handler != null) {
                    // Passing the type as the what code lets the handler tell progress, end and
                    // log messages apart.
                    handler.sendEmptyMessage(msgType);
                }
                break;
            case 5:
                // Type 5 (failed or aborted) ends the task but leaves progress where it was.
                taskEnded = true;
                lastMessage = message;
                log += "\n" + message;

                if (handler != null) {
                    handler.sendEmptyMessage(msgType);
                }

                break;
            case 4:
                // Type 4 (done) ends the task and also sets progress to 100.
                progress = 100;
                taskEnded = true;
                lastMessage = message;
                log += "\n" + message;

                if (handler != null) {
                    handler.sendEmptyMessage(msgType);
                }
                break;
            // Types 3 and 2 are logged without ending the task.
            case 3:
            case 2:
                // Same logging and notification as types 4 and 5, but taskEnded and progress stay
                // untouched.
                lastMessage = message;
                log += "\n" + message;

                if (handler != null) {
                    handler.sendEmptyMessage(msgType);
                }
                break;
        }

        // Checked after every message type, so the native side learns of an abort on its very next
        // callback of any kind.
        if (abortRequested) {
            return -1;
        }

        return 0;
    }

    /**
     * These declarations bind to the library loaded above; the handles they take or return are
     * plain long values with no Java-side checks.
     */
    static native void closeMkv(long mkvFile);

    static native long openMkv(String fileName, long fd, long type);

    static native long writeMkv(String fileName, long fd, long mkvFile);

    static native long writeTrack(String fileName, long fd, long mkvFile, long track);

    static native String getTitle(long mkvFile);

    static native void setTitle(long mkvFile, String title);

    static native long getTrackCount(long mkvFile);

    static native long getInfoTag(long mkvFile);

    static native long createTrackTag(long mkvFile, long track);

    static native void deleteTrackTag(long mkvFile, long tag);

    static native long getTrackTag(long mkvFile, long track);

    static native long getSimpleTagCount(long mkvFile, long tag);

    static native long getSimpleTag(long mkvFile, long tag, long index);

    static native String getSimpleTagName(long mkvFile, long tag, long simpleTag);

    static native String getSimpleTagString(long mkvFile, long tag, long simpleTag);

    static native String getSimpleTagLang(long mkvFile, long tag, long simpleTag);

    static native void setSimpleTagName(long mkvFile, long tag, long simpleTag, String name);

    static native void setSimpleTagString(long mkvFile, long tag, long simpleTag, String value);

    static native void deleteSimpleTag(long mkvFile, long tag, long simpleTag);

    static native void setSimpleTagLang(long mkvFile, long tag, long simpleTag, String lang);

    static native boolean createSimpleTag(long mkvFile, long tag);

    static native long getTrack(long mkvFile, long index);

    static native long trackType(long mkvFile, long track);

    static native String getTrackLang(long mkvFile, long track);

    static native void setTrackLang(long mkvFile, long track, String lang);

    static native boolean getTrackFlagDefault(long mkvFile, long track);

    static native void setTrackFlagDefault(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagForced(long mkvFile, long track);

    static native void setTrackFlagForced(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagEnabled(long mkvFile, long track);

    static native void setTrackFlagEnabled(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagOriginal(long mkvFile, long track);

    static native void setTrackFlagOriginal(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagCommentary(long mkvFile, long track);

    static native void setTrackFlagCommentary(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagHearingImpaired(long mkvFile, long track);

    static native void setTrackFlagHearingImpaired(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagVisualImpaired(long mkvFile, long track);

    static native void setTrackFlagVisualImpaired(long mkvFile, long track, boolean flag);

    static native boolean getTrackFlagDescriptions(long mkvFile, long track);

    static native void setTrackFlagDescriptions(long mkvFile, long track, boolean flag);

    static native String getTrackName(long mkvFile, long track);

    static native void setTrackName(long mkvFile, long track, String name);

    static native boolean getSkipped(long mkvFile, long track);

    static native boolean setSkipped(long mkvFile, long track, boolean skip);

    static native String codecId(long mkvFile, long track);

    static native boolean moveTrack(long mkvFile, long track, long index);

    static native long audioChannels(long mkvFile, long track);

    static native double samplingFrequency(long mkvFile, long track);

    static native long pixelWidth(long mkvFile, long track);

    static native long pixelHeight(long mkvFile, long track);

    static native boolean getAttachedSkipped(long mkvFile, long attached);

    static native boolean setAttachedSkipped(long mkvFile, long attached, boolean skip);

    static native long getAttachedCount(long mkvFile);

    static native long getAttached(long mkvFile, long index);

    static native String getAttachedName(long mkvFile, long attached);

    static native boolean setAttachedName(long mkvFile, long attached, String name);

    static native String getAttachedMime(long mkvFile, long attached);

    static native boolean setAttachedMime(long mkvFile, long attached, String mime);

    static native long getAttachedSize(long mkvFile, long attached);

    static native boolean isExtractable(long mkvFile, long track);

    static native boolean saveAttached(String fileName, long fd, long mkvFile, long attached);

    static native long addAttached(long mkvFile, String fileName, String mime, long fd);

    static native boolean removeAttached(long mkvFile, long attached);

    static native long getEditionCount(long mkvFile);

    static native long getEdition(long mkvFile, long index);

    static native long addEdition(long mkvFile, String fileName, long fd);

    static native boolean removeEdition(long mkvFile, long edition);

    static native boolean saveEdition(String fileName, long fd, long mkvFile, long edition);

    static native long getChapterCount(long mkvFile, long edition);

    static native long getChapter(long mkvFile, long edition, long index);

    static native String getChapString(long mkvFile, long edition, long chapter);

    static native String getChapLang(long mkvFile, long edition, long chapter);

    static native String getChapterTimeStart(long mkvFile, long edition, long chapter);

    static native String getChapterTimeEnd(long mkvFile, long edition, long chapter);

    static native long addTrack(long mkvFile, String fileName, long fd, long type);

    /**
     * Keeps head, tail and size in step so append runs in constant time via tail and the size can
     * be read without a walk.
     */
    static class StringList {
        Node head;
        Node tail;
        int size;

        void clear() {
            head = null;
            tail = null;
            size = 0;
        }

        /**
         * Returns the new node's index, e.g. the first append to an empty list returns 0 and the
         * third returns 2.
         */
        int append(String value) {
            Node newNode = new Node();
            newNode.value = value;

            if (tail != null) {
                tail.next = newNode;
            }

            // Only true on an empty list, where the new node becomes both head and tail.
            if (head == null) {
                head = newNode;
            }

            tail = newNode;

            size++;

            return (size - 1);
        }

        /**
         * Unlinks the node at index by pointing its predecessor, or head when there is none, past
         * it; the loop runs on to the end, but i keeps rising, so nothing else matches.
         */
        void removeAt(int index) {
            int i = 0;
            Node n = head;
            Node p = null;

            while (n != null) {
                Node next = n.next;

                if (i == index) {
                    if (p != null) {
                        p.next = next;
                    } else {
                        head = next;
                    }

                    // Removing the last node moves tail back to its predecessor, e.g. removing
                    // index 2 from A, B, C leaves tail at B; without this the next append would
                    // link onto the detached node. Removing the only node sets both head and tail
                    // to null.
                    if (next == null) {
                        tail = p;
                    }

                    size--;
                }

                i++;
                p = n;
                n = next;
            }
        }

        /**
         * A non-static inner class, so each node also holds a reference to the list that created
         * it.
         */
        class Node {
            String value;
            Node next;
        }
    }
}
