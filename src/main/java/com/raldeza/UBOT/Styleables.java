package com.raldeza.UBOT;

/**
 * The attribute sets of the app's own custom views, in the form obtainStyledAttributes takes
 * (ids in ascending order; a view reads each value by its index here).
 */
public final class Styleables {
    private Styleables() {}

    /** com.ralbeNix.SlidingTextView: 0 = slide duration (integer). */
    public static final int[] SlidingText = { R.attr.slideDuration };

    /** com.ui.widget.UIButton: 0 = image (reference), 1 = subtitle, 2 = title. */
    public static final int[] UIButton = { R.attr.buttonImage, R.attr.buttonSubtitle, R.attr.buttonTitle };
}
