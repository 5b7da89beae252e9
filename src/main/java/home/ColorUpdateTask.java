package home;

import storage.CacheStore;

import java.util.Set;

public final class ColorUpdateTask implements Runnable {
        public final ColorPickCallback callback;
        public final String color;

        public ColorUpdateTask(ColorPickCallback callback, String color) {
            super();
            this.callback = callback;
            this.color = color;
        }

        @Override
        public final void run() {

            // Picking the same colour as before skips both the map update and the write.
            if (!color.equals(callback.originalColor)) {
                if (callback.outer.picker.adapter.colorMap.containsKey(callback.outer.picker.key)) {
                    callback.outer.picker.adapter.colorMap.replace(callback.outer.picker.key, color);
                } else {
                    callback.outer.picker.adapter.colorMap.put(callback.outer.picker.key, color);
                }

                // Removes only the entry that holds the original colour; other entries for the key
                // stay in the set.
                callback.outer.picker.adapter.colorSet.remove(callback.outer.picker.key + "|" + callback.originalColor);
                callback.outer.picker.adapter.colorSet.add(callback.outer.picker.key + "|" + color);
                CacheStore cacheStore = callback.outer.picker.adapter.prefs ;
                Set<String> colorList = callback.outer.picker.adapter.colorSet ;
                try {
                    cacheStore.editor.putStringSet("COLOR_LIST", colorList);
                    // A failed write is swallowed and the map keeps the new colour for this
                    // session.
                    cacheStore.editor.apply();
                } catch (Exception ignored) {
                }
            }
        }
    }
