package c.b.k;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Stand-in for the shrunk AndroidX name of AppCompatDialog: the real androidx.appcompat class.
 */
public class i extends AppCompatDialog {
    public i(Context context, int theme) {
        super(context, theme);
    }
}
