/*
 * Click handler that slides a SnackBarView down by its own height while fading it to half opacity
 * over 200 ms. It runs the wrapped listener with the clicked view only after that animation ends.
 */
package app.ui.decor;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.nguyenhoanglam.imagepicker.widget.SnackBarView;

public class SnackBarDismissListener implements View.OnClickListener {
    public final SnackBarView snackBar;
    public final View.OnClickListener listener;

    public SnackBarDismissListener(SnackBarView snackBar, View.OnClickListener listener) {
        this.snackBar = snackBar;
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                listener.onClick(view);
            }
        };
        //Dismiss snackbar
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(snackBar);
        animator.translationY(snackBar.getHeight());
        animator.setDuration(200L);
        animator.alpha(0.5F);
        animator.withEndAction(endAction);
        // The snackbar is marked hidden at once, before the animation finishes.
        snackBar.showing = false;

    }
}
