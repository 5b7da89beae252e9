/*
 * Opens the chat screen from the grid screen for a named chat, passing the name and a flag taken
 * from the grid request.
 */
package app.activity.callbacks;

import android.content.Intent;

import wellarel.in.market_yard.Activities.ChatEngineActivity;
import wellarel.in.market_yard.Activities.DataGridActivity;

public final class OpenChatRunnable implements Runnable {
	public final DataGridActivity activity;
	public final String chatName;
	public OpenChatRunnable(DataGridActivity a, String s) {
		activity = a;
		chatName = s;
	}

	@Override
	public void run() {
        Intent intent = new Intent(activity, ChatEngineActivity.class);
        intent.putExtra("ChatFactory_Name_INTENT", chatName);
        // The flag is true whenever Category is anything but 1, so both 0 and 2 give true.
        intent.putExtra("ChatFactory_Category_INTENT", activity.gridRequest.Category != 1);
        activity.startActivity(intent);
    }
}
