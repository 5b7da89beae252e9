/*
 * Serves two roles, chosen by how an instance is used. As a task Continuation, its kind picks
 * between forwarding a result and reading a registration bundle. As a toolbar menu handler, it
 * serves the grid screen. The target is an Object cast at use time, so it must be a
 * TaskCompletionSource for kind 3 and a DataGridActivity for menu clicks, whatever the kind.
 */
package app.activity.callbacks;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.wellarel.gujaratmarket.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import utils.AppConfig;

import java.io.IOException;

public final class MenuItemClickListener
        implements Toolbar.OnMenuItemClickListener,
        Continuation {
    public final int kind;
    public final Object target;

    public MenuItemClickListener(
            Object host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final Object then(
            Task task) throws Exception {
        switch (kind) {
            case 3:
                // Forwards the task's outcome to the wrapped completion source
                TaskCompletionSource source =
                        (TaskCompletionSource) target;

                // A task that failed without an exception sets neither a result nor an exception
                // here, so the source stays incomplete.
                if (task.isSuccessful()) {
                    source.setResult(
                            task.getResult()
                    );
                } else if (task
                        .getException() !=
                        null) {
                    source.setException(
                            task.getException()
                    );
                }

                return null;
            default:
                // getResult(IOException.class) rethrows an IOException from the task as it is;
                // other failures come out wrapped in a RuntimeExecutionException.
                Bundle result =
                        (Bundle) ((Task<?>) task).getResult(
                                IOException.class
                        );

                if (result == null) {
                    throw new IOException(
                            "SERVICE_NOT_AVAILABLE"
                    );
                }

                String string =
                        result.getString(
                                "registration_id"
                        );

                // Lookup order is registration_id, then unregistered, then error, and the first
                // value present is returned; a bundle holding both id keys yields registration_id.
                if (string == null) {
                    string = result.getString(
                            "unregistered"
                    );

                    if (string == null) {
                        String error =
                                result.getString(
                                        "error"
                                );

                        // "RST" is mapped to INSTANCE_ID_RESET, and any other error string becomes
                        // the exception message; an error of "X" throws IOException("X").
                        if ("RST".equals(error)) {
                            throw new IOException(
                                    "INSTANCE_ID_RESET"
                            );
                        }

                        if (error != null) {
                            throw new IOException(
                                    error
                            );
                        }

                        // A bundle with none of the three keys is logged with a fresh Throwable
                        // for its stack trace and treated as the service being unavailable.
                        Log.w(
                                "FirebaseMessaging",
                                "Unexpected response: " + result,
                                new Throwable()
                        );

                        throw new IOException(
                                "SERVICE_NOT_AVAILABLE"
                        );
                    }
                }

                return string;
        }
    }

    @Override
    public final boolean onMenuItemClick(
            MenuItem item) {
        DataGridActivity grid = (DataGridActivity) target;

        if (item.getItemId() == R.id
                .header_refresh_icon) {
            grid.loadGridData(
                    grid.gridRequest
            );

            long refresh = grid
                    .cacheStore
                    .prefs.getLong(
                            "Grid_Refresh_Count_Admob",
                            0L
                    ) + 1L;

            grid.cacheStore.putLong(
                    "Grid_Refresh_Count_Admob",
                    refresh
            );

            int interval =
                    AppConfig.admobAds
                            .Grid_Refresh_Count;

            // A zero interval skips the ad and the modulo by zero; with an interval of 4, the ad
            // shows on refreshes 4, 8, 12, and the count persists in cacheStore across launches.
            if (interval != 0 &&
                    (refresh %
                            interval) == 0L) {
                grid.app.showInterstitial(
                        false,
                        grid
                );
            }
            return true;
        }
        // Items other than refresh report the click as not handled.
        return false;
    }
}
