// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.share;

public interface Sharer {

    /** A finished share. */
    final class Result {
    }
}
