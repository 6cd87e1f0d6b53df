/*
 * Checks the two text filters on a bare EditText: DecimalInputFilter(2) keeps at most two decimals
 * and rejects a second point, and EmojiInputFilter drops an emoji while keeping Chinese text.
 */
package com.dravobex.guizhu.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputFiltersTest {

    /**
     * Each field carries only the filter under test, so whatever it rejects shows in the text.
     */
    private EditText field(InputFilter filter) {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.setFilters(new InputFilter[]{filter});
        return e;
    }

    @Test
    public void amountKeepsAtMostTwoDecimals() {
        EditText e = field(new DecimalInputFilter(2));
        e.append("12.34");
        // A third decimal digit is rejected, so "12.345" stays "12.34".
        e.append("5");
        assertEquals("12.34", e.getText().toString());
        // A point inserted at the front would give ".12.34", with two points, so the insert is
        // rejected.
        e.getText().insert(0, ".");
        assertEquals("12.34", e.getText().toString());
    }

    @Test
    public void emojiIsRejectedPlainTextIsKept() {
        EditText e = field(new EmojiInputFilter());
        e.append("店铺");
        // This surrogate pair is one emoji. The whole append is dropped, leaving the earlier text
        // unchanged.
        e.append("\uD83D\uDE00");
        assertEquals("店铺", e.getText().toString());
    }
}
