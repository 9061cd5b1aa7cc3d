package org.brarolix.i_Track.utils;

import android.widget.EditText;

public class Validation {

    // false, with the message on the field, when it is empty
    public static boolean hasText(EditText editText, String message) {
        editText.setError(null);
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(message);
            return false;
        }
        return true;
    }

    // the same for a field filled by a picker, not typed in
    public static boolean hasReadOnlyText(EditText editText, String message) {
        return hasText(editText, message);
    }
}
