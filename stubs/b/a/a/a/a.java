package b.a.a.a;

import android.content.Context;

/**
 * Stand-in for a shrunk library class of which the app uses only a static Context holder.
 */
public class a {
    public static Context B;
}
