/*
 * Drives ChatEngineActivity under Robolectric with a paused main looper against the local backend,
 * covering cached-then-fetched messages, sending and its refusals, the per-user limit, a failed
 * sign-in, refresh throttling and signing in again from the avatar. Each test opens the chat
 * through start(), and signIn() then answers the activity's pending sign-in request with a built
 * Google account so that the activity records a user id. Because the looper is paused, every UI
 * step is followed by idle() or waitFor(), so posted work and network callbacks run before
 * anything is asserted. Each test gets a new chat name, and setUp clears the server's per-user
 * counts, so messages and counts left by earlier tests do not leak into later ones.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.wellarel.gujaratmarket.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import adapters.ChatAdapter;
import app.activity.callbacks.GoogleSignInCompleteListener;
import api.ApiClient;
import utils.AppConfig;
import storage.CacheStore;
import models.ChatListRequest;
import models.ChatMessage;
import models.SendMessageRequest;
import stubs.backend.BackendServer;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.ChatEngineActivity;
import testsupport.Wait;

/** The comments chat, started as HomeActivity.openChat starts it, signed in as Play services answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatEngineActivityTest {
    static { Backend.start(); }

    /**
     * Serves as both the Google account id and the user id the activity records; a stored row
     * counts as the user's own when this id is its second tilde field.
     */
    private static final String UID = "109876543210123456";
    /**
     * Static, so it keeps counting across the tests of this class; joined with System.nanoTime()
     * it keeps every chat name distinct.
     */
    private static int chats;
    /**
     * Its collections are read and written here only inside synchronized (server).
     */
    private BackendServer server;
    private Application app;
    private CacheStore store;
    private String chat;
    /**
     * Kept so a test can drive the lifecycle past setup, as the avatar test does with pause, stop
     * and destroy.
     */
    private ActivityController<ChatEngineActivity> controller;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts signed out, so the activity asks for a Google sign-in on start, which
        // signIn() or the failure test then answers.
        FirebaseAuth.getInstance().signOut();
        store = new CacheStore(app);
        // commit() writes synchronously, so the token is stored before the activity reads it.
        store.prefs.edit().putString("TOKEN", Backend.token()).commit();
        // Long enough that the refresh test's second sync falls inside the time saved by the first
        // one.
        AppConfig.cacheTimeout.CommentRefreshTime = 600;
        chat = "Rajkot chat " + (++chats) + " " + System.nanoTime();
        // Without this, counts from earlier sends would carry over; the limit test then sets its
        // own count on top of an empty map.
        synchronized (server) { server.messagesPerUser.clear(); }
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signedInUserSeesCachedThenFetchedMessagesAfterLastStoredId() throws Exception {
        // Three messages from another user, each built as four tilde-separated fields (name, id,
        // time, text).
        for (String text : new String[] {"first", "second", "third"}) post("Seller~u7777777~" + System.currentTimeMillis() + "~" + text);
        // Asking from id 0 returns all three; all.get(0)'s id is then stored as already seen, so
        // the activity should only fetch all.get(1) and all.get(2).
        List<ChatMessage> all = ApiClient.getInstance().createService()
                .getMessages(Backend.token(), request(0)).execute().body();
        // One cached row from another user and one carrying UID in its id field, which the adapter
        // must show as the user's own.
        String cached = "Old~u5555555~1000~cached one", own = "Ramesh Patel~" + UID + "~2000~my old one";
        Set<String> set = new HashSet<>();
        set.add(cached);
        set.add(own);
        // chatEditor writes to the same preferences that chatPrefs reads: the row set under the
        // chat name and the last seen id under the name plus "ID".
        store.chatEditor.putStringSet(chat, set).putInt(chat + "ID", all.get(0).Id).commit();

        ChatEngineActivity activity = signedIn();
        // Two cached rows plus the two fetched after the stored id give 4.
        waitFor(() -> activity.messageAdapter != null && activity.messageAdapter.messages.size() == 4);
        // The cached ones newest first, then each fetched one put on top; the first stored id is not fetched again.
        assertEquals(Arrays.asList(all.get(2).WholeMessage, all.get(1).WholeMessage, own, cached), activity.messageAdapter.messages);
        assertEquals(View.VISIBLE, activity.chatList.getVisibility());
        // The user's own rows are set apart.
        assertEquals(ChatAdapter.VIEW_OWN, activity.messageAdapter.getItemViewType(2));
        // Index 2 holds the user's own cached row and index 3 the other user's.
        assertEquals(ChatAdapter.VIEW_OTHER, activity.messageAdapter.getItemViewType(3));
        // After the fetch, the stored last id moves up to the newest fetched message.
        waitFor(() -> store.chatPrefs.getInt(chat + "ID", 0) == all.get(2).Id);
        // The cached set now holds the two old rows and the two fetched ones.
        assertEquals(4, store.chatPrefs.getStringSet(chat, new HashSet<>()).size());
    }

    @Test
    public void sentMessageAppearsIsCachedAndReachesServer() throws Exception {
        ChatEngineActivity activity = signedIn();
        // Waiting for the first load to finish keeps the send apart from the initial fetch.
        waitFor(() -> activity.messageAdapter != null && activity.progressContainer.getVisibility() == View.GONE);
        send(activity, "Cotton price is up today");
        // The newly sent row is put on top, at index 0.
        String shown = activity.messageAdapter.messages.get(0);
        assertTrue(shown.startsWith("Ramesh Patel~" + UID + "~"));
        assertTrue(shown.endsWith("~Cotton price is up today"));
        // The row reaches the local chat cache first, and then the server's stored list.
        waitFor(() -> store.chatPrefs.getStringSet(chat, new HashSet<>()).contains(shown));
        waitFor(() -> stored().contains(shown));
        // The input field is cleared once the message has been sent.
        assertEquals("", activity.chatInputField.getText().toString());
    }

    @Test
    public void emptyLongAndTildeMessagesAreRefused() throws Exception {
        ChatEngineActivity activity = signedIn();
        waitFor(() -> activity.messageAdapter != null);
        // Whitespace alone counts as an empty message.
        send(activity, "   ");
        assertEquals(app.getString(R.string.comment_enter_message), ShadowToast.getTextOfLatestToast());
        // new char[501] holds 501 NUL characters, and replace turns them into 501 'a's, which are
        // refused as too long.
        send(activity, new String(new char[501]).replace('\0', 'a'));
        assertEquals(app.getString(R.string.comment_max_limit_message), ShadowToast.getTextOfLatestToast());
        // A tilde is refused because it separates the fields of every stored row.
        send(activity, "price~500");
        assertEquals(app.getString(R.string.comment_restricted_characters), ShadowToast.getTextOfLatestToast());
        // The sleep gives any request that had been started time to reach the server, so the
        // emptiness checks below would catch it.
        Thread.sleep(300);
        idle();
        assertTrue(stored().isEmpty());
        assertEquals(0, activity.messageAdapter.messages.size());
    }

    @Test
    public void limitReachedShowsTheLimitToast() throws Exception {
        // Sets this user's count to the server's limit, so the next send is refused by the server.
        synchronized (server) { server.messagesPerUser.put(UID, server.chatLimitPerUser); }
        ChatEngineActivity activity = signedIn();
        waitFor(() -> activity.messageAdapter != null && activity.progressContainer.getVisibility() == View.GONE);
        send(activity, "One more message");
        String limit = app.getString(R.string.toast_chat_limit_reached);
        // The toast comes from the network callback, so it is awaited rather than checked right
        // after idle().
        waitFor(() -> limit.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void failedSignInClosesTheScreen() {
        // No sign-in answer is given here, so the request is still pending.
        ChatEngineActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // A SIGN_IN_FAILED status delivered with RESULT_CANCELED, in the extra the sign-in result
        // is read from.
        Intent result = new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED));
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, result);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_something_went_wrong_google_sign), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void refreshWithinTheRefreshTimeSaysUpToDate() throws Exception {
        ChatEngineActivity activity = signedIn();
        // The first sync stores the refresh time on its worker, then hides the progress bar on the main thread.
        waitFor(() -> !store.isExpired(AppConfig.Key.CommentRefreshTime, chat + "^")
                && activity.progressContainer.getVisibility() == View.GONE);
        // Drains the rest of the first sync's posted work, so no toast from it can show up after
        // the reset below.
        idle();
        ShadowToast.reset();
        // Acts as a tap on the toolbar's refresh item.
        activity.toolbar.getMenu().performIdentifierAction(R.id.header_refresh_icon, 0);
        assertEquals(app.getString(R.string.toast_already_updated_data), ShadowToast.getTextOfLatestToast());
        // The progress view stays hidden because no new fetch is started.
        assertEquals(View.GONE, activity.progressContainer.getVisibility());
    }

    @Test
    public void avatarTapSignsOutAndPicksAnAccountAgain() throws Exception {
        ChatEngineActivity activity = signedIn();
        // The tap signs out and starts a new account picker, whose for-result intent is awaited
        // here.
        activity.profileImageCardView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Answers that new request with a second account.
        signIn(activity, "204060801234567890", "Suresh Mehta");
        assertEquals("Suresh Mehta", activity.userName);
        // The adapter is rebuilt for the new user id.
        waitFor(() -> activity.messageAdapter != null && "204060801234567890".equals(activity.messageAdapter.userId));

        // Each completed sign-in stops the progress animation of the one before; leaving stops the last.
        GoogleSignInCompleteListener done = new GoogleSignInCompleteListener(activity);
        done.onComplete(Tasks.forResult((AuthResult) null));
        // The first completion's animator is kept so that the test can check that the second
        // completion stopped it.
        ValueAnimator first = activity.animator;
        done.onComplete(Tasks.forResult((AuthResult) null));
        assertFalse(first.isRunning());
        assertTrue(activity.animator.isRunning());
        // Runs the rest of the lifecycle, which should stop the last animator.
        controller.pause().stop().destroy();
        assertFalse(activity.animator.isRunning());
    }

    private ChatEngineActivity start() {
        // Category false here, whereas the grid's comments button sends true for a district chat.
        Intent intent = new Intent(app, ChatEngineActivity.class)
                .putExtra("ChatFactory_Name_INTENT", chat)
                .putExtra("ChatFactory_Category_INTENT", false);
        // setup() takes the activity through create, start and resume, which is where it starts
        // the sign-in request.
        controller = Robolectric.buildActivity(ChatEngineActivity.class, intent).setup();
        return controller.get();
    }

    /** Starts the chat and answers its sign-in intent as Play services does, with a Google id token. */
    private ChatEngineActivity signedIn() {
        ChatEngineActivity activity = start();
        signIn(activity, UID, "Ramesh Patel");
        return activity;
    }

    private void signIn(ChatEngineActivity activity, String uid, String name) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the pending for-result intent off the queue, so each call answers a new request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // 100 is the request code the activity uses for sign-in.
        assertEquals(100, request.requestCode);
        // The claims carry sub and name, the fields a Google id token uses for the account id and
        // the display name.
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\"}";
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // A JWT-shaped token: base64url header and claims without padding, joined by dots, with a
        // literal signature part.
        String idToken = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        Set<Scope> scopes = new HashSet<>();
        // Builds the account Play services would return, with uid as its id, the token, a sample
        // email, the display name and an empty scope set.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(uid, idToken, "user@example.com", name,
                null, null, null, 4102444800L, uid, scopes);
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivered as a successful result under the same extras Play services sets.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        // The activity has taken the account's id as its user id.
        assertEquals(uid, activity.userId);
    }

    private void send(ChatEngineActivity activity, String text) {
        activity.chatInputField.setText(text);
        // The click runs the activity's checks and send, and idle() then lets any toast or posted
        // update run.
        activity.submitChatText.performClick();
        idle();
    }

    private void post(String message) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.Name = chat;
        request.Message = message;
        // Posts straight through the API with the backend token; the server answers true once the
        // message is stored.
        assertTrue(ApiClient.getInstance().createService().sendMessage(Backend.token(), request).execute().body());
    }

    private ChatListRequest request(int lastId) {
        ChatListRequest request = new ChatListRequest();
        request.Name = chat;
        request.LastStoredId = lastId;
        return request;
    }

    /**
     * Copies the server's stored rows for this chat under its lock; getOrDefault gives an empty
     * list for a chat that has no messages yet.
     */
    private List<String> stored() {
        List<String> texts = new ArrayList<>();
        synchronized (server) {
            for (BackendServer.Message m : server.chats.getOrDefault(chat, new ArrayList<>())) texts.add(m.WholeMessage);
        }
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while network calls and executors post back to it. */
    private static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out waiting" when Wait.until gives up before the condition holds.
        assertTrue("timed out waiting", Wait.until(condition));
    }
}
