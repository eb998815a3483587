/*
 * Shows the name, path, size and date text views of the infodialog layout, and its OK view closes
 * the dialog.
 */
package com.garririx.secret.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fusioninc.filemanger.R;

public class InfoDialog extends Dialog {

    /**
     * The constructor only finds these views and writes no text into them, so their text has to be
     * set after construction.
     */
    TextView nameView;
    TextView pathView;
    TextView sizeView;
    TextView dateView;
    TextView okView;


    public InfoDialog(Context context) {

        super(context);

        setContentView(R.layout.infodialog);

        nameView = (TextView) findViewById(R.id.name);
        pathView = (TextView) findViewById(R.id.path);
        sizeView = (TextView) findViewById(R.id.size);
        dateView = (TextView) findViewById(R.id.date);
        okView = (TextView) findViewById(R.id.info_ok);

        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }

        });

    }

}
