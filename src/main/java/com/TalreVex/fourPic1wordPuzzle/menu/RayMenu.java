/*
 * Lays out a control button followed by a hidden row of items, side by side; the button toggles
 * the row, and addItem wraps each item's listener so a tap closes the row first.
 */
package com.TalreVex.fourPic1wordPuzzle.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A button that opens and closes a row of menu items. A tap on an item closes the row and then
 * runs that item's listener.
 */
public class RayMenu extends LinearLayout {

    private LinearLayout itemLayout;

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        Button controlButton = new Button(context);
        controlButton.setText("+");
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(HORIZONTAL);
        // Starts hidden, so the first tap on the control button opens it.
        itemLayout.setVisibility(View.GONE);

        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLayout.setVisibility(itemLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        addView(controlButton);
        addView(itemLayout);
    }

    public void addItem(View item, final View.OnClickListener listener) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the row before the listener runs, so a listener that reopens the row or
                // opens anything else is not undone afterwards.
                itemLayout.setVisibility(View.GONE);
                listener.onClick(v);
            }
        });
        // Items appear in the row in the order addItem is called.
        itemLayout.addView(item);
    }
}
