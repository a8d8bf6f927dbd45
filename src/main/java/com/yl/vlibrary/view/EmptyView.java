/*
 * A TextView meant to sit in an empty list, with centred text and 32 dp padding on each side. Its
 * own click listener forwards taps to an optional listener.
 */
package com.yl.vlibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A centred line of text for an empty list; a tap reaches the listener.
 */
public class EmptyView extends TextView {
    private OnEmptyViewClickListener listener;

    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Density turns dp into pixels: on a density 3 screen this is 96 px, truncated toward zero
        // when the product isn't whole.
        int padding = (int) (32 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each tap, so it can be set or replaced after
                // construction. Without one, a tap does nothing.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setEmptyText(String text) {
        setText(text);
    }

    public void setListener(OnEmptyViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmptyViewClickListener {
        void onClick();
    }
}
