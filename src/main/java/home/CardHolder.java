package home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.card.MaterialCardView;

// Recyclerview view holder class
public final class CardHolder extends RecyclerView.a0 {

    public TextView nameText;
    public TextView locationText;
    public TextView favouriteIcon;
    public TextView commentIcon;
    public TextView moreIcon;
    public MaterialCardView mainCard;

    /**
     * Views are looked up once per holder rather than on every bind. An id missing from the
     * inflated layout leaves its field null.
     */
    public CardHolder(View itemView) {
        super(itemView);

        // views
        this.nameText = itemView.findViewById(R.id.card_name);
        this.locationText = itemView.findViewById(R.id.card_location);
        this.favouriteIcon = itemView.findViewById(R.id.card_icon_favourite);
        this.commentIcon = itemView.findViewById(R.id.card_icon_comment);
        this.moreIcon = itemView.findViewById(R.id.card_icon_more);

        // The view with this id must be a MaterialCardView, or the assignment throws
        // ClassCastException.
        this.mainCard = itemView.findViewById(R.id.main_card_view);
    }
}
