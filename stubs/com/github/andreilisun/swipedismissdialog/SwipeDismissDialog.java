/*
 * Stand-in for the andreilisun SwipeDismissDialog, which no registry here serves: a dialog that
 * shows its view and is dismissed by a swipe across it, or by back.
 */
package com.github.andreilisun.swipedismissdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * A title-less dialog around the given or inflated view that closes when a touch ends farther than
 * a third of the view's width from where it went down.
 */
public class SwipeDismissDialog extends Dialog {

    private float downX, downY;

    private SwipeDismissDialog(Context context, View view) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > v.getWidth() / 3f) {
                dismiss();
            }
            return true;
        });
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int layoutResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public SwipeDismissDialog build() {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutResId, null);
            }
            return new SwipeDismissDialog(context, view);
        }
    }
}
