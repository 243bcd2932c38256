package com.google.android.gms.internal;

/**
 * One in-place pass over a state object that the implementation holds; the two arrays are part of
 * the call shape only.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
