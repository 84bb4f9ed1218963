/*
 * A dialog whose layout is built in code: a prompt, a random four-digit code in a monospace view,
 * a numeric input and a submit button. Submitting compares the input with the code, and cancelling
 * reports null; both paths go through answer, which dismisses the dialog and calls the callback at
 * most once.
 */
package com.oblevel.sdk.captcha.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.random.Random

/**
 * Asks the user to type the four digits it shows. The callback gets the digits when they match
 * and null when they do not or the dialog is cancelled.
 */
class CaptchaBaseDialog(
    context: Context,
    private val callback: (String?) -> Unit
) : Dialog(context) {

    /**
     * Each digit is drawn on its own with nextInt(10), so leading zeros stay, e.g. "0374"; the
     * code is fixed for the dialog's lifetime.
     */
    private val code = (1..4).joinToString("") { Random.nextInt(10).toString() }

    private var answered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("安全验证")
        // 16 dp of padding in pixels, truncated; e.g. 48 at density 3.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val prompt = TextView(context).apply {
            text = "请输入下方数字"
        }
        val codeView = TextView(context).apply {
            text = code
            textSize = 28f
            typeface = Typeface.MONOSPACE
            gravity = Gravity.CENTER
            letterSpacing = 0.3f
        }
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "验证码"
        }
        val submit = Button(context).apply {
            text = "确定"
            // Exact string match only: a partial entry or extra characters give null.
            setOnClickListener { answer(if (input.text.toString() == code) code else null) }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(prompt)
            addView(codeView)
            addView(input)
            addView(submit)
        })
        // Cancelling reports null, the same as a wrong answer.
        setOnCancelListener { answer(null) }
    }

    private fun answer(result: String?) {
        // answered stops a later call, such as a second tap on submit, from dismissing again or
        // reporting twice.
        if (answered) return
        answered = true
        dismiss()
        callback(result)
    }
}
