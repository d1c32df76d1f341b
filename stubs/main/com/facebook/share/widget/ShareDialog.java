// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/** Every share succeeds at once and is reported to the registered callback. */
public class ShareDialog {

    public enum Mode { AUTOMATIC }

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    /** Shares through a new dialog, which has no callback to report to. */
    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }
}
