/*
 * Extends the inherited hold screen so the start and end temperature texts are joined, resized and
 * written back. After each base setDefaultTemp or showTemp call, the two views' texts are
 * concatenated. In Celsius one character is scaled to 0.8, and the result replaces the start
 * view's text. setDefaultTemp also copies it to the extra label looked up in findViewsById.
 */
package com.norsatra.flavor.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import tw.tih.anwo.R

class HoldActivity : com.norsatra.frontier.activity.HoldActivity() {
    private lateinit var defaultTempTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun findViewsById() {
        super.findViewsById()

        // If setDefaultTemp ran before this lookup, the lateinit access would throw.
        defaultTempTextView = findViewById(R.id.default_start_temperature_text_view)
    }

    override fun setDefaultTemp() {
        super.setDefaultTemp()

        // For a status of length 5 the span starts at index 3 and ends at exclusive index 4, so it
        // covers one character; a status shorter than 2 characters gives a negative start, and
        // setSpan throws.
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
        // The start view now holds the joined text, so the next concatenation includes it again
        // unless the base call resets it first.
        startTempCustomTextView.text = spannableString
        defaultTempTextView.text = spannableString
    }

    override fun showTemp() {
        super.showTemp()

        // Same steps as setDefaultTemp, but the default label is left unchanged.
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
