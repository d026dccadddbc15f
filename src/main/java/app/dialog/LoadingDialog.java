/*
 * Shows a full-screen, transparent loading dialog with a message, locking the activity's
 * orientation while it is open and releasing it on dismiss. For any message other than the
 * file-loading text, its cancel control sets the static stopSearch flag and closes the dialog.
 * Visibility is tracked in its own showing field, set at the end of onCreate and cleared in
 * dismiss, and isShowing reports that field rather than the platform's state.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ElroVex.windhex.R;
import com.ElroVex.windhex.WindHexActivity;

public class LoadingDialog extends AppCompatDialog {
    public Activity activity;
    public String message;
    /**
     * Own visibility flag returned by isShowing; true only after onCreate finished without a
     * NullPointerException.
     */
    public boolean showing;

    public LoadingDialog( Context context, Activity activity, String message )
    {
        // A theme id of 0 makes the dialog use the context's default dialog theme.
        super( context, 0 );

        this.showing = false;
        this.activity = activity;
        this.message  = message;
    }

    /**
     * On API 18 and later the current orientation is locked directly; before that the current
     * rotation is mapped to a fixed orientation, e.g. ROTATION_90 becomes LANDSCAPE. Unlocking
     * always sets full-sensor rotation rather than restoring an earlier setting.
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
    public void dismiss()
    {
        try
        {
            // Orientation is released before closing; any exception from unlocking or dismissing
            // is logged and swallowed, so showing can already be false when the dialog is still
            // up.
            if( this.activity != null ) LoadingDialog.lockOrientation( this.activity, false );
            this.showing = false;
            super.dismiss();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing()
    {
        // Reads false until onCreate runs, which happens on the first show.
        return this.showing;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.loading_layout );

        try
        {
            TextView messageText = findViewById( R.id.progressMessage );
            messageText.setText( this.message );

            // The comparison ignores case; the file-loading message gets no cancel handler, so
            // that load cannot be stopped here.
            if( !message.equalsIgnoreCase( "LOADING FILE...PLEASE WAIT" ) )
            {
                View cancelButton = findViewById( R.id.loadingCancel );
                cancelButton.setOnClickListener
                (
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            // Sets the static stopSearch flag before closing the dialog.
                            WindHexActivity.stopSearch = true;
                            LoadingDialog.this.dismiss();
                        }
                    }
                );
            }

            // The lock is taken only when an activity was passed in; dismiss releases it under the
            // same condition.
            if( this.activity != null ) LoadingDialog.lockOrientation( this.activity, true );

            if( getWindow() != null )
            {
                getWindow().getDecorView().setBackgroundColor( Color.TRANSPARENT );
            }

            // Reached only if setup above did not throw; a null message throws at the
            // equalsIgnoreCase check, which leaves showing false.
            this.showing = true;
        }
        catch( NullPointerException e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {
        // The window is sized to full screen before the dialog starts showing.
        if( this.getWindow() != null )
        this.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
        super.onStart();
    }
}
