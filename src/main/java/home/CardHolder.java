/*
 * Caches the views of one list card, looked up once by id in the constructor so that binding code
 * reads these fields instead of searching the view tree again.
 */
package home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.card.MaterialCardView;

// Recyclerview view holder class
public final class CardHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subtitle;
    public TextView favouriteButton;
    public TextView navigateButton;
    public TextView colorButton;
    public MaterialCardView cardView;

    public CardHolder(View itemView) {
        super(itemView);

        // views
        this.title = itemView.findViewById(R.id.card_name);
        this.subtitle = itemView.findViewById(R.id.card_location);
        // Each lookup returns null when itemView has no view with that id, so any field can be
        // null for another layout.
        this.favouriteButton = itemView.findViewById(R.id.card_icon_favourite);
        // The navigate button is bound to the card_icon_comment view and the colour button to
        // card_icon_more.
        this.navigateButton = itemView.findViewById(R.id.card_icon_comment);
        this.colorButton = itemView.findViewById(R.id.card_icon_more);

        this.cardView = itemView.findViewById(R.id.main_card_view);
    }
}
