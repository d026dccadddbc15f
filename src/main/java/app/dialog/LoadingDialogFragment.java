/*
 * Shows the same loading layout as a DialogFragment: the message is set in onCreateView, the
 * activity's orientation is locked while the dialog is up and released in onDismiss. Unless the
 * message is the file-loading text, the cancel control sets the static stopSearch flag and
 * dismisses. The shown field follows this lifecycle, set when the view is created and cleared on
 * dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.R;
import com.ElroVex.windhex.WindHexActivity;

public class LoadingDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener {
    public View loadingView;
    public String message;
    /**
     * True from view creation until onDismiss.
     */
    public boolean shown;

    /**
     * The framework restores the fragment through this constructor; the message is then empty.
     */
    public LoadingDialogFragment()
    {
        this( "" );
    }

    /**
     * The message must not be null, since onCreateView calls equalsIgnoreCase on it.
     */
    public LoadingDialogFragment( String message )
    {
        this.shown   = false;
        this.message = message;
    }

    /**
     * Same locking rule as in LoadingDialog: API 18 and later locks the current orientation, older
     * versions map the display rotation to a fixed orientation, and unlocking returns to
     * full-sensor rotation.
     */
    public static void lockOrientation( Activity act, boolean lock )
    {
        if( Build.VERSION.SDK_INT >= 18 )
        {
            act.setRequestedOrientation
            (
                (lock ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
            );
        }
        else
        {
            if( lock )
            {
                Display dpy = act.getWindowManager().getDefaultDisplay();
                switch( dpy.getRotation() )
                {
                    case Surface.ROTATION_0:
                        act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                        break;

                    case Surface.ROTATION_90:
                        act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                        break;

                    case Surface.ROTATION_180:
                        act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
                        break;

                    case Surface.ROTATION_270:
                        act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
                        break;
                }
            }
            else
            {
                act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR );
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflated without a parent, as the dialog window hosts the view.
        this.loadingView = inflater.inflate( R.layout.loading_layout, null );
        TextView messageText = (TextView)this.loadingView.findViewById( R.id.progressMessage );
        messageText.setText( this.message );

        // Case is ignored; the file-loading message has no cancel handler, while an empty message
        // from the no-argument constructor does get one.
        if( !this.message.equalsIgnoreCase( "LOADING FILE...PLEASE WAIT" ) )
        {
            View cancelButton = this.loadingView.findViewById( R.id.loadingCancel );
            cancelButton.setOnClickListener
            (
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // Sets the static stopSearch flag, then dismisses, which also releases the
                        // orientation lock in onDismiss.
                        WindHexActivity.stopSearch = true;
                        LoadingDialogFragment.this.dismiss();
                    }
                }
            );
        }

        // The lock is taken each time the view is created, while the fragment is attached to its
        // activity.
        LoadingDialogFragment.lockOrientation( getActivity(), true );

        if( getDialog() != null )
        {
            if( getDialog().getWindow() != null )
            {
                // The dismiss listener is registered only when the dialog and its window exist.
                // Without it, onDismiss does not run and the orientation stays locked.
                getDialog().setOnDismissListener( this );
                // Called here because the title feature must be requested before the dialog's
                // content is set.
                getDialog().getWindow().requestFeature( Window.FEATURE_NO_TITLE );
                getDialog().getWindow().setBackgroundDrawableResource( android.R.color.transparent );
            }
        }

        this.shown = true;

        return this.loadingView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if( getDialog() != null )
        {
            if( getDialog().getWindow() != null )
            {
                // Full-screen sizing is applied on resume, once the dialog window is showing.
                getDialog().getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            }
        }
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        super.onDismiss( dialog );
        // Releasing the orientation here pairs with the lock in onCreateView.
        LoadingDialogFragment.lockOrientation( getActivity(), false );
        this.shown = false;
    }
}
