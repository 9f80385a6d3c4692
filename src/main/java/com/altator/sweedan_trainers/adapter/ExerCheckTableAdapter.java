/*
 * Shows a grid spans cells wide, with an optional header row on top and an optional header column
 * on the left. The remaining data cells map onto the parallel exersArray and exersSelected lists
 * through getRealPostion. Header cells get the tag -1 so onClick ignores them. Data cells report
 * their grid position to the OnCellClick listener. Focus changes copy a cell's text back into
 * exersArray, and toggle flips a cell's selection and redraws. getInputs and getSelections return
 * the data in data-cell order.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnCellClick;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;

import java.util.ArrayList;

	public class ExerCheckTableAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener{

		/**
		 * Cells per grid row, counting the header column when there is one.
		 */
		private int spans = 5;
		private final boolean hasColumnHeaders;
		private final boolean hasRowHeaders;
		
		private final ArrayList<String> columnTitles;
		private final ArrayList<String> rowTitles;
		
		private final ArrayList<String> exersArray;
		private final ArrayList<Boolean> exersSelected;
		
		private final Context context;
		/**
		 * Total grid cells, headers included. It is used as the item count as given.
		 */
		private final int count;
		
		private OnCellClick onItemClick;
		
		public ExerCheckTableAdapter(final Context context, final int count, int spans, final boolean hasRowHeaders, final boolean hasColumnHeaders, final BookExercisesWrapper exer){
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
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View v = View.inflate(context, R.layout.exer_table_check_cell, null);
			v.setOnClickListener(this);
			v.findViewById(R.id.cell_tv).setOnFocusChangeListener(this);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			// Both views get the grid position. Header cells then overwrite the item tag with -1,
			// while the text view keeps the position for onFocusChange.
			holder.itemView.setTag(new Integer(position));
			holder.itemView.findViewById(R.id.cell_tv).setTag(new Integer(position));
			holder.itemView.findViewById(R.id.check_ind).setVisibility(View.GONE);
			
			// The top row is tested first, so the corner cell at position 0 is a top header, not a
			// side header.
			if(isRowHeader(position)){
				holder.itemView.setTag(Integer.valueOf(-1));
				
				int index = getRowIndex(position);
				
				String text = "";
				
				// In the top row the grid position is itself the title index. With spans 5,
				// position 3 shows columnTitles[3], and an index past the list shows empty text.
				if(columnTitles.size() > index){
					text = columnTitles.get(index % columnTitles.size());
				}
				((TextView)holder.itemView.findViewById(R.id.cell_tv)).setTextColor(0xFF1A2952);
				((TextView)holder.itemView.findViewById(R.id.cell_tv)).setText(text);
				holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
				// Top-row headers alternate colour by position parity. Side headers below use row
				// parity instead.
				holder.itemView.setBackgroundColor(position % 2 == 0 ? 0xFFBDD6EE : 0xFF5B9BD5);
			}else if(isColumnHeader(position)){
				holder.itemView.setTag(Integer.valueOf(-1));
				
				// With spans 5 and both headers, position 10 is row 2, so the index is 1 and the
				// cell shows rowTitles[1].
				int index = getColumnIndex(position);
				
				String text = "";
				
				if(rowTitles.size() > index){
					text = rowTitles.get(index % rowTitles.size());
				}
				((TextView)holder.itemView.findViewById(R.id.cell_tv)).setTextColor(0xFF1A2952);
				((TextView)holder.itemView.findViewById(R.id.cell_tv)).setText(text);
				holder.itemView.findViewById(R.id.cell_tv).setEnabled(false);
				holder.itemView.setBackgroundColor((position / spans) % 2 == 0 ? 0xFFBDD6EE : 0xFF5B9BD5);
			}else{
				int pos = getRealPostion(position);
				
				String text = exersArray.get(pos);
				
				if(exersSelected.get(pos).booleanValue()){
					holder.itemView.findViewById(R.id.check_ind).setVisibility(View.VISIBLE);
				}else{
					holder.itemView.setBackgroundResource((position / spans) % 2 == 0 ? R.drawable.light_grey_bg : R.drawable.base_color_pale_bg);
					holder.itemView.findViewById(R.id.check_ind).setVisibility(View.GONE);
				}
				((TextView)holder.itemView.findViewById(R.id.cell_tv)).setTextColor(0xFF000000);
				holder.itemView.findViewById(R.id.cell_tv).setEnabled(true);
				((TextView)holder.itemView.findViewById(R.id.cell_tv)).setText(text);
			}
			
		}
		
		private int getColumnIndex(int position){
			
			int row = position / spans;
			
			// The header row is skipped only when both headers exist. With side headers alone, the
			// row number is used as is.
			return row - (hasColumnHeaders && hasRowHeaders ? 1 : 0);
		}
		
		private int getRowIndex(int position){
			return position;
		}
		
		/**
		 * Strips the header row, then one header cell per row. With spans 5 and both headers,
		 * position 7 becomes 2, then 1. Position 11 becomes 6, row 1, then 4.
		 */
		private int getRealPostion(int position){
			
			if(hasColumnHeaders){
				position -= spans;
			}
			
			if(hasRowHeaders){
				int row = position / spans;
				position -= row + 1;
			}
			
			return position;
		}
		
		private boolean isRowHeader(int position){
			// The top header row exists only when hasColumnHeaders is set, despite the method
			// name.
			return hasColumnHeaders && position < spans;
		}
		
		private boolean isColumnHeader(int position){
			// The first cell of every row is the side header when hasRowHeaders is set.
			return hasRowHeaders && position % spans == 0;
		}
		
		@Override
		public int getItemCount() {
			return count;
		}
		
		private class ViewHolder extends RecyclerView.ViewHolder{
			
			public ViewHolder(View itemView) {
				super(itemView);
			}
			
		}
		
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			
			if(tag instanceof Integer){
				if(((Integer)tag).intValue() != -1){
					if(onItemClick != null){
						// The listener gets the grid position, not the data index.
						// setTextForPosition and toggle do that conversion themselves.
						onItemClick.cellClicked((Integer)tag, v);
					}
				}
			}
		}
		
		public void setOnItemClick(OnCellClick onCellClick){
			this.onItemClick = onCellClick;
		}
		
		public void setTextForPosition(final String text, Integer pos){
			int position = getRealPostion(pos.intValue());
			
			exersArray.set(position, text);
		}
		
		/**
		 * With 15 cells, spans 5 and both headers: 15 - 5 = 10, then (10 + 4) / 5 = 2 rows, giving
		 * 8 data cells.
		 */
		public int getRealCount(){
			int realCount = getItemCount();
			
			if(hasColumnHeaders){
				realCount -= spans;
			}
			
			if(hasRowHeaders){
				int rows = (realCount + spans - 1) / spans;
				realCount -= rows;
			}
			
			return realCount;
		}
		
		public ArrayList<String> getInputs(){
			return exersArray;
		}
		
		public void toggle(int position){
			int pos = getRealPostion(position);
			// The whole grid is redrawn so the check mark of the toggled cell updates.
			exersSelected.set(pos, !exersSelected.get(pos).booleanValue());
			notifyDataSetChanged();
		}
		
		public ArrayList<String> getSelections(){
			ArrayList<String> selections = new ArrayList<String>();
			
			int i = 0;
			for(i = 0; i < exersSelected.size(); i++){
				// One "1" or "0" per data cell, in the same order as the inputs.
				selections.add(exersSelected.get(i) ? "1" : "0");
			}
			
			return selections;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// This fires on both gaining and losing focus, and writes the current text back each
			// time.
			TextView cell = (TextView)v;
			Object tag = cell.getTag();
			if(tag instanceof Integer){
				setTextForPosition(cell.getText().toString(), (Integer)tag);
			}
		}

	}
