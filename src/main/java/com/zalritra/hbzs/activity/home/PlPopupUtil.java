/*
 * Wraps a full-screen, focusable PopupWindow that holds a comment box and a send button, and
 * reports the result to an OnSpeakListener when the popup closes. onClick records in isSend
 * whether the send button or the background was tapped and then dismisses the popup. onDismiss
 * passes either the trimmed text or the string "1" to the listener, then clears the box and
 * restores the saved hint. showSpeakPopup resets isSend, so only a tap on send made during the
 * current showing counts as sending.
 */
package com.zalritra.hbzs.activity.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalritra.hbzs.R;

/*
 * 评论框
 * **/

public class PlPopupUtil implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow mSpeakPopup;
    private EditText et_home_speak;
    /**
     * Set only by onClick, reset on every show, and read in onDismiss to choose what the listener
     * receives.
     */
    private boolean isSend = false;
    private Context context;
    private OnSpeakListener onSpeakListener;
    private String hint;

    public PlPopupUtil(Context context) {
        this.context = context;
        initPopup();
    }

    /**
     * Replaces any existing filters with one length cap, so a num of 140 stops input after 140
     * characters.
     */
    public void setInputNum(int num) {
        if (et_home_speak != null) {
            et_home_speak.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
        }
    }

    /**
     * The hint is kept because onDismiss clears the box and sets the hint again.
     */
    public void setInputHint(String hint) {
        this.hint = hint;
        if (et_home_speak != null) {
            et_home_speak.setHint(hint);
        }
    }

    public void setOnSpeakListener(OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }

    public interface OnSpeakListener {
        void speak(String content);
    }

    private void initPopup() {
        View contentView = View.inflate(context, R.layout.layout_popup_pl, null);
        et_home_speak = (EditText) findView(R.id.et_home_speak, contentView);
        Button btn_hall_send = (Button) findView(R.id.btn_hall_send, contentView);
        btn_hall_send.setOnClickListener(this);
        // Taps on the full-screen content outside the button also reach onClick, which closes the
        // popup without sending.
        contentView.setOnClickListener(this);
        mSpeakPopup = new PopupWindow(context);
        mSpeakPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mSpeakPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSpeakPopup.setBackgroundDrawable(new BitmapDrawable());
        mSpeakPopup.setOutsideTouchable(false);
        mSpeakPopup.setFocusable(true);
        mSpeakPopup.setOnDismissListener(this);
        mSpeakPopup.setContentView(contentView);
    }

    public void showSpeakPopup(View parent) {
        isSend = false;
        if (mSpeakPopup != null && !mSpeakPopup.isShowing()) {
            mSpeakPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private <T extends View> T findView(int id, View view) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onDismiss() {
        // A dismissal through any route other than the send button, such as the back key, reports
        // "1" instead of the typed text.
        if (isSend) {
            if (onSpeakListener != null) {
                onSpeakListener.speak(et_home_speak.getText().toString().trim());
            }
        } else {
            if (onSpeakListener != null) {
                onSpeakListener.speak("1");
            }
        }
        et_home_speak.setText("");
        et_home_speak.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hall_send:
                isSend = true;
                break;
            default:
                isSend = false;
        }
        mSpeakPopup.dismiss();
    }

}
