/*
 * Extends the inherited override screen in the same way. After the base setDefaultTemp or showTemp
 * call, the start and end temperature texts are joined. In Celsius one character is scaled to 0.8,
 * and the result replaces the start view's text. setDefaultTemp also writes it to the inherited
 * default-start label.
 */
package com.norsatra.flavor.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan

class OverrideActivity : com.norsatra.frontier.activity.OverrideActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setDefaultTemp() {
        super.setDefaultTemp()

        // Length 6 puts the span on index 4 alone; fewer than 2 characters make the start
        // negative, and setSpan throws.
        val status = "${startTempCustomTextView.text}${endTempCustomTextView.text}"
        val spannableString = SpannableString(status)
        // In Celsius the second-to-last character is drawn smaller
        if (isCelsius)
            spannableString.setSpan(
                    RelativeSizeSpan(0.8F),
                    status.length - 2,
                    status.length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        startTempCustomTextView.text = spannableString
        // Both views receive the same SpannableString object.
        defaultStartTempCustomTextView.text = spannableString
    }

    override fun showTemp() {
        super.showTemp()

        // Unlike setDefaultTemp, this leaves the default-start label unchanged.
        val status = "${startTempCustomTextView.text}${endTempCustomTextView.text}"
        val spannableString = SpannableString(status)
        if (isCelsius)
            spannableString.setSpan(
                    RelativeSizeSpan(0.8F),
                    status.length - 2,
                    status.length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        startTempCustomTextView.text = spannableString
    }
}
