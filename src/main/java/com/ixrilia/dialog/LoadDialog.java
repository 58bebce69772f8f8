/*
 * Builds a modal loading dialog entirely in code. A vertical, centred layout holds a spinner over
 * the text "加载中..." on a translucent black panel, inside a transparent window so that only the
 * panel shows.
 */
package com.ixrilia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrilia.utils.DataUtils;

/**
 * Modal loading indicator: a spinner above "加载中...", with no title.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context);
        // Has to come before setContentView, so it is the first step after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp is converted to pixels so the padding looks the same at every screen density; the
        // text gets half of it above it.
        int padding = DataUtils.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        // Alpha 200 out of 255 gives a mostly opaque black panel.
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the panel do not close it, but the back key can still cancel it because
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
    }
}
