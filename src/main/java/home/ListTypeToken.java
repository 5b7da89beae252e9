package home;

import ads.AdItem;

import java.util.List;

// Captures the generic type List<AdItem>
public final class ListTypeToken extends com.google.gson.reflect.TypeToken<List<AdItem>> {
}
