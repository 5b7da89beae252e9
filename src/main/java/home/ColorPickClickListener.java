package home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.activity.y_2;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.wellarel.gujaratmarket.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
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
        PopupMenu popupMenu = new PopupMenu(this.adapter.context, this.holder.moreIcon);
        popupMenu.inflate(R.menu.home_card_more_info_menu);
        // Both menu entries are handled in this one callback, and it returns false for every item,
        // including the two it acts on.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                if (menuId == R.id.card_more_info_change_color) {
                    // init color picker for change color
                    y2.d_2 builder = new y2.d_2((Activity) ColorPickClickListener.this.adapter.context);

                    // set the column count of color grid
                    builder.f = 5;

                    // get previous color
                    String colorStr = "";
                    try {
                        // Only a stored color preselects a swatch. A string that Color.parseColor
                        // rejects throws and is ignored, so the dialog still opens with no
                        // preselection, while colorStr keeps the unparsed text.
                        if (adapter.colorMap.containsKey(itemId)) {
                            colorStr = adapter.colorMap.get(itemId);
                            // set previously selected color
                            builder.s = Color.parseColor(colorStr);
                        }
                    } catch (Exception ex) {
                    }

                    // use round color buttons
                    builder.o = true;

                    // show dialog
                    Reference activityRef = builder.e;
                    // Every step below is skipped when the activity behind the weak reference is
                    // gone, so no dialog is shown in that case.
                    if (activityRef != null) {
                        Activity activity = (Activity) activityRef.get();
                        if (activity != null) {
                            ArrayList<y2.a_2> colors = builder.b;
                            // An absent or empty palette is rebuilt from R.array.default_colors;
                            // getColor(i, 0) yields 0 for an entry that is not a color.
                            if (colors == null || colors.isEmpty()) {
                                Reference contextRef = builder.e;
                                if (contextRef != null) {
                                    Context context = (Context) contextRef.get();
                                    if (context != null) {
                                        // fall back to the default palette
                                        builder.d = context.getResources().obtainTypedArray(R.array.default_colors);
                                        builder.b = new ArrayList<>();
                                        for (int i = 0; i < builder.d.length(); i++) {
                                            builder.b.add(new y2.a_2(builder.d.getColor(i, 0)));
                                        }
                                    }
                                }
                            }
                            AppCompatTextView titleView = (AppCompatTextView) builder.t.findViewById(com.karumi.dexter.R.id.title);
                            String title = builder.g;
                            // Padding is applied only when a title is set, with the same value, 0,
                            // on all four sides.
                            if (title != null) {
                                titleView.setText(title);
                                float padding = 0;
                                titleView.setPadding(y_2.p(padding, activity), y_2.p(padding, activity), y_2.p(padding, activity),
                                        y_2.p(padding, activity));
                            }
                            // The dialog is held only weakly; the show step below checks that it
                            // is still reachable.
                            builder.q = new WeakReference<>(new y2.f_2(activity, builder.t));
                            GridLayoutManager layoutManager = new GridLayoutManager(builder.f);
                            builder.r.setLayoutManager(layoutManager);
                            y2.e_2 colorAdapter = builder.c = new y2.e_2(builder.b);
                            builder.r.setAdapter(colorAdapter);
                            // Margins reach the color adapter only when at least one side is
                            // non-zero.
                            if (builder.k != 0 || builder.h != 0 || builder.i != 0 || builder.j != 0) {
                                y2.e_2 marginAdapter = builder.c;
                                int left = y_2.p(builder.h, activity);
                                int right = y_2.p(builder.j, activity);
                                int top = y_2.p(builder.i, activity);
                                int bottom = y_2.p(builder.k, activity);
                                marginAdapter.m = left;
                                marginAdapter.n = top;
                                marginAdapter.o = right;
                                marginAdapter.p = bottom;
                            }
                            // Round buttons replace any drawable set earlier; a drawable id of 0
                            // leaves the adapter's own value untouched.
                            if (builder.o) {
                                builder.l = R.drawable.round_button;
                            }
                            int buttonDrawable = builder.l;
                            if (buttonDrawable != 0) {
                                builder.c.s = buttonDrawable;
                            }
                            int defaultColor = builder.s;
                            // A default of 0 means no preselection, so a stored "#00000000", which
                            // parses to 0, never marks a swatch.
                            if (defaultColor != 0) {
                                // mark the previously selected color
                                y2.e_2 selectAdapter = builder.c;
                                for (int i = 0; i < selectAdapter.c.size(); i++) {
                                    y2.a_2 colorItem = selectAdapter.c.get(i);
                                    // Every swatch equal to the default is marked; with
                                    // duplicates, the index of the last match is the one kept.
                                    if (colorItem.a == defaultColor) {
                                        colorItem.b = true;
                                        selectAdapter.d = i;
                                        selectAdapter.a.c(i);
                                        selectAdapter.e = defaultColor;
                                    }
                                }
                            }
                            builder.u.setText(builder.n);
                            builder.v.setText(builder.m);
                            builder.u.setOnClickListener(new y2.b_2(builder));
                            builder.v.setOnClickListener(new y2.c_2(builder));
                            Reference dialogRef = builder.q;
                            if (dialogRef != null) {
                                Dialog dialog = (Dialog) dialogRef.get();
                                // Nothing is shown on a finishing activity. The window is resized
                                // after show(), and -2 is WRAP_CONTENT for both width and height.
                                if (dialog != null && !activity.isFinishing()) {
                                    dialog.show();
                                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                    params.copyFrom(dialog.getWindow().getAttributes());
                                    params.width = -2;
                                    params.height = -2;
                                    dialog.getWindow().setAttributes(params);
                                }
                            }
                        }
                    }

                    // The anonymous class below needs an effectively final variable, and colorStr
                    // is reassigned above. This copy holds the color stored before this pick, or
                    // "" when there was none.
                    String finalColorStr = colorStr;
                    // color picker listener
                    builder.a = new y2.d_2.a_2() {

                        public final void a(int selectedColor) {
                            // store the selected color for this item
                            ColorPickClickListener.this.adapter.colorMap.put(itemId, ColorUtility.getInHexHashFrom(selectedColor));
                            ColorPickClickListener.this.adapter.changeColorWithResetTimer(holder, itemId);

                            // save in background
                            Executor executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            executor.execute(new ColorSaveTask(adapter, finalColorStr, selectedColor, itemId, handler, holder));
                        }
                    };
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
