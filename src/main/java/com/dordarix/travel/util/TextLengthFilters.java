/*
 * Shared length limits for text fields; InputFilter.LengthFilter counts chars and cuts typed or
 * pasted text beyond the limit.
 */
package com.dordarix.travel.util;

import android.text.InputFilter;

public class TextLengthFilters {

    /** Nicknames. */
    public static final InputFilter SHORT_LENGTH_FILTER = new InputFilter.LengthFilter(20);

    /** Free text such as a refusal's supplement. */
    public static final InputFilter LONG_LENGTH_FILTER = new InputFilter.LengthFilter(200);
}
