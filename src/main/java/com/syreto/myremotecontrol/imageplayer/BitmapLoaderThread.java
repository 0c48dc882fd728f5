/*
 * Background loop step that takes the oldest queued page, gets its bitmap through the activity's
 * cache, and posts the result to the UI thread for display; the queue is shared with the pager
 * adapter, so it is read only under its own lock.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.graphics.Bitmap;
import android.util.Log;

class BitmapLoaderThread extends ImagePlayerActivity.ActionListThread {
    final ImagePlayerActivity activity;

    BitmapLoaderThread(ImagePlayerActivity activity) {
        // Passes the activity as the enclosing instance that the inner ActionListThread class
        // requires.
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void processNext() {
        try {
            ImagePlayerActivity.PageEntry entry = null;
            synchronized (activity.pendingEntries) {

                if (activity.pendingEntries.size() > 0) {
                    entry = activity.pendingEntries.get(0);
                    activity.pendingEntries.remove(0);
                }
            }

            if (entry != null) {
                Log.d("ImagePlayerActivity", "entry.mpos = " + entry.position);

                // Any exception here is logged, and the inherited loop still runs its next pass.
                Bitmap bitmap = activity.loadBitmap(activity.mImagePathList.get(entry.position));

                activity.uiHandler.post(activity.new BitmapUpdateTask(entry, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ImagePlayerActivity", "mActionListThread dead!");
        }
    }
}
