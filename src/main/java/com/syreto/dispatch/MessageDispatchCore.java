/*
 * Hub of three producer/consumer pipelines, each a String list locked by synchronizing on the list
 * itself. Actions flow from ACTION_INTENT broadcasts through ActionReceiver and actionQueue to
 * ActionThread and the DlnaClient, and settings flow from SET_INTENT through SetReceiver and
 * setQueue to SetThread. Events from the DLNA layer pass through EventForwarder and eventQueue to
 * EventThread, which rebroadcasts them. start hands setup to StartThread; stop halts the loops,
 * replaces the thread objects, unregisters the receivers and releases DlnaManager. It also holds
 * the overlay view state that UiHandler applies.
 */
package com.syreto.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.event.MessageSink;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MessageDispatchCore {

    static final String TAG = MessageDispatchCore.class.getSimpleName();
    /**
     * Set by StartThread only after setup succeeds, so isStarted can still report false for a
     * while after start has returned true.
     */
    boolean started = false;
    private boolean ready = false;

    // Broadcast Message
    public static final String ACTION_INTENT = "com.ysten.android.mtpi.action";
    public static final String SET_INTENT = "com.ysten.android.mtpi.set";
    public static final String EVENT_INTENT = "com.syreto.android.mtpi.event";
    protected static final String SCREENSHOT_FILE = "screen.png";
    public static final String SDCARD_DIR = "/mnt/sdcard/";
    protected static final String DATA_DIR = "/data/data/";

    Context context = null;
    /**
     * One receiver of each kind exists per core; initActionAndEvent registers them and stop
     * unregisters them, so they have to be registered before stop runs.
     */
    private BroadcastReceiver actionReceiver = new ActionReceiver(this);

    private BroadcastReceiver setReceiver = new SetReceiver(this);
    private IntentFilter eventFilter = new IntentFilter();
    private IntentFilter setFilter = new IntentFilter();
    /**
     * Handed to EventManager in StartThread, which makes it the entry point for events from the
     * DLNA layer.
     */
    MessageSink clientListener = new EventForwarder(this);
    List<String> eventQueue = new ArrayList<String>();

    List<String> actionQueue = new ArrayList<String>();
    List<String> setQueue = new ArrayList<String>();
    /**
     * The threads are created with the core but only begin running when initActionAndEvent calls
     * startThread.
     */
    private LoopThread actionThread=new ActionThread(this);
    private LoopThread eventThread=new EventThread(this);
    private LoopThread setThread=new SetThread(this);
    /**
     * These codes are matched against msg.arg1, not msg.what, in UiHandler.
     */
    protected class ViewMessage {
        public static final int MSG_SHOW_VIEW = 1;
        public static final int MSG_HIDE_VIEW = 2;
        public static final int MSG_UPDATE_CURSOR = 3;
        public static final int MSG_BACKGROUND_NORMAL = 4;
        public static final int MSG_BACKGROUND_ALT = 5;
        public static final int MSG_ADD_VIEW = 6;
        public static final int MSG_SET_TEXT = 7;
    }

    /**
     * Handler's no-argument constructor binds to the current thread's Looper, so the core has to
     * be built on a thread that has one, such as the main thread.
     */
    protected Handler uiHandler = new UiHandler(this);
    View view = null;
    /**
     * UiHandler checks windowManager and view for null before every use, so view messages do
     * nothing until both are set.
     */
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    int backgroundNormal = 0;
    int backgroundAlt = 0;
    TextView textView = null;

    /**
     * Used only from ActionThread, so client calls always run one at a time.
     */
    DlnaClient client = new DlnaClient();
    public MessageDispatchCore() {
        Log.d(TAG, "MessageDispatchCore() start");
        Log.d(TAG, "MessageDispatchCore() end");
    }

    /**
     * Returns true as soon as StartThread is launched, before receivers are registered or
     * DlnaManager is initialised; whether setup worked is only visible later through isStarted.
     */
    public boolean start(Context ctx) {
        Log.d(TAG, "start() start");
        boolean retFlag = false;
        if (ctx != null) {
            this.context = ctx;
            new StartThread(this, ctx).start();
            retFlag = true;
        } else {
            Log.e(TAG, "start(): context or info is null!");
            started = false;
        }

        Log.d(TAG, "start() end");
        return retFlag;
    }

    /**
     * stop expects a completed start: with context null or receivers never registered, the
     * unregister calls below throw.
     */
    public synchronized void stop() {
        Log.d(TAG, "stop() start");
        // Stopping only clears each loop's flag, so a thread exits after its current tick and
        // sleep, which can be up to 100 ms later.
        actionThread.stopThread();
        eventThread.stopThread();
        setThread.stopThread();
        // a Thread starts only once: the next start runs new ones
        actionThread = new ActionThread(this);
        eventThread = new EventThread(this);
        setThread = new SetThread(this);
        // The queues are not cleared, so entries still waiting are handled by the threads of the
        // next start.
        context.unregisterReceiver(setReceiver);
        unregisterBroadcast(actionReceiver);
        DlnaManager.getInstance().unbind(context);
        DlnaManager.getInstance().release(context);
        started = false;
        Log.d(TAG, "stop() end");
    }

    public boolean isStarted() {
        Log.d(TAG, "isStart() start");
        Log.d(TAG, "isStart() end");
        return started;
    }

    /**
     * Registration comes before the loops are started; if any step throws, the result is false and
     * StartThread marks the core as not started.
     */
    final boolean initActionAndEvent() {
        Log.d(TAG, "_initActionAndEvent() start");
        boolean retFlag = false;

        try {
            registerBroadcast(actionReceiver, ACTION_INTENT);
            setFilter.addAction(MessageDispatchCore.SET_INTENT);
            context.registerReceiver(setReceiver, setFilter);
            // 100 ms between ticks, with each tick handling at most one entry per queue.
            actionThread.startThread(100);
            eventThread.startThread(100);
            setThread.startThread(100);
            retFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
            retFlag = false;
        }
        Log.d(TAG, "_initActionAndEvent() end");
        return retFlag;
    }

    void enqueueAction(String action) {
        Log.d(TAG, "_action() start");
        // Null or empty strings are logged and dropped, so consumers never see them from this
        // path.
        if ((action != null) && (action.length() > 0)) {
            synchronized (actionQueue) {
                actionQueue.add(action);
            }
        } else {
            Log.e(TAG, "_action(): action is null!");
        }
        Log.d(TAG, "_action() end");
    }

    final void enqueueSet(String set) {
        Log.d(TAG, "_set() start");
        if ((set != null) && (set.length() > 0)) {
            synchronized (setQueue) {
                setQueue.add(set);
            }
        } else {
            Log.e(TAG, "_set(): action is null!");
        }
        Log.d(TAG, "_set() end");
    }

    final void enqueueEvent(String event) {
        if ((event != null) && (event.length() > 0)) {
            synchronized (eventQueue) {
                eventQueue.add(event);
            }
        } else {
            Log.e(TAG, "_event(): event is null!");
        }
    }

    /**
     * Each call registers the receiver for exactly one action string.
     */
    protected void registerBroadcast(BroadcastReceiver broadcastReceiver,
                                     String actionStr) {
        Log.d(TAG, "_registMediaPlayBroadcast start");
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionStr);
        context.registerReceiver(broadcastReceiver, filter);
        Log.d(TAG, "_registMediaPlayBroadcast end");
    }

    protected void unregisterBroadcast(BroadcastReceiver broadcastReceiver) {
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Base for the three queue loops; subclasses implement tick and must be built through an
     * enclosing core. running is volatile so a stopThread call from another thread is seen by the
     * loop. startThread calls Thread.start, which throws IllegalThreadStateException on a second
     * call; that is why stop creates fresh instances.
     */
    abstract class LoopThread extends Thread {

        private volatile boolean running = true;
        private int intervalMs = 0;
        private final String tag=LoopThread.class.getSimpleName();
        public synchronized void startThread(int intervalMs){
            Log.d(tag, "startThread() start");
            this.running=true;
            this.intervalMs=intervalMs;

            super.start();

            Log.d(tag, "startThread() end");
        }

        protected abstract void tick();

        public synchronized void stopThread(){
            Log.d(tag, "stopThread() start");
            // No interrupt is sent; the loop notices the flag at its next check.
            this.running=false;
            Log.d(tag, "stopThread() end");
        }

        /**
         * tick is called over and over until running is false, with a sleep of intervalMs in
         * between.
         */
        @Override
        public void run(){
            Log.d(tag, "run() start");

            try{
                while(running){
                    tick();
                    try{
                        // An interval of 0 makes a tight loop with no sleep between ticks.
                        if(intervalMs>0)
                            Thread.sleep(intervalMs);
                    }
                    catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps running as long as the flag
                        // is set.
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                // An exception escaping tick ends the loop for good, which is why each tick
                // catches its own.
                e.printStackTrace();
            }

            Log.d(tag, "run() end");
        }
    }

    /**
     * 转换文件大小
     *
     * @param fileS 字节数
     * @return 以 KB 或 MB 表示的大小
     */
    public static String formatSize(long fileS) {
        // Divides with scale 2 and rounding mode 0 (round up, away from zero), picking MB only
        // when the result is strictly above 1: 1048577 bytes gives 1.01 MB, while exactly 1048576
        // gives 1.00, fails the test and prints 1024.0 KB.
        BigDecimal filesize = new BigDecimal(fileS);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, 0)
                .floatValue();
        String resultSize = "";
        if (returnValue > 1) {
            resultSize = returnValue + " MB";
        } else {
            BigDecimal kilobyte = new BigDecimal(1024);
            // Small sizes still get through the MB step because of the rounding; 512 bytes rounds
            // up to 0.01 MB there, then becomes 0.5 KB here.
            returnValue = filesize.divide(kilobyte, 2, 0).floatValue();
            resultSize = returnValue + " KB";
        }
        return resultSize;
    }
}
