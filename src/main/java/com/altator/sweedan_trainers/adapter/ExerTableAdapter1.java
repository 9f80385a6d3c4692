/*
 * Lays out a flat RecyclerView list of count cells as a grid spans wide. An optional top row shows
 * column titles, an optional first cell in each row shows a row title, and all other cells are
 * editable exercise entries. Binding tests isRowHeader, then isColumnHeader, and maps the
 * remaining positions through getRealPostion into the input and selection lists taken from the
 * BookExercisesWrapper. Edits and toggles go back through that same mapping. Header cells get item
 * tag -1 and a disabled field, so clicks and focus changes on them change nothing.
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

public class ExerTableAdapter1 extends RecyclerView.Adapter<ExerTableAdapter1.ViewHolder> implements View.OnClickListener,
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
     * Palette cycled by getColoredDrawable modulo its six entries, so index 7 reuses colors[1].
     */
    private int[] colors = new int[]{0xff00befc, 0xfff75c39, 0xff435c69, 0xff1db4c2, 0xffa0b0b8, 0xff47913a};


    public ExerTableAdapter1(Context context, int count, int spans, boolean hasRowHeaders, boolean hasColumnHeaders, BookExercisesWrapper exer) {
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
    public ExerTableAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell, header or entry, uses this one layout, and the adapter listens to both the
        // field's focus and the cell's clicks.
        View cell = View.inflate(context, R.layout.exer_table_cell_0, null);
        ((EditText) cell.findViewById(R.id.cell_tv)).setOnFocusChangeListener(this);
        cell.setOnClickListener(this);
        return new ViewHolder(cell);
    }

    /**
     * Mutates the loaded drawable so tinting does not reach other users of the resource, then
     * applies colors[i % 6]. A container is tinted through its current child, a ShapeDrawable
     * through its paint, a GradientDrawable through a 1 dp stroke, and anything else through an
     * SRC_IN filter. The outer drawable is returned.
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


    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // The item tag drives onClick and the field tag drives onFocusChange.
        holder.itemView.setTag(new Integer(i));
        holder.itemView.findViewById(R.id.cell_tv).setTag(new Integer(i));
        // Recycled views may still carry a header's icons and visibility, so these are reset
        // before the role is chosen.
        holder.belowIC.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.rightIC.setVisibility(View.GONE);
        // The top row is tested first, so with both header kinds position 0 is a column title.
        if (isRowHeader(i)) {
            holder.itemView.setTag(-1);
            final int realPosition = getRowIndex(i);
            // Titles wrap modulo the list size, e.g. position 3 with two titles shows
            // columnTitles[1]; an empty list makes the modulo throw ArithmeticException.
            final String inputValue = columnTitles.get(realPosition % (columnTitles.size()));
            TextView cellTv = (TextView) holder.itemView.findViewById(R.id.cell_tv);
            cellTv.setText(inputValue);
            cellTv.setTextColor(0xffd16334);
            cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            holder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.header_background_filled_dashed, i % spans));
            holder.belowIC.setVisibility(View.VISIBLE);
            holder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, i % spans));
            // The in-grid top row keeps its space but is hidden; getHeaderView builds a separate
            // copy of it.
            holder.itemView.setVisibility(View.INVISIBLE);
        } else if (isColumnHeader(i)) {
            holder.itemView.setTag(-1);
            // With spans 5 and both header kinds, position 10 is row 2; less the top row, that
            // gives rowTitles[1].
            final int realPosition = getColumnIndex(i);
            final String inputValue = rowTitles.get(realPosition % rowTitles.size());
            TextView cellTv = (TextView) holder.itemView.findViewById(R.id.cell_tv);
            cellTv.setTextColor(0xff1a2952);
            cellTv.setText(inputValue);
            cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);

            holder.rightIC.setVisibility(View.VISIBLE);
            // Badge and background take their color from the row number i / spans.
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
            // Creating a NORMAL variant of the current typeface clears bold left by a header
            // binding on this recycled view.
            cellTv.setTypeface(Typeface.create(cellTv.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(true);
            // 1-based column, e.g. position 7 with spans 5 shows 3.
            cellCountTv.setText((i % spans + 1) + "");
            cellTv.setText(inputValue);
        }
    }


    private int getColumnIndex(int pos) {
        int index = pos / spans;
        return index - ((hasColumnHeaders && hasRowHeaders) ? 1 : 0);
    }

    private int getRowIndex(int pos) {
        return pos;
    }

    /**
     * Maps an entry position to its index in exersArray and exersSelected. With spans 5 and both
     * header kinds, position 11 becomes 11 - 5 = 6, then 6 - 1 - 1 = 4, the first entry of the
     * second data row. Header positions give a negative index or another entry's index.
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
     * Also true for position 0, which isRowHeader claims first when both flags are set.
     */
    public boolean isColumnHeader(int pos) {
        return hasRowHeaders && pos % spans == 0;
    }

    /**
     * Builds a new top-row cell styled as in onBindViewHolder, ignoring convertView; it has no
     * click or focus listener and stays visible.
     */
    @Override
    public View getHeaderView(View convertView /* unnecessary */, int pos) {
        View cell = View.inflate(context, R.layout.exer_table_cell_0, null);

        cell.setTag(-1);
        final int realPosition = getRowIndex(pos);
        final String inputValue = columnTitles.get(realPosition % (columnTitles.size()));
        TextView cellTv = (TextView) cell.findViewById(R.id.cell_tv);
        cellTv.setText(inputValue);
        cellTv.setTextColor(0xffd16334);
        cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
        cell.findViewById(R.id.cell_tv).setEnabled(false);
        cell.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.header_background_filled_dashed, pos % spans));
        cell.findViewById(R.id.below_ic).setVisibility(View.VISIBLE);
        cell.findViewById(R.id.below_ic).setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, pos % spans));
        cell.findViewById(R.id.right_ic).setVisibility(View.GONE);
        return cell;
    }


    @Override
    public int getItemCount() {
        return count;
    }


    @Override
    public void onClick(final View v) {
        Object tag = v.getTag();
        // Header cells carry -1, so only entry cells reach the listener.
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
     * Subtracts the top row, then one title cell per row, rounding up. Example: count 25, spans 5,
     * both flags: 25 - 5 = 20, then 20 - 24 / 5 = 16 entries.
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
     * Flips the entry flag found through getRealPostion and rebinds every cell.
     */
    public void toggle(int position) {
        int realPostion = getRealPostion(position);
        exersSelected.set(realPostion, !exersSelected.get(realPostion));

        this.notifyDataSetChanged();
    }

    public ArrayList<String> getSelections() {
        // Returns a new list with "1" or "0" per flag, in entry order.
        ArrayList<String> strs = new ArrayList<String>();
        for (int i = 0; i < exersSelected.size(); i++) {
            strs.add(exersSelected.get(i) ? "1" : "0");
        }
        return strs;
    }

    /**
     * Saves on both gaining and losing focus, skipping disabled header fields. The first character
     * is upper-cased, so "squat" is stored as "Squat"; empty text is stored as is.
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
