package app.ui.decor;

import android.view.View;

import b.h.j.n;
import b.h.j.s;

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
        SnackBarView bar=snackBar;
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                listener.onClick(view);
            }
        };
        //Dismiss snackbar
        s animator = n.b(bar);
        animator.g(bar.getHeight());
        animator.c(200L);
        animator.a(0.5F);
        View animatedView = animator.a.get();
        if (animatedView != null) {
            animatedView.animate().withEndAction(endAction);
        }
        bar.e = false;

    }
}
