package home;

import android.os.Handler;

/**
 * Saves a picked card colour off the main thread (through ColorUpdateTask), then shows it on the
 * card back on the main thread.
 */
public final class ColorSaveTask implements Runnable {

    public final HomeAdapter adapter;
    public final String originalColor;
    public final int selectedColor;
    public final String key;
    public final Handler handler;
    public final CardHolder holder;

    public ColorSaveTask(HomeAdapter adapter, String originalColor, int selectedColor, String key, Handler handler, CardHolder holder) {
        this.adapter = adapter;
        this.originalColor = originalColor;
        this.selectedColor = selectedColor;
        this.key = key;
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Runs the save on this thread, so this task must not run on the main thread.
        new ColorUpdateTask(new ColorPickCallback(adapter, key, originalColor), ColorUtility.getInHexHashFrom(selectedColor)).run();
        // Runs only after the save above has returned.
        handler.post(() -> adapter.applyColor(holder, key, 0));
    }
}
