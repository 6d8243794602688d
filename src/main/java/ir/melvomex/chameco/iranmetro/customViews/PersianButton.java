package ir.melvomex.chameco.iranmetro.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.PersianReshape;

/*
 * Override Button class for using Persian font.
 */

public class PersianButton extends Button {
    /**
     * The font asset is loaded again for every button built from XML.
     */
    public PersianButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface face = Typeface.createFromAsset(
                context.getAssets(), "byekan.ttf");
        setTypeface(face);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // All text is reshaped before display; a null text clears the label.
        super.setText(text == null ? null : PersianReshape.reshape(text.toString()), type);
    }
}
