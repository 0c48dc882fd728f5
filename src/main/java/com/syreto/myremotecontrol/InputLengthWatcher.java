/*
 * Watches the text input field. It enables the send button with blue text when the field holds
 * text, and disables it with gray text when the field is empty. Past 100 characters it shows a
 * hint and removes the character before the cursor.
 */
package com.syreto.myremotecontrol;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

/**
 * EditText文本长度监听
 *
 */
class InputLengthWatcher implements TextWatcher {

    final InputEditActivity activity;
    private CharSequence text;
    private int selectionStart;
    private int selectionEnd;

    InputLengthWatcher(InputEditActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The framework calls onTextChanged before afterTextChanged for each change, so text is
        // set by the time afterTextChanged reads it.
        text = s;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (text.length() == 0) {
            activity.sendButton.setEnabled(false);
            activity.sendButton.setTextColor(activity.getResources().getColor(
                    R.color.input_gray));
        } else {
            activity.sendButton.setEnabled(true);
            activity.sendButton
                    .setTextColor(activity.getResources().getColor(R.color.normal_blue));
        }
        // The cursor is read after the edit, so it sits just past the newly typed character.
        selectionStart = activity.inputEdit.getSelectionStart();
        selectionEnd = activity.inputEdit.getSelectionEnd();
        Log.d("InputEditActivity", "您输入了" + text.length() + "个字符");
        // E.g. typing a 101st character with the cursor at 101 deletes the range 100 to 101,
        // leaving 100 characters.
        if (text.length() > 100) {
            Toast.makeText(activity, R.string.input_limit_hint, Toast.LENGTH_SHORT).show();
            s.delete(selectionStart - 1, selectionEnd);// 删掉限制长度以外的字符,同时产生了光标移动，所以，删除的位置在光标前一个
            int tempSelection = selectionStart; // 存下位置
            activity.inputEdit.setText(s);// 虽然删掉了，但实际显示还在，setText重新产生文本显示
            activity.inputEdit.setSelection(tempSelection);// 设置新的文本光标
        }

    }

}
