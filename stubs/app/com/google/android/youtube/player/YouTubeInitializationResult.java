// Stand-in for the YouTube Android player API's initialisation result: the one failure the
// stand-in player gives.
package com.google.android.youtube.player;

/**
 * The real enum has many more results.
 */
public enum YouTubeInitializationResult {
    NETWORK_ERROR
}
