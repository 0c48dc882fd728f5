/*
 * Settings screen fragment. When its view is created, it takes the connection from the hosting
 * MyRemoteControlActivity, routes that connection's messages to its own SettingHandler, and wires
 * the back button, vibration toggle, connection-mode row, help entry and about entry to listener
 * classes. The vibration toggle starts from the value stored in AppSettings. The connection-mode
 * label is filled in onResume, so it is refreshed each time the screen is shown again.
 */
package com.syreto.myremotecontrol;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class SettingFragment extends Fragment {
    private static final String TAG = "SettingFragment";

    MyRemoteControlActivity activity;
    public Handler handler = new SettingHandler(this);
    private MyConnectionClass connection;

    private String[] connectionModes = null;
    private TextView connectionModeText;

    ToggleButton vibratorToggle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_setting, null);
        // The cast requires the host to be a MyRemoteControlActivity; any other host throws
        // ClassCastException here.
        activity = (MyRemoteControlActivity) getActivity();
        connection = activity.getConnection();
        // From here on, connection messages go to this fragment's handler instead of any handler
        // set earlier.
        connection.setHandler(handler);
        initViews(rootView);

        return rootView;
    }

    void initViews(View view) {
        ImageButton back = (ImageButton) view.findViewById(R.id.tv_detail_back);
        back.setOnClickListener(new BackClickListener(this));

        // The view with id changeNumerals serves as the vibration toggle; its initial state is set
        // before the listener is attached, so setting it does not fire the listener.
        vibratorToggle = (ToggleButton) view.findViewById(R.id.changeNumerals);
        boolean vibratorOn = AppSettings.getInstance().isVibratorOn();
        vibratorToggle.setChecked(vibratorOn);
        vibratorToggle
                .setOnCheckedChangeListener(new NumeralsCheckListener(this));

        Resources res = activity.getResources();
        // The order must match the stored mode index: 0 is auto, 1 is Bluetooth and 2 is Wi-Fi. A
        // stored value outside 0 to 2 would throw ArrayIndexOutOfBoundsException in onResume.
        connectionModes = new String[] {
                res.getString(R.string.connection_mode_auto),
                res.getString(R.string.connection_mode_bt),
                res.getString(R.string.connection_mode_wifi)};

        connectionModeText = (TextView) view.findViewById(R.id.connection_mode_text);

        View connectionModeSwitch = view.findViewById(R.id.connection_mode_switch);
        connectionModeSwitch
                .setOnClickListener(new ConnectionModeClickListener(this));

        View useHelp = view.findViewById(R.id.use_help);
        useHelp.setOnClickListener(new UseHelpClickListener(this));

        View about = view.findViewById(R.id.rl_about);
        about.setOnClickListener(new AboutClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show Connection Mode
        int connectionMode = AppSettings.getInstance().getConnectionMode();
        // Relies on initViews having filled connectionModes and connectionModeText, which holds
        // because onCreateView runs before onResume.
        connectionModeText.setText(connectionModes[connectionMode]);
    }
}
