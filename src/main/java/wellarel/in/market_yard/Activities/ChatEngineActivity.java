/*
 * A chat screen for one named chat: it signs the user in through Google and Firebase, shows the
 * chat's messages, lets the user post new ones and fetches newer ones from the server. onCreate
 * reads the chat name from the intent, binds the views, and either binds the current Firebase user
 * or starts Google sign-in, whose result comes back in onActivityResult. bindUser derives the
 * avatar and colour, starts LoadChatTask on a background thread and wires up the send button and
 * the avatar. loadComments sends a request that CommentFetchCallback and SyncMessagesRunnable
 * process, adding messages to messageAdapter and to the cache through the public fields they
 * share. Each message is one string of name, user id, time in milliseconds and text, joined by
 * "~".
 */
package wellarel.in.market_yard.Activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.callbacks.ChatFocusChangeListener;
import app.activity.callbacks.ChatLimitCallback;
import app.activity.callbacks.GoogleSignInCompleteListener;
import app.activity.callbacks.LoadChatTask;
import app.activity.callbacks.StartActivityOnComplete;
import app.activity.callbacks.SwitchClickListener;
import app.pdfexport.CallbackHandler;

import api.ApiClient;
import api.ApiService;

import com.airbnb.lottie.LottieAnimationView;
import com.wellarel.gujaratmarket.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import adapters.ChatAdapter;

import models.ChatListRequest;
import models.ChatMessage;
import models.SendMessageRequest;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.ToastHelper;

import lang.LanguageCheck;

import retrofit2.Call;

import utils.AppConfig;
import storage.CacheStore;
import cache.SaveMessageRunnable;

public class ChatEngineActivity extends AppCompatActivity {
    /**
     * userId and userName stay empty until bindUser runs. The send handler treats an empty value
     * as not signed in and starts sign-in instead of sending.
     */
    public String userId = "", userName = "", chatName = "";
    /**
     * Indexes into ChatAdapter.AVATARS and ChatAdapter.COLORS, set in bindUser from the user id.
     */
    public int avatarIdx = 0, colorIdx = 0;
    /**
     * Kept so that onBackPressed and onDestroy can cancel the send request while it is in flight.
     */
    public Call<Boolean> sendMessageRequestCall;
    public EditText chatInputField;
    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;
    public MaterialButton errorRefreshButton;
    public RecyclerView chatList;
    public CacheStore cacheManagerChat;
    /**
     * Kept for cancelling in the same way as sendMessageRequestCall.
     */
    public Call<ArrayList<ChatMessage>> messageListCall;
    public ApiService apiService;
    public ImageView profileImageView;
    public TextView headerTitleName, submitChatText;
    public MaterialToolbar toolbar;
    public MaterialCardView profileImageCardView;
    public LinearLayout progressContainer;
    public ConstraintLayout emptyStateLayout;
    public LottieAnimationView animLoading, animEmpty;
    public TextView emptyHeading, emptySubtitle;
    /**
     * Not assigned in this class. The send handler checks it for null before adding a message, and
     * treats null as not ready.
     */
    public ChatAdapter messageAdapter;
    /**
     * When true, the header title gets a suffix string appended to chatName.
     */
    public boolean fromCategory = false;
    /**
     * Only one animator runs at a time: bindUser cancels the previous one before replacing it, and
     * onDestroy cancels the current one.
     */
    public ValueAnimator animator;

    /**
     * Fetch mode for which loadComments and its callbacks show the "already updated" and
     * fetch-error toasts; any other mode fetches silently.
     */
    public static final int DEFAULT_FLAG = 0;

    // Binds the views and shows the loading state

    private void initializeUI() {
        chatInputField = findViewById(R.id.enter_comment);
        profileImageView = findViewById(R.id.send_message_avatar);
        profileImageCardView = findViewById(R.id.send_message_avatar_view);
        animEmpty = findViewById(R.id.error_lottie_no_data_found);
        animLoading = findViewById(R.id.error_lottie_progress);
        emptyHeading = findViewById(R.id.error_first_text);
        emptySubtitle = findViewById(R.id.error_second_text);
        emptyStateLayout = findViewById(R.id.error_view);
        progressContainer = findViewById(R.id.linear_progress_view);
        chatList = findViewById(R.id.chat_recycler_view);
        headerTitleName = findViewById(R.id.comment_header_name);
        errorRefreshButton = findViewById(R.id.error_refresh_button);
        submitChatText = findViewById(R.id.send_comment_button);
        toolbar = findViewById(R.id.home_header);


        // The service and cache are created here, before bindUser or loadComments read them.
        apiService = ApiClient.getInstance().createService();
        cacheManagerChat = new CacheStore(this);

        toolbar.getMenu().findItem(R.id.header_search_icon).setVisible(false);
        toolbar.setTitle(getString(R.string.comment_header_name));
        toolbar.setNavigationIcon(R.drawable.icon_header_back_arrow);
        toolbar.setNavigationOnClickListener(new SwitchClickListener(this, DEFAULT_FLAG));
        toolbar.setOnMenuItemClickListener(new CallbackHandler(this));

        errorRefreshButton.setText(getString(R.string.error_refresh_button));
        chatInputField.setHint(getString(R.string.write_comment_hint_text));
        // For example, chatName "Cotton" from a category shows "Cotton" followed by the suffix
        // string.
        headerTitleName.setText(fromCategory ? (chatName + getString(R.string.grid_card_header_suffix)) : chatName);
        // The screen starts in the loading state: the list is hidden and the empty-state layout
        // shows the loading animation and heading. showChatList later swaps the two.
        animEmpty.setVisibility(View.GONE);
        chatList.setVisibility(View.GONE);
        animLoading.setVisibility(View.VISIBLE);
        emptySubtitle.setVisibility(View.GONE);
        emptyHeading.setVisibility(View.VISIBLE);
        emptyHeading.setText(getString(R.string.loading_data));
        emptyStateLayout.setVisibility(View.VISIBLE);
        chatInputField.setOnFocusChangeListener(new ChatFocusChangeListener(this));
    }

    // function to bind user details for send comment

    public final void bindUser(FirebaseUser user, boolean newSignIn) {
        // With a null user nothing is bound and userId and userName keep their previous values.
        if (user == null) return;
        String uid = user.getUid();
        userId = uid == null ? "" : uid;
        userName = user.getDisplayName() == null ? getString(R.string.anonymous_user) : user.getDisplayName();
        int userIdLen = userId.length();
        // The last four and last three characters of the id are hashed; the remainders modulo 15
        // and 23 pick an avatar and a colour.
        avatarIdx = AppConfig.hash(userId.substring(userIdLen - 4)) % 15;
        colorIdx = AppConfig.hash(userId.substring(userIdLen - 3)) % 23;
        // run load chat data task
        ExecutorService loader = Executors.newSingleThreadExecutor();
        // LoadChatTask runs on its own thread. Calling shutdown right after execute lets that one
        // task finish and then lets the thread end.
        loader.execute(new LoadChatTask(this, newSignIn));
        loader.shutdown();
        // change user image and color
        try {
            // An index outside the arrays, or a colour string that Color.parseColor rejects,
            // throws here and falls back to the default avatar and colour.
            Glide.with(this).load(ChatAdapter.AVATARS[avatarIdx]).into(profileImageView);
            profileImageCardView.setCardBackgroundColor(Color.parseColor(ChatAdapter.COLORS[colorIdx]));
        } catch (Exception ignored) {
            Glide.with(this).load(R.drawable.avatar1).into(profileImageView);
            profileImageCardView.setBackgroundResource(R.color.purple_app_color);
        }

        // run the sliding progress animation; one from an earlier sign-in stops first, and
        // onDestroy stops it
        if (animator != null) animator.cancel();
        // fraction goes from 0 to 1 every 2 seconds, repeating forever. With a bar width of 200,
        // fraction 0.25 moves the left bar to 50 and the right bar to -150, so the two slide
        // across together.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The bars are looked up again on each frame.
                View leftBar = findViewById(R.id.left_side_progress);
                View rightBar = findViewById(R.id.right_side_progress);
                float width = leftBar.getWidth();
                float offset = fraction * width;
                leftBar.setTranslationX(offset);
                rightBar.setTranslationX(offset - width);
            }
        });
        animator.start();

        // Register on click listener for send message button
        submitChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage;
                // If chatInputField is null or empty show error
                if (chatInputField.getText() == null || chatInputField.getText().toString().trim().equals("")) {
                    errorMessage = getString(R.string.comment_enter_message);
                } else if (chatInputField.getText().toString().length() > 500) {
                    errorMessage = getString(R.string.comment_max_limit_message);
                } else if (chatInputField.getText().toString().contains("~") || chatInputField.getText().toString().contains("`")) {
                    errorMessage = getString(R.string.comment_restricted_characters);
                } else if (userId.equals("") || userName.equals("") || messageAdapter == null) {
                    startSignIn(false);
                    errorMessage = getString(R.string.toast_something_went_wrong);
                } else {
                    // send only with a valid auth token; without one the message is neither shown
                    // nor cached, and stays in the input field
                    String auth = cacheManagerChat.prefs.getString("TOKEN", "");
                    if (!LanguageCheck.isValid(auth)) {
                        ToastHelper.show(ChatEngineActivity.this, getString(R.string.toast_something_went_wrong), true);
                        return;
                    }
                    // The list is shown at once so the new message is visible even while the empty
                    // state was up.
                    showChatList();
                    // Format is name~userId~millis~text, for example "Name~uid~millis~Hello".
                    String message = userName + "~" + userId + "~" + System.currentTimeMillis() + "~" + chatInputField.getText().toString();
                    if (messageAdapter != null) {
                        // Inserting at index 0 and scrolling to 0 keeps the newest message on top,
                        // as AddMessageRunnable does for fetched ones.
                        messageAdapter.messages.add(0, message);
                        messageAdapter.notifyDataSetChanged();
                    }
                    chatList.scrollToPosition(0);
                    chatInputField.setText("");
                    // The message is written to the cache on its own thread before the server
                    // reply arrives.
                    ExecutorService saver = Executors.newSingleThreadExecutor();
                    saver.execute(new SaveMessageRunnable(cacheManagerChat, chatName, message));
                    saver.shutdown();
                    // Send SendMessageRequest
                    SendMessageRequest request = new SendMessageRequest();
                    request.Name = chatName;
                    request.Message = message;
                    // The message is sent after it is already shown and cached, and the reply goes
                    // to ChatLimitCallback.
                    sendMessageRequestCall = apiService.sendMessage(auth, request);
                    sendMessageRequestCall.enqueue(new ChatLimitCallback(ChatEngineActivity.this));
                    // Returning here skips the error toast at the end of the handler.
                    return;
                }
                // If any of above conditions are true toast the error message
                ToastHelper.show(ChatEngineActivity.this, errorMessage, true);
            }
        });

        // Register on click listener for user avatar to sign out and pick a Google account again
        profileImageCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar signs out and reopens the account picker.
                startSignIn(true);
            }
        });
    }

    // function to sign in using google sign in client

    public final void startSignIn(boolean switchAccount) {
        // The ID token is requested with the web client id because onActivityResult turns the
        // account's ID token into a Firebase credential.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, options);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // With switchAccount set, the intent starts only after the sign-out completes, so an account is
        // picked again. Otherwise it starts at once. Request code 100 must match onActivityResult.
        if (switchAccount) {
            googleSignInClient.signOut().addOnCompleteListener(new StartActivityOnComplete(this, signInIntent));
        } else {
            startActivityForResult(signInIntent, 100);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed only to super.
        if (requestCode == 100) {
            // build the sign-in result from the returned intent
            // A null intent or a missing account yields a result with no account, so getResult
            // below throws.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                // The Firebase credential is built from the Google ID token alone, with no access
                // token.
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new GoogleSignInCompleteListener(this));
            } catch (ApiException e) {
                // On failure, the screen closes only when no user is signed in; otherwise it
                // stays as it is.
                FirebaseUser user = firebaseAuth.getCurrentUser();
                // When a user is still signed in, the failure is ignored and the screen stays as
                // it is.
                if (user == null) {
                    ToastHelper.show(this, getString(R.string.toast_something_went_wrong_google_sign), true);
                    // onBackPressed cancels pending calls before finish closes the screen.
                    onBackPressed();
                    finish();
                }
            }
        }
    }

    // Fetches new comments for this chat from the server
    public final void loadComments(int mode) {
        // The token is read from the "TOKEN" preference. When LanguageCheck rejects it, the error
        // toast shows in any mode and no request is sent.
        String auth = cacheManagerChat.prefs.getString("TOKEN", "");
        if (!LanguageCheck.isValid(auth)) {
            ToastHelper.show(this, getString(R.string.toast_something_went_wrong), true);
            return;
        }
        // skip the request if the comments were refreshed recently
        if (!cacheManagerChat.isExpired(AppConfig.Key.CommentRefreshTime, chatName + "^")) {
            // The "already updated" toast appears only in DEFAULT_FLAG mode; other modes return
            // silently.
            if (mode == DEFAULT_FLAG)
                ToastHelper.show(this, getString(R.string.toast_already_updated_data), false);
            return;
        }
        // The progress bar shown here is hidden by CommentFetchCallback.onFailure or by the
        // runnables that SyncMessagesRunnable posts.
        progressContainer.setVisibility(View.VISIBLE);
        // request only messages newer than the last stored id
        ChatListRequest request = new ChatListRequest();
        request.Name = chatName;
        // For chatName "Cotton" the key is "CottonID". It holds 0 before any fetch, so the first
        // request asks from 0; SyncMessagesRunnable writes back the largest Id received.
        request.LastStoredId = cacheManagerChat.chatPrefs.getInt(chatName + "ID", 0);
        messageListCall = apiService.getMessages(auth, request);
        messageListCall.enqueue(new CommentFetchCallback(this, mode));
    }

    // Cancel pending calls before leaving
    @Override
    public final void onBackPressed() {
        if (messageListCall != null) messageListCall.cancel();
        if (sendMessageRequestCall != null) sendMessageRequestCall.cancel();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_engine);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, or without the key, chatName is "" and the cache keys use "" as the
            // chat name.
            chatName = extras.getString("ChatFactory_Name_INTENT", "");
            fromCategory = extras.getBoolean("ChatFactory_Category_INTENT");
        } else {
            chatName = "";
            fromCategory = false;
        }

        // Runs after chatName and fromCategory are set because the header title uses them, and
        // before bindUser because bindUser uses the views.
        initializeUI();

        firebaseAuth = FirebaseAuth.getInstance();

        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            // With no current user, bindUser is not called here.
            startSignIn(false);
        } else {
            bindUser(currentUser, false);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelling the calls and the animator here stops work tied to a screen that is gone.
        if (messageListCall != null) messageListCall.cancel();
        if (sendMessageRequestCall != null) sendMessageRequestCall.cancel();
        if (animator != null) animator.cancel();
        super.onDestroy();
    }

    // To show recycler-view instead of empty state
    public final void showChatList() {
        // Called by the send handler and by AddMessageRunnable when the first message appears.
        chatList.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
    }
}
