package home;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.wellarel.gujaratmarket.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Click listener for a card's more icon: shows a menu to change the card color or toggle the favourite
 */
public final class ColorPickClickListener implements View.OnClickListener {

    public final String itemId;
    public final HomeAdapter adapter;
    public final CardHolder holder;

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
                    // init color palette for change color
                    Context context = ColorPickClickListener.this.adapter.context;

                    // get previous color
                    String colorStr = "";
                    int storedColor = 0;
                    try {
                        // Only a stored color preselects a swatch. A string that Color.parseColor
                        // rejects throws and is ignored, so the dialog still opens with no
                        // preselection, while colorStr keeps the unparsed text.
                        if (adapter.colorMap.containsKey(itemId)) {
                            colorStr = adapter.colorMap.get(itemId);
                            // set previously selected color
                            storedColor = Color.parseColor(colorStr);
                        }
                    } catch (Exception ex) {
                    }

                    // The anonymous class below needs an effectively final variable, and colorStr
                    // is reassigned above. This copy holds the color stored before this pick, or
                    // "" when there was none.
                    String finalColorStr = colorStr;
                    // color picker listener
                    ColorPickCallback callback = new ColorPickCallback(adapter, itemId, finalColorStr) {
                        @Override
                        public final void onColorPicked(int selectedColor) {
                            // store the selected color for this item
                            ColorPickClickListener.this.adapter.colorMap.put(itemId, ColorUtility.getInHexHashFrom(selectedColor));
                            ColorPickClickListener.this.adapter.applyColor(holder, itemId, 0);

                            // save in background
                            Executor executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            executor.execute(new ColorSaveTask(adapter, finalColorStr, selectedColor, itemId, handler, holder));
                        }
                    };

                    // palette from R.array.default_colors, 5 columns of round swatches
                    TypedArray colors = context.getResources().obtainTypedArray(R.array.default_colors);
                    GridLayout grid = new GridLayout(context);
                    grid.setColumnCount(5);
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setView(grid)
                            .setNegativeButton(android.R.string.cancel, null)
                            .create();
                    int size = (int) (48 * context.getResources().getDisplayMetrics().density);
                    int margin = size / 6;
                    for (int i = 0; i < colors.length(); i++) {
                        int color = colors.getColor(i, 0);
                        TextView swatch = new TextView(context);
                        GradientDrawable round = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.round_button).mutate();
                        round.setColor(color);
                        swatch.setBackground(round);
                        swatch.setGravity(Gravity.CENTER);
                        swatch.setTextColor(Color.WHITE);
                        // mark the previously selected color
                        if (storedColor != 0 && color == storedColor) {
                            swatch.setText("\u2713");
                            swatch.setSelected(true);
                        }
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.width = size;
                        params.height = size;
                        params.setMargins(margin, margin, margin, margin);
                        grid.addView(swatch, params);
                        swatch.setOnClickListener(v -> {
                            dialog.dismiss();
                            callback.onColorPicked(color);
                        });
                    }
                    colors.recycle();
                    // show dialog; nothing is shown on a finishing activity
                    if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
                // Any other menu id matches neither branch and does nothing.
                if (menuId == R.id.card_more_info_favourite) {
                    // toggle favourite in background
                    Executor executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new FavouriteToggleTask(adapter, itemId, handler, holder));
                }

                return false;
            }
        });
        // display
        popupMenu.show();
    }
}
