/*
 * A dialog built from the createdialog layout: a title label, a text field, and OK and Cancel text
 * views, with the dialog as its own click handler. OK passes non-empty text to onConfirm and
 * Cancel calls onCancel. Neither dismisses the dialog, so the listener must do that. Call
 * setListener before the buttons can be clicked, since onClick uses the listener without a null
 * check.
 */
package com.garririx.secret.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fusioninc.filemanger.R;

public class InputDialog extends Dialog implements View.OnClickListener {
    TextView titleView;
    TextView okButton;
    TextView cancelButton;
    EditText inputField;
    private OnInputListener listener;

    public InputDialog(Context context) {
        super(context);

        setContentView(R.layout.createdialog);

        titleView = (TextView) findViewById(R.id.d_title);
        okButton = (TextView) findViewById(R.id.d_ok);
        cancelButton = (TextView) findViewById(R.id.d_cancel);
        inputField = (EditText) findViewById(R.id.d_title_edit);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Exposes the label so the caller can set the title text.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public void setListener(OnInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.d_ok:
                String title = inputField.getText().toString();
                // Empty input does nothing and leaves the dialog open; whitespace-only text still
                // passes this check.
                if (!title.equals("")) {
                    listener.onConfirm(title);
                }
                break;
            case R.id.d_cancel:
                listener.onCancel();
                break;
        }
    }

    public interface OnInputListener {
        void onConfirm(String name);

        void onCancel();
    }
}
