/*
 * Check box laid out with its box on the right and its label to the box's left, built in code from
 * styled attributes. The constructor reads every attribute once into final fields, and buildLayout
 * creates both children. Clicking anywhere toggles the box, and the box's change callback forwards
 * the new state to onCheck.
 */
package com.altator.sweedan_trainers.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.MyActionListener;

public class RTLCheckBox extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * These values are fixed at construction from the rtl_cb attributes.
     */
    private final int mTextSize;
    private final int cbDrawbleSize;
    private final String mText;
    private final int cbDrawble;
    private final int cbtextColor;
    private final int mTypeFace;
    private CheckBox mCheckBox;
    private TextView mTitle ;


    public RTLCheckBox(Context context) {
        // Passes null attributes, so every value falls back to its default.
        this(context, null);
    }

    public RTLCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Right gravity keeps the children against the right edge.
        this.setGravity(Gravity.RIGHT);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rtl_cb);

        // Box width in pixels. The height is derived from it in buildLayout.
        cbDrawbleSize = a.getDimensionPixelSize(R.styleable.rtl_cb_cbBoxSize, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Text size defaults to the text_10 dimension and is applied later as raw pixels.
        mTextSize = a.getDimensionPixelSize(R.styleable.rtl_cb_cbTextSize, (int)getResources().getDimension(R.dimen.text_10));

        cbDrawble = a.getResourceId(R.styleable.rtl_cb_cbDrawable, R.drawable.checbox_bg);

        cbtextColor = a.getColor(R.styleable.rtl_cb_cbTextColor, Color.BLACK);

        // mText is null when cbText is not set, so the label starts empty.
        mText = a.getString(R.styleable.rtl_cb_cbText);

        // 0 means the normal default typeface; any other value gives monospace.
        mTypeFace= a.getInt(R.styleable.rtl_cb_cbTypeFace, 0);

        buildLayout();
    }

    private void buildLayout() {
        mCheckBox = new CheckBox(getContext());
        mTitle = new TextView(getContext());

        // The drawable's intrinsic size scales the box height to keep its proportions. For a 40x60
        // drawable and a size of 30, the height is 60 * 30 / 40 = 45, with integer division.
        int drawableWidth = getResources().getDrawable(cbDrawble).getIntrinsicWidth();
        int drawableHeight = getResources().getDrawable(cbDrawble).getIntrinsicHeight();


        // keep the drawable's aspect ratio
        RelativeLayout.LayoutParams cbLayoutParams = new RelativeLayout.LayoutParams(cbDrawbleSize, drawableHeight * cbDrawbleSize / drawableWidth);
        cbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mCheckBox.setBackgroundResource(cbDrawble);

        mCheckBox.setLayoutParams(cbLayoutParams);
        // A generated ID lets the label's LEFT_OF rule refer to the box.
        mCheckBox.setId(View.generateViewId());

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The label fills the space to the left of the box, 10 px from it, and is centred
        // vertically.
        titleLayoutParams.addRule(RelativeLayout.LEFT_OF, mCheckBox.getId());
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParams.rightMargin = 10;

        // A click on the whole layout toggles the box, which then reports through
        // onCheckedChanged.
        setOnClickListener(this);
        mTitle.setLayoutParams(titleLayoutParams);
        addView(mTitle);
        addView(mCheckBox);
        if (mTypeFace==0)
            mTitle.setTypeface(null,Typeface.NORMAL);
        else
            mTitle.setTypeface(Typeface.MONOSPACE);
        mTitle.setTextColor(cbtextColor);
        mTitle.setText(mText);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        mCheckBox.setOnCheckedChangeListener(this);

    }
    public void setChecked(boolean isChecked){
        // CompoundButton calls its change listener only when the state actually changes, so
        // setting the same value does not fire onCheck.
        mCheckBox.setChecked(isChecked);
    }

    public boolean isChecked(){
     return mCheckBox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The new state reaches onCheck boxed as a Boolean.
        if (onCheck != null)
            onCheck.onAction(isChecked);

    }


    /**
     * Free-form tag that the view stores but never reads.
     */
    String key;
    private MyActionListener onCheck ;
    @Override
    public void onClick(View v) {
        mCheckBox.toggle();
    }

    public void setText(String text) {
        mTitle.setText(mText);
        mTitle.setText(text);
    }

    public String getKey() {
        return this.key;
    }

    public void setOnCheck(MyActionListener onCheck){
     this.onCheck = onCheck;
     }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Checked state as "1" or "0".
     */
    public String isCheckedString() {
        return isChecked() ? "1" : "0";
    }
}
