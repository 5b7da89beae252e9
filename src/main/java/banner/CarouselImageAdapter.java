/*
 * Feeds the ad carousel: each position binds one AdItem's image into its page and sets a click
 * listener that calls openLink with the item's redirect URL. openLink starts a view intent for a
 * non-blank URL. It shows a toast instead when the URL is blank or starting the activity throws,
 * for example when no app can handle it. The list passed in is kept by reference, so later changes
 * to it need a notify call before they show.
 */
package banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellarel.gujaratmarket.R;

import java.util.ArrayList;
import java.util.List;

import ads.AdItem;
import utils.ToastHelper;
import lang.LanguageCheck;

/**
 * The pages of the home ads carousel: each AdItem's image (Glide); a tap opens its link.
 */
public final class CarouselImageAdapter extends RecyclerView.Adapter<CarouselImageAdapter.ImageHolder> {

    public final Context context;
    public final List<AdItem> items;

    public CarouselImageAdapter(Context context, List<AdItem> items) {
        this.context = context;
        // No HORIZONTAL_ADS config gives an empty carousel.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_ads_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        AdItem item = items.get(position);
        Glide.with(context).load(item.ImageUrl).into(holder.image);
        // The listener captures this position's item, and rebinding a recycled holder replaces it,
        // so a tap opens the ad that is currently shown.
        holder.itemView.setOnClickListener(v -> openLink(item.RedirectUrl));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void openLink(String url) {
        if (LanguageCheck.isValid(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a context that is not an Activity, such as the
                // application, needs the new-task flag.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Returning here skips the toast; a blank URL and any exception both fall through
                // to it.
                return;
            } catch (Exception ignored) {
            }
        }
        ToastHelper.show(context, context.getString(R.string.toast_something_went_wrong), true);
    }

    public static final class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.horizontal_ads_image);
        }
    }
}
