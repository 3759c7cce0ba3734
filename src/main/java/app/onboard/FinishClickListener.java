/*
 * Click handler that starts the onboarding view's stored intent from the builder's context, then
 * finishes that context, which must therefore be an Activity.
 */
package app.onboard;

import android.app.Activity;
import android.view.View;

public class FinishClickListener implements View.OnClickListener
{
    public final OnboardView.PageBuilder builder;

    public FinishClickListener(OnboardView.PageBuilder builder){
        this.builder    = builder;
    }

    @Override
    public void onClick(View v) {
        builder.context.startActivity(builder.onboard.intent);
        ((Activity) builder.context).finish();
    }
}
