/*
 * A dialog fragment with two modes. By default it sets the shared hex selection from two typed hex
 * offsets. When shown with the tag "Filler", it overwrites an inclusive offset range of the shared
 * HexFile with one byte value. onClick checks the fields and clamps both offsets to 0..maxOffset.
 * Select mode then updates the selection and redraws the view. Fill mode opens a loading dialog
 * and runs FillTask on a new thread; FillTask posts FillDoneTask back through the main-looper
 * handler, which records the range, reports the count and notifies the activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.model.HexFile;
import app.model.HexState;
import app.model.Selection;

import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * ===FillDialog
 * * <p>File：FillDialog.java
 * * <p>Description：Byte padding utility: selects a range of bytes, or fills that range with a single byte value.
 */
public class FillDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Shared display state: the fields use its selection, maxOffset, offsetDigits, bytesPerRow and
     * view.
     */
    public HexState dvStatus;
    public HexFile hexFile;
    public Activity activity;
    public View rootView;
    public EditText beginText;
    public EditText endText;
    public EditText fillText;
    /**
     * Fill byte kept as an int from 0 to 255 after the mask in onClick; FillTask reads it on the
     * worker thread.
     */
    public int fillElement;
    /**
     * Bound to the main looper so the worker thread can post toasts and FillDoneTask to the UI
     * thread.
     */
    public Handler handler;
    /**
     * Host activity cast in onAttach; FillDoneTask calls it after every fill attempt.
     */
    public FillCallback callback;

    public FillDialog() {
        super();
        dvStatus = HexState.getInstance();
        hexFile = HexFile.getInstance();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement FillCallback, the ClassCastException is caught
            // and callback is left unassigned.
            callback = (FillCallback) getActivity();
        } catch (ClassCastException e) {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host activity, no view is built.
        if (getActivity() == null) {
            return null;
        }
        activity = getActivity();
        /**
         * =设置fillDialog的容器
        */
        rootView = View.inflate(getContext(), R.layout.select_all_layout, null);
        beginText = rootView.findViewById(R.id.startOffset);
        endText = rootView.findViewById(R.id.endOffset);
        fillText = rootView.findViewById(R.id.fillByte);
        // Both offsets start as upper-case hex with no prefix; for example, a selection start of
        // 255 shows "FF".
        beginText.append(Long.toString(dvStatus.selection.start, 16).toUpperCase());
        endText.append(Long.toString(dvStatus.selection.end, 16).toUpperCase());
        fillText.setText("");

        Button cancelButton = rootView.findViewById(R.id.selectCancelButton);
        cancelButton.setOnClickListener(this);

        // Select mode needs only the two offsets, so the fill field starts hidden.
        fillText.setVisibility(View.GONE);
        /**
         * =fill button and fill dialog
        */
        Button fillButton = rootView.findViewById(R.id.selectFillButton);
        //设置“数据选择”字符串
        fillButton.setText(R.string.hex_select_data);
        fillButton.setOnClickListener(this);
        /**
         * =文本过滤器
        */
        beginText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) dvStatus.offsetDigits.start)});
        endText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) dvStatus.offsetDigits.start)});

        beginText.addTextChangedListener(this);
        endText.addTextChangedListener(this);
        fillText.addTextChangedListener(this);
        // The tag given to show() picks the mode: "Filler" shows the fill field, limits it to two
        // hex characters (one byte) and relabels the button.
        if (getTag() != null && getTag().equals("Filler")) {
            fillText.setVisibility(View.VISIBLE);
            //设置“数据填充物”
            fillButton.setText(R.string.select_data_filler);
            fillText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        }

        // Drops the dialog title and makes the window background transparent, so only the inflated
        // layout is drawn.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to fill the screen each time the fragment resumes.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The three fields share this watcher, so the edited field is found by comparing the
        // Editable's hash code with each field's.
        String text = s.toString().toUpperCase();
        if (beginText.getText().hashCode() == s.hashCode()) {
            // The listener is detached while the text is replaced; otherwise clear() and append()
            // would call afterTextChanged again and recurse.
            beginText.removeTextChangedListener(this);
            beginText.getText().clear();
            beginText.append(text);
            beginText.addTextChangedListener(this);
        } else if (endText.getText().hashCode() == s.hashCode()) {
            endText.removeTextChangedListener(this);
            endText.getText().clear();
            endText.append(text);
            endText.addTextChangedListener(this);
        } else if (fillText.getText().hashCode() == s.hashCode()) {
            fillText.removeTextChangedListener(this);
            fillText.getText().clear();
            fillText.append(text);
            fillText.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog; no state is touched.
        if (v.getId() == R.id.selectCancelButton) {
            dismiss();
            return;
        }

        if (getTag() != null && getTag().equals("Filler")) {
            // Any empty field makes the click do nothing, and the dialog stays open.
            if (beginText.length() == 0 || endText.length() == 0 || fillText.length() == 0) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // The dialog closes before parsing. The loading dialog cannot be cancelled, so it
            // stays until FillDoneTask or the catch below closes it.
            dismiss();
            LoadingDialogFragment loading = new LoadingDialogFragment("Byte fill...");
            loading.setCancelable(false);
            loading.show(getActivity().getSupportFragmentManager(), null);
            try {
                // Masking keeps only the low byte of the parsed value, so "1FF" still fills with
                // FF. Bad hex throws; by then the dialog is already closed, and the catch below
                // closes the loading dialog too.
                fillElement = 0xFF & Integer.parseInt(fillText.getText().toString(), 16);
                // Clamped to 0..maxOffset and then narrowed to int; with maxOffset 0x3FF, a typed
                // 1000 becomes 0x3FF.
                long start = Long.parseLong(beginText.getText().toString(), 16);
                if (start > dvStatus.maxOffset) {
                    start = dvStatus.maxOffset;
                } else if (start < 0) {
                    start = 0;
                }
                int begin = (int) start;
                long end = Long.parseLong(endText.getText().toString(), 16);
                if (end > dvStatus.maxOffset) {
                    end = dvStatus.maxOffset;
                } else if (end < 0) {
                    end = 0;
                }
                int finish = (int) end;
                // A reversed range is swapped so begin <= finish; for example, 40 and 10 become
                // 10..40.
                if (begin > finish) {
                    int temp = finish;
                    finish = begin;
                    begin = temp;
                }
                // The loading dialog is passed along so FillDoneTask can close it on the main
                // thread.
                new Thread(new FillTask(this, begin, finish, loading)).start();
            } catch (Exception e) {
                e.printStackTrace();
                loading.dismiss();
            }
        } else {
            // Select mode keeps begin and end in the order typed and does not swap them. Bad hex
            // leaves the dialog open, as an empty field does.
            if (beginText.length() == 0 || endText.length() == 0) {
                return;
            }
            long start, end;
            try {
                // Input that is not hex returns here and leaves the dialog open.
                start = Long.parseLong(beginText.getText().toString(), 16);
                end = Long.parseLong(endText.getText().toString(), 16);
            } catch (NumberFormatException e) {
                return;
            }
            if (start > dvStatus.maxOffset) {
                start = dvStatus.maxOffset;
            } else if (start < 0) {
                start = 0;
            }
            int begin = (int) start;
            if (end > dvStatus.maxOffset) {
                end = dvStatus.maxOffset;
            } else if (end < 0) {
                end = 0;
            }
            int finish = (int) end;
            // The shared selection is changed in place; invalidate makes the view redraw with the
            // new range.
            Selection sel = dvStatus.selection;
            sel.start = begin;
            sel.end = finish;
            dismiss();
            dvStatus.view.invalidate();
        }
    }

    /**
     * Implemented by the host activity. onFilled(true) is called after each fill run, including
     * read-only files (count 0) and failed writes (count -1).
     */
    public interface FillCallback {
        void onFilled(boolean isFilled);
    }

    /**
     * Inner class, so it uses the outer dialog's hexFile, handler and callback. begin and finish
     * are both inclusive.
     */
    public class FillTask implements Runnable {
        private int begin, finish;
        private FillDialog dialog;
        private LoadingDialogFragment loading;

        public FillTask(FillDialog dialog, int begin, int finish, LoadingDialogFragment loading) {
            this.dialog = dialog;
            this.begin = begin;
            this.finish = finish;
            this.loading = loading;
        }

        @Override
        public void run() {
            byte fill = (byte) dialog.fillElement;
            // The range is inclusive; begin 0x10 and finish 0x1F give 16 bytes.
            int count = finish - begin + 1;
            // A 256-byte block of the fill byte is built once. flip() sets position 0 and limit
            // 256, ready for channel writes.
            byte[] bytes = new byte[256];
            ByteBuffer buffer = ByteBuffer.allocate(256);
            int written = 0;
            // For a read-only file nothing is written, and written stays 0.
            if (!hexFile.readOnly) {
                try {
                    FileChannel channel = hexFile.file.getChannel();
                    for (int i = 0; i < 256; i++) {
                        bytes[i] = fill;
                    }
                    buffer.put(bytes);
                    ((Buffer) buffer).flip();
                    if (channel != null) {
                        // Worked example: begin 0, count 600. Blocks are written while 256 + pos <
                        // 600, at pos 0 and 256; pos reaches 512, and the last 88 bytes go byte by
                        // byte. A range of exactly 256 bytes fails the strict test and is written
                        // byte by byte.
                        long pos = begin;
                        channel.position(pos);
                        long end = begin + count;
                        // whole 256-byte blocks go through the channel, the rest byte by byte
                        while (256 + pos < end) {
                            // pos advances by the bytes the channel reports written. flip() then
                            // rewinds the block, and after a full write its limit stays 256.
                            pos += channel.write(buffer);
                            channel.position(pos);
                            ((Buffer) buffer).flip();
                        }
                        // The byte-by-byte loop continues at the offset where the block writes
                        // stopped.
                        hexFile.seek(pos);
                        for (; pos < end; pos++) {
                            hexFile.write(fill);
                        }
                    }
                } catch (Exception e) {
                    // A toast needs the main thread's looper
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(hexFile.context, "Error: File not written to.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                    // A write failure reports -1, so FillDoneTask records no range and shows -1.
                    count = -1;
                }
                written = count;
            }
            // The result is posted to the main looper because FillDoneTask touches dialogs, toasts
            // and the view.
            handler.post(new FillDoneTask(this, written));
        }

        /**
         * Runs on the main thread with the count written, 0 or -1.
         */
        public class FillDoneTask implements Runnable {
            private int count;
            private FillTask task;

            public FillDoneTask(FillTask task, int count) {
                this.task = task;
                this.count = count;
            }

            @Override
            public void run() {
                // The loading dialog is dismissed only if its shown flag is set.
                if (loading.shown) {
                    loading.dismiss();
                }
                HexFile file = task.dialog.hexFile;
                // A written range is recorded with an anchor rounded down to the start of its
                // row; for example, with 16 bytes per row, begin 0x23 gives anchor 0x20.
                if (count > 0)
                    file.entries.add(new Selection(begin, finish, (begin / dialog.dvStatus.bytesPerRow) * dialog.dvStatus.bytesPerRow, finish - begin + 1));
                // The toast shows the raw count, so 0 and -1 appear as they are.
                Toast.makeText(task.dialog.activity, " 被取代 " + count + " byte(s)", Toast.LENGTH_SHORT).show();
                dvStatus.view.invalidate();
                callback.onFilled(true);
                // The dialog's activity reference is cleared once the fill has been reported.
                task.dialog.activity = null;
            }
        }
    }
}
