// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * A share starts {@link #ACTION_SHARE} for a result; the result Intent handed back through the
 * callback manager succeeds, an "error" extra fails, no data or a result other than RESULT_OK
 * cancels. Photos can be shared only when the Facebook app is installed.
 */
public class ShareDialog {

    public enum Mode { AUTOMATIC }

    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    private static Context context;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (!SharePhotoContent.class.isAssignableFrom(contentType)) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), (resultCode, data) -> {
                    if (data != null && data.hasExtra("error")) {
                        callback.onError(new FacebookException(data.getStringExtra("error")));
                    } else if (data == null || resultCode != Activity.RESULT_OK) {
                        callback.onCancel();
                    } else {
                        callback.onSuccess(new Sharer.Result());
                    }
                    return true;
                });
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE),
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }
}
