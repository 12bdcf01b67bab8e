/*
 * Builds a horizontal header bar in code: a title that takes the spare width, a row of option
 * buttons rebuilt on each setOptions call, and a close button. Subclasses override onClose to act
 * on close and can add their own buttons made with makeButton.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.linkx.R;
import com.quaviro.res.Color;
import com.quaviro.utils.Method;

import java.util.List;

/**
 * Header bar: a title, the option buttons and a close control that calls onClose().
 */
public class HeaderView extends LinearLayout {
    protected TextView titleView;
    protected LinearLayout optionsLayout;
    protected Button closeView;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.AppBarBackgroundColor);
        // 48dp minimum height in pixels for this screen, e.g. 96px at density 2.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        titleView = new TextView(context);
        titleView.setTextColor(android.graphics.Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        // Padding here is in raw pixels, not dp.
        titleView.setPadding(24, 0, 24, 0);
        // Width 0 with weight 1 lets the title fill what the buttons leave, pushing them to the
        // right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        optionsLayout = new LinearLayout(context);
        addView(optionsLayout);

        closeView = makeButton(context.getString(R.string.header_close));
        closeView.setOnClickListener(v -> onClose());
        addView(closeView);
    }

    protected Button makeButton(String label) {
        Button button = new Button(getContext());
        button.setText(label);
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOptions(List<OptionItem> options) {
        // Clearing first makes each call replace the options; a null list leaves the row empty.
        optionsLayout.removeAllViews();
        if (options == null) {
            return;
        }
        for (OptionItem option : options) {
            Button button = makeButton(option.title);
            button.setOnClickListener(v -> {
                try {
                    option.action.invoke();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            optionsLayout.addView(button);
        }
    }

    /**
     * Does nothing here; subclasses put the close behaviour in an override.
     */
    protected void onClose() {
    }

    public static class OptionItem {
        public String title;
        public Method.Action action;

        public OptionItem(String title, Method.Action action) {
            this.title = title;
            this.action = action;
        }
    }
}
