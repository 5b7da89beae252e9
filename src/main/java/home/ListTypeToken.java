package home;

import data.AdItem;

import java.util.List;

// Captures the generic type List<AdItem>
public final class ListTypeToken extends bd.a_2<List<AdItem>> {
}
