/*
 * Collects free-text feedback and hands it to an email app. onCreateView inflates the layout,
 * initViews finds and configures the fields, and setListeners connects both the submit button and
 * the keyboard Done action to onSubmitClick. onSubmitClick rejects empty text and otherwise builds
 * a send intent through sendFeedback.
 */
package com.lanvonor.presentation.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvonor.R;

/**
 * Feedback fragment
 */
public class FeedbackFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener {

    private View mView;
    private EditText mEdtFeedback;
    private TextView mSubmit;

    private void initViews() {
        mEdtFeedback = (EditText) mView.findViewById(R.id.edt_feedback);
        mSubmit = (TextView) mView.findViewById(R.id.btn_feedback_submit);

        // The Done action, together with a raw TEXT input type and horizontal scrolling turned
        // off, lets long text wrap across lines while the keyboard shows Done instead of inserting
        // newlines.
        mEdtFeedback.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdtFeedback.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEdtFeedback.setHorizontallyScrolling(false);
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    private void onSubmitClick() {
        // Empty text only sets an inline error and nothing is sent; a string of spaces is not
        // empty and is sent.
        if (TextUtils.isEmpty(mEdtFeedback.getText().toString())) {
            mEdtFeedback.setError(getString(R.string.feedback_error));
        } else {
            sendFeedback();
        }
    }

    private void sendFeedback() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, mEdtFeedback.getText().toString());
        // The message/rfc822 type narrows the chooser to apps that handle email, and the recipient
        // array holds the one address taken from resources.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_intent_title)));
    }

    private void setListeners() {
        mSubmit.setOnClickListener(this);
        mEdtFeedback.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the submit button is handled; any other id does nothing.
            case R.id.btn_feedback_submit:
                onSubmitClick();
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_feedback, container, false);
        initViews();
        setListeners();
        return mView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (textView.getId()) {
            case R.id.edt_feedback:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSubmitClick();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after onSubmitClick.
        return false;
    }

}
