/*
 * Masks text shown in a view without changing the stored text. getTransformation wraps the source
 * in MaskedCharSequence, which puts maskChar at masked indices each time it is read. As a
 * TextWatcher, onTextChanged briefly reveals one newly typed character by covering it with a
 * RevealTimerSpan, which removes itself after RELEASE_TIME milliseconds. Losing focus clears any
 * reveal at once. A WeakViewSpan attached to the text tells onTextChanged whether the text is
 * bound to a live view, and the masked range and mask character sit in static fields.
 */
package com.raldeza.UBOT.creditcard;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import java.lang.ref.WeakReference;

public class MaskingTransformationMethod implements TransformationMethod, TextWatcher {
	
	/**
	 * Milliseconds a freshly typed character stays visible before its reveal span removes itself.
	 */
	private static final long RELEASE_TIME = 1500;	
	/**
	 * A visibleEnd of 0 masks every character; otherwise only indices in [visibleStart,
	 * visibleEnd) are masked and the rest are shown. These fields are static, so each constructor
	 * call overwrites them for every existing instance.
	 */
	private static int visibleStart = 0;
	private static int visibleEnd = 0;
	private static char maskChar = '*';
	
	/**
	 * Drops every pending reveal span so all characters fall back to the normal masking rule.
	 */
	private static void removeMaskSpans(Spannable s) {
		RevealTimerSpan spans[] = s.getSpans(0, s.length(), RevealTimerSpan.class);
		for (int i = 0; i < spans.length; i++) {
			s.removeSpan(spans[i]);
		}
	}

	public MaskingTransformationMethod(int start, int end, char mask) {
		visibleStart = start;
		visibleEnd = end;
		maskChar = mask;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		if (source instanceof Spannable) {
			Spannable sp = (Spannable) source;
			WeakViewSpan[] viewSpans = sp.getSpans(0, sp.length(), WeakViewSpan.class);
			for (int i = 0; i < viewSpans.length; i++) {
				sp.removeSpan(viewSpans[i]);
			}
			removeMaskSpans(sp);
			// Removing old view spans first leaves one marker per text. The zero-width
			// SPAN_POINT_POINT span at 0 carries the view reference without covering any
			// character.
			sp.setSpan(new WeakViewSpan(view), 0, 0, Spannable.SPAN_POINT_POINT);
		}
		// The wrapper keeps a reference to the source and reads it on every call, so later edits
		// and span changes show through without a new transformation.
		return new MaskedCharSequence(source);
	}
	
	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
		// Losing focus hides any character still shown by a pending reveal.
		if (!focused && sourceText instanceof Spannable) {
			removeMaskSpans((Spannable) sourceText);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s instanceof Spannable) {
			Spannable sp = (Spannable)s;

				WeakViewSpan[] views = sp.getSpans(0, s.length(), WeakViewSpan.class);
				// No view span means getTransformation has not attached this text to a view, so no
				// reveal is set up.
				if (views.length == 0) {
					return;
				}

				// Find this view in the list.
				View v = null;
				for (int i = 0; v == null && i < views.length; i++) {
					v = views[i].get();
				}

				// Every referenced view has been collected, so there is no live view to reveal
				// for.
				if (v == null) {
					return;
				}

				// Deletions (count 0) keep any pending reveal. Any insertion clears old reveals
				// first, so at most one typed character is shown at a time. Inserting two or more
				// characters at once, as a paste does, reveals none.
				if (count > 0) {
					removeMaskSpans(sp);
					// Only reveal one character at a time.
					if (count == 1) {
						sp.setSpan(new RevealTimerSpan(sp, this), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			
		}
	}
	
	/**
	 * The span is also a Handler: the constructor posts it to run RELEASE_TIME ms later, and run
	 * removes the span so the character is masked again. UpdateLayout marks it as a span whose
	 * addition or removal refreshes the layout. The implicit no-argument Handler constructor needs
	 * a Looper on the constructing thread.
	 */
	private static class RevealTimerSpan extends Handler implements UpdateLayout, Runnable {
		private MaskingTransformationMethod owner;
		private Spannable text;

		public RevealTimerSpan(Spannable text, MaskingTransformationMethod owner) {
			this.text = text;
			this.owner = owner;
			postAtTime(this, SystemClock.uptimeMillis() + RELEASE_TIME);
		}

		@Override
		public void run() {
			text.removeSpan(this);
		}
	}
	
	/**
	 * Holds the view weakly, so the span does not keep it alive. NoCopySpan keeps it out of copies
	 * of the text.
	 */
	private static class WeakViewSpan extends WeakReference<View> implements NoCopySpan {
		public WeakViewSpan(View v) {
			super(v);
		}
	}

	
	private static class MaskedCharSequence implements CharSequence, GetChars {
		private CharSequence source;

		public MaskedCharSequence(CharSequence s) {
			source = s;
		}

		@Override
		public char charAt(int index) {
			if (source instanceof Spanned) {
				Spanned sp = (Spanned) source;

				// Characters inside a Concrete span or a pending reveal span are returned in the clear.

				NoCopySpan.Concrete[] concrete = sp.getSpans(0, sp.length(), NoCopySpan.Concrete.class);
				// Only the first Concrete span found is honored.
				if (concrete.length > 0 && index >= sp.getSpanStart(concrete[0]) && index < sp.getSpanEnd(concrete[0])) {
					return source.charAt(index);
				}
				

				RevealTimerSpan spans[] = sp.getSpans(0, sp.length(), RevealTimerSpan.class);

				for (int i = 0; i < spans.length; i++) {
					// A reveal span counts only while its owner watcher is still attached to the
					// text as a span; getSpanStart returns -1 once it is not.
					int startm = sp.getSpanStart(spans[i].owner);

					if (startm >= 0) {
						int startc = sp.getSpanStart(spans[i]);
						int endc = sp.getSpanEnd(spans[i]);

						if (index >= startc && index < endc) {
							return source.charAt(index);
						}
					}
				}
				// Example with visibleStart 6 and visibleEnd 12: indices 6 to 11 become maskChar,
				// while 0 to 5 and 12 onward show through.
				return (visibleEnd == 0 || (index >= visibleStart && index < visibleEnd)) ? maskChar : source.charAt(index);
			} else {
				return (visibleEnd == 0 || (index >= visibleStart && index < visibleEnd)) ? maskChar : source.charAt(index);
			}
		}

		@Override
		public void getChars(int start, int end, char[] dest, int destoff) {
			// Copies the raw characters first, then overwrites only the positions that must be
			// masked.
			TextUtils.getChars(source, start, end, dest, destoff);

			// The -1 bounds make the concrete range empty when no Concrete span exists, since no
			// index is both >= -1 and < -1.
			int nonRevealStart = -1;
			int nonRevealEnd = -1;
			int[] revealStart = null;
			int[] revealEnd = null;
			int revealCount = 0;
			

			if (source instanceof Spanned) {
				Spanned sp = (Spanned) source;
				// Identify ranges of characters that are not to be replaced by the mask. They are either
				// wrapped by a special span like with a Concrete object or not yet timed out from a recent reveal.
				NoCopySpan.Concrete[] concrete = sp.getSpans(0, sp.length(), NoCopySpan.Concrete.class);
				if (concrete.length > 0) {
					nonRevealStart = sp.getSpanStart(concrete[0]);
					nonRevealEnd = sp.getSpanEnd(concrete[0]);
				}

				RevealTimerSpan spans[] = sp.getSpans(0, sp.length(), RevealTimerSpan.class);
				revealCount = spans.length;
				revealStart = new int[revealCount];
				revealEnd = new int[revealCount];

				for (int i = 0; i < revealCount; i++) {
					int startm = sp.getSpanStart(spans[i].owner);
					// A detached owner leaves this entry at 0 to 0, an empty range that reveals
					// nothing.
					if (startm >= 0) {
						revealStart[i] = sp.getSpanStart(spans[i]);
						revealEnd[i] = sp.getSpanEnd(spans[i]);
					}
				}
				
			}

			for (int i = start; i < end; i++) {
				if (i >= nonRevealStart && i < nonRevealEnd) {
					continue;
				}
				boolean reveal = false;
				for (int j = 0; j < revealCount; j++) {
					if (i >= revealStart[j] && i < revealEnd[j]) {
						reveal = true;
						break;
					}
				}

				if (!reveal) {
					// Same rule as charAt, written at the index shifted by start and destoff.
					if ((visibleEnd == 0)
							|| (i >= visibleStart && i < visibleEnd))
						dest[i - start + destoff] = maskChar;
				}
			}
		}

		@Override
		public int length() {
			return source.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// Builds a String snapshot with the mask applied, so substrings carry the same masking
			// as charAt.
			char[] buffer = new char[end - start];
			getChars(start, end, buffer, 0);
			return new String(buffer);
		}

		@Override
		public String toString() {
			return subSequence(0, length()).toString();
		}
	}

}
