package app.onboard;

/**
 * A no-op listener; its constructor ignores the onboard argument.
 */
public class EmptyPageListener implements b.v.a.b_2.j
{
    public EmptyPageListener(OnboardView onboard){

    }
}
