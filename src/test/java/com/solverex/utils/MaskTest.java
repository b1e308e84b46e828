/*
 * Drives Mask.insert's watcher on an EditText: typing 12345 inserts a dash after four digits,
 * deleting the 5 also drops the dash, and 22 pasted digits are cut to twenty plus four dashes.
 */
package com.solverex.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskTest {

    @Test
    public void typedCharactersFillTheMaskAndDeletingPassesItsLiterals() {
        EditText code = new EditText(RuntimeEnvironment.getApplication());
        code.addTextChangedListener(Mask.insert("####-####-####-####-####", code));

        for (char c : "12345".toCharArray()) code.append(String.valueOf(c));
        assertEquals("1234-5", code.getText().toString());
        code.getText().delete(5, 6);
        assertEquals("1234", code.getText().toString());
        code.setText("1234567890123456789012");
        assertEquals("1234-5678-9012-3456-7890", code.getText().toString());
    }
}
