/*
 * Span that draws and measures its text with a given Typeface, imitating any bold or italic that
 * the paint's previous typeface had but the new one lacks.
 */
package com.brabetia.sweetrecipes.util;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    /**
     * Faked styles are the old style minus the new one: old BOLD_ITALIC (3) and new ITALIC (2)
     * give 3 & ~2 = 1, so bold is faked. A null old typeface fakes nothing.
     */
    private static void applyStyle(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();

        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
       applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }
}
