package helpers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.wellarel.gujaratmarket.R;

/**
 * Builds the grid's loading placeholder: a column of grey rows in the place of the price rows.
 * Plain views only, so it can be built off the main thread.
 */
public final class GridViewFactory {
    public static final int PLACEHOLDER_ROWS = 8;

    public static LinearLayout create(Context context) {
        LinearLayout grid = new LinearLayout(context);
        // A fixed id, so the placeholder can be found again by R.id.grid_loading_view.
        grid.setId(R.id.grid_loading_view);
        grid.setOrientation(LinearLayout.VERTICAL);
        // From dp to pixels, truncated: 40 dp at density 1.5 is 60 px, and 4 dp is 6 px.
        int rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PLACEHOLDER_ROWS; i++) {
            View row = new View(context);
            // Even rows get the placeholder colour and odd rows the alternate one.
            row.setBackgroundResource(i % 2 == 0 ? R.color.grid_placeholder_color : R.color.grid_row_alternate_color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
            // No bottom margin: rows are spaced by their top margins only.
            params.setMargins(margin, margin, margin, 0);
            grid.addView(row, params);
        }
        return grid;
    }
}
