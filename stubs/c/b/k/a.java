package c.b.k;

import androidx.appcompat.app.ActionBar;

/**
 * Stand-in for the shrunk AndroidX name of the support ActionBar: hands on to the real one.
 */
public class a {
    public final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void m(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
