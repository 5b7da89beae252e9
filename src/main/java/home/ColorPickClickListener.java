package home;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.wellarel.gujaratmarket.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Click listener for a card's more icon: shows a menu to change the card color or toggle the favourite
 */
public final class ColorPickClickListener implements View.OnClickListener {

    public final String itemId;
    public final HomeAdapter adapter;
    public final CardHolder holder;
    // Receives the colour picked in the palette dialog
    public ColorPickCallback pickCallback;

    /**
     * Each listener is bound to one card; itemId is the key used in the adapter's color map and
     * passed to both background tasks.
     */
    public ColorPickClickListener(HomeAdapter adapter, CardHolder holder, String itemId) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        // init popup menu for more
        PopupMenu popupMenu = new PopupMenu(this.adapter.context, this.holder.colorButton);
        popupMenu.inflate(R.menu.home_card_more_info_menu);
        // Both menu entries are handled in this one callback, and it returns false for every item,
        // including the two it acts on.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                if (menuId == R.id.card_more_info_change_color) {
                    // init color picker for change color
                    Activity activity = (Activity) ColorPickClickListener.this.adapter.context;
                    GridLayout grid = new GridLayout(activity);

                    // set the column count of color grid
                    grid.setColumnCount(5);

                    // get previous color
                    String storedColor = "";
                    int defaultColor = 0;
                    try {
                        // Only a stored color preselects a swatch. A string that Color.parseColor
                        // rejects throws and is ignored, so the dialog still opens with no
                        // preselection, while storedColor keeps the unparsed text.
                        if (adapter.colorMap.containsKey(itemId)) {
                            storedColor = adapter.colorMap.get(itemId);
                            // set previously selected color
                            defaultColor = Color.parseColor(storedColor);
                        }
                    } catch (Exception ex) {
                    }

                    // show dialog
                    // Nothing is shown on a finishing activity, so no dialog is shown in that case.
                    if (!activity.isFinishing()) {
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setView(grid)
                                .setNegativeButton(android.R.string.cancel, null)
                                .create();
                        if (activity != null) {
                            // The palette is R.array.default_colors;
                            // getColor(i, 0) yields 0 for an entry that is not a color.
                            TypedArray colors = activity.getResources().obtainTypedArray(R.array.default_colors);
                            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
                            int margin = size / 6;
                            for (int i = 0; i < colors.length(); i++) {
                                int color = colors.getColor(i, 0);
                                TextView swatch = new TextView(activity);
                                GradientDrawable round = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.round_button).mutate();
                                round.setColor(color);
                                swatch.setBackground(round);
                                swatch.setGravity(Gravity.CENTER);
                                swatch.setTextColor(Color.WHITE);
                                GridLayout.LayoutParams cell = new GridLayout.LayoutParams();
                                cell.width = size;
                                cell.height = size;
                                cell.setMargins(margin, margin, margin, margin);
                                grid.addView(swatch, cell);
                                swatch.setOnClickListener(v -> {
                                    dialog.dismiss();
                                    pickCallback.onColorPicked(color);
                                });
                            }
                            // A default of 0 means no preselection, so a stored "#00000000", which
                            // parses to 0, never marks a swatch.
                            if (defaultColor != 0) {
                                // mark the previously selected color
                                for (int i = 0; i < grid.getChildCount(); i++) {
                                    TextView colorItem = (TextView) grid.getChildAt(i);
                                    // Every swatch equal to the default is marked, duplicates too.
                                    if (colors.getColor(i, 0) == defaultColor) {
                                        colorItem.setText("\u2713");
                                        colorItem.setSelected(true);
                                    }
                                }
                            }
                            colors.recycle();
                            if (grid.getChildCount() > 0) {
                                // Nothing is shown on a finishing activity. The window is resized
                                // after show() to wrap its content in both width and height.
                                if (dialog != null && !activity.isFinishing()) {
                                    dialog.show();
                                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                    params.copyFrom(dialog.getWindow().getAttributes());
                                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    dialog.getWindow().setAttributes(params);
                                }
                            }
                        }
                    }

                    // The anonymous class below needs an effectively final variable, and storedColor
                    // is reassigned above. This copy holds the color stored before this pick, or
                    // "" when there was none.
                    String originalColor = storedColor;
                    // color picker listener
                    pickCallback = new ColorPickCallback(adapter, itemId, originalColor) {

                        public final void onColorPicked(int selectedColor) {
                            // store the selected color for this item
                            ColorPickClickListener.this.adapter.colorMap.put(itemId, ColorUtility.getInHexHashFrom(selectedColor));
                            ColorPickClickListener.this.adapter.showPickedColor(holder, itemId);

                            // save in background
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            executor.execute(new ColorSaveTask(adapter, originalColor, selectedColor, itemId, handler, holder));
                            executor.shutdown();
                        }
                    };
                }
                // Any other menu id matches neither branch and does nothing.
                if (menuId == R.id.card_more_info_favourite) {
                    // toggle favourite in background
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new FavouriteToggleTask(adapter, itemId, handler, holder));
                    executor.shutdown();
                }

                return false;
            }
        });
        // display
        popupMenu.show();
    }
}
