/*
 * Stand-in for ExoPlayer's MediaSource: what a player is prepared with.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
