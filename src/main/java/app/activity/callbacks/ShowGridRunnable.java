/*
 * Sorts the given grid items and builds one row view per item into a vertical column: name, min
 * and max values on a visible row, plus an expandable child row with the last-update date and
 * correct/incorrect buttons. The column is built where run is called, then posted through the
 * handler to replace the grid's content. An empty list still posts an empty column.
 */
package app.activity.callbacks;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.wellarel.gujaratmarket.R;

import java.util.ArrayList;
import java.util.Collections;

import lang.LanguageCheck;
import model.GridItem;
import utils.AppConfig;
import utils.CorrectPriceClickListener;
import utils.ExpandRowClickListener;
import utils.IncorrectPriceClickListener;

public final class ShowGridRunnable implements Runnable {
	public final DataGridActivity activity;
	public final ArrayList<GridItem> rows;
	public final Handler handler;
	public ShowGridRunnable(DataGridActivity a, ArrayList<GridItem> list, Handler h) {
		activity = a;
		rows = list;
		handler = h;
	}
	
	@Override
	public void run() {
        // Sorts the caller's list in place using GridItem's natural ordering, so the caller sees
        // the new order too.
        Collections.sort(rows);
		// In category mode, each row name gets the header suffix string appended.
		boolean isCategory = activity.gridRequest.Category == 1;
		
		final LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0; i < rows.size(); ++i){
			//Inflate Views
			View v = inflater.inflate(R.layout.grid_row_data_view,null,false);
			
			//Set Default Visible Data
			TextView item1 = v.findViewById(R.id.item1),
					item2 = v.findViewById(R.id.item2),
					item3 = v.findViewById(R.id.item3);
			// For Name "Wheat" in category mode, the text becomes "Wheat" followed by the suffix;
			// otherwise it is just "Wheat".
			item1.setText(String.format("%s%s", String.format("%s",rows.get(i).Name),isCategory ? activity.getString(R.string.grid_card_header_suffix) : ""));
			// Min and max values pass through AppConfig.localize before being shown.
			item2.setText(String.format("%s",AppConfig.localize(rows.get(i).MinVal)));
			item3.setText(String.format("%s",AppConfig.localize(rows.get(i).MaxVal)));
			
			//Set Row Background
			LinearLayout rowBackground = v.findViewById(R.id.grid_row_data_view_background);
			// Even indexes 0, 2, 4 get the alternate color, so the first row is striped and odd
			// rows keep the layout's default background.
			if(i % 2 == 0){
				//Alternate Row Color
				rowBackground.setBackgroundResource(R.color.grid_row_alternate_color);
			}
			// The view found by grid_row_data_view_background is what gets added to the column,
			// not v.
			column.addView(rowBackground);
			
			//Set Child Row
			LinearLayout visibleRow = v.findViewById(R.id.grid_row_default_visible),
					childView = v.findViewById(R.id.grid_row_child_view),
					lastUpdateRow = v.findViewById(R.id.child_second_row_view);
			TextView dateLabel = v.findViewById(R.id.child_date_name),
					dateValue = v.findViewById(R.id.child_date),
					correctText = v.findViewById(R.id.child_correct_text),
					correctButton = v.findViewById(R.id.child_correct_button),
					incorrectText = v.findViewById(R.id.child_incorrect_text),
					incorrectButton = v.findViewById(R.id.child_incorrect_button),
					expandIcon = v.findViewById(R.id.child_row_expand_icon);

            //Set Data to Views
            String date = AppConfig.formatDate(rows.get(i).DateVal);
            correctText.setText(activity.getString(R.string.grid_child_row_correct_price));
            incorrectText.setText(activity.getString(R.string.grid_child_row_incorrect_price));
            dateLabel.setText(activity.getString(R.string.grid_child_row_last_update));
            // When LanguageCheck rejects the formatted date, the whole last-update row is hidden
            // rather than left blank.
            if(LanguageCheck.isValid(date)) {
                dateValue.setText(AppConfig.localize(date));
            } else {
                lastUpdateRow.setVisibility(View.GONE);
            }

            //Set Click Listeners
            visibleRow.setOnClickListener(new ExpandRowClickListener(childView,expandIcon));
			// One-element arrays give each row's two buttons shared, mutable flags. Each listener
			// receives both arrays, so pressing one button can see and change the other's state.
			// The flags are fresh for every row.
			final boolean[] correct = {false},incorrect = {false};
            correctButton.setOnClickListener(new CorrectPriceClickListener(correct,correctButton,incorrectButton,incorrect));
            incorrectButton.setOnClickListener(new IncorrectPriceClickListener(incorrect,incorrectButton,correctButton,correct));
		}
		
		// The column is attached only when the handler runs this, on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.gridDataView.setContent(column);
			}
		});
	}
}
