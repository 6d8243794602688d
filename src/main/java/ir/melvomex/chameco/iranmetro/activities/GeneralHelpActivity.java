/*
 * Shows the static help layout. onCreate starts a thread that sleeps 400 ms and then sets the
 * content view on the UI thread. Meanwhile the custom action bar with a fixed title is set up at
 * once, and any menu item closes the screen.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;

public class GeneralHelpActivity extends ActionBarActivity{

    private View action_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Run through runOnUiThread, so the layout appears about 400 ms after onCreate returns.
        final Runnable r = new Runnable() {
            public void run() {
                setContentView(R.layout.general_help_layout);
            }
        };
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(r);
            }
        });
        t.start();
        // Called right after the thread starts, so the action bar is configured before the delayed
        // layout arrives.
        set_Action_bar();
    }

    /**
     * Builds the same custom action bar as FacilityFilterActivity, but with a fixed title string
     * instead of one taken from the intent.
     */
    private void set_Action_bar() {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        action_bar = inflator.inflate(R.layout.action_bar, null);

        TextViewWithFont textViewWithFont = (TextViewWithFont) action_bar
                .findViewById(R.id.textView5);
        textViewWithFont.setText("راهنمای برنامه");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.action_bar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

}
