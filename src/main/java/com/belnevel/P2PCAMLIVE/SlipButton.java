/*
 * ToggleButton whose getCheck and setCheck only read and set the checked state, so all
 * ToggleButton behaviour applies unchanged.
 */
package com.belnevel.P2PCAMLIVE;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * An on/off switch; a tap turns it over.
 */
public class SlipButton extends ToggleButton {
    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCheck() {
        return isChecked();
    }

    public void setCheck(boolean check) {
        setChecked(check);
    }
}
