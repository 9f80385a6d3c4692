/*
 * Binds a grid-shaped RecyclerView of exercise answer cells laid out in rows of spans cells. An
 * optional first row and an optional first cell of each row hold titles, and every other position
 * maps to one entry of the exercise's input and selection lists. getRealPostion translates adapter
 * positions to list indices for binding, toggling and text write-back. Each cell's tag carries its
 * adapter position, or -1 for titles, from binding to the click and focus listeners. Title cells
 * get palette-tinted arrow and numbered-circle indicators, and getHeaderView builds a standalone
 * copy of a top-row title cell.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnCellClick;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;

import java.util.ArrayList;

public class ExerCheckTableAdapterStylish extends RecyclerView.Adapter<ExerCheckTableAdapterStylish.ViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, HeaderAdapter {

    private final Context context;
    /**
     * Total positions in the grid, title cells included; getItemCount returns it unchanged.
     */
    private final int count;
    private final boolean hasRowHeaders;
    private final boolean hasColumnHeaders;
    /**
     * Parallel lists indexed by data index: the text of each answer cell and whether it is
     * checked. Edits and toggles write into the lists the wrapper getters returned.
     */
    private final ArrayList<String> exersArray;
    private final ArrayList<Boolean> exersSelected;
    /**
     * Cells per row; the constructor replaces the 5 with maxSpans, and every row and column
     * calculation divides by it, so it must be positive.
     */
    private int spans = 5;
    private OnCellClick onItemClick;
    /**
     * rowTitles labels the first cell of each row and columnTitles labels the cells of the top
     * row.
     */
    private final ArrayList<String> rowTitles;
    private final ArrayList<String> columnTitles;
    /**
     * Tint palette; getColoredDrawable picks an entry by index modulo its length.
     */
    private int[] colors = {
      0xFFED552F, 0xFF1DB2BF, 0xFFD4DB4F,
    };

    public ExerCheckTableAdapterStylish(Context context, int count, int maxSpans, boolean hasRowHeaders, boolean hasColumnHeaders, BookExercisesWrapper exer) {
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
    public ExerCheckTableAdapterStylish.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = View.inflate(context, R.layout.exer_table_check_cell_stylish, null);
        // The whole cell takes clicks and its text field reports focus; both listeners read the
        // position from tags set during binding.
        cell.setOnClickListener(this);
        cell.findViewById(R.id.cell_tv).setOnFocusChangeListener(this);

        return new ViewHolder(cell);
    }

    // Loads the drawable and tints its inner shape with the palette color picked by colorPos.
    private Drawable getColoredDrawable(int res, int colorPos){
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(res).mutate();
        Drawable theDrawable = drawable;
        // With three colors, colorPos 4 picks colors[1].
        int color = colors[colorPos % colors.length];
        // For container drawables such as state lists, only the child currently shown is tinted.
        if (drawable instanceof DrawableContainer) {
            theDrawable = ((DrawableContainer) drawable).getCurrent();
        }

        if(theDrawable instanceof InsetDrawable ){
            // InsetDrawable.getDrawable exists from API 19 on; below that the inset wrapper itself
            // falls through to the color-filter branch.
            if(Build.VERSION.SDK_INT >= 19){
                theDrawable =  ((InsetDrawable)theDrawable).getDrawable();
            }
        }

        if (theDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable)theDrawable).getPaint().setColor(color);
        } else if (theDrawable instanceof GradientDrawable) {
            // someshape gets a 25dp stroke in the palette color, every other gradient shape a 1dp
            // outline.
            if(res == R.drawable.someshape)
                ((GradientDrawable)theDrawable).setStroke((int) PowerApp.dipToPixels(context,25),color);
            else
                ((GradientDrawable)theDrawable).setStroke((int) PowerApp.dipToPixels(context,1),color);
        } else {
            // SRC_IN replaces the drawable's visible pixels with the color while keeping its
            // alpha.
            theDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        // Returns the outer drawable so any container or inset wrapping stays around the tinted
        // child.
        return drawable;
    }

    @Override
    public void onBindViewHolder(final ExerCheckTableAdapterStylish.ViewHolder holder, int position) {
        // Views are recycled, so every bind first resets tags, hides the check and indicator views
        // and makes the cell visible; otherwise a reused title cell could carry its arrow, circle
        // or invisibility onto a data cell.
        holder.itemView.setTag(new Integer(position));
        holder.itemView.findViewById(R.id.cell_tv).setTag(new Integer(position));
        holder.itemView.findViewById(R.id.check_ind).setVisibility(View.GONE);
        holder.belowIC.setVisibility(View.GONE);
        holder.rightIC.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);
        // The top-row test runs first, so position 0 counts as a top-row cell when both title
        // kinds exist.
        if(isRowHeader(position)){
            // Tag -1 makes onClick ignore taps on title cells; the text field keeps its position
            // tag.
            holder.itemView.setTag(-1);
            int realPosition = getRowIndex(position);
            String inputValue = "";

            // Positions past the end of columnTitles show an empty label.
            if(columnTitles.size() > realPosition){
                inputValue = columnTitles.get(realPosition % columnTitles.size());
            }

            TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
            cellTv.setTextColor(0xFF1A2952);
            cellTv.setText(inputValue);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            holder.itemView.findViewById(R.id.cell_frames2).setBackgroundResource(R.drawable.boreds_sharp_blue);
            holder.belowIC.setVisibility(View.VISIBLE);
            // The in-list top row stays INVISIBLE, keeping its layout space, while getHeaderView
            // supplies a visible copy of the same cell.
            holder.itemView.setVisibility(View.INVISIBLE);
            // position is below spans here, so position % spans is just the column number.
            holder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, position % spans));
        }else if(isColumnHeader(position)){
            holder.itemView.setTag(-1);
            // With spans 5 and both title kinds, position 10 gives row 2 minus 1, so rowTitles
            // index 1.
            int realPosition = getColumnIndex(position);
            String inputValue = "";
            if(rowTitles.size() > realPosition){
                inputValue = rowTitles.get(realPosition % rowTitles.size());
            }

            TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
            cellTv.setTextColor(0xFF1A2952);
            cellTv.setText(inputValue);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);

            holder.rightIC.setVisibility(View.VISIBLE);
            // Shows the row number: position 10 with spans 5 shows 2, and the same row number
            // picks the circle and frame tint.
            holder.rightIC.setText(""+position / spans);
            holder.rightIC.setBackgroundDrawable(getColoredDrawable(R.drawable.cell_circle_thin, position / spans));

            holder.itemView.findViewById(R.id.cell_frames2).setBackgroundDrawable(getColoredDrawable(R.drawable.someshape, position / spans));
        }else{
            int realPosition = getRealPostion(position);
            String inputValue = exersArray.get(realPosition);

            // check_ind mirrors the selection; toggle's notifyDataSetChanged rebinds so it follows
            // each flip.
            if (exersSelected.get(realPosition)) {
                holder.itemView.findViewById(R.id.check_ind).setVisibility(View.VISIBLE);

            } else {
                holder.itemView.findViewById(R.id.check_ind).setVisibility(View.GONE);
            }
            TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
            cellTv.setTextColor(0xFF000000);
            holder.itemView.findViewById(R.id.cell_tv).setEnabled(true);
            cellTv.setText(inputValue);
            holder.itemView.findViewById(R.id.cell_frames2).setBackgroundResource(R.drawable.boreds_sharp);
        }
    }

    /**
     * Row number of a first-in-row cell, lowered by one when a top row of titles also exists, so
     * the first row under the top row maps to rowTitles index 0.
     */
    private int getColumnIndex(int position) {
        return (position / spans) - ((hasColumnHeaders && hasRowHeaders)?1:0);
    }

    /**
     * Top-row cells come first in adapter order, so their position is already their column index.
     */
    private int getRowIndex(int position) {
        return position;
    }

    // Maps an adapter position to an index in the exercise data, skipping header cells.
    private int getRealPostion(int position) {
        // Subtracts the top row, then one title cell per row up to and including the current one.
        // With spans 5 and both title kinds, position 7 gives 2 then 2-(0+1)=1, and position 11
        // gives 6 then 6-(1+1)=4, so each row holds four data entries.
        int translatedPosition = position;
        if(hasColumnHeaders)
            translatedPosition = translatedPosition - spans;
        if (hasRowHeaders)
            translatedPosition = translatedPosition - ((translatedPosition / spans) + 1);
        return translatedPosition;
    }

    @Override
    public boolean isRowHeader(int position) {
        // True for the first spans positions, and only when hasColumnHeaders is set.
        return hasColumnHeaders && position < spans;
    }

    @Override
    public boolean isColumnHeader(int position) {
        // First-cell-of-row test, active only when hasRowHeaders is set.
        return hasRowHeaders && position % spans == 0;
    }

    @Override
    public View getHeaderView(View convertView, int position) {
        // convertView is not reused; each call inflates and fills a fresh cell the way
        // onBindViewHolder fills a top-row cell, but leaves it visible.
        View cell = View.inflate(context, R.layout.exer_table_check_cell_stylish, null);
        ViewHolder holder = new ViewHolder(cell);

        holder.itemView.findViewById(R.id.check_ind).setVisibility(View.GONE);
        holder.belowIC.setVisibility(View.GONE);
        holder.rightIC.setVisibility(View.GONE);
        holder.itemView.setTag(-1);
        int realPosition = getRowIndex(position);
        String inputValue = "";

        if(columnTitles.size() > realPosition){
            inputValue = columnTitles.get(realPosition % columnTitles.size());
        }

        TextView cellTv = ((TextView) holder.itemView.findViewById(R.id.cell_tv));
        cellTv.setTextColor(0xFF1A2952);
        cellTv.setText(inputValue);
        holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
        holder.itemView.findViewById(R.id.cell_frames2).setBackgroundResource(R.drawable.boreds_sharp_blue);
        holder.belowIC.setVisibility(View.VISIBLE);
        holder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, position % spans));

        return holder.itemView;
    }


    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        // Skips views tagged -1 (title cells) and does nothing until a listener is set.
        if (tag instanceof Integer && ((Integer) tag).intValue() != -1 && onItemClick != null) {
            onItemClick.cellClicked((Integer) tag, v);
        }
    }

    public void setOnItemClick(OnCellClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setTextForPosition(String text, Integer position) {
        // position is an adapter position and is translated to a data index here.
        int realPostion = getRealPostion(position);
        // Writes into the same list getInputs returns, so callers see the edit without any
        // rebinding.
        exersArray.set(realPostion, text);
    }

    public ArrayList<String> getInputs() {
        return exersArray;
    }

    public void toggle(int position) {
        position = getRealPostion(position);
        exersSelected.set(position, !exersSelected.get(position));
        // Rebinds every cell, since only the whole-set notification is used.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelections() {
        ArrayList<String> selections = new ArrayList<>();
        // Encodes each selection, in data order, as "1" or "0".
        for (int i = 0; i < exersSelected.size(); i++) {
            boolean selection = exersSelected.get(i);
            selections.add(selection ? "1" : "0");
        }
        return selections;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so the text is written back on both gaining and losing focus; v
        // is the cell_tv field wired up in onCreateViewHolder.
        final TextView focusedView = (TextView) v;
        final Object tag = v.getTag();
        if(tag instanceof Integer) {
            String text = focusedView.getText().toString();
            setTextForPosition(text, (Integer) tag);
        }
    }

    /**
     * rightIC is the numbered circle on row-title cells and belowIC the arrow under top-row cells.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView rightIC;
        public TextView belowIC;

        public ViewHolder(View itemView) {
            super(itemView);

            rightIC = (TextView) itemView.findViewById(R.id.right_ic);
            belowIC = (TextView) itemView.findViewById(R.id.below_ic);
        }
    }

    public int getRealCount() {
        // Removes header cells from the item count: the header row, then the first cell of every
        // row that is begun.
        int realCount = getItemCount();
        if (hasColumnHeaders) {
            realCount -= spans;
        }
        if (hasRowHeaders) {
            // Example: count 30, spans 5, both title kinds: 30-5=25, then 25-(29/5)=25-5=20 data
            // cells; a partial last row still loses one cell.
            realCount -= (realCount + spans - 1) / spans;
        }
        return realCount;
    }
}
