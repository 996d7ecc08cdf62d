// Stand-in for Google Play services Tasks (not served by any registry here): a task that is already
// complete when it is handed out.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
