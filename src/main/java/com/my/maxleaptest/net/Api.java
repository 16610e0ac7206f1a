/*
 * Declares the server's REST endpoints as a Retrofit service interface. Retrofit builds an
 * implementation whose methods place their arguments into path segments, query parameters or a
 * request body, and each returns a Call that has not yet run. Callers run each Call with execute
 * or enqueue, and the converter configured on the Retrofit instance parses the reply into the
 * model types; list endpoints wrap their results in ResultModel. Paths are relative, so they
 * resolve against the base URL given to the Retrofit builder.
 */
package com.my.maxleaptest.net;

import com.my.maxleaptest.model.Apply;
import com.my.maxleaptest.model.Apps;
import com.my.maxleaptest.model.Cash;
import com.my.maxleaptest.model.Category;
import com.my.maxleaptest.model.Comment;
import com.my.maxleaptest.model.Comments;
import com.my.maxleaptest.model.Level;
import com.my.maxleaptest.model.Member;
import com.my.maxleaptest.model.Merge;
import com.my.maxleaptest.model.Order;
import com.my.maxleaptest.model.Product;
import com.my.maxleaptest.model.Push;
import com.my.maxleaptest.model.PushUse;
import com.my.maxleaptest.model.Recharge;
import com.my.maxleaptest.model.Record;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.Star;
import com.my.maxleaptest.model.Tag;
import com.my.maxleaptest.model.Trace;
import com.my.maxleaptest.model.UploadPhoto;
import com.my.maxleaptest.model.User;
import com.my.maxleaptest.model.Users;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Api {
    /**
     * The where filter is sent with encoded = true, so Retrofit inserts it verbatim and the caller
     * must percent-encode it first; skip 20 with limit 10 adds skip=20&limit=10 next to where and
     * order, and the other where-based list methods follow the same pattern.
     */
    @GET("audit")
    Call<ResultModel<Apply>> getApply(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("mems/apply")
    Call<ResultModel<Cash>> getCash(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    /**
     * Unlike the paged queries, this one takes a time window (start, end and interval as longs)
     * instead of skip and limit, and it returns a single Merge rather than a ResultModel list.
     */
    @GET("orders/statistics/merge")
    Call<Merge> getMerge(@Query(value = "where", encoded = true) String where, @Query("start") long start, @Query("end") long end, @Query("interval") long interval);

    @GET("budgets/type/recharge")
    Call<ResultModel<Recharge>> getRecharge(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("users")
    Call<ResultModel<Users>> getUsers(@Query("skip") int skip, @Query("limit") int limit);

    @POST("users/loginForClient")
    Call<User> login(@Body RequestBody body);

    /**
     * Both ids become path segments that Retrofit percent-encodes, so a slash inside either value
     * is escaped instead of adding a segment.
     */
    @PUT("users/{id}/{installationId}/updateInstallationId")
    Call<ResultModel> updateInstallationId(@Path("id") String id, @Path("installationId") String installationId);

    @GET("users/getPushLog")
    Call<ResultModel<Push>> getPushLog(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("settings/sys/getPush")
    Call<PushUse> getPush();

    @PUT("settings/sys/push")
    Call<ResultModel> setPush(@Body RequestBody body);

    @GET("orders")
    Call<ResultModel<Order>> getOrders(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("orders/{id}")
    Call<Order> getOrder(@Path("id") String id);

    @PUT("orders/{id}")
    Call<ResultModel> updateOrder(@Path("id") String id, @Body RequestBody body);

    @PUT("users/{id}/resetPassword")
    Call<ResultModel> resetPassword(@Path("id") String id, @Body RequestBody body);

    @DELETE("users/{id}")
    Call<ResultModel> deleteUsers(@Path("id") String id);

    @GET("levels")
    Call<ResultModel<Level>> getLevels(@Query("skip") int skip, @Query("limit") int limit);

    @GET("apps/{appId}")
    Call<Apps> getApps(@Path("appId") String appId);

    /**
     * Declared as Call<Void>, so any response body is discarded and the caller sees only status
     * and headers; the double is turned into text for the "_" query parameter.
     */
    @GET("captcha/secret")
    Call<Void> getCaptcha(@Query("_") double time);

    /**
     * The Headers annotation adds a fixed Content-type of image/png to this request; fileName
     * becomes the last path segment and the body is sent as given.
     */
    @Headers("Content-type: image/png")
    @PUT("files/{fileName}")
    Call<UploadPhoto> uploadFile(@Path("fileName") String fileName, @Body RequestBody body);

    /**
     * A POST whose body carries the request, yet the reply is parsed as a paged ResultModel like
     * the GET list methods.
     */
    @POST("maxpay/records")
    Call<ResultModel<Record>> getRecords(@Body RequestBody body);

    @POST("users/logoutForClient")
    Call<ResultModel> logout(@Body RequestBody body);

    @GET("comments")
    Call<ResultModel<Comments>> getComments(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    /**
     * getOneComment and getComment(String) declare the same GET on comments/{id}, so editing the
     * path of one does not change the other.
     */
    @GET("comments/{id}")
    Call<Comments> getOneComment(@Path("id") String id);

    @GET("products")
    Call<ResultModel<Product>> getProducts(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("products/{productId}")
    Call<Product> getProduct(@Path("productId") String productId);

    /**
     * Overload of getRecharge: with only an id it fetches one Recharge by path instead of a paged
     * list.
     */
    @GET("budgets/type/{id}/recharge")
    Call<Recharge> getRecharge(@Path("id") String id);

    @GET("mems/{mid}")
    Call<Member> getMember(@Path("mid") String mid);

    @PUT("mems/{mid}")
    Call<ResultModel> setMember(@Path("mid") String mid, @Body RequestBody body);

    @GET("comments/{id}")
    Call<Comments> getComment(@Path("id") String id);

    @GET("category")
    Call<ResultModel<Category>> getCategory(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("category/{categoryId}")
    Call<Category> getCategory(@Path("categoryId") String categoryId);

    @PUT("category/{categoryId}")
    Call<ResultModel> modifyCategory(@Path("categoryId") String categoryId, @Body RequestBody body);

    /**
     * Returns a Member rather than a ResultModel, so the converter must parse this PUT's reply as
     * a member record.
     */
    @PUT("audit/{applyId}")
    Call<Member> modifyApply(@Path("applyId") String applyId, @Body RequestBody body);

    @POST("mems/{id}/{status}/updateApplyById")
    Call<ResultModel> updateApplyById(@Path("id") String id, @Path("status") String status, @Body RequestBody body);

    @GET("mems/{id}/getApplyById")
    Call<Cash> getOneCash(@Path("id") String id);

    @GET("mems/query")
    Call<ResultModel<Member>> getMembers(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String orderBy);

    @GET("comments/stat")
    Call<Star> getStar();

    /**
     * Each map entry becomes one query parameter, its value turned into text, so the caller
     * decides which filters are sent; this map holds Object values, unlike the String map in the
     * getComment overload.
     */
    @GET("trace")
    Call<ResultModel<Trace>> getTraces(@QueryMap Map<String, Object> payload);

    @POST("category")
    Call<ResultModel> addProductType(@Body RequestBody body);

    @GET("products/tags")
    Call<ResultModel<Tag>> getTags(@Query("skip") int skip, @Query("limit") int limit);

    @PUT("products/{productId}")
    Call<ResultModel> modifyProduct(@Path("productId") String productId, @Body RequestBody body);

    @PUT("comments/{id}")
    Call<ResultModel> setCommentsStatus(@Path("id") String id, @Body RequestBody body);

    /**
     * Overload of getComment that targets products/{id}/comment, so its id goes into the products
     * path while the one-argument form puts its id under comments.
     */
    @GET("products/{id}/comment")
    Call<ResultModel<Comment>> getComment(@Path("id") String id, @QueryMap Map<String, String> payload);
}
