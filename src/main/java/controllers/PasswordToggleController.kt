/*
 * Tracks whether the field's password is visible, recomputed only when updateState is called.
 */
package controllers

import android.text.method.PasswordTransformationMethod
import android.widget.EditText

/** A password field with a show/hide toggle; updateState reads whether the password is shown. */
class PasswordToggleController(@JvmField val editText: EditText?) {
    var passwordShown = false
        private set

    fun updateState() {
        // A null field, or one still masking with PasswordTransformationMethod, counts as hidden.
        passwordShown = editText != null && editText.transformationMethod !is PasswordTransformationMethod
    }
}
