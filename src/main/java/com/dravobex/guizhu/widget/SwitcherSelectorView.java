/*
 * A two-option toggle with a left and a right label. The selected side gets the highlight
 * background and white text, and the other side gets muted colors. setSelect picks a side by unit
 * name, and getUnit reports the unit of the selected side.
 */
package com.dravobex.guizhu.widget;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravobex.guizhu.widget.roundView.RoundTextView;

public class SwitcherSelectorView extends FrameLayout {
    private String firstUnit;
    private String secondUnit;
    /**
     * False means the second option is selected, so getUnit returns secondUnit until setSelect
     * matches firstUnit.
     */
    private boolean firstSelected = false;
    private CusBlTextView leftLabel;
    private RoundTextView rightLabel;
    private LinearLayout container;

    private void updateColors() {
        if (firstSelected) {
            leftLabel.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
            rightLabel.getDelegate().setBackgroundColor(Color.parseColor("#EDEDED"));
            leftLabel.setTextColor(Color.WHITE);
            rightLabel.setTextColor(Color.parseColor("#ffcccccc"));
        } else {
            leftLabel.getDelegate().setBackgroundColor(Color.parseColor("#EDEDED"));
            rightLabel.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
            leftLabel.setTextColor(Color.parseColor("#ffcccccc"));
            rightLabel.setTextColor(Color.WHITE);

        }
    }

    public String getUnit() {
        return firstSelected ? firstUnit : secondUnit;
    }

    public void setSelect(String unit) {
        if (unit == null) return;
        // The match ignores case: "KG" selects the first option when firstUnit is "kg". Any other
        // non-null unit selects the second option.
        firstSelected = unit.equalsIgnoreCase(firstUnit);
        updateColors();
    }

    @Override
    public void setClickable(boolean clickable) {
        // Forwarded to the inner container so its click handling follows this view's state.
        super.setClickable(clickable);
        container.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        container.setEnabled(enabled);
    }

    protected SwitcherSelectorView() {
        super(null);
    }
}
