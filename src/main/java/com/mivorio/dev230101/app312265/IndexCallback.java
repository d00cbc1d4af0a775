/*
 * Implemented by whatever reacts to taps on the index grid's thumbnails.
 */
package com.mivorio.dev230101.app312265;

/**
 * Told which thumbnail of the index grid was tapped.
 */
public interface IndexCallback {
    void onIndexSelected(int position);
}
