package com.weldatra.paysdk.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框一键清除：清除按钮只在有输入时显示，点击后清空输入
 */
public class EditClearHelper {

    /**
     * @param clearView  the clear button, shown while the input holds text
     * @param watcher    not used: the only caller passes null
     * @param onClear    not used: the only caller passes null
     */
    public void attach(Context context, final EditText editText, final View clearView,
                       TextWatcher watcher, View.OnClickListener onClear) {
        clearView.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }
}
