/*
 * First registration screen. It collects a user name, a password, a password confirmation and an
 * email, and shows a terms line whose tail opens TermsAndConditionsDialog. setUserName and
 * setEmailString can run before the view exists, because the values are kept in fields that
 * onCreateView copies into the inputs; after that, the setters write to the views directly. The
 * getters, didntagree and focus look views up in rootView on each call, so onCreateView must have
 * run first.
 */
package com.altator.sweedan_trainers.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.dialog.TermsAndConditionsDialog;

public class RegisterFragment1 extends Fragment {

    private String emailString = "";
    private String userNameString = "";
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_register_1, null);
        final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        rootView.findViewById(R.id.un_et).setPadding(left, 0, right, 0);
        rootView.findViewById(R.id.pass_et).setPadding(left, 0, right, 0);
        rootView.findViewById(R.id.pass_confirm_et).setPadding(left, 0, right, 0);
        rootView.findViewById(R.id.email_et).setPadding(left, 0, right, 0);

        final SpannableString ss = new SpannableString(getString(R.string.i_agree));
        // Tapping the link shows the terms dialog in this fragment's child fragment manager.
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(final View textView) {
                final TermsAndConditionsDialog dialog = new TermsAndConditionsDialog();
                dialog.show(RegisterFragment1.this.getChildFragmentManager(), "DIALOOOOG");
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                // Keeps the drawing set up by super but turns off the span's own underline; a
                // separate UnderlineSpan is added on the same range below.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Characters from index 10 to the end of the R.string.i_agree text become the link, so the
        // text must be at least 10 characters long or setSpan throws IndexOutOfBoundsException.
        // The link movement method set below is what delivers taps to the span, and the
        // transparent highlight stops the tapped text from being tinted.
        ss.setSpan(clickableSpan, 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_text)), 10, ss.length(),
                0);
        ss.setSpan(new UnderlineSpan(), 10, ss.length(), 0);
        ((TextView) rootView.findViewById(R.id.terms)).setText(ss);
        ((TextView) rootView.findViewById(R.id.terms)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) rootView.findViewById(R.id.terms)).setHighlightColor(Color.TRANSPARENT);
        ((TextView) rootView.findViewById(R.id.un_et)).setText(userNameString);
        ((TextView) rootView.findViewById(R.id.email_et)).setText(emailString);
        // The user name and email fields now hold whatever the setters stored, or empty strings if
        // they were not called.
        return rootView;
    }

    public String getUserName() {
        return ((TextView) rootView.findViewById(R.id.un_et)).getText().toString();
    }

    public String getPass() {
        return ((TextView) rootView.findViewById(R.id.pass_et)).getText().toString();
    }

    public String getPassConf() {
        return ((TextView) rootView.findViewById(R.id.pass_confirm_et)).getText().toString();
    }

    public String getEmail() {
        return ((TextView) rootView.findViewById(R.id.email_et)).getText().toString();
    }
    public boolean didntagree() {
        // True while the checkbox is unchecked.
        return !((CheckBox) rootView.findViewById(R.id.skip_intro_cb)).isChecked();
    }

    public void setEmailString(final String email) {
        emailString = email;
        // Before onCreateView the value is only kept, and onCreateView then copies it into the
        // field.
        if(rootView != null){
            ((TextView) rootView.findViewById(R.id.email_et)).setText(emailString);
        }
    }

    public void setUserName(final String userName) {
        userNameString = userName;
        if(rootView != null){
            ((TextView) rootView.findViewById(R.id.un_et)).setText(userNameString);
        }
    }
    public void focus(int id){
        // Throws if called before onCreateView or with an id that is not in this layout, because
        // the view lookup then yields null.
        rootView.findViewById(id).requestFocus();
    }
}
