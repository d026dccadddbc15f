package c.i.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the shrunk AndroidX name of ContextCompat: hands on to the real androidx.core class.
 */
public class a {
    /** ContextCompat.getColor */
    public static int b(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
