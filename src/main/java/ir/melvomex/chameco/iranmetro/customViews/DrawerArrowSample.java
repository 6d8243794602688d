/*
 * A demo screen for the drawer icon, with an image of it placed above a seek bar. Moving the seek
 * bar sets the icon's parameter, so the bars-to-arrow morph can be watched step by step. The whole
 * layout is built in code.
 */
package ir.melvomex.chameco.iranmetro.customViews;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Shows the drawer arrow; the seek bar moves it between the bars and the arrow.
 */
public class DrawerArrowSample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept final so the seek bar listener can reach the same drawable.
        final DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(getResources());
        ImageView imageView = new ImageView(this);
        // The image view takes its size from the drawable's intrinsic 24 dp square.
        imageView.setImageDrawable(drawerArrowDrawable);
        SeekBar seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar's default range is 0 to 100, so dividing by 100 maps it onto 0 to
                // 1; progress 50 gives 0.5, halfway to the arrow.
                drawerArrowDrawable.setParameter(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A vertical layout centred both ways stacks the icon above the seek bar in the middle of
        // the screen.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(imageView);
        layout.addView(seekBar);
        setContentView(layout);
    }
}
