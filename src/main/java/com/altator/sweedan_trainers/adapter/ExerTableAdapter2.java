/*
 * Presents count cells in a RecyclerView as a grid spans wide: an optional top row of column
 * titles, an optional leading row-title cell per row, and editable exercise entries everywhere
 * else. onBindViewHolder picks each position's role (top row first, then row title, then entry)
 * and styles it. Entry positions are mapped by getRealPostion onto the wrapper's input and
 * selection lists, which setTextForPosition, toggle and getSelections also use. Top-row cells use
 * a dial_pop background, and getHeaderView returns a standalone copy of such a cell built the same
 * way.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnCellClick;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;

import java.util.ArrayList;

public class ExerTableAdapter2 extends RecyclerView.Adapter<ExerTableAdapter2.ViewHolder> implements View.OnClickListener,
        View.OnFocusChangeListener, HeaderAdapter {
    private int spans = 5;
    private final Context context;
    private final int count;
    private final ArrayList<String> exersArray;
    private final ArrayList<Boolean> exersSelected;
    private final ArrayList<String> rowTitles;
    private final ArrayList<String> columnTitles;
    private final boolean hasRowHeaders;
    private final boolean hasColumnHeaders;
    private OnCellClick onItemClick;
    /**
     * Six-entry palette; getColoredDrawable wraps its index, so index 6 reuses colors[0].
     */
    private int[] colors = new int[]{0xff00befc, 0xfff75c39, 0xff435c69, 0xff1db4c2, 0xffa0b0b8, 0xff47913a};


    public ExerTableAdapter2(Context context, int count, int spans, boolean hasRowHeaders, boolean hasColumnHeaders, BookExercisesWrapper exer) {
        this.context = context;
        this.count = count;
        this.spans = spans;
        this.hasRowHeaders = hasRowHeaders;
        this.hasColumnHeaders = hasColumnHeaders;
        this.exersArray = exer.getInputs();
        this.exersSelected = exer.getSelectionsArray();
        this.rowTitles = exer.getRowTitles();
        this.columnTitles = exer.getColumnTitles();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all roles, and both focus on the text field and clicks on the cell
        // come back to this adapter.
        View cell = View.inflate(context, R.layout.exer_table_cell_0, null);
        ((EditText) cell.findViewById(R.id.cell_tv)).setOnFocusChangeListener(this);
        cell.setOnClickListener(this);
        return new ViewHolder(cell);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.itemView.setTag(new Integer(i));
        holder.itemView.findViewById(R.id.cell_tv).setTag(new Integer(i));
        // These are reset first because a recycled view may still show a header's icons or hidden
        // state.
        holder.belowIC.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.rightIC.setVisibility(View.GONE);
        if (isRowHeader(i)) {
            holder.itemView.setTag(-1);
            final int realPosition = getRowIndex(i);
            // Uses the raw position modulo the title count, e.g. position 4 with three titles
            // shows columnTitles[1]; an empty title list throws ArithmeticException here.
            final String inputValue = columnTitles.get(realPosition % (columnTitles.size()));
            TextView cellTv = (TextView) holder.itemView.findViewById(R.id.cell_tv);
            cellTv.setText(inputValue);
            cellTv.setTextColor(0xffd16334);
            cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            // Background and arrow are colored per column, i % spans.
            holder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.dial_pop, i % spans));
            holder.belowIC.setVisibility(View.VISIBLE);
            // Hidden but still laid out, so the grid keeps its top-row space.
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, i % spans));
        } else if (isColumnHeader(i)) {
            holder.itemView.setTag(-1);
            final int realPosition = getColumnIndex(i);
            // With spans 4 and both header kinds, position 12 is row 3; less the top row, that
            // gives rowTitles[2].
            final String inputValue = rowTitles.get(realPosition % rowTitles.size());
            TextView cellTv = (TextView) holder.itemView.findViewById(R.id.cell_tv);
            cellTv.setTextColor(0xff1a2952);
            cellTv.setText(inputValue);
            cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            holder.rightIC.setVisibility(View.VISIBLE);
            holder.rightIC.setBackgroundDrawable(getColoredDrawable(R.drawable.hexagonal, i / spans));
            holder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.cell_background_filled, i / spans));
            holder.rightIC.setText(i / spans + "");
        } else {
            final int realPosition = getRealPostion(i);
            final String inputValue = exersArray.get(realPosition);
            holder.itemView.findViewById(R.id.cell_frames).setBackgroundResource(R.drawable.header_background_filled);
            TextView cellTv = (TextView) holder.itemView.findViewById(R.id.cell_tv);
            TextView cellCountTv = (TextView) holder.itemView.findViewById(R.id.cell_counter);
            cellTv.setTextColor(0xff000000);
            // Rebuilding a NORMAL typeface drops bold carried over from a header binding on this
            // recycled view.
            cellTv.setTypeface(Typeface.create(cellTv.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(true);
            // Column number from 1, e.g. position 9 with spans 4 shows 2.
            cellCountTv.setText((i % spans + 1) + "");
            cellTv.setText(inputValue);
        }
    }


    /**
     * Turns a row-title position into a rowTitles index: the row number, less one when a top row
     * precedes the first data row.
     */
    private int getColumnIndex(int pos) {
        int index = pos / spans;
        return index - ((hasColumnHeaders && hasRowHeaders) ? 1 : 0);
    }

    private int getRowIndex(int pos) {
        return pos;
    }

    /**
     * Maps an entry position to its list index. With spans 4 and both header kinds, position 9
     * gives 9 - 4 = 5, then 5 - 1 - 1 = 3, the first entry of the second data row (each row holds
     * three). Header positions give a negative index or another entry's index.
     */
    private int getRealPostion(int pos) {
        int i = pos;

        // handle header rows
        if (hasColumnHeaders) {
            i -= spans;
        }
        // handle header columns
        if (hasRowHeaders) {
            // decrement i to exclude header column cells
            i = i - (i / spans) - 1;
        }
        return i;
    }

    @Override
    public boolean isRowHeader(int pos) {
        return hasColumnHeaders && pos < spans;
    }

    /**
     * Position 0 satisfies this too, but isRowHeader takes it when both flags are set.
     */
    public boolean isColumnHeader(int pos) {
        return hasRowHeaders && pos % spans == 0;
    }

    /**
     * Builds a new cell through a throwaway ViewHolder and styles it exactly like the top-row
     * branch of onBindViewHolder, including leaving it INVISIBLE. convertView is ignored and no
     * click or focus listener is attached.
     */
    @Override
    public View getHeaderView(View convertView /* unnecessary */, int pos) {
        View cell = View.inflate(context, R.layout.exer_table_cell_0, null);
        ViewHolder viewHolder = new ViewHolder(cell);
        viewHolder.belowIC.setVisibility(View.GONE);
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.rightIC.setVisibility(View.GONE);
        viewHolder.itemView.setTag(-1);
        final int realPosition = getRowIndex(pos);
        final String inputValue = columnTitles.get(realPosition % (columnTitles.size()));
        TextView cellTv = (TextView) viewHolder.itemView.findViewById(R.id.cell_tv);
        cellTv.setText(inputValue);
        cellTv.setTextColor(0xffd16334);
        cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
        viewHolder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
        viewHolder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.dial_pop, pos % spans));
        viewHolder.belowIC.setVisibility(View.VISIBLE);
        viewHolder.itemView.setVisibility(View.INVISIBLE);
        viewHolder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, pos % spans));
        return viewHolder.itemView;
    }


    @Override
    public int getItemCount() {
        return count;
    }


    @Override
    public void onClick(final View v) {
        Object tag = v.getTag();
        // Header item views carry -1 and are skipped, as is any click before setOnItemClick.
        if (tag instanceof Integer && (Integer) tag != -1) {
            if (onItemClick != null)
                onItemClick.cellClicked((Integer) tag, v);
        }
    }

    public void setOnItemClick(OnCellClick listener) {
        this.onItemClick = listener;
    }

    public void setTextForPosition(String text, Integer pos) {
        int realPostion = getRealPostion(pos);
        exersArray.set(realPostion, text);
    }

    /**
     * Removes the top row, then one title cell per row, rounding the row count up. Example: count
     * 16, spans 4, both flags: 16 - 4 = 12, then 12 - 15 / 4 = 9 entries, three rows of three.
     */
    public int getRealCount() {
        int count = getItemCount();
        if (hasColumnHeaders)
            count -= spans;
        if (hasRowHeaders)
            count -= (count + spans - 1) / spans;
        return count;

    }

    public ArrayList<String> getInputs() {
        return exersArray;
    }

    /**
     * Flips the flag of the entry at this grid position, then rebinds all cells.
     */
    public void toggle(int position) {
        int realPostion = getRealPostion(position);
        exersSelected.set(realPostion, !exersSelected.get(realPostion));

        this.notifyDataSetChanged();
    }

    public ArrayList<String> getSelections() {
        // Builds a fresh list each call: "1" for a selected entry, "0" otherwise.
        ArrayList<String> strs = new ArrayList<String>();
        for (int i = 0; i < exersSelected.size(); i++) {
            strs.add(exersSelected.get(i) ? "1" : "0");
        }
        return strs;
    }

    /**
     * Saves the field's text whenever focus changes either way, after upper-casing its first
     * character ("plank" becomes "Plank"). Header fields are disabled and skipped.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TextView cell = (TextView) v;
        if (cell.isEnabled()) {
            Object tag =cell.getTag();
            if (tag instanceof  Integer){
                String text = cell.getText().toString();
                if(!text.isEmpty())
                    text = text.substring(0,1).toUpperCase() + text.substring(1);
                setTextForPosition(text, (Integer)tag);
            }
        }
    }

    /**
     * Returns the drawable mutated, so recoloring stays local to it, and tinted with colors[i %
     * 6]. For a container only the current child is tinted; a ShapeDrawable gets a paint color, a
     * GradientDrawable a 1 dp stroke, and any other kind an SRC_IN color filter. Example: i = 9
     * picks colors[3].
     */
    private Drawable getColoredDrawable(int id, int i) {
        Drawable bg = context.getResources().getDrawable(id).mutate();
        Drawable d = bg;
        int color = colors[i % (colors.length)];
        if (bg instanceof DrawableContainer) {
            d = bg.getCurrent();
        }
        if (d instanceof ShapeDrawable) {
            ((ShapeDrawable) d).getPaint().setColor(color);
        } else if (d instanceof GradientDrawable) {
            ((GradientDrawable) d).setStroke((int) PowerApp.dipToPixels(context, 1), color);
        } else
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return bg;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rightIC;
        public TextView belowIC;

        public ViewHolder(View itemView) {
            super(itemView);
            rightIC = (TextView) itemView.findViewById(R.id.right_ic);
            belowIC = (TextView) itemView.findViewById(R.id.below_ic);
        }

    }
}
