package ir.melvomex.chameco.iranmetro.customViews;

import android.view.View;

/*
 * ReactionView wraps a View to
 * hold some more information about it.
 */

public class ReactionView {
    /**
     * Wraps one view with a shown flag that callers set by hand.
     */
    private View reactionSquare;
    boolean isShown;

    public ReactionView(View reactionSquare) {
        this.reactionSquare = reactionSquare;
        // Starts hidden; nothing here changes the view's own visibility.
        isShown = false;
    }

    public View getView() {
        return reactionSquare;
    }

    public boolean getIsShown() {
        return isShown;
    }

    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }
}
