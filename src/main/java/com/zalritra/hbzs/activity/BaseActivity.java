/*
 * Base for screens: onCreate hands the activity to xUtils, which sets the @ContentView layout and
 * fills @ViewInject fields. The helpers then run the shared title bar, show toasts and close the
 * soft keyboard. Subclasses must call super.onCreate before using injected fields, because
 * injection happens there.
 */
package com.zalritra.hbzs.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritra.hbzs.R;

import org.xutils.x;

/**
 * Base of every screen: injects the xUtils @ContentView / @ViewInject / @Event annotations and
 * runs the shared title bar (layout_actionbar: actionbar_title and the ll_back button).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens without @ContentView, such as CityChooseActivity, call setContentView themselves
        // after this.
        x.view().inject(this);
    }

    /**
     * Both views are looked up by id and skipped when the layout lacks them, so a screen without
     * the shared bar does not crash. The back button only finishes this activity.
     */
    public void setActionBarTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastLongMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
