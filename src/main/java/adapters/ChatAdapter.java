/*
 * Turns a list of chat messages into RecyclerView rows. The constructor sorts the caller's list in
 * place by its millis field, newest first. fields splits a message, and millisOf reads its time,
 * falling back to 0 when that field does not parse. getItemViewType compares the sender id with
 * the adapter's userId to pick one of two row layouts. onBindViewHolder fills in the name, the
 * text and the formatted time, and adds an avatar and a card colour that avatarOf and colorOf
 * derive from the sender id.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellarel.gujaratmarket.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import utils.AppConfig;

/** The rows of a chat: messages "name~userId~millis~text", newest first, the user's own set apart. */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {
    // The avatar and the colour of a user come from the user id (see avatarOf / colorOf).
    public static final int[] AVATARS = {R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3,
            R.drawable.avatar4, R.drawable.avatar5, R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8,
            R.drawable.avatar9, R.drawable.avatar10, R.drawable.avatar11, R.drawable.avatar12,
            R.drawable.avatar13, R.drawable.avatar14, R.drawable.avatar15};
    public static final String[] COLORS = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
            "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFC107", "#FF9800", "#FF5722",
            "#795548", "#607D8B", "#C2185B", "#7B1FA2", "#303F9F", "#0288D1", "#388E3C", "#F57C00"};
    public static final int VIEW_OTHER = 0, VIEW_OWN = 1;

    public final Context context;
    public final ArrayList<String> messages;
    public final String userId;

    public ChatAdapter(Context context, ArrayList<String> messages, String userId) {
        this.context = context;
        this.messages = messages;
        this.userId = userId;
        // The cached set has no order: newest first, as new messages are added at the top.
        Collections.sort(messages, (a, b) -> Long.compare(millisOf(b), millisOf(a)));
    }

    /**
     * Splits on at most the first three tildes, so a tilde inside the text stays in parts[3]:
     * "Ann~u1~5~a~b" gives the text "a~b". A message with fewer than four fields becomes a
     * nameless row with time 0 and the whole string as its text.
     */
    public static String[] fields(String message) {
        String[] parts = message.split("~", 4);
        return parts.length == 4 ? parts : new String[]{"", "", "0", message};
    }

    /**
     * A time field that does not parse yields 0, so such messages sort as the oldest, at the end
     * of the descending list.
     */
    public static long millisOf(String message) {
        try {
            return Long.parseLong(fields(message)[2]);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // The last four characters of the id pick the avatar, the last three the colour.
    public static int avatarOf(String id) {
        // The modulo keeps the index below AVATARS.length; colorOf does the same with
        // COLORS.length and three characters.
        return id.length() < 4 ? 0 : AppConfig.hash(id.substring(id.length() - 4)) % AVATARS.length;
    }

    public static int colorOf(String id) {
        return id.length() < 3 ? 0 : AppConfig.hash(id.substring(id.length() - 3)) % COLORS.length;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type only selects the layout in onCreateViewHolder; both layouts must contain
        // every id that MessageHolder looks up.
        return fields(messages.get(position))[1].equals(userId) ? VIEW_OWN : VIEW_OTHER;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_OWN ? R.layout.chat_row_own : R.layout.chat_row_other;
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        String[] parts = fields(messages.get(position));
        holder.name.setText(parts[0]);
        holder.text.setText(parts[3]);
        // A new formatter is built on each bind, in the device locale, with a 12-hour clock and an
        // AM/PM marker; the time is read again from the raw message through millisOf.
        holder.time.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date(millisOf(messages.get(position)))));
        Glide.with(context).load(AVATARS[avatarOf(parts[1])]).into(holder.avatar);
        // Each COLORS entry is in "#RRGGBB" form, which Color.parseColor accepts.
        holder.avatarCard.setCardBackgroundColor(Color.parseColor(COLORS[colorOf(parts[1])]));
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final TextView name, text, time;
        public final ImageView avatar;
        public final CardView avatarCard;

        public MessageHolder(View view) {
            super(view);
            name = view.findViewById(R.id.chat_row_name);
            text = view.findViewById(R.id.chat_row_text);
            time = view.findViewById(R.id.chat_row_time);
            avatar = view.findViewById(R.id.chat_row_avatar);
            avatarCard = view.findViewById(R.id.chat_row_avatar_card);
        }
    }
}
