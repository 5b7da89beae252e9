/*
 * Shows an error toast on the chat screen when a chat request is refused or fails; a successful
 * response whose body is true shows nothing.
 */
package app.activity.callbacks;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.wellarel.gujaratmarket.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ToastHelper;

public final class ChatLimitCallback
        implements Callback<Boolean> {

    public final ChatEngineActivity activity;

    public ChatLimitCallback(
            ChatEngineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(
            Call<Boolean> call,
            Response<Boolean> response) {
        int statusCode = response.code();

        // HTTP 429 (Too Many Requests) gets its own chat-limit message and is checked before the
        // body, since Retrofit gives a null body for non-2xx responses.
        if (statusCode == 429) {
            ToastHelper.show(
                    activity,
                    activity.getString(
                            R.string
                                    .toast_chat_limit_reached
                    ),
                    true
            );
        } else if (response.body() == null ||
                !response.body()) {
            // Any other status lands here when the body is null or false; for example, a 500
            // response has a null body and shows this toast.
            ToastHelper.show(
                    activity,
                    activity.getString(
                            R.string
                                    .toast_something_went_wrong
                    ),
                    true
            );
        }
    }

    @Override
    public void onFailure(
            Call<Boolean> call,
            Throwable t) {
        ToastHelper.show(
                activity,
                activity.getString(
                        R.string
                                .toast_something_went_wrong
                ),
                true
        );
    }
}
