/*
 * Builds a confirmation dialog that opens PurchaseActivity when the user accepts.
 */
package ir.melvomex.chameco.iranmetro.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.activities.PurchaseActivity;

public class Utility {

    /**
     * Returns the builder without showing it, so the caller must call show(). The inflated
     * title_dialog view is set as the custom title and is shown in place of the text title. The
     * same context is used both to build the dialog and to start the activity.
     */
    public static AlertDialog.Builder showDialog(final Context context) {
        View dialogTitleView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.title_dialog, null);

        return new AlertDialog.Builder(context)
                .setTitle("خرید برنامه")
                .setMessage("واقعا می خوای بخری ؟")
                .setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Starts PurchaseActivity from the context the dialog was built
                                // with.
                                Intent intent = new Intent(context, PurchaseActivity.class);
                                context.startActivity(intent);
                            }
                        })
                .setNegativeButton("بی خیال",
                        new DialogInterface.OnClickListener() {
                            // Does nothing, because the dialog closes itself when either button is
                            // pressed.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                .setCustomTitle(dialogTitleView);
    }

    public static Object getSharedPrefrences() {
        return null;
    }
}
