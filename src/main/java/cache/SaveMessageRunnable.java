package cache;

import java.util.HashSet;
import java.util.Set;

import storage.CacheStore;

/** Adds a sent message ("name~userId~millis~text") to the chat's cached set, off the main thread. */
public final class SaveMessageRunnable implements Runnable {
    public final CacheStore store;
    public final String chatName;
    public final String message;

    public SaveMessageRunnable(CacheStore store, String chatName, String message) {
        this.store = store;
        this.chatName = chatName;
        this.message = message;
    }

    @Override
    public void run() {
        // Serialises the read, add and write, so two saves locking the store never drop each
        // other.
        synchronized (store) {
            // A copy: the set the preferences return must not be changed in place.
            Set<String> messages = new HashSet<>(store.chatPrefs.getStringSet(chatName, new HashSet<String>()));
            // A set: an identical message string is stored once.
            messages.add(message);
            store.chatEditor.putStringSet(chatName, messages).apply();
        }
    }
}
