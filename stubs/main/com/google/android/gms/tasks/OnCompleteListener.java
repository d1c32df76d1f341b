// Stand-in for Google Play services Tasks (play-services-tasks): only the members this SDK calls; see README.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
