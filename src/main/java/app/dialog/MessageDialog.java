/*
 * Shows a configurable message dialog that is either a list of choices or a set of buttons,
 * reporting the user's pick to a ChoiceListener. Builder-style setters store each value and, once
 * the view exists, also apply it at once; onStart reapplies the stored title, message, icon and
 * then either the list or the buttons, so values set before showing take effect. In list mode
 * tapping a row reports its position and closes; the cancel control reports -1. In button mode
 * buttonFlags bits choose the no and cancel buttons, the yes button is always shown, and each
 * click reports the button's tag without closing. The back key clicks the first visible of cancel,
 * no and yes.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.CustomControls.GradientTextView;
import com.ElroVex.windhex.R;

public class MessageDialog extends DialogFragment implements View.OnClickListener
{
    public interface ChoiceListener
    {
        void onChoice( MessageDialog sender, int whichChoice );
    }

    /**
     * These values serve both as bits in buttonFlags and as the tags reported to onChoice; cancel
     * uses the literal 4.
     */
    public static int BUTTON_YES   = 1;
    public static int BUTTON_NO    = 2;

    /**
     * Icon resource applied in onStart; 0 unless setIcon is called.
     */
    public int iconRes     = 0;
    /**
     * Bit set of buttons to show: 1 yes, 2 no, 4 cancel; e.g. 6 shows cancel and no, alongside
     * yes.
     */
    public int buttonFlags;

    /**
     * When non-null the dialog runs in list mode and the buttons are hidden.
     */
    public String[] items = null;
    public ChoiceListener listener;
    /**
     * Button labels default to Yes, No and Cancel until a setter replaces them.
     */
    public String title, yesText = "Yes", noText = "No", cancelText = "Cancel", message;
    public View rootView;
    /**
     * When positive, onStart resolves this resource and it takes precedence over message.
     */
    public int messageResId;
    public ListView listView;
    public ArrayAdapter<String> listAdapter;

    /**
     * Each setter returns this so calls can be chained; the value is stored for onStart and also
     * shown now if the view exists.
     */
    public MessageDialog setIcon( int resId )
    {
        iconRes = resId;
        if( rootView != null )
        ((ImageView)rootView.findViewById( R.id.msgIcon )).setImageResource( resId );

        return this;
    }

    public MessageDialog setMessage( String msg )
    {
        message = msg;
        if( rootView != null )
        ((TextView)rootView.findViewById( R.id.msgText )).setText( msg );

        return this;
    }

    public MessageDialog setMessageResId( int resId )
    {
        messageResId = resId;
        // The string is resolved only when the view exists; otherwise onStart resolves it.
        if( messageResId > 0 && rootView != null )
        {
            message = getString( resId );
            ((TextView)rootView.findViewById( R.id.msgText )).setText( resId );
        }
        return this;
    }

    public MessageDialog setButtonFlags( int flags )
    {
        buttonFlags = flags;
        // A negative value hides all three buttons at once; this requires the view to exist
        // already, since rootView is used without a null check.
        if( flags < 0 )
        {
            rootView.findViewById( R.id.invalidButtonCancel ).setVisibility( View.INVISIBLE );
            rootView.findViewById( R.id.invalidButtonNo ).setVisibility( View.INVISIBLE   );
            rootView.findViewById( R.id.invalidButtonDone ).setVisibility( View.INVISIBLE );
        }
        return this;
    }

    public MessageDialog setTitle( String _title )
    {
        title = _title;
        if( rootView != null )
        ((TextView)rootView.findViewById( R.id.msgTitle )).setText( _title );

        return this;
    }

    public MessageDialog setNoText( String text )
    {
        noText = text;
        if( rootView != null )
        {
            GradientTextView view = rootView.findViewById( R.id.invalidButtonNo );
            view.setText( noText );
            // The button is widened by a third of its text width for padding, e.g. 90 px of text
            // gives a 120 px button.
            int width = (int)(view.getPaint().measureText( noText ));
            view.getLayoutParams().width = width + width / 3;
            view.setTag( BUTTON_NO );
            // Unlike setYesText, this wires the click listener here; the yes button gets its
            // listener in onStart.
            view.setOnClickListener( this );
            view.setVisibility( View.VISIBLE );
        }

        return this;
    }

    public MessageDialog setYesText( String text )
    {
        yesText = text;
        if( rootView != null )
        {
            GradientTextView view = rootView.findViewById( R.id.invalidButtonDone );
            view.setText( yesText );
            int width = (int)(view.getPaint().measureText( yesText ));
            view.getLayoutParams().width = width + width / 3;
            view.setTag( BUTTON_YES );
            view.setVisibility( View.VISIBLE );
        }

        return this;
    }

    public MessageDialog setItems( String[] items )
    {
        this.items = items;
        // The list needs both an inflated layout and a context. If either is missing, items are
        // still applied when the dialog is shown.
        if( rootView != null && getContext() != null )
        {
            // Switches the layout into list mode: the list container becomes visible, the message
            // gets the theme colour as background and the buttons are hidden.
            View listLayout = rootView.findViewById( R.id.errorListLayout );
            View msgText = rootView.findViewById( R.id.msgText );
            TypedValue typedValue = new TypedValue();

            listLayout.setVisibility( View.VISIBLE );
            msgText.setBackground( null );
            getContext().getTheme().resolveAttribute( R.attr.colorPrimary, typedValue, true );
            // resolves the theme's primary colour
            msgText.setBackgroundColor( ContextCompat.getColor( getContext(), typedValue.resourceId ) );

            listView = rootView.findViewById( R.id.errorListView );
            listView.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
            listView.requestLayout();
            // Each row uses the jump_item layout and shows one string from items.
            listAdapter = new ArrayAdapter<>( getContext(), R.layout.jump_item, items );
            listView.setAdapter( listAdapter );
            listAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener
                (
                    new ListView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                        {
                            // Without a listener a row tap does nothing and the dialog stays open.
                            if( listener != null )
                            {
                                listener.onChoice( MessageDialog.this, position );
                                hideDialog();
                            }
                        }
                    }
                );

            // Hidden so that in list mode only the errorCancel control, which reports -1, closes
            // the dialog besides a row tap.
            rootView.findViewById( R.id.invalidButtonCancel ).setVisibility( View.INVISIBLE );
            rootView.findViewById( R.id.invalidButtonNo ).setVisibility( View.INVISIBLE );
            rootView.findViewById( R.id.invalidButtonDone ).setVisibility( View.INVISIBLE );
        }

        return this;
    }

    /**
     * If the dialog or its window is null, this returns null and no view is created. A
     * NullPointerException during setup also leads to null.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View result = null;

        try
        {
            rootView = View.inflate( getContext(), R.layout.error_layout, null );

            View cancelView = rootView.findViewById( R.id.errorCancel );
            // Tag -1 is what onClick reports to the listener when this cancel control is used in
            // button mode.
            cancelView.setOnClickListener( this ); cancelView.setTag( -1 );

            if( getDialog() != null && getDialog().getWindow() != null )
            {
                getDialog().getWindow().requestFeature( Window.FEATURE_NO_TITLE );
                getDialog().getWindow().setBackgroundDrawableResource( android.R.color.transparent );
                // Window animations are set before the dialog is shown so they apply to its
                // entrance and exit.
                getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
                getDialog().setOnKeyListener
                (
                    new Dialog.OnKeyListener()
                    {
                        @Override
                        public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
                        {
                            // Only the key release is handled, so one press yields one click; the
                            // first visible button in the order cancel, no, yes is clicked and the
                            // event consumed. If none is visible, false lets the dialog's default
                            // back handling run.
                            if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) )
                            {
                                if( getView() != null )
                                {
                                    View buttonCancel = getView().findViewById( R.id.invalidButtonCancel );
                                    View buttonNo = getView().findViewById( R.id.invalidButtonNo );
                                    View buttonDone = getView().findViewById( R.id.invalidButtonDone );

                                    if( buttonCancel != null && buttonCancel.getVisibility() == View.VISIBLE )
                                    {
                                        buttonCancel.setPressed( true );
                                        // callOnClick runs onClick with this button's tag, exactly
                                        // as a tap would.
                                        buttonCancel.callOnClick();
                                        return true;
                                    }
                                    else if( buttonNo != null && buttonNo.getVisibility() == View.VISIBLE )
                                    {
                                        buttonNo.setPressed( true );
                                        buttonNo.callOnClick();
                                        return true;
                                    }
                                    else if( buttonDone != null && buttonDone.getVisibility() == View.VISIBLE )
                                    {
                                        buttonDone.setPressed( true );
                                        buttonDone.callOnClick();
                                        return true;
                                    }
                                }
                            }

                            return false;
                        }
                    }
                );

                // The view is returned only when the dialog window was configured.
                result = rootView;
            }
        }
        catch( NullPointerException e )
        {
            e.getMessage();
        }

        return result;
    }

    /**
     * Stored fields are applied only after super.onStart() shows the dialog, once the window
     * exists, so values set before showing take effect here.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if( getDialog() != null )
        {
            if( getDialog().getWindow() != null )
            {
                getDialog().getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            }

            ((TextView)rootView.findViewById( R.id.msgTitle )).setText( title  );

            TextView msg = rootView.findViewById( R.id.msgText  );
            // A resource id, when set, replaces any message set as a string.
            if( messageResId > 0 ) message = getString( messageResId );
            msg.setText( message  );

            ((ImageView)rootView.findViewById( R.id.msgIcon  )).setImageResource( iconRes  );

            // List mode repeats the setup done in setItems, so items given before the view existed
            // are shown now.
            if( items != null )
            {
                if( getContext() != null )
                {
                    View listLayout = rootView.findViewById( R.id.errorListLayout );
                    TypedValue typedValue = new TypedValue();

                    listLayout.setVisibility( View.VISIBLE );
                    msg.setBackground( null );
                    getContext().getTheme().resolveAttribute( R.attr.colorPrimary, typedValue, true );
                    // resolves the theme's primary colour
                    msg.setBackgroundColor( ContextCompat.getColor( getContext(), typedValue.resourceId ) );

                    listView = rootView.findViewById( R.id.errorListView );
                    listView.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
                    listView.requestLayout();
                    listAdapter = new ArrayAdapter<>( getContext(), R.layout.jump_item, items );
                    listView.setAdapter( listAdapter );
                    listAdapter.notifyDataSetChanged();
                    listView.setOnItemClickListener
                                (
                                    new ListView.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                                        {
                                            // Without a listener a row tap neither reports nor
                                            // closes.
                                            if( listener != null )
                                            {
                                                listener.onChoice( MessageDialog.this, position );
                                                hideDialog();
                                            }
                                        }
                                    }
                                );
                }
            }
            else
            {
                Button buttonCancel = rootView.findViewById( R.id.invalidButtonCancel );
                // Bit 4 shows the cancel button, which reports tag 4.
                if( (buttonFlags & 4) != 0 )
                {
                    buttonCancel.setOnClickListener( this );
                    buttonCancel.setText( cancelText );
                    float width = buttonCancel.getPaint().measureText( cancelText );
                    buttonCancel.setTag( 4 );
                    buttonCancel.setVisibility( View.VISIBLE );
                }

                Button buttonNo = rootView.findViewById( R.id.invalidButtonNo );
                // Bit 2 shows the no button, which reports tag 2.
                if( (buttonFlags & BUTTON_NO) != 0 )
                {
                    buttonNo.setOnClickListener( this );
                    buttonNo.setText( noText );
                    buttonNo.setTag( BUTTON_NO );
                    buttonNo.setVisibility( View.VISIBLE );
                }

                Button buttonYes = rootView.findViewById( R.id.invalidButtonDone );
                // The yes button is made visible regardless of buttonFlags.
                buttonYes.setOnClickListener( this );
                buttonYes.setText( yesText );
                buttonYes.setTag( BUTTON_YES );
                buttonYes.setVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public void onClick( View view )
    {
        // With a listener, list mode reports -1 and closes; button mode reports the tag and leaves
        // the dialog open, so the listener must call hideDialog itself. Without a listener any
        // click just closes.
        if( listener != null )
        {
            if( items != null )
            {
                listener.onChoice( this, -1 );
                hideDialog();
            }
            else
            {
                if( view.getTag() != null )
                {
                    listener.onChoice( this, (Integer)view.getTag() );
                }
                else
                {
                    // A view without a tag counts as yes.
                    listener.onChoice( this, BUTTON_YES );
                }
            }
        }
        else
        {
            hideDialog();
        }
    }

    /**
     * If an animator is stored in the view's tag, it is ended and the tag cleared before dismissal, so
     * the animation does not keep running on a closed dialog.
     */
    public void hideDialog()
    {
        if( getView() != null )
        {
            if( getView().getTag() != null )
            {
                ObjectAnimator animPlace = (ObjectAnimator)getView().getTag();
                animPlace.end();
                getView().setTag( null );
            }
        }

        // Dismissal follows ending any animator held in the root view's tag.
        dismiss();
    }
}
