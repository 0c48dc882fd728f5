/*
 * Builds the sliding menu's checkable items and turns a selection into the content fragment shown
 * by MyRemoteControlActivity. onCreateView restores the last selection from LehomeApplication and
 * gives every item one shared click listener. selectMenuItem records the selection through
 * setSelectedMenu, then showMenuContent asks createMenuFragment for a fragment and a sliding-menu
 * touch mode and passes the fragment to the activity. The TV media item depends on the
 * connection's state and mode, and may redirect the selection to settings.
 */
package com.syreto.myremotecontrol;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainMenuFragment extends Fragment {

    public static final int MENU_ANALOG_DIRECTION = 0;
    public static final int MENU_GESTURE = 1;
    public static final int MENU_NUMBER = 2;
    public static final int MENU_MOUSE = 3;
    public static final int MENU_MEDIA_LOCAL = 4;
    public static final int MENU_MEDIA_TV = 5;
    public static final int MENU_GAME_HANDLE_UNUSED = 6;
    public static final int MENU_GAME_HANDLE = 7;
    public static final int MENU_GAME_BODY = 8;
    public static final int MENU_DEVICE_CONN = 9;
    private static final int MENU_SETTING = 10;
    private static final int MENU_POWER_OFF = 11;
    private static final int MENU_EXTRA = 12;

    private static final String LOG_TAG = "MainMenuFragment";

    MyRemoteControlActivity activity;
    MyConnectionClass connection;
    private View.OnClickListener menuClickListener = new MainMenuClickListener(this);
    /**
     * The array is indexed by the MENU_ constants. Only indices 0 to 5 and 7 to 11 are assigned in
     * bindMenuItems; slot 6 stays null, so selectedIndex must always be one of the bound indices.
     */
    public CheckedTextView[] menuItems = new CheckedTextView[12];
    public int selectedIndex = MENU_DEVICE_CONN;

    /**
     * 初始化：取得父Activity、连接、上次选择值
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = (MyRemoteControlActivity) getActivity();
        // The selection is read from the application object, so it survives recreation of this
        // fragment for the life of the process. It starts at MENU_DEVICE_CONN.
        selectedIndex = ((LehomeApplication) activity.getApplication()).lastMenuIndex;
        // The connection comes from the activity; setConnection can replace it later.
        connection = activity.getConnection();

        View rootView = inflater.inflate(R.layout.main_menu, null);
        bindMenuItems(rootView);
        return rootView;
    }

    // 初始化菜单的点击事件
    private void bindMenuItems(View rootView) {
        // Menu: 1.gesture control
        menuItems[MENU_ANALOG_DIRECTION] = (CheckedTextView) rootView
                .findViewById(R.id.menu_analog_direction);
        menuItems[MENU_ANALOG_DIRECTION].setOnClickListener(menuClickListener);

        menuItems[MENU_GESTURE] = (CheckedTextView) rootView.findViewById(R.id.menu_gesture);
        menuItems[MENU_GESTURE].setOnClickListener(menuClickListener);

        menuItems[MENU_NUMBER] = (CheckedTextView) rootView.findViewById(R.id.menu_number);
        menuItems[MENU_NUMBER].setOnClickListener(menuClickListener);

        menuItems[MENU_MOUSE] = (CheckedTextView) rootView.findViewById(R.id.menu_mouse);
        menuItems[MENU_MOUSE].setOnClickListener(menuClickListener);

        menuItems[MENU_GAME_HANDLE] = (CheckedTextView) rootView
                .findViewById(R.id.menu_game_handle);
        menuItems[MENU_GAME_HANDLE].setOnClickListener(menuClickListener);

        menuItems[MENU_GAME_BODY] = (CheckedTextView) rootView
                .findViewById(R.id.menu_game_body_feeling);
        menuItems[MENU_GAME_BODY].setOnClickListener(menuClickListener);
        // Disable game body feeling control
        menuItems[MENU_GAME_BODY].setEnabled(false);

        // Menu: 2. Media control
        menuItems[MENU_MEDIA_LOCAL] = (CheckedTextView) rootView
                .findViewById(R.id.menu_media_resources_local);
        menuItems[MENU_MEDIA_LOCAL].setOnClickListener(menuClickListener);

        menuItems[MENU_MEDIA_TV] = (CheckedTextView) rootView
                .findViewById(R.id.menu_media_resources_tv);
        menuItems[MENU_MEDIA_TV].setOnClickListener(menuClickListener);

        // Menu: 3.Setting control
        menuItems[MENU_DEVICE_CONN] = (CheckedTextView) rootView
                .findViewById(R.id.menu_device_conn);
        menuItems[MENU_DEVICE_CONN].setOnClickListener(menuClickListener);

        menuItems[MENU_SETTING] = (CheckedTextView) rootView
                .findViewById(R.id.menu_setting);
        menuItems[MENU_SETTING].setOnClickListener(menuClickListener);

        menuItems[MENU_POWER_OFF] = (CheckedTextView) rootView
                .findViewById(R.id.menu_power_off);
        menuItems[MENU_POWER_OFF].setOnClickListener(menuClickListener);

        // Restores the check mark on the last selected item. This relies on lastMenuIndex holding
        // a bound index.
        menuItems[selectedIndex].setChecked(true);
    }

    public void setSelectedMenu(int newSelectedIndex) {
        // The old item is unchecked before the new one is checked, so passing the current index
        // leaves that item checked.
        menuItems[selectedIndex].setChecked(false);
        menuItems[newSelectedIndex].setChecked(true);
        selectedIndex = newSelectedIndex;
        ((LehomeApplication) activity.getApplication()).lastMenuIndex = selectedIndex;
    }

    // 导航的点击事件
    public void selectMenuItem(int menuItem, MyRemoteControlActivity activity, boolean reload) {
        // reload forces the content to be rebuilt even for the current item. Choosing the same
        // item without reload only asks the activity to show its content. The null check guards
        // only the rebuild path.
        if (reload || selectedIndex != menuItem) {
            if (activity == null) {
                Log.e(LOG_TAG, "getActivity() == null!!!");
                return;
            }

            setSelectedMenu(menuItem);
            showMenuContent(menuItem, activity);

        } else {
            activity.showContent();
        }
    }

    public void showMenuContent(int menuItem, MyRemoteControlActivity activity) {
        Fragment newContent = createMenuFragment(menuItem, activity);
        // createMenuFragment returns null for the game items, for the TV-media redirect and for
        // unknown values; in those cases the shown content is left as it is.
        if (newContent != null) {
            activity.showFragment(newContent);
        }
    }

    public Fragment createMenuFragment(int menuItem, MyRemoteControlActivity activity) {
        Fragment newContent = null;
        switch (menuItem) {
            // Each of these four items gets a fresh ControlFragment created without arguments.
            case MENU_ANALOG_DIRECTION:
                newContent = new ControlFragment();
                // In margin mode the sliding menu can only be dragged open from the screen edge,
                // which leaves the rest of the screen to the fragment's own touch handling. The
                // connect and settings screens use fullscreen mode instead.
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case MENU_GESTURE:
                newContent = new ControlFragment();
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case MENU_NUMBER:
                newContent = new ControlFragment();
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case MENU_MOUSE:
                newContent = new ControlFragment();
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            // No fragment is made and the touch mode is left unchanged, even though selectMenuItem
            // has already moved the check mark here.
            case MENU_GAME_HANDLE:
                break;
            case MENU_GAME_BODY:
                // 体感游戏
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case MENU_MEDIA_LOCAL:
                newContent = new MediaResourcesFragment();
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case MENU_MEDIA_TV:
                // This branch dereferences the connection field, so that field must be non-null
                // before the TV media item is chosen.
                if (!connection.isConnected()) {
                    newContent = new DeviceConnectFragment();
                    activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                } else {
                    // mode 1: no TV media source available
                    if (connection.getConnectionMode() == 1) {
                        Toast.makeText(this.activity, getResources().getString(R.string.bt_mode_no_tv_media_source_hint),
                                Toast.LENGTH_LONG).show();
                        selectMenuItem(MENU_SETTING, activity, false);
                    } else {
                        newContent = new MediaResourcesFragment();
                        activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    }
                }
                break;
            case MENU_DEVICE_CONN:
                newContent = new DeviceConnectFragment();
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case MENU_SETTING:
                newContent = new SettingFragment();
                activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            default:
                // MENU_POWER_OFF and any value without a case reach this branch, which logs and
                // returns null.
                Log.e(LOG_TAG, " menuItem Click Positon ERR?");
        }
        return newContent;
    }

    protected void showPowerOffDialog() {
        // The dialog is built anew on each call. It uses the activity field set in onCreateView,
        // so it must not be called before the view exists; the two buttons go to
        // ShutdownDialogListener and CancelDialogListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认关闭电视吗？此操作将断开与电视的连接！");
        builder.setTitle("关机提示");
        builder.setPositiveButton("确认", new ShutdownDialogListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.create().show();
    }

    public void setConnection(MyConnectionClass connection) {
        // Replaces the connection read from the activity; later checks in createMenuFragment use
        // whichever connection was set last.
        this.connection = connection;
    }

    public int getSelectedMenu() {
        return selectedIndex;
    }
}
