/*
 * Builds a static about screen. onCreate fills two credit text views with underlined HTML lines
 * and restyles five name views through underLineWithUrl. That method wraps each view's current
 * text in a gray color span, an underline span and a click span that does nothing. onPostCreate
 * sets the shared title text after the parent class has finished its own post-create step.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;

public class AboutActivity extends SideBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_about);
        ((TextView)findViewById(R.id.madad_tv)).setText(Html.fromHtml("<u>Example Academy</u><br/>"+"<u>Sample Learning</u>"));
        ((TextView)findViewById(R.id.ibdaa_tv)).setText(Html.fromHtml("<u>Demo Studio</u><br/>"+"<u>Placeholder Works</u>"));
        // Each call restyles the text the layout already put in the view, so these views must hold
        // their text before this point.
        underLineWithUrl(findViewById(R.id.author_name_tv));
        underLineWithUrl(findViewById(R.id.author2_name_tv));
        underLineWithUrl(findViewById(R.id.proj_manager_tv));
        underLineWithUrl(findViewById(R.id.design_tv));
        underLineWithUrl(findViewById(R.id.dev_tv));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.about_us));
    }

    @Override
    protected int selectedIndex() {
        // -1 is handed to the parent class as the selected index instead of a real position.
        return -1;
    }

    void underLineWithUrl(final View v)
    {
        // The view's current text is copied into a spannable so styles can cover the whole string
        // from 0 to its length.
        SpannableString ss = new SpannableString(((TextView)v).getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

            }
            // Turning off the click span's own underline leaves the separate UnderlineSpan added
            // below as the only source of underline.
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ARGB color with full alpha, applied to the whole text.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff848484);

        ss.setSpan(foregroundColorSpan, 0, ss.length(), 0);
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        // The footer listener is set again on every call, five times from onCreate; the last one
        // set stays, and each closes the activity.
        findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        ((TextView)v).setText(ss);
    }

}
