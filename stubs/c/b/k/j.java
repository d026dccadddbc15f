package c.b.k;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the shrunk AndroidX name of AppCompatActivity: each member hands on to the real
 * androidx.appcompat class.
 */
public class j extends AppCompatActivity {

    /** getSupportFragmentManager */
    public FragmentManager v() {
        return getSupportFragmentManager();
    }

    /** setSupportActionBar */
    public void E(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportActionBar, or null without one */
    public a A() {
        return getSupportActionBar() == null ? null : new a(getSupportActionBar());
    }
}
