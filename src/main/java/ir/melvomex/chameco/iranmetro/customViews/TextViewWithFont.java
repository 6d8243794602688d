/*
 * A TextView that applies the byekan.ttf asset font in every constructor and passes all non-null
 * text through PersianReshape.reshape before display. TextView's one-argument setText also goes
 * through the overridden two-argument form.
 */
package ir.melvomex.chameco.iranmetro.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.PersianReshape;

public class TextViewWithFont extends TextView {

    private static final String TAG = "TextView";

    public TextViewWithFont(Context context) {
        super(context);
        setCustomFont(context);
    }
    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }
    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    private void setCustomFont(Context ctx) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "byekan.ttf");
        setTypeface(tf);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Null bypasses reshaping, since toString would throw on null.
        if (text == null) {
            super.setText(null, type);
        } else
        {
            // toString drops any spans, so styled text is shown as plain reshaped text.
            super.setText(PersianReshape.reshape(text.toString()),type);
        }
    }
}
