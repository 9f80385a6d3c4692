/*
 * Binds a grid of editable exercise cells to a RecyclerView, in rows of spans cells with an
 * optional top row of titles and an optional title cell at the start of each row. Each data cell
 * maps through getRealPostion to one entry of the input and selection lists, and its background
 * shows the selection or alternates by row. The cell's tag carries its adapter position, or -1 on
 * titles, from binding to the click listener and to the focus listener. The focus listener writes
 * the edited text back with its first letter capitalized.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnCellClick;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;

import java.util.ArrayList;

public class ExerTableAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {

    private final Context context;
    private final int count;
    private final boolean hasRowHeaders;
    private final boolean hasColumnHeaders;
    private final ArrayList<String> exersArray;
    private final ArrayList<Boolean> exersSelected;
    /**
     * Cells per row; the constructor replaces the 5 with maxSpans, and all row and column math
     * divides by it.
     */
    private int spans = 5;
    private OnCellClick onItemClick;
    private final ArrayList<String> rowTitles;
    private final ArrayList<String> columnTitles;

    public ExerTableAdapter(Context context, int count, int maxSpans, boolean hasRowHeaders, boolean hasColumnHeaders, BookExercisesWrapper exer) {
        this.context = context;
        this.count = count;
        this.spans = maxSpans;
        this.hasRowHeaders = hasRowHeaders;
        this.hasColumnHeaders = hasColumnHeaders;
        this.exersArray = exer.getInputs();
        this.exersSelected = exer.getSelectionsArray();
        this.rowTitles = exer.getRowTitles();
        this.columnTitles = exer.getColumnTitles();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = View.inflate(context, R.layout.exer_table_cell, null);
        // Focus changes on the EditText save its text; clicks on the whole cell go to onClick.
        EditText editText = ((EditText) cell.findViewById(R.id.cell_tv));
        editText.setOnFocusChangeListener(this);
        cell.setOnClickListener(this);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Both tags start as the adapter position; the title branches then set the cell tag to -1
        // so onClick ignores them.
        holder.itemView.setTag(new Integer(position));
        holder.itemView.findViewById(R.id.cell_tv).setTag(new Integer(position));
        if (isRowHeader(position)) {
            holder.itemView.setTag(-1);
            int realPosition = getRowIndex(position);
            // The index is taken modulo the list size, so with 3 titles position 4 reuses title 1.
            String inputValue = columnTitles.get(realPosition % columnTitles.size());
            TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
            cellTv.setTextColor(0xFF1A2952);
            cellTv.setText(inputValue);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            // Top-row titles alternate between two blues by column parity.
            holder.itemView.setBackgroundColor(position % 2 != 0 ? 0xFF5B9BD5 : 0xFFBDD6EE);
        } else if (isColumnHeader(position)) {
            holder.itemView.setTag(-1);
            int realPosition = getColumnIndex(position);
            String inputValue = rowTitles.get(realPosition % rowTitles.size());

            TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
            cellTv.setTextColor(0xFF1A2952);
            cellTv.setText(inputValue);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            // Row-title cells alternate by row parity, matching the striping of data cells.
            holder.itemView.setBackgroundColor((position / spans) % 2 != 0 ? 0xFF5B9BD5 : 0xFFBDD6EE);
        } else {
            int realPosition = getRealPostion(position);
            String inputValue = exersArray.get(realPosition);

            // Selected cells get selected_bg; others stripe by row, light grey on even rows.
            if (exersSelected.get(realPosition)) {
                holder.itemView.setBackgroundResource(R.drawable.selected_bg);
            } else {
                holder.itemView.setBackgroundResource((position / spans) % 2 == 0 ? R.drawable.light_grey_bg : R.drawable.base_color_pale_bg);
            }
            TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
            cellTv.setTextColor(0xFF000000);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(true);
            cellTv.setText(inputValue);
        }
    }

    private int getColumnIndex(int position) {
        // With spans 5 and both title kinds, position 10 is row 2 and maps to rowTitles index 1.
        return (position / spans) - ((hasColumnHeaders && hasRowHeaders)?1:0);
    }

    private int getRowIndex(int position) {
        return position;
    }

    // Maps an adapter position to an index in the exercise data, skipping header cells.
    private int getRealPostion(int position) {
        // Example with spans 5 and only hasRowHeaders: position 6 gives 6-(1+1)=4, the fifth data
        // entry.
        int translatedPosition = position;
        if(hasColumnHeaders)
            translatedPosition = translatedPosition - spans;
        if (hasRowHeaders)
            translatedPosition = translatedPosition - ((translatedPosition / spans) + 1);
        return translatedPosition;
    }

    /**
     * Binding runs this test first, so position 0 counts as a top-row cell when both title kinds
     * exist.
     */
    private boolean isRowHeader(int position) {
        return hasColumnHeaders && position < spans;
    }

    private boolean isColumnHeader(int position) {
        return hasRowHeaders && position % spans == 0;
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (tag instanceof Integer && ((Integer) tag).intValue() != -1 && onItemClick != null) {
            onItemClick.cellClicked((Integer) tag, v);
        }
    }

    public void setOnItemClick(OnCellClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setTextForPosition(String text, Integer position) {
        int realPostion = getRealPostion(position);
        exersArray.set(realPostion, text);
    }

    public int getRealCount() {
        // Removes header cells from the item count: the header row, then the first cell of every
        // row that is begun.
        int realCount = getItemCount();
        if (hasColumnHeaders) {
            realCount -= spans;
        }
        if (hasRowHeaders) {
            // Example: count 24, spans 4, row titles only: 24-(27/4)=24-6=18 data cells.
            realCount -= (realCount + spans - 1) / spans;
        }
        return realCount;
    }

    public ArrayList<String> getInputs() {
        return exersArray;
    }

    public void toggle(int position) {
        position = getRealPostion(position);
        exersSelected.set(position, !exersSelected.get(position));
        // The whole-set notification rebinds all cells so the toggled background appears.
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getSelections() {
        ArrayList<String> selections = new ArrayList<>();
        for (int i = 0; i < exersSelected.size(); i++) {
            boolean selection = exersSelected.get(i);
            selections.add(selection ? "1" : "0");
        }
        return selections;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final TextView focusedView = (TextView) v;
        // Disabled title fields are skipped, so only data cells write back; hasFocus is ignored,
        // so both gaining and losing focus save.
        if(focusedView.isEnabled()) {
            final Object tag = v.getTag();
            if (tag instanceof Integer) {
                String text = focusedView.getText().toString();
                // The empty check keeps substring(0, 1) from failing; "push ups" becomes "Push
                // ups".
                if (!text.isEmpty()) {
                    text = text.substring(0, 1).toUpperCase() + text.substring(1);
                }
                setTextForPosition(text, (Integer) tag);
            }
        }
    }

    /**
     * Holds no view references; binding looks views up on itemView each time.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
