/*
 * Stand-in for ExoPlayer's DataSource: the app only names its Factory.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
