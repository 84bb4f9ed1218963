package com.oblevel.sdk.captcha

import android.app.Activity
import com.oblevel.sdk.captcha.widget.CaptchaBaseDialog

object CaptchaUtil {

    /**
     * Does nothing; a call fails only when this module is left out of the app.
     */
    fun confirm() {
    }

    /**
     * Shows a captcha dialog. callback gets the solved code, or null when the answer was wrong or
     * the dialog was cancelled; it runs once, on the main thread.
     *
     * @param captchaType the configured captcha kind; every kind is shown as the digit challenge
     */
    fun startCaptcha(activity: Activity, captchaType: String, callback: (String?) -> Unit): CaptchaBaseDialog {
        val dialog = CaptchaBaseDialog(activity, callback)
        dialog.show()
        return dialog
    }
}
