/*
 * Adds a right-aligned close button in its constructor. The button starts GONE, so it takes no
 * space until showCloseButton; setOnCloseListener sets its click handler.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbedex.services.activity.ResourceUtil;

/**
 * A page's title bar, with a close button that shows once asked to.
 */
public class NewTitleBarView extends LinearLayout {
    private final Button closeButton;

    public NewTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.END);
        closeButton = new Button(context);
        closeButton.setText(ResourceUtil.getId("string", "mumu_sdk_close"));
        closeButton.setVisibility(GONE);
        // It is added before any children inflated from XML, so it is child 0, which is how
        // GameExample clicks it.
        addView(closeButton);
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
