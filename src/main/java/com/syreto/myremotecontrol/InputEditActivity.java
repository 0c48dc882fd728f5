package com.syreto.myremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public class InputEditActivity extends Activity {
    private static final String LOG_TAG = "InputEditActivity";
    MyConnectionClass connection;
    EditText inputEdit = null;
    Button sendButton = null;
    private Button cancelButton = null;
    TextWatcher textWatcher = new InputLengthWatcher(this);

    private Handler handler = new InputEditHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syreto_input_layout);

        connection = MyConnectionClass.getInstance();
        inputEdit = (EditText) findViewById(R.id.input_et);
        inputEdit.addTextChangedListener(textWatcher);

        cancelButton = (Button) findViewById(R.id.input_cancel);
        sendButton = (Button) findViewById(R.id.inputSend);

        sendButton.setOnClickListener(new SendTextClickListener(this));
        cancelButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connection != null) {
            // The handler is cleared on pause so messages from the connection stop arriving at
            // this screen while it is not in front.
            connection.setHandler(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connection != null) {
            // On resume, a disconnected connection finishes this screen instead of registering the
            // handler. A null connection does neither.
            if (!connection.isConnected()) {
                finish();
            } else {
                connection.setHandler(handler);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
