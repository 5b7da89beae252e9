/*
 * Fills the home news list from a list of NewsItem held by reference. Each row inflates
 * home_news_row, and its holder looks up the four views once. Binding then copies one item's
 * title, text, formatted date and image into those views. The list's own order is the display
 * order, and the adapter never sorts it.
 */
package newsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellarel.gujaratmarket.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import lang.LanguageCheck;
import news.NewsItem;

/**
 * The home news list: one row per NewsItem (title, text, date and image), in the order given.
 */
public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    public final Context context;
    /**
     * This is the caller's list itself, not a copy, so changes to it show once the caller notifies
     * the adapter.
     */
    public final ArrayList<NewsItem> items;
    /**
     * Uses English month names and a 12-hour clock with AM/PM, so a time of 14:05 shows as "02:05
     * PM" after the day, month and year.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

    public NewsAdapter(Context context, ArrayList<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_row, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        NewsItem item = items.get(position);
        holder.title.setText(item.Title);
        holder.description.setText(item.Description);
        // A null date sets empty text rather than leaving the previous row's date on a reused row.
        holder.date.setText(item.Date == null ? "" : dateFormat.format(item.Date));
        if (LanguageCheck.isValid(item.ImageUrl)) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.ImageUrl).into(holder.image);
        } else {
            // Rows are reused, so the image must be hidden here, or a row without an accepted URL
            // would keep the last row's picture.
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class NewsHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final TextView date;
        public final ImageView image;

        public NewsHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            description = itemView.findViewById(R.id.news_description);
            date = itemView.findViewById(R.id.news_date);
            image = itemView.findViewById(R.id.news_image);
        }
    }
}
