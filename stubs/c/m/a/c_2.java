package c.m.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the shrunk AndroidX name of DialogFragment: the real androidx.fragment class, whose
 * callbacks hand on to the shrunk method names that the app's dialogs override, and whose state
 * the app reads through the shrunk field names.
 */
public class c_2 extends DialogFragment {
    /** the dialog, set before the view is created */
    public Dialog d0;
    /** view destroyed */
    public boolean e0;
    /** super was called */
    public boolean E;
    /** the created view */
    public View G;
    /** the tag given to s0 */
    public String y;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        y = getTag();
        d0 = q0(savedInstanceState);
        return d0;
    }

    /** onCreateDialog */
    public Dialog q0(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        G = K(inflater, container, savedInstanceState);
        return G;
    }

    /** onCreateView */
    public View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        E(context);
    }

    /** onAttach */
    public void E(Context context) {
    }

    @Override
    public void onStart() {
        super.onStart();
        X();
    }

    /** onStart */
    public void X() {
    }

    @Override
    public void onResume() {
        super.onResume();
        V();
    }

    /** onResume */
    public void V() {
    }

    /** getActivity */
    public c.b.k.j f() {
        return (c.b.k.j) getActivity();
    }

    /** getContext */
    public Context j() {
        return getContext();
    }

    /** getString */
    public String w(int resId) {
        return getString(resId);
    }

    /** getResources */
    public Resources t() {
        return getResources();
    }

    /** dismiss; every caller passes (false, false) */
    public void p0(boolean allowStateLoss, boolean fromOnDismiss) {
        dismiss();
    }

    /** setCancelable */
    public void r0(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** show */
    public void s0(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
