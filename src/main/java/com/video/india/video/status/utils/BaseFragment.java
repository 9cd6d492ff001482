/*
 * Base for the app's fragments. onCreateView inflates the layout from getResourcesName into view
 * and calls init before returning it. A subclass's init can therefore find its views through view,
 * and can use mContext and progressDialog once super.init has run.
 */
package com.video.india.video.status.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.video.india.video.status.R;

public abstract class BaseFragment extends Fragment {
    public View view;
    public Context mContext;
    public Dialog progressDialog;

    public abstract int getResourcesName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getResourcesName(), container, false);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the fragment as visible to the user each time it starts.
        setUserVisibleHint(true);
    }

    public void init() {
        mContext = getContext();
        // getContext is non-null here because onCreateView runs only while the fragment is
        // attached.
        progressDialog = new Dialog(mContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dlg_prg_custom);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(false);
    }

}
