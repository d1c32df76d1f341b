// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.share.model;

/** What a ShareDialog shows; every kind may carry a hashtag. */
public abstract class ShareContent {

    private final ShareHashtag hashtag;

    protected ShareContent(ShareHashtag hashtag) {
        this.hashtag = hashtag;
    }
}
