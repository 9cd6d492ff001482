/*
 * Base for the app's activities. onCreate sets the layout returned by getResourcesName and then
 * calls init. A subclass that overrides init calls super.init first so that mContext and
 * progressDialog are set. The progress dialog is full-screen, untitled, transparent and not
 * cancelable, and subclasses show and dismiss it themselves.
 */
package com.video.india.video.status.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.video.india.video.status.R;

public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public Dialog progressDialog;

    public abstract int getResourcesName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesName());
        init();
    }

    public void init() {
        mContext = this;
        progressDialog = new Dialog(this);
        // requestWindowFeature has to come before setContentView, or the dialog throws.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dlg_prg_custom);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(false);
    }

    private boolean userVisibleHint;

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

}
