/*
 * Backs a list of file paths with drawer rows. When the only entry is the open-file marker,
 * matched after upper-casing, the row is the open-button layout. Otherwise each row shows the file
 * name, marks the path equal to the shared HexState file, and appends its last-modified time.
 * Tapping a row sends its position to the context through RemoveListener. Tapping a row's exit
 * button runs animateRemove, which slides the row out, collapses its height, then drops the path
 * from files and refreshes. The removed view is tagged 1, so getView inflates a new row instead of
 * reusing it.
 */
package app.drawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.HexState;

import com.ElroVex.windhex.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FileDrawerAdapter extends BaseAdapter implements View.OnClickListener {




    /**
     * Shared state; only its file field is read, to pick the highlighted row.
     */
    public HexState state = HexState.getInstance();
    /**
     * The caller's list itself is kept, so removals made by RemoveEndListener change it too.
     */
    public ArrayList<String> files;
    public Context context;
    public RemoveListener listener ;
    public interface RemoveListener{
        void onRemoveItem(int id);
    }
    public FileDrawerAdapter(ArrayList<String> files, Context context) {
        this.files = files;
        this.context = context;
        // The context must implement RemoveListener, or this cast throws ClassCastException when
        // the adapter is built.
        this.listener=(RemoveListener) context;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try{
            String entry = files.get(position);
            entry =entry.toUpperCase();
            // For example, a sole entry of "open_file_button" becomes "OPEN_FILE_BUTTON" and
            // matches.
            if(files.size() == 1 && entry.contentEquals("OPEN_FILE_BUTTON")){
                LayoutInflater inflater =  LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.hex_open_button, parent, false);
                return view;

            }else {
                if (files.size() > 0) {
                    File f = new File(files.get(position));

                    View view = convertView;
                    // A recycled open-file button has no file row inside, so a row is inflated for it
                    if (view == null || view.findViewById(R.id.nameText) == null) {
                        LayoutInflater inflater =  LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.hex_drawer_view, parent, false);

                    }else {
                        // A recycled row tagged 1 was animated away, so inflate a fresh one
                        if(view.getTag() != null && (Integer)view.getTag() == 1) {
                            LayoutInflater inflater =  LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.hex_drawer_view, parent, false);
                            view.setTag(0);
                        }
                    }
                    // Final copy so the click listener below can capture the row being bound.
                    final View rowView = view;
                    ImageButton icon = (ImageButton) view
                            .findViewById(R.id.exitDrawerButton);

                    TextView nameText = (TextView) view
                            .findViewById(R.id.nameText);
                    TextView dateText = (TextView) view
                            .findViewById(R.id.dateText);
                    if (icon != null) {
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The captured position is the one at bind time; the entry
                                // there is what the removal takes off when it ends.
                                animateRemove(
                                        FileDrawerAdapter.this, rowView, position);
                            }
                        });
                    }

                    nameText.setText(f.getName());
                    // Resetting to the label before the append keeps a recycled row from
                    // collecting dates from earlier bindings.
                    dateText.setText(R.string.date_text);
                    // White is reset each time because a recycled row may still be yellow from the
                    // open file.
                    nameText.setTextColor(Color.WHITE);

                    // The currently open file is shown in yellow with a prefix; with no file
                    // open, no row is.
                    if (f.equals(state.file)) {
                        nameText.setTextColor(Color.YELLOW);
                        nameText.setText("当前文件:\n" + f.getName());

                    }

                    DateFormat dateFormat = DateFormat
                            .getDateTimeInstance(DateFormat.MEDIUM,
                                    DateFormat.SHORT, Locale.getDefault());

                    // A missing file keeps only the label, with no time added.
                    boolean exists = f.exists();
                    if (exists) {
                        long modified = f.lastModified();

                        dateText.append(dateFormat.format(modified));
                    }

                    // The row id carries the position that onClick hands to the listener.
                    view.setId(position);
                    view.setOnClickListener(this);
                    return view;
                } else {

                    View view = convertView;
                    if (view == null) {
                        LayoutInflater inflater =  LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.hex_drawer_view, parent, false);
                    }

                    view.setId(position);
                    view.setOnClickListener(this);
                    return view;
                }
            }
        }catch (NullPointerException e){
            e.getMessage();
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater =  LayoutInflater.from(context);
                view = inflater.inflate(R.layout.hex_drawer_view, parent, false);
            }

            view.setId(position);
            view.setOnClickListener(this);
            return view;
        }
    }

    public static void animateRemove(FileDrawerAdapter adapter,
                                      final View v, final int position) {



        // Read before any change, this height is where the collapse starts.
        final int initialHeight = v.getMeasuredHeight();

        // HeightUpdateListener subtracts the value from the start height, so for 120 pixels the
        // row goes 120, 90, … 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, v.getMeasuredHeight());





        // The animator is not started here; HideEndListener starts it when the slide ends, so the
        // collapse follows the slide.
        HideEndListener listener = new HideEndListener(adapter, v, animator);
        v.animate().setDuration(300).translationX(-v.getMeasuredWidth())
                .setListener(listener);

        HeightUpdateListener heightListener = new HeightUpdateListener(adapter,
                v, initialHeight);
        animator.setDuration(200).addUpdateListener(heightListener);

        // The path at position is read now, before either animation runs.
        RemoveEndListener removeListener = new RemoveEndListener(
                adapter, position, v);
        animator.addListener(removeListener);

    }

    @Override
    public void onClick(View view) {
        // The id was set to the row position in getView.
        int id = view.getId();



        listener.onRemoveItem(id);


    }

}
