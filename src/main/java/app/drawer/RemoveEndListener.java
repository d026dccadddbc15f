package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;

/**
 * After the collapse, removes the entry and tags the view with 1 so getView inflates a fresh row
 * instead of reusing this hidden one.
 */
public class RemoveEndListener extends AnimatorListenerAdapter {
    public final FileDrawerAdapter adapter;
    public final View view;
    public final String file;

    public RemoveEndListener(FileDrawerAdapter adapter, int position, View view) {
        this.adapter=adapter;
        this.file = adapter.files.get(position);
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ArrayList<String> files = adapter.files;
        if (files != null && files.size() > 0) {

            // The entry taken at the start, since the list may have shrunk since then
            adapter.files.remove(file);
            view.setTag(1);
            // An empty list shows the open-file button instead
            if(adapter.files.size() == 0){
                adapter.files.add("open_file_button");
            }
            adapter.notifyDataSetChanged();

        }
    }
}
