/*
 * Shows a go-to-offset dialog in which the user types an address in hex or decimal, or taps a
 * listed record to fill it in; the Go button parses the text and passes the value to the host
 * activity through onJump. The shared HexState singleton supplies the list of records, the maximum
 * digit counts for each radix (offsetDigits start for hex, end for decimal) and maxOffset, which
 * caps converted values. The radix spinner's position is the single source of the current base:
 * the text watcher, the click handlers and the spinner callback all read it, so every view must
 * exist before they run, which onCreateView ensures. Switching the spinner rewrites the typed text
 * into the other base and swaps the length filter and keyboard type to match.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.R;

import app.model.FileRecord;
import app.model.HexState;

public class JumpDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, TextWatcher  {
    /**
     * 回调接口，用于输入goto跳转
     */
    public interface OnJumpListener {
        public void onJump( long value );
    }

    /**
     * Shared editor state; its results list backs the address list, offsetDigits caps the input
     * length per radix, and maxOffset bounds values converted on a radix switch.
     */
    public HexState document = HexState.getInstance();

    /**
     * Set in onAttach from the host activity; onClick calls it once a value parses.
     */
    public OnJumpListener jumpListener;

    public Button cancelButton, gotoButton;
    public EditText inputField;
    public Spinner radixSpinner;

    /**
     * Radix the text in inputField is currently written in; onItemSelected converts only when the
     * selected position disagrees with it. It starts true to match spinner position 0 and the hex
     * length filter applied in onCreateView.
     */
    public boolean hexMode = true;
    /**
     * Last parsed address, written by both onClick and onItemSelected.
     */
    public long jumpValue;

    @Override
    public void onAttach( Context context )
    {
        // The listener is the host activity. If that does not implement OnJumpListener,
        // jumpListener stays null.
        super.onAttach( context );
        try
        {
            jumpListener = (OnJumpListener)getActivity();
        }
        catch( ClassCastException e )
        {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        String[] spinnerItems = new String[] { "十六进制", "十进制" };
        View view = View.inflate( getContext(), R.layout.jump_layout, null );

        inputField = view.findViewById( R.id.offsetInput );
        // Hex is the default radix, so the hex digit limit applies first; onItemSelected swaps it
        // for offsetDigits.end when decimal is picked.
        inputField.setFilters( new InputFilter[] { new InputFilter.LengthFilter( (int)this.document.offsetDigits.start ) } );
        inputField.setOnFocusChangeListener
        (
            new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange( View v, boolean hasFocus )
                {
                    // Losing focus hides the soft keyboard using this field's window token.
                    if( !hasFocus )
                    {
                        hideKeyboard( JumpDialog.this, v );
                    }
                }
            }
        );
        // Registers afterTextChanged, which upper-cases whatever is typed or set programmatically.
        inputField.addTextChangedListener( this );
        gotoButton = view.findViewById( R.id.gotoButton );
        cancelButton = view.findViewById( R.id.cancelButton );
        ImageView cancelJump = view.findViewById( R.id.cancelJump );
        gotoButton.setOnClickListener( this );
        cancelButton.setOnClickListener( this );
        cancelJump.setOnClickListener( this );
        gotoButton.setText( R.string.jump_done );
        cancelButton.setText( R.string.jump_cancel );

        // The adapter holds the same list object as document.results, so a list position in
        // onItemClick indexes the same record.
        AddressAdapter adapter = new AddressAdapter( this.document.results );

        ListView gotoList = view.findViewById( R.id.gotoList );
        gotoList.setAdapter( adapter );
        gotoList.setSelected( false );
        gotoList.setOnItemClickListener( this );

        // Position 0 is hex and position 1 is decimal; afterTextChanged, onClick, onItemClick and
        // onItemSelected all depend on this order.
        ArrayList<String> itemList = new ArrayList<>( Arrays.asList( spinnerItems ) );
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>( getContext(), R.layout.tabler_spinner_item, itemList );
        adapterSpinner.setDropDownViewResource( R.layout.searcher_dropdown_list );

        radixSpinner = view.findViewById( R.id.addressSpinner );
        radixSpinner.setAdapter( adapterSpinner );
        radixSpinner.setOnItemSelectedListener( this );

        // requestFeature has to be called before the dialog's content is set, which the
        // DialogFragment does after onCreateView returns, so this is done here rather than later.
        if( getDialog() != null )
        {
            if( getDialog().getWindow() != null )
            {
                getDialog().getWindow().requestFeature( Window.FEATURE_NO_TITLE );
                getDialog().getWindow().setBackgroundDrawableResource( android.R.color.transparent );
            }
        }

        return view;
    }

    /**
     * Does nothing when the dialog is no longer attached to a context.
     */
    public static void hideKeyboard( JumpDialog dlg, View v )
    {
        if( dlg.getContext() != null )
        {
            InputMethodManager imm = (InputMethodManager)dlg.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if( getDialog() != null )
        {
            if( getDialog().getWindow() != null )
            {
                // Stretching the window to full screen is done once it is showing, as the dialog's
                // window size is applied when it is shown.
                getDialog().getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            }
        }
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {

    }

    @Override
    public void afterTextChanged( Editable s )
    {
        // Upper-casing keeps hex digits uniform, e.g. "1a" is shown as "1A".
        String text = s.toString().toUpperCase();
        if( radixSpinner.getSelectedItemPosition() == 0 )
        {
            text.length();
        }

        // re-insert the upper-cased text without triggering this watcher again
        inputField.removeTextChangedListener( this );
        // Clearing and appending, rather than setText, leaves the cursor at the end of the
        // rewritten text.
        if( inputField.getText() != null ) inputField.getText().clear();
        inputField.append( text );
        inputField.addTextChangedListener( this );
    }

    @Override
    public void onClick( View v )
    {
        int radix = radixSpinner.getSelectedItemPosition(); // 0 == 16 || 1 == 10

        if( v == this.gotoButton && inputField.length() != 0 )
        {
            // X and $ are removed anywhere in the text, so "0x1a" becomes "01A" and "$FF" becomes
            // "FF" before parsing.
            String gotoAddress = inputField.getText().toString().toUpperCase();

            gotoAddress = gotoAddress.replaceAll( "X","" );

            gotoAddress = gotoAddress.replaceAll( Pattern.quote( "$" ), "" );

            if( gotoAddress != null && gotoAddress != "" )
            {
                try
                {
                    // The text is parsed as hex first; in decimal mode the result is replaced by a
                    // decimal parse, so "100" yields 256 in hex mode and 100 in decimal mode.
                    this.jumpValue = Long.parseLong( gotoAddress, 16 );
                    if( radix == 1 ) this.jumpValue = Long.parseLong( gotoAddress );
                    this.jumpListener.onJump( this.jumpValue );
                }
                catch( Exception e )
                {
                    // A parse failure such as "G1" in hex mode shows a short error toast and no
                    // jump is made.
                    Toast.makeText( getContext(), "输入错误。 " +
                        "请再试一次。..", Toast.LENGTH_SHORT ).show();
                    e.printStackTrace();
                }
            }
            // The dialog closes after Go whether or not a jump happened; with empty input Go does
            // nothing and the dialog stays open.
            dismiss();
        }
        else if( v.getId() == R.id.cancelJump || v == this.cancelButton )
        {
            dismiss();
        }
    }

    /**
     * ListView数据适配器
     */
    public class AddressAdapter extends BaseAdapter {
        /**
         * Keeps the list reference it was given rather than a copy.
         */
        public ArrayList<FileRecord> items;
        public AddressAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Row ids are positions, matching how onItemClick indexes document.results.
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused and only its text is replaced.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.jump_item, null);
            }

            TextView item = view.findViewById(R.id.jumpText);
            if (getContext() != null) {
                // Each row shows the record's path through the jump_offset format string; if the
                // fragment has lost its context the recycled text is left as it was.
                item.setText(getContext().getString(R.string.jump_offset, this.items.get(position).path));
            }
            return view;
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        // Fills the field with the record's size in the current radix, e.g. a size of 255 becomes
        // "FF" in hex or "255" in decimal; setText then runs afterTextChanged.
        if( radixSpinner.getSelectedItemPosition() == 0 )
        {
            inputField.setText( String.format( "%X", this.document.results.get( position ).size ) );
        }
        else
        {
            inputField.setText( String.format( Locale.getDefault(), "%d", this.document.results.get( position ).size ) );
        }
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int pos, long id )
    {
        // The text is read before the filter and input type change, so the conversion works on
        // what the user typed.
        String safeInput = (inputField.getText() != null ? inputField.getText().toString() : null);

        // Selecting the radix already in use changes nothing, because hexMode already matches it.
        if( pos == 0 && !this.hexMode )
        {
            this.hexMode = true;
            inputField.setFilters( new InputFilter[] { new InputFilter.LengthFilter( (int)this.document.offsetDigits.start ) } );
            inputField.setInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT );
            if( safeInput != null && safeInput.length() != 0 )
            {
                try
                {
                    // Decimal to hex: "255" parses to 255, is capped at maxOffset and is written
                    // back as "FF".
                    this.jumpValue = Long.parseLong( safeInput, 10 );
                }
                catch( NumberFormatException e )
                {
                    // text that is no plain decimal number (e.g. hex kept with its "0x" prefix)
                    // is left as typed
                    return;
                }
                if( this.jumpValue > this.document.maxOffset ) this.jumpValue = this.document.maxOffset;

                if( inputField.getText() != null ) inputField.getText().clear();

                // %X already gives capitals, so the watcher's upper-casing leaves this text
                // unchanged.
                inputField.append( String.format( "%X", this.jumpValue ) );
            }
        }
        else if( pos == 1 && this.hexMode )
        {
            this.hexMode = false;
            inputField.setFilters( new InputFilter[] { new InputFilter.LengthFilter( (int)this.document.offsetDigits.end ) } );
            // The number input class limits the keyboard to digits in decimal mode.
            inputField.setInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_NUMBER );
            if( safeInput != null && safeInput.length() != 0 )
            {
                try
                {
                    // Hex to decimal: "FF" parses to 255, is capped at maxOffset and is written
                    // back as "255".
                    this.jumpValue = Long.parseLong( safeInput, 16 );
                }
                catch( NumberFormatException e )
                {
                    // text that is no plain hex number (e.g. "0x" prefix) is left as typed
                    return;
                }
                if( this.jumpValue > this.document.maxOffset ) this.jumpValue = this.document.maxOffset;

                if( inputField.getText() != null ) inputField.getText().clear();

                inputField.append( String.format( Locale.getDefault(), "%d", this.jumpValue ) );
            }
        }
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent ) {

    }
}
