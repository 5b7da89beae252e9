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

/**
 * Builds every grid row inside run(), then attaches the finished column only through the handler,
 * so setContent runs on the handler's thread.
 */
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
        // Sorts the caller's list in place by GridItem's natural order; the row striping below
        // follows the sorted order.
        Collections.sort(rows);
		final DataGridActivity obj = activity;
		ArrayList<GridItem> list = rows;
		// Only Category 1 appends the header suffix to each row name.
		boolean isCategory = obj.gridRequest.Category == 1;
		
		final LinearLayout ll = new LinearLayout(obj);
		ll.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater li = (LayoutInflater) obj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0; i < list.size(); ++i){
			//Inflate Views
			View v = li.inflate(R.layout.grid_row_data_view,null,false);
			
			//Set Default Visible Data
			TextView item1 = v.findViewById(R.id.item1),
					item2 = v.findViewById(R.id.item2),
					item3 = v.findViewById(R.id.item3);
			item1.setText(String.format("%s%s", String.format("%s",list.get(i).Name),isCategory ? obj.getString(R.string.grid_card_header_suffix) : ""));
			item2.setText(String.format("%s",AppConfig.localize(list.get(i).MinVal)));
			item3.setText(String.format("%s",AppConfig.localize(list.get(i).MaxVal)));
			
			//Set Row Background
			LinearLayout default_view = v.findViewById(R.id.grid_row_data_view_background);
			// Even indexes (0, 2, 4...) get the alternate color, so the first row is always
			// shaded.
			if(i % 2 == 0){
				//Alternate Row Color
				default_view.setBackgroundResource(R.color.grid_row_alternate_color);
			}
			ll.addView(default_view);
			
			//Set Child Row
			LinearLayout default_visible_layout = v.findViewById(R.id.grid_row_default_visible),
					child_view = v.findViewById(R.id.grid_row_child_view),
					second_row_view = v.findViewById(R.id.child_second_row_view);
			TextView date_name = v.findViewById(R.id.child_date_name),
					date_value = v.findViewById(R.id.child_date),
					first_text = v.findViewById(R.id.child_correct_text),
					first_corner = v.findViewById(R.id.child_correct_button),
					second_text = v.findViewById(R.id.child_incorrect_text),
					second_corner = v.findViewById(R.id.child_incorrect_button),
					expand_button = v.findViewById(R.id.child_row_expand_icon);

            //Set Data to Views
            String date = AppConfig.formatDate(list.get(i).DateVal);
            first_text.setText(obj.getString(R.string.grid_child_row_correct_price));
            second_text.setText(obj.getString(R.string.grid_child_row_incorrect_price));
            date_name.setText(obj.getString(R.string.grid_child_row_last_update));
            // If the formatted date fails the check, the whole last-update row is hidden rather
            // than shown empty.
            if(LanguageCheck.isValid(date)) {
                date_value.setText(AppConfig.localize(date));
            } else {
                second_row_view.setVisibility(View.GONE);
            }

            //Set Click Listeners
            default_visible_layout.setOnClickListener(new ExpandRowClickListener(child_view,expand_button));
			// One-element arrays give each row its own mutable flag pair. Both listeners hold the
			// same pair, so each can read and change the other's state.
			final boolean[] correct = {false},incorrect = {false};
            first_corner.setOnClickListener(new CorrectPriceClickListener(correct,first_corner,second_corner,incorrect));
            second_corner.setOnClickListener(new IncorrectPriceClickListener(incorrect,second_corner,first_corner,correct));
		}
		
		// The tree is attached only here, after every row has been built.
		handler.post(new Runnable() {
			@Override
			public void run() {
				obj.gridDataView.setContent(ll);
			}
		});
	}
}
