/*
 * Shows the DLNA picture list as a swipeable pager and can push the shown image to a connected
 * device. Each page is inflated with a spinner and queued in pendingEntries. A background thread
 * drains that queue, loads each bitmap through the cache and posts it back, and the UI thread
 * shows it only if the page still exists. Pushing is driven by playing, stopFlag and pendingCount,
 * which change on button taps, on page changes (through playbackHandler with a 500 ms debounce)
 * and on result broadcasts handled by MediaEventReceiver.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;
import com.syreto.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePlayerActivity extends Activity implements
        GestureDetector.OnGestureListener {
    private static final String TAG = "ImagePlayerActivity";
    /**
     * Shared connection object; onResume points its handler at mHandler so disconnects reach this
     * screen.
     */
    MyConnectionClass mConnection;

    GestureDetector gestureDetector;

    private MyViewPager viewPager;
    private TextView positionView;

    View titleBar;
    ImageView mBack;
    ImageView mPushbtn;
    /**
     * Image paths in picture-list order: page n shows element n, and the size is the pager's page
     * count.
     */
    ArrayList<String> mImagePathList;
    private ImageCache cache;

    /**
     * Index of the shown page, kept current by onPageSelected and read whenever a push is sent.
     */
    int currentIndex = 0;
    /**
     * FLAG_OFF while push mode is on (page changes are pushed), FLAG_ON otherwise; it starts as
     * FLAG_ON.
     */
    int playing = 1;
    /**
     * FLAG_OFF after a push starts and FLAG_ON once a stop is requested, so late show-success
     * events know whether to restore the button.
     */
    int stopFlag = 1;
    /**
     * Show requests sent with no success or failure event yet; startPlayback and MSG_PLAY_NEXT add
     * one, and each show result subtracts one.
     */
    int pendingCount = 0;
    /**
     * Pages waiting for a bitmap, oldest first. The UI thread writes it and the loader thread
     * reads it, always under its own lock.
     */
    ArrayList<PageEntry> pendingEntries = new ArrayList<PageEntry>();

    static final int MSG_PLAY_NEXT = 0;
    static final int MSG_HIDE_TITLE = 1;

    private static final int PAGE_CHANGE_DELAY_MS = 500;

    /**
     * Views currently attached to the pager; a loaded bitmap is shown only if its page view is
     * still listed here.
     */
    private List<View> activeViews = new ArrayList<View>();

    final static int FLAG_OFF = 0;
    final static int FLAG_ON = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnection = MyConnectionClass.getInstance();
        setContentView(R.layout.image_player_layout);

        cache = new ImageCache();

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the extra is absent, so the first image is shown.
        currentIndex = bundle.getInt("imageIndex");
        Log.d(TAG, "pos:" + currentIndex);

        // Empty when the adapter is missing or empty.
        mImagePathList = loadImagePaths();

        viewPager = (MyViewPager) findViewById(R.id.image_player_view_pager);
        // The adapter's instantiateItem queues each created page for the loader thread, so bitmaps
        // load in page-creation order.
        viewPager.setAdapter(new MyViewPagerAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setTouchInterceptor(mImageViewTouch);

        gestureDetector = new GestureDetector(this);

        titleBar = findViewById(R.id.image_player_title);
        positionView = (TextView) findViewById(R.id.image_player_position);
        // The addition runs before the string joins, so index 2 of 10 images shows "3/10".
        positionView.setText(currentIndex + 1 + "/" + mImagePathList.size());

        mBack = (ImageView) findViewById(R.id.image_player_back);
        mBack.setOnClickListener(buttonListener);
        mPushbtn = (ImageView) findViewById(R.id.image_player_push);
        mPushbtn.setOnClickListener(buttonListener);

        // The loader waits 100 ms after each pass, so each queued page starts loading at least
        // that long after the previous one finishes.
        mActionListThread.startThread(100);

    }

    /**
     * The same instance is registered in onResume and unregistered in onPause, and unregistering
     * needs the same object.
     */
    private BroadcastReceiver mMediaPlayReceiver = new MediaEventReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        if (mConnection != null) {
            mConnection.setHandler(mHandler);
        }
        // Only broadcasts with this action reach MediaEventReceiver, and only while the activity
        // is resumed.
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("com.syreto.android.mtpi.event");
        registerReceiver(mMediaPlayReceiver, mediaFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMediaPlayReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stopThread only clears the loop flag; the thread ends after its current pass and sleep.
        mActionListThread.stopThread();

        // The loader thread may still finish a download after this, which is why loadBitmap checks
        // cache for null before reading and storing.
        cache.clear();
        cache = null;
    }

    final void startPlayback() {
        // With no images there is nothing to push, and currentIndex would not index the list.
        if (mImagePathList.isEmpty()) {
            return;
        }
        ActionBroadcaster.sendShowPix(mImagePathList.get(currentIndex),
                ImagePlayerActivity.this);

        // The button stays disabled until a success or failure event for this request comes back.
        pendingCount++;
        mPushbtn.setEnabled(false);
        mPushbtn.setImageResource(R.drawable.audio_player_push_forbid);

        // No stop is pending now, so later show-success events will not restore the button.
        stopFlag = FLAG_OFF;
    }

    final void resumePlayback() {
        // Called 1 s after the first push succeeds; from here page changes are pushed and the
        // button becomes a cancel button.
        mPushbtn.setEnabled(true);
        mPushbtn.setImageResource(R.drawable.audio_player_cancel_push_src);

        playing = FLAG_OFF;
    }

    final void stopPlayback() {
        // Only asks the device to stop; playing stays FLAG_OFF until a stop success or the last
        // pending show result calls resetPushButton.
        ActionBroadcaster.sendPlayState("OnPlayStop", ImagePlayerActivity.this);

        stopFlag = FLAG_ON;
    }

    /**
     * Returns the button to its idle push look, re-enables it and leaves push mode.
     */
    final void resetPushButton() {
        mPushbtn.setEnabled(true);
        mPushbtn.setImageResource(R.drawable.audio_player_push_src);

        playing = FLAG_ON;
    }

    /**
     * Takes the value of each item's first resource, in adapter order.
     */
    private ArrayList<String> loadImagePaths() {
        ArrayList<String> ret = new ArrayList<String>();

        ArrayAdapter<MediaEntry> imageAdapter = DlnaManager.getInstance()
                .getPictureListAdapter();

        if (imageAdapter != null && imageAdapter.getCount() > 0) {
            for (int i = 0; i < imageAdapter.getCount(); i++) {
                ret.add(imageAdapter.getItem(i).getItem().getFirstResource()
                        .getValue());
            }

            return ret;
        } else {
            Log.e(TAG, "getAllImages List err!");

            return ret;
        }

    }

    /**
     * Runs on the loader thread and returns the cached bitmap for path, or downloads it and caches
     * a non-null result. A failed download returns null, which BitmapUpdateTask ignores, so that
     * page keeps its spinner.
     */
    final Bitmap loadBitmap(String path) {
        Bitmap bitmap = cache != null ? cache.get(path) : null;
        if (bitmap == null) {
            bitmap = BitmapLoader.downloadBitmap(ImagePlayerActivity.this, path);
            if (bitmap != null && cache != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Same lookup as loadBitmap but decodes a scaled file. Both share the cache keyed by path, so
     * whichever stores a path first supplies both. It reads cache with no null check, so it must
     * run before onDestroy.
     */
    private Bitmap loadScaledBitmap(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapLoader.decodeScaledFile(
                    ImagePlayerActivity.this, path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Leaving while push mode is on tells the device to stop first; returning true
                // keeps the default back handling from running as well.
                if (playing == FLAG_OFF) {
                    ActionBroadcaster.sendPlayState("OnPlayStop",
                            ImagePlayerActivity.this);
                }
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private View.OnClickListener buttonListener = new ButtonClickListener(this);

    public Handler mHandler = new ConnectionHandler(this);

    /**
     * Calls processNext repeatedly, sleeping mDelayMsec between passes, until stopThread clears
     * mStart. Thread.start throws if startThread is called a second time.
     */
    abstract class ActionListThread extends Thread {
        /**
         * Volatile so the loop on the loader thread sees the write stopThread makes from the UI
         * thread.
         */
        private volatile boolean mStart = true;
        private int mDelayMsec = 0;

        private final String TAG = ActionListThread.class.getSimpleName();

        public synchronized void startThread(int delayMsec) {
            Log.d(TAG, "startThread() start");
            mStart = true;
            mDelayMsec = delayMsec;
            super.start();
            Log.d(TAG, "startThread() end");
        }

        public synchronized void stopThread() {
            Log.d(TAG, "stopThread() start");
            mStart = false;
            Log.d(TAG, "stopThread() end");
        }

        public void run() {
            Log.d(TAG, "run() start");
            try {
                // The flag is checked once per pass, so one more processNext can run after
                // stopThread.
                while (mStart) {
                    processNext();

                    try {
                        // A delay of zero or less skips the sleep; an interrupt cuts short only
                        // that sleep, not the loop.
                        if (mDelayMsec > 0)
                            Thread.sleep(mDelayMsec);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "run() end");
        }

        protected abstract void processNext();
    }

    private ActionListThread mActionListThread = new BitmapLoaderThread(this);

    /**
     * Links a pager position to the page view that will receive its bitmap; position -1 and a null
     * view mark an unset entry.
     */
    public class PageEntry {
        int position;
        View view;

        public PageEntry() {
            reset();
        }

        public void reset() {
            position = -1;
            view = null;
        }
    }

    /**
     * Bound to the thread that creates the activity, the main thread, so tasks the loader posts
     * here may touch views.
     */
    public Handler uiHandler = new Handler();

    /**
     * Runs on the UI thread to put a loaded bitmap into its page, or drops it when the page was
     * destroyed while loading.
     */
    public class BitmapUpdateTask implements Runnable {

        PageEntry entry = null;
        Bitmap bitmap = null;

        public BitmapUpdateTask() {
            entry = null;
            bitmap = null;
        }

        public BitmapUpdateTask(PageEntry pageEntry, Bitmap imgBitmap) {
            this.entry = pageEntry;
            this.bitmap = imgBitmap;
        }

        @Override
        public void run() {
            boolean attached = false;

            // A null bitmap from a failed download leaves the page's spinner running.
            if (entry == null || bitmap == null) {
                return;
            }

            // The page may be destroyed between the load and this post; destroyItem removes its
            // view from activeViews under this same lock.
            synchronized (activeViews) {
                for (View view : activeViews) {
                    if (entry.view.equals(view)) {
                        attached = true;
                        break;
                    }
                }

                if (!attached) {
                    Log.d(TAG, "entry:" + entry.position
                            + "View has been Destroyed!");
                    return;
                } else {
                    Log.d(TAG, "entry.mpos1 = " + entry.position);

                    ImageView imageView = (ImageView) entry.view
                            .findViewById(R.id.image_view);
                    ImageView loadingView = (ImageView) entry.view
                            .findViewById(R.id.image_loading_view);

                    // The spinner is stopped and hidden before the image appears.
                    loadingView.setAnimation(null);
                    loadingView.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = View.inflate(ImagePlayerActivity.this,
                    R.layout.image_loading_layout, null);

            final ImageView loadingView = (ImageView) view
                    .findViewById(R.id.image_loading_view);
            final Animation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(3000);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setInterpolator(new LinearInterpolator());
            loadingView.setAnimation(rotateAnim);
            rotateAnim.startNow();

            PageEntry entry = new PageEntry();
            entry.view = view;
            entry.position = position;

            container.addView(view, 0);

            synchronized (pendingEntries) {
                pendingEntries.add(entry);
            }

            synchronized (activeViews) {
                activeViews.add(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d(TAG, "destroyItem:" + position);

            // Drops a not-yet-loaded request for this position so the loader skips it; breaking
            // right after remove keeps the for-each from stepping through a changed list, which
            // would throw ConcurrentModificationException.
            synchronized (pendingEntries) {
                for (PageEntry e : pendingEntries) {
                    if (e.position == position) {
                        pendingEntries.remove(e);
                        Log.d(TAG, "destroyItem remove:" + position);

                        break;
                    }
                }
            }

            synchronized (activeViews) {
                // After this, a bitmap still loading for this page is discarded by
                // BitmapUpdateTask.
                activeViews.remove(object);
            }

            ImageView imageView = (ImageView) (((View) object))
                    .findViewById(R.id.image_view);
            ImageView loadingView = (ImageView) (((View) object))
                    .findViewById(R.id.image_loading_view);

            // Detaches the bitmap and stops the spinner before the view leaves the container.
            imageView.setImageBitmap(null);
            loadingView.setAnimation(null);

            container.removeView((View) object);

        }

        @Override
        public int getCount() {
            return mImagePathList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the match.
            return view == object;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;

            positionView.setText(currentIndex + 1 + "/"
                    + mImagePathList.size());

            // In push mode each page change schedules a push 500 ms later and removes any earlier
            // one, so fast swipes push only where they stop: swiping from 2 to 3 to 4 within 500
            // ms sends one request, for 4.
            if (playing == FLAG_OFF) {
                playbackHandler.removeMessages(MSG_PLAY_NEXT);
                Message msg = playbackHandler.obtainMessage(MSG_PLAY_NEXT);
                playbackHandler
                        .sendMessageDelayed(msg, PAGE_CHANGE_DELAY_MS);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public View.OnTouchListener mImageViewTouch = new GestureTouchListener(this);

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true reports the down as handled, so the later events of the gesture, the tap
        // included, keep arriving.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap toggles the title bar. Showing it also schedules a hide 5 s later and replaces any
        // earlier hide, so the bar stays 5 s after the last tap that showed it.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);

            playbackHandler.removeMessages(MSG_HIDE_TITLE);
            Message msg = playbackHandler.obtainMessage();
            msg.what = MSG_HIDE_TITLE;
            playbackHandler.sendMessageDelayed(msg, 5000);
        }

        return false;
    }

    /**
     * Handles delayed push and title-hide messages on the thread that creates the activity.
     */
    public Handler playbackHandler = new PlaybackHandler(this);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent:" + event);

        // Touches that no view consumed reach the same detector the pager's interceptor uses.
        return gestureDetector.onTouchEvent(event);
    }

}
