// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    /**
     * The SDK class offers getPhotos; this stub keeps the list with no getter.
     */
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.hashtag);
        this.photos = builder.photos;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag hashtag;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
