/*
 * Backs a grid RecyclerView of exercise cells laid out row by row, spans cells per row. An
 * optional first row shows column titles and an optional first column shows row titles, and each
 * header is tinted from a fixed palette. The adapter's count includes header cells, and
 * getRealPostion turns a grid position into an index into the inputs and selections lists taken
 * from the wrapper. When focus changes on a data cell's EditText, its text is written into the
 * inputs with the first letter capitalized. Clicks on data cells go to the OnCellClick listener,
 * while header cells carry tag -1 and are ignored.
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

public class ExerTableAdapter3 extends RecyclerView.Adapter<ExerTableAdapter3.ViewHolder>    implements View.OnClickListener, View.OnFocusChangeListener, HeaderAdapter {
    private final Context context;
    private final ArrayList<String> columnTitles;
    private final ArrayList<String> rowTitles;
    private OnCellClick onItemClick;
    /**
     * Cells per grid row. The constructor always replaces this default, and every header and index
     * calculation divides by it, so it must be positive.
     */
    private int spans = 5;
    /**
     * Tint palette: getColoredDrawable picks colors[index % 6], so the seventh column or row
     * reuses the first color.
     */
    private int[] colors = {0xFF00BEFC, 0xFFF75C39, 0xFF435C69, 0xFF1DB4C2, 0xFFA0B0B8, 0xFF47913A};

    public ExerTableAdapter3(Context context, int count, int spans, boolean hasRowHeaders, boolean hasColumnHeaders, BookExercisesWrapper exer) {
        this.context = context;
        this.count = count;
        this.spans = spans;
        this.hasRowHeaders = hasRowHeaders;
        this.hasColumnHeaders = hasColumnHeaders;
        exersArray = exer.getInputs();
        exersSelected = exer.getSelectionsArray();
        this.rowTitles = exer.getRowTitles();
        this.columnTitles = exer.getColumnTitles();
    }

    private final ArrayList<String> exersArray;
    private final ArrayList<Boolean> exersSelected;
    private final boolean hasRowHeaders;
    private final boolean hasColumnHeaders;
    /**
     * Total number of grid cells, including any header row and column. getRealCount derives the
     * data-cell count from it.
     */
    private final int count;

    @Override
    public ExerTableAdapter3.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Header and data cells use the same layout, and binding decides the look. cell_tv is cast
        // to EditText here, so the layout must define it as one.
        View cell = View.inflate(context, R.layout.exer_table_cell_0, null);
        ((EditText) cell.findViewById(R.id.cell_tv)).setOnFocusChangeListener(this);
        cell.setOnClickListener(this);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Both the cell and its text field carry the adapter position: the cell's tag feeds
        // onClick and the field's tag feeds onFocusChange. The header branches then overwrite only
        // the cell's tag with -1.
        viewHolder.itemView.setTag(new Integer(i));
        viewHolder.itemView.findViewById(R.id.cell_tv).setTag(new Integer(i));

        // A view can be recycled between header and data positions, so all optional icons are
        // hidden first and each branch shows only its own.
        viewHolder.belowIC.setVisibility(View.GONE);
        viewHolder.rightIC.setVisibility(View.GONE);
        viewHolder.counterRight.setVisibility(View.GONE);
        viewHolder.leftIC.setVisibility(View.GONE);

        // The top-row test runs first, so when both header kinds exist the corner cell at position
        // 0 is drawn as a top header.
        if (isRowHeader(i)) {
            viewHolder.itemView.setTag(-1);
            int realPosition = getRowIndex(i);
            // getRowIndex returns the position unchanged, so top-row cell i shows columnTitles[i %
            // size], which also wraps when there are fewer titles than columns.
            int index = realPosition % columnTitles.size();
            String inputValue = columnTitles.get(index);
            TextView cellTv = (TextView) viewHolder.itemView.findViewById(R.id.cell_tv);
            cellTv.setText(inputValue);
            cellTv.setTextColor(0xFFD16334);
            cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
            viewHolder.itemView.findViewById(R.id.cell_tv).setEnabled(false);

            // Top headers are tinted by column, i % spans.
            viewHolder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.dial_pop, i % spans));
            viewHolder.belowIC.setVisibility(View.VISIBLE);
            viewHolder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, i % spans));
        } else if (isColumnHeader(i)) {
            viewHolder.itemView.setTag(-1);
            int realPosition = getColumnIndex(i);
            // getColumnIndex gives the grid row, minus one when a top header row exists. With
            // spans 5 and both headers, position 10 is row 2 and shows rowTitles[1].
            String inputValue = rowTitles.get(realPosition % rowTitles.size());
            TextView cellTv = (TextView) viewHolder.itemView.findViewById(R.id.cell_tv);
            cellTv.setTextColor(0xFF1A2952);
            cellTv.setText(inputValue);
            cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
            viewHolder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
            viewHolder.leftIC.setVisibility(View.VISIBLE);
            viewHolder.counterRight.setVisibility(View.VISIBLE);
            // Left headers are numbered and tinted by grid row, i / spans: position 10 with spans
            // 5 shows 3.
            viewHolder.counterRight.setText("" + (i / spans + 1));
            viewHolder.counterRight.setBackgroundDrawable(getColoredDrawable(R.drawable.circle, i / spans));
            viewHolder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.idk_new_super, i / spans));
            viewHolder.leftIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, i / spans));
        } else {
            int realPostion = getRealPostion(i);
            String inputValue = exersArray.get(realPostion);
            // A recycled header may have left bold colored text and a disabled field, so the data
            // branch resets the color, the weight and the enabled state.
            viewHolder.itemView.findViewById(R.id.cell_frames).setBackgroundResource(R.drawable.header_background_filled);
            TextView cellTv = (TextView) viewHolder.itemView.findViewById(R.id.cell_tv);
            TextView cellCountTv = (TextView) viewHolder.itemView.findViewById(R.id.cell_counter);
            cellTv.setTextColor(0xFF000000);
            cellTv.setTypeface(Typeface.create(cellTv.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            viewHolder.itemView.findViewById(R.id.cell_tv).setEnabled(true);
            // The small counter shows the cell's 1-based column: position 12 with spans 5 shows 3.
            cellCountTv.setText("" + (i % spans + 1));
            cellTv.setText(inputValue);
        }

    }

    private Drawable getColoredDrawable(int res, int index) {
        Drawable theDrawable;
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(res).mutate();
        theDrawable = drawable;
        int color = colors[index % colors.length];
        // For a container such as a selector, only the child currently shown is tinted, but the
        // container itself is returned.
        if (drawable instanceof DrawableContainer) {
            theDrawable = drawable.getCurrent();
        }
        // Shape drawables get a fill color and gradient drawables get a 1dp stroke in the color.
        // Anything else gets a SRC_IN filter that replaces the color of its pixels.
        if (theDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) theDrawable).getPaint().setColor(color);
        } else if (theDrawable instanceof GradientDrawable) {
            ((GradientDrawable) theDrawable).setStroke((int) PowerApp.dipToPixels(context, 1), color);
        } else {
            theDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }


    private int getColumnIndex(int position) {
        // Converts a position to its grid row, dropping one when a top header row takes row 0.
        int index = position / spans;

        return index - ((hasColumnHeaders && hasRowHeaders) ? 1 : 0);
    }

    private int getRowIndex(int position) {
        return position;
    }

    @Override
    public boolean isRowHeader(int position) {
        // True for every cell in the first grid row when the top header row is enabled.
        return hasColumnHeaders && (position < spans);
    }

    @Override
    public boolean isColumnHeader(int position) {
        // True for the first cell of every grid row, row 0 included, when the left header column
        // is enabled.
        return hasRowHeaders && position % spans == 0;
    }

    @Override
    public View getHeaderView(View convertView, final int position) {
        // convertView is not reused: a new cell is inflated and styled like the top-header branch
        // of onBindViewHolder.
        View cell = View.inflate(context, R.layout.exer_table_cell_0, null);
        ViewHolder viewHolder = new ViewHolder(cell);
        viewHolder.itemView.setTag(-1);
        int realPosition = getRowIndex(position);
        String inputValue = columnTitles.get(realPosition % columnTitles.size());
        TextView cellTv = (TextView) viewHolder.itemView.findViewById(R.id.cell_tv);
        cellTv.setText(inputValue);
        cellTv.setTextColor(0xFFD16334);
        cellTv.setTypeface(cellTv.getTypeface(), Typeface.BOLD);
        viewHolder.itemView.findViewById(R.id.cell_tv).setEnabled(false);

        viewHolder.itemView.findViewById(R.id.cell_frames).setBackgroundDrawable(getColoredDrawable(R.drawable.dial_pop, position % spans));
        viewHolder.belowIC.setVisibility(View.VISIBLE);
        viewHolder.belowIC.setBackgroundDrawable(getColoredDrawable(R.drawable.d_down_arrow, position % spans));

        return viewHolder.itemView;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onClick(View v) {
        Object theTag = v.getTag();
        if (theTag instanceof Integer) {
            // Header cells carry -1, so clicks on them never reach the listener.
            if ((Integer) theTag == -1) {
                return;
            }
            if (onItemClick != null) {
                onItemClick.cellClicked((Integer) theTag, v);
            }
        }
    }

    public void setOnItemClick(OnCellClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setTextForPosition(String theText, Integer tag) {
        // tag must be a data-cell position, because getRealPostion does no header check.
        int realPostion = getRealPostion(tag);
        exersArray.set(realPostion, theText);
    }


    public int getRealCount() {
        int count = getItemCount();
        if (hasColumnHeaders) {
            count -= spans;
        }
        if (hasRowHeaders) {
            // Example with count 20, spans 5 and both headers: 20 - 5 = 15, then 15 - ceil(15/5) =
            // 12, which is three rows of four data cells.
            count -= (count + spans - 1) / spans;
        }
        return count;
    }

    // Maps an adapter position to an index into the inputs, skipping header cells.
    private int getRealPostion(int position) {
        // With spans 5 and both headers, position 12 becomes 7 after dropping the top row, then 7
        // - (7/5 + 1) = 5, the second data cell of the second data row.
        if (hasColumnHeaders) {
            position = position - spans;
        }
        if (hasRowHeaders) {
            position = position - ((position / spans) + 1);
        }
        return position;
    }

    public ArrayList<String> getInputs() {
        return exersArray;
    }

    public void toggle(int position) {
        int realPostion = getRealPostion(position);
        exersSelected.set(realPostion, !exersSelected.get(realPostion));
        // Rebinds every cell after the flip.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelections() {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < exersSelected.size(); i++) {
            // Each selection flag becomes "1" or "0", in input order.
            strings.add(exersSelected.get(i) ? "1" : "0");
        }
        return strings;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // In this adapter the listener is registered only on cell_tv. It runs both when focus is
        // gained and when it is lost, and disabled header fields are skipped.
        TextView tv = (TextView) v;
        if (tv.isEnabled()) {
            Object theTag = tv.getTag();
            if (theTag instanceof Integer) {
                String theText = tv.getText().toString();
                if (!theText.isEmpty()) {
                    // Only the first character is upper-cased, and the rest is kept as typed.
                    theText = theText.substring(0, 1).toUpperCase() + theText.substring(1);
                }
                setTextForPosition(theText, (Integer) theTag);
            }
        }
    }

    /**
     * Holds the four optional icon views of a cell. The text and frame views are looked up on
     * itemView at each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView rightIC;
        public TextView belowIC;
        public TextView counterRight;
        public TextView leftIC;

        public ViewHolder(View itemView) {
            super(itemView);
            rightIC = (TextView) itemView.findViewById(R.id.right_ic);
            belowIC = (TextView) itemView.findViewById(R.id.below_ic);
            counterRight = (TextView) itemView.findViewById(R.id.cell_counterright);
            leftIC = (TextView) itemView.findViewById(R.id.left_ic);
        }
    }

}
