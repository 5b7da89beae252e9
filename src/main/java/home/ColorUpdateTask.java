/*
 * Records a colour picked for one card key, using the callback's key, original colour and adapter.
 * A colour equal to the original changes nothing; any other colour updates the adapter's colour
 * map and set, then saves the set.
 */
package home;

public final class ColorUpdateTask implements Runnable {
        public final ColorPickCallback callback;
        public final String color;

        public ColorUpdateTask(ColorPickCallback callback, String color) {
            this.callback = callback;
            this.color = color;
        }

        @Override
        public final void run() {

            if (!color.equals(callback.originalColor)) {
                if (callback.adapter.colorMap.containsKey(callback.key)) {
                    callback.adapter.colorMap.replace(callback.key, color);
                } else {
                    callback.adapter.colorMap.put(callback.key, color);
                }

                // Swaps the "key|original" string for "key|colour", so "#A|#112233" becomes
                // "#A|#445566" and the set keeps one pairing for the key.
                callback.adapter.colorSet.remove(callback.key + "|" + callback.originalColor);
                callback.adapter.colorSet.add(callback.key + "|" + color);
                try {
                    callback.adapter.cacheStore.editor.putStringSet("COLOR_LIST", callback.adapter.colorSet);
                    callback.adapter.cacheStore.editor.apply();
                } catch (Exception ignored) {
                }
            }
        }
    }
