/*
 * Callback with a single boolean result; NetworkChecker calls it once, on the caller's thread.
 */
package com.TalreVex.fourPic1wordPuzzle.app;

/**
 * Receives the answer of a NetworkChecker check.
 */
public interface ConnectionCallback {

    void onResult(boolean isConnected);
}
