package com.altator.sweedan_trainers.views.draggable_listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The report screens' grid: a SpanVariableGridView. No caller drags its items.
 */
public class CoolDragAndDropGridView extends SpanVariableGridView {

    public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
