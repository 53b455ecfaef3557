/*
 * Appends text to a SpannableStringBuilder and applies one span that covers only the appended
 * range; the alignment helper builds on this.
 */
package com.cybenia.bakkon.base;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

public class SpanUtils {
    private SpanUtils() {
        // Instance creation is prohibited
    }

    @SuppressWarnings("UnusedReturnValue")
    public static SpannableStringBuilder appendExclusiveSpan(SpannableStringBuilder stringBuilder,
                                                             CharSequence text, Object span) {
        // The start is captured before appending so the span covers only the new text. For
        // example, a builder holding "ab" with "cd" appended gets the span on the range 2 to 4.
        int start = stringBuilder.length();
        stringBuilder.append(text);
        int end = stringBuilder.length();
        // Empty text gives a zero-length range, and Android rejects zero-length
        // SPAN_EXCLUSIVE_EXCLUSIVE spans, so the span is skipped in that case.
        if (end - start > 0) {
            stringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    public static SpannableStringBuilder appendAligned(SpannableStringBuilder stringBuilder,
                                                       CharSequence text,
                                                       Layout.Alignment alignment) {
        // A new AlignmentSpan is created on each call, so spans are never shared between ranges.
        return appendExclusiveSpan(stringBuilder, text, new AlignmentSpan.Standard(alignment));
    }
}
