package home;

import android.util.Pair;

import java.util.function.Consumer;

public final class ItemPairConsumer implements Consumer<String> {
    public final HomeAdapter outer;
    public final String str;

    public ItemPairConsumer(HomeAdapter outer, String str) {
        this.outer = outer;
        this.str = str;
    }

    @Override
    public final void accept(String item) {
        // Every category is paired with this market even when another market listed it first.
        this.outer.pairSet.add(new Pair<>(item, this.str));
        if (!this.outer.colorByName.containsKey(item)) {
            // Only the first market seen for a category is kept, so later markets never overwrite
            // it.
            this.outer.colorByName.put(item, this.str);
        }
    }
}
