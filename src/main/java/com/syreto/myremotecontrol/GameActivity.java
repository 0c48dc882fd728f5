/*
 * Presents a full-screen gamepad whose buttons send fixed key codes over the shared
 * MyConnectionClass, with a three-stop slide bar that chooses between two key sets. onCreate binds
 * the views and listeners, then queues SwitchBarLayoutMeasurer. The measurer computes the knob
 * stops and thresholds from the measured bar, restores the saved mode and calls refreshKeyMapping.
 * SwitchBarTouchListener drags the knob, picks a mode from the thresholds on release and remaps
 * only when the mode changed. onResume and onPause toggle connection.enabled and swap the shake
 * callback, and refreshKeyMapping saves every mode it applies.
 */
package com.syreto.myremotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

@SuppressLint("NewApi")
public class GameActivity extends Activity {

    private static final String LOG_TAG = "GameActivity";

    public static final int KEY_MODE_CENTER = 1;
    public static final int KEY_MODE_RIGHT = 2;
    public static final int KEY_MODE_LEFT_ALT = 3;
    public static final int KEY_MODE_EXTRA_1 = 4;
    public static final int KEY_MODE_EXTRA_2 = 5;
    public static final int KEY_MODE_EXTRA_3 = 6;
    public static final int KEY_MODE_EXTRA_4 = 7;

    public static final int MODE_SWITCH_LEFT = 0;
    public static final int MODE_SWITCH_CENTER = 1;
    public static final int MODE_SWITCH_RIGHT = 2;

    public static final int DEFAULT_MODE = MODE_SWITCH_LEFT;

    private static final int MAX_MODE_VALUE = 6;

    /**
     * Starts at center, but SwitchBarLayoutMeasurer replaces it with the saved mode.
     * refreshKeyMapping, onResume and the slide-bar listener all branch on this one field, so it
     * is the mode state they share.
     */
    public int currentMode = MODE_SWITCH_CENTER; // default: game mode

    // switch bar variables
    private int switchPositionLeft = 0;
    /**
     * These are the knob x positions for the left, center and right stops, in the same coordinates
     * getX returns. All three stay 0 until SwitchBarLayoutMeasurer runs, so a drag before then
     * clamps the knob to x = 0.
     */
    private int switchPositionCenter = 0;
    private int switchPositionRight = 0;

    /**
     * These are the cut-offs used on release. A knob x below switchThresholdLeft selects left, one
     * above switchThresholdRight selects right, and anything in between selects center.
     */
    private int switchThresholdLeft = 0;
    private int switchThresholdRight = 0;

    // views & view bind event
    // pad views
    public MyConnectionClass connection;
    TextView deviceNameView;
    TextView connectStateView;
    TextView testTextView;
    TextView testEventTextView;
    ImageView crossImageView;
    private ImageView selectButton;
    private ImageView startButton;
    // button views
    ImageView aButton;
    ImageView bButton;
    ImageView cButton;
    ImageView dButton;
    // switch view
    private GameActivity activity;
    private ImageSwitcher modeSwitcherSelect;
    private ImageSwitcher modeSwitcherStart;
    private ImageView switchBarKnob;
    private ImageView switchBarBackground;

    // event listener
    private View.OnClickListener buttonClickListener = new GameButtonClickListener(this);
    private CrossTouchListener crossTouchListener;

    // handler
    public Handler connectionHandler = new GameActivityHandler(this);
    /**
     * CrossTouchListener posts cross-pad events through this handler. connectionHandler is instead
     * registered with the connection on every resume, because other screens register their own
     * handlers on the same singleton.
     */
    public Handler eventHandler = new CrossTouchHandler(this);

    // gsensor
    SensorManagerHelper sensorHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "onCreate!");

        // The connection is one instance for the whole process, so this activity shares it with
        // the other screens. It must take the connection back in onResume rather than only here.
        connection = MyConnectionClass.getInstance();
        activity = this;
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before setContentView, which is why the no-title and
        // fullscreen settings come first.
        setContentView(R.layout.rc_fragment_game_pad);

        // initViews calls methods on connection without a null check, so connection must be
        // non-null at this point. The measurer queued next reads view positions and widths, which
        // are still zero before layout, so it is posted to run after onCreate returns instead of
        // being called here.
        initViews();

        // initialize switcher positions with arbitrary delay.
        new Handler().postDelayed(new SwitchBarLayoutMeasurer(), 1);

        // The helper outlives the pause/resume cycle; only its shake callback is swapped in
        // onResume and onPause.
        sensorHelper = new SensorManagerHelper(this);
    }

    /**
     * 页面可见，判断当前连接状态，设置摇一摇监听，判断切换游戏模式
     */
    @Override
    public void onResume() {
        super.onResume();

        if (connection != null) {
            connection.setHandler(connectionHandler);

            // The title and connected state are refreshed on every resume, since the connection
            // may have changed while another screen was in front.
            deviceNameView.setText(connection.getConnectionTitle());

            String string = null;
            if (connection.isConnected()) {
                string = getResources().getString(R.string.device_connected);
            } else {
                string = getResources().getString(R.string.no_device_connected);
            }
            connectStateView.setText(string);

            // 切换优先
            if (currentMode == MODE_SWITCH_LEFT) {
                // In left mode the enabled flag is false for as long as this activity is resumed.
                // onPause sets it back to true, so leaving this screen restores it.
                connection.enabled = false;
            } else {
                connection.enabled = true;
            }
        }

        // A shake reaches OpenMouseModeCallback only between onResume and onPause. The toast
        // repeats the shake hint on every resume.
        sensorHelper.setOnShakeListener(new OpenMouseModeCallback(this));
        Toast.makeText(this, R.string.shake_to_pop_touchpad_interface_hint, Toast.LENGTH_SHORT)
                .show();

        Log.d(LOG_TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(LOG_TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (connection != null) {
            connection.enabled = true;
        }

        // The callback is replaced with a no-op rather than cleared, so the helper still holds a
        // callback while the activity is paused.
        sensorHelper.setOnShakeListener(new NoOpSensorCallback(this));

        Log.d(LOG_TAG, "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(LOG_TAG, "onStart");
    }

    /**
     * 页面不可见
     */
    @Override
    public void onStop() {
        super.onStop();

        Log.d(LOG_TAG, "onStop");
    }

    /**
     * 绑定界面视图元素
     */
    private void initViews() {
        // (1)Title Bar Init
        deviceNameView = (TextView) findViewById(R.id.gamepad_connected_device_name_textview);
        Log.d(LOG_TAG, "deviceName:" + deviceNameView + " mConnectionClass" + connection);

        deviceNameView.setText(connection.getConnectionTitle());
        connectStateView = (TextView) findViewById(R.id.gamepad_connected_state_textview);

        String stateString;
        // This repeats the state-text choice made in onResume, so the label is correct before the
        // first resume.
        if (connection.isConnected()) {
            stateString = getResources().getString(R.string.device_connected);
        } else {
            stateString = getResources().getString(R.string.no_device_connected);
        }
        connectStateView.setText(stateString);

        // (2)触摸区域
        // 测试界面显示
        testTextView = (TextView) findViewById(R.id.test_textview);
        // Both test text views share the one GameButtonClickListener created with this activity.
        testTextView.setOnClickListener(buttonClickListener);
        testEventTextView = (TextView) findViewById(R.id.test_event_textview);
        testEventTextView.setOnClickListener(buttonClickListener);
        // 十字键
        crossImageView = (ImageView) findViewById(R.id.gamepad_cross_imageview);
        // The cross listener receives both test text views and eventHandler, so the cross pad's
        // output goes through CrossTouchHandler bound to this activity.
        crossTouchListener = new CrossTouchListener(this, crossImageView, testTextView,
                testEventTextView, eventHandler);
        crossImageView.setOnTouchListener(crossTouchListener);
        // Android does not pass touches to the OnTouchListener of a disabled view, so the cross
        // pad ignores touches while it stays disabled.
        crossImageView.setEnabled(false);

        Log.d(LOG_TAG, "i m here!");
        // 模式相关按键（开始/选择按键）
        selectButton = (ImageView) findViewById(R.id.gamepad_select_imageview);
        // Each KeySimulationTouchListener pairs one button with one fixed key code. This first
        // binding matches the left/center set in refreshKeyMapping, which rebinds the buttons once
        // the saved mode is loaded.
        selectButton.setOnTouchListener(new KeySimulationTouchListener(connection, 314));

        startButton = (ImageView) findViewById(R.id.gamepad_start_imageview);
        startButton.setOnTouchListener(new KeySimulationTouchListener(connection, 315));

        // 控制(4)键 原图片
        bButton = (ImageView) findViewById(R.id.gamepad_b_button_imageview);
        bButton.setOnTouchListener(new KeySimulationTouchListener(connection, 305));

        aButton = (ImageView) findViewById(R.id.gamepad_a_button_imageview);
        aButton.setOnTouchListener(new KeySimulationTouchListener(connection, 304));

        cButton = (ImageView) findViewById(R.id.gamepad_c_button_imageview);
        cButton.setOnTouchListener(new KeySimulationTouchListener(connection, 306));

        dButton = (ImageView) findViewById(R.id.gamepad_d_button_imageview);
        dButton.setOnTouchListener(new KeySimulationTouchListener(connection, 307));

        // mode switcher text images
        modeSwitcherSelect = (ImageSwitcher) findViewById(R.id.gamepad_select_text_imageview);
        modeSwitcherStart = (ImageSwitcher) findViewById(R.id.gamepad_start_text_imageview);

        // setup animations
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_y_in);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_y_out);

        // Both switchers share the same in and out Animation objects.
        setupModeSwitcher(modeSwitcherSelect, inAnimation, outAnimation,
                R.drawable.gamepad_fragment_btn_sel);
        setupModeSwitcher(modeSwitcherStart, inAnimation, outAnimation,
                R.drawable.gamepad_fragment_btn_start);

        // left switcher bar
        switchBarKnob = (ImageView) findViewById(R.id.gamepad_switch_game_box_imageview);
        switchBarBackground = (ImageView) findViewById(R.id.gamepad_switch_bar_background_imageview);
        // Touches are taken on the background, not the knob; the knob only ever moves through setX
        // calls.
        switchBarBackground.setOnTouchListener(new SwitchBarTouchListener());
    }

    private void setupModeSwitcher(ImageSwitcher switcher,
            Animation inAnimation,
            Animation outAnimation,
            int startImage) {
        // The factory must be set before setImageResource, because ImageSwitcher displays the
        // image in a view the factory has created.
        switcher.setFactory(new ModeImageViewFactory());
        switcher.setImageResource(startImage);
        switcher.setInAnimation(inAnimation);
        switcher.setOutAnimation(outAnimation);
    }

    // 切换状态其项，重新设置游戏按钮图标
    private void refreshKeyMapping() {
        // The flag is reset to true first, so center and right always leave it enabled and only
        // the left branch below clears it. Every call ends by saving currentMode through
        // AppSettings, which is what SwitchBarLayoutMeasurer later restores.
        connection.enabled = true;
        // Left and center use the same gamepad key codes, icons and select/start labels. They
        // differ only in the knob image and stop, and in left mode also launching MoveKeyActivity.
        if (MODE_SWITCH_CENTER == currentMode || currentMode == MODE_SWITCH_LEFT) {
            aButton.setOnTouchListener(new KeySimulationTouchListener(connection, 304));
            bButton.setOnTouchListener(new KeySimulationTouchListener(connection, 305));
            cButton.setOnTouchListener(new KeySimulationTouchListener(connection, 306));
            dButton.setOnTouchListener(new KeySimulationTouchListener(connection, 307));

            selectButton.setOnTouchListener(new KeySimulationTouchListener(connection, 314));
            startButton.setOnTouchListener(new KeySimulationTouchListener(connection, 315));

            aButton.setImageResource(R.drawable.game_pad_a_src);
            bButton.setImageResource(R.drawable.game_pad_b_src);
            cButton.setImageResource(R.drawable.game_pad_c_src);
            dButton.setImageResource(R.drawable.game_pad_d_src);

            modeSwitcherSelect.setImageResource(R.drawable.gamepad_fragment_btn_sel);
            modeSwitcherStart.setImageResource(R.drawable.gamepad_fragment_btn_start);

            if (currentMode == MODE_SWITCH_LEFT) {
                connection.enabled = false;

                switchBarKnob.setImageResource(R.drawable.gamepad_fragment_switchbar_bar_tg);
                switchBarKnob.setX(switchPositionLeft);

                // 跳转新页面
                Bundle bundle = new Bundle();
                Log.d(LOG_TAG, "start MoveKeyActivity here1!");

                // MoveKeyActivity is launched each time left mode is applied. This includes
                // startup when the saved mode is left, because the measurer calls this method; the
                // bundle attached is empty.
                Intent intent = new Intent(this, MoveKeyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                switchBarKnob.setImageResource(R.drawable.gamepad_fragment_switchbar_bar_game);
                switchBarKnob.setX(switchPositionCenter);
            }

        } else if (MODE_SWITCH_RIGHT == currentMode) {
            // Right mode rebinds all six buttons to a second set of key codes and swaps their
            // icons and the select/start labels to match.
            aButton.setOnTouchListener(new KeySimulationTouchListener(connection, 115));
            bButton.setOnTouchListener(new KeySimulationTouchListener(connection, 353));

            cButton.setOnTouchListener(new KeySimulationTouchListener(connection, 278));
            dButton.setOnTouchListener(new KeySimulationTouchListener(connection, 114));

            selectButton.setOnTouchListener(new KeySimulationTouchListener(connection, 127));
            startButton.setOnTouchListener(new KeySimulationTouchListener(connection, 172));

            aButton.setImageResource(R.drawable.game_pad_vol_up_src);
            bButton.setImageResource(R.drawable.game_pad_ok_src);

            cButton.setImageResource(R.drawable.game_pad_back_src);
            dButton.setImageResource(R.drawable.game_pad_vol_down_src);

            modeSwitcherSelect.setImageResource(R.drawable.gamepad_fragment_btn_menu);
            modeSwitcherStart.setImageResource(R.drawable.gamepad_fragment_btn_home);

            switchBarKnob.setImageResource(R.drawable.gamepad_fragment_switchbar_bar_tv);
            switchBarKnob.setX(switchPositionRight);
        }

        // 保存当前模式
        AppSettings.getInstance().saveGameMode(currentMode);
    }

    // when everything is laid out, we can set the layout variables.
    class SwitchBarLayoutMeasurer implements Runnable {
        @Override
        public void run() {
            // Worked example: a background at x = 100 with width 300 and a knob 60 wide gives left
            // = 100, center = 100 + 300/3 = 200, and right = 100 + 300 - 60 = 340, which puts the
            // knob flush with the bar's right end.
            switchPositionLeft = (int) switchBarBackground.getX();
            switchPositionCenter = (int) switchBarBackground.getX() +
                    switchBarBackground.getWidth() / 3;
            switchPositionRight = (int) (switchBarBackground.getX() +
                    switchBarBackground.getWidth() - switchBarKnob.getWidth());

            // With the same numbers, the left threshold is 100 + 100 - 30 = 170 and the right
            // threshold is 100 + 200 - 30 = 270. Each cut-off is a third of the bar shifted back
            // by half a knob width.
            switchThresholdLeft = (int) (switchBarBackground.getX() +
                    (switchBarBackground.getWidth() / 3) -
                    switchBarKnob.getWidth() / 2);
            switchThresholdRight = (int) (switchBarBackground.getX() +
                    (switchBarBackground.getWidth() / 3 * 2) -
                    switchBarKnob.getWidth() / 2);

            // The mode is restored only after the stops are known, so refreshKeyMapping can place
            // the knob at a real position.
            currentMode = AppSettings.getInstance().getGameMode();
            refreshKeyMapping();
        }
    }

    // 游戏模式切换
    final class SwitchBarTouchListener implements View.OnTouchListener {

        // 上次滑动点的x坐标
        private int lastX = 0;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN the knob jumps to the third of the bar that was touched, unless that
            // third is already the current mode; currentMode itself changes only on ACTION_UP.
            // eventX is relative to the background view. For example, with width 300, a tap at x =
            // 250 exceeds 200 and moves the knob to the right stop.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d(LOG_TAG, "action down");

                // 获得MotionEvent的X坐标
                final int eventX = (int) event.getX();

                // 获得背景的宽度，此宽度为左右切换的可视宽度
                int backgroundWidth = switchBarBackground.getWidth();

                // 按下的位置落在哪一段，就把滑块放到那一段
                if (currentMode != MODE_SWITCH_LEFT && eventX < backgroundWidth / 3) {
                    switchBarKnob.setX(switchPositionLeft);
                } else if (currentMode != MODE_SWITCH_CENTER && eventX >= backgroundWidth / 3
                        && eventX <= backgroundWidth / 3 * 2) {
                    switchBarKnob.setX(switchPositionCenter);
                } else if (currentMode != MODE_SWITCH_RIGHT && eventX > backgroundWidth / 3 * 2) {
                    switchBarKnob.setX(switchPositionRight);
                }

                lastX = eventX;
                Log.d(LOG_TAG, "touch Down eventY:" + eventX);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Log.d(LOG_TAG, "action move");
                // 实时获取X坐标
                final int eventX = (int) event.getX(); // 获取MotionEvent的实时X坐标。
                // 如果偏移量大于10，则执行滚动动作
                if (Math.abs(eventX - lastX) > 10) {
                    // The finger's travel is added to the knob's current x, then clamped between
                    // the left and right stops.
                    int switchXTmp = (int) (eventX - lastX + switchBarKnob.getX());
                    if (switchXTmp < switchPositionLeft)
                        switchXTmp = switchPositionLeft;

                    if (switchXTmp > switchPositionRight)
                        switchXTmp = switchPositionRight;

                    switchBarKnob.setX(switchXTmp);
                    lastX = eventX;
                    Log.d(LOG_TAG, "switchBarYTmp:" + switchXTmp);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d(LOG_TAG, "action up");

                // On release the knob's position decides the mode, and the knob snaps to that
                // mode's stop. Using the example thresholds, a knob at 180 lies between 170 and
                // 270, so the mode becomes center and the knob moves to 200; a knob at 160 becomes
                // left.
                int oldModePosition = currentMode;

                // 根据滑块位置与左右阈值确定模式
                if ((int) switchBarKnob.getX() < switchThresholdLeft) {
                    currentMode = MODE_SWITCH_LEFT;
                    switchBarKnob.setX(switchPositionLeft);
                } else if (((int) switchBarKnob.getX()) > switchThresholdRight) {
                    currentMode = MODE_SWITCH_RIGHT;
                    switchBarKnob.setX(switchPositionRight);
                } else {
                    currentMode = MODE_SWITCH_CENTER;
                    switchBarKnob.setX(switchPositionCenter);
                }

                // The mapping is rebuilt only when the mode actually changed, so releasing in left
                // mode again does not relaunch MoveKeyActivity.
                if (oldModePosition != currentMode) {
                    refreshKeyMapping();
                }

                lastX = 0;
            }
            // Returning true consumes ACTION_DOWN, which is what lets this view go on receiving
            // the MOVE and UP events of the same gesture.
            return true;
        }
    }

    // custom ViewFactory implementation for mode switcher
    private class ModeImageViewFactory implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            // create new ImageView set it's properties
            ImageView iv = new ImageView(GameActivity.this);
            // The transparent background lets the pad artwork show through behind the label
            // images.
            iv.setBackgroundColor(0x00000000);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            // Each created view fills the switcher's frame, and ScaleType.CENTER draws the image
            // centred without scaling it.
            iv.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            return iv;
        }
    }
}
