/*
 * Declares six backend endpoints for Retrofit. Each is a POST whose body is converted by the
 * client's Gson converter, and the token is passed on every call. Callers get a Call and choose
 * whether to execute or enqueue it.
 */
package api;

import java.util.ArrayList;

import models.ContactRequest;
import market.MarketData;
import market.MarketRequest;
import model.GridRequest;
import model.GridResponse;
import models.ChatListRequest;
import models.ChatMessage;
import models.SendMessageRequest;
import news.NewsItem;
import news.NewsRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The app's backend calls; each carries the config's TOKEN in the Token header. */
public interface ApiService {
    String TOKEN_HEADER = "Token";

    @POST("api/market")
    Call<MarketData> getMarketData(@Header(TOKEN_HEADER) String token, @Body MarketRequest request);

    @POST("api/news")
    Call<ArrayList<NewsItem>> getNews(@Header(TOKEN_HEADER) String token, @Body NewsRequest request);

    @POST("api/grid")
    Call<GridResponse> fetchGridData(@Header(TOKEN_HEADER) String token, @Body GridRequest request);

    @POST("api/contact")
    Call<Boolean> submitContact(@Header(TOKEN_HEADER) String token, @Body ContactRequest request);

    @POST("api/chat/send")
    Call<Boolean> sendMessage(@Header(TOKEN_HEADER) String token, @Body SendMessageRequest request);

    /**
     * The answer is a list of ChatMessage records for the chat named in the request, after its
     * LastStoredId.
     */
    @POST("api/chat/list")
    Call<ArrayList<ChatMessage>> getMessages(@Header(TOKEN_HEADER) String token, @Body ChatListRequest request);
}
