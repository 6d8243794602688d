/*
 * Shows the about screen. A worker thread waits 400 ms and then posts a runnable to the UI thread,
 * which sets the layout, plays entrance-from-top animations on three images and gives three text
 * views one font loaded from assets. clickWebSite opens a chooser for a mail intent with a
 * prefilled subject.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.handlers.AnimationHandler;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;

public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GraphicHandler.getGraphicHandler(this);
        // Everything that touches views lives in this runnable. findViewById only finds them after
        // setContentView has run, and view changes must happen on the UI thread.
        final Runnable r = new Runnable() {
            public void run() {
                setContentView(R.layout.about_layout);
                // Besides the view, only the last argument differs between these three calls: 0,
                // 100 and 250.
                AnimationHandler.playAnimation(AnimationHandler.addEntranceFromTopAnimation(findViewById(R.id.imageView), AboutActivity.this, 0));
                AnimationHandler.playAnimation(AnimationHandler.addEntranceFromTopAnimation(findViewById(R.id.imageView2), AboutActivity.this, 100));
                AnimationHandler.playAnimation(AnimationHandler.addEntranceFromTopAnimation(findViewById(R.id.imageView3), AboutActivity.this, 250));
                TextView textView = (TextView) findViewById(R.id.textView);
                TextView textView1 = (TextView) findViewById(R.id.textView3);
                TextView textView2 = (TextView) findViewById(R.id.textView2);
                // One Typeface is built from the asset and shared by all three text views.
                Typeface bYekanTypeFace = Typeface.createFromAsset(AboutActivity.this.getAssets(), "byekan.ttf");
                textView.setTypeface(bYekanTypeFace);
                textView2.setTypeface(bYekanTypeFace);
                textView1.setTypeface(bYekanTypeFace);
            }
        };
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Even when the sleep is interrupted, the stack trace is printed and the
                    // layout is still posted below.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(r);
            }
        });
        t.start();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    public void clickWebSite(View view)
    {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse("mailto:developer@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, PersianReshape.reshape("تماس با توسعه دهندگان"));
        // If no app can handle the intent, ActivityNotFoundException is swallowed and the tap does
        // nothing.
        try {
            startActivity(Intent.createChooser(emailIntent, PersianReshape.reshape("ایمیل از طریق...")));
        } catch(ActivityNotFoundException e) {
        }
    }

}
