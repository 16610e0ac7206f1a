/*
 * Wraps the Retrofit Api interface in a lazily created singleton, so screens can start each server
 * call asynchronously and later receive either a decoded model or a Throwable through the nested
 * ResultCallback. Each request method prepares its inputs (plain arguments, a JSON body built with
 * Gson or org.json, or a map), enqueues exactly one Api call, and routes the outcome to
 * handleResponse when an HTTP reply arrives or to handleFailure when the call throws.
 * handleResponse reports success only for a 2xx reply with a non-null decoded body; every other
 * reply becomes onFail carrying the error body text. getCaptcha is the exception: it reads a
 * response header and calls onSuccess without checking the status. The Api proxy is fetched once
 * in the constructor and shared by every call.
 */
package com.my.maxleaptest.net;

import com.google.gson.Gson;
import com.dalvomex.MLInstallation;
import com.my.maxleaptest.MyApplication;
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
import com.my.maxleaptest.util.AppConstants;
import com.my.maxleaptest.util.MessageUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Apart from the static instance, api is the only field, and no method writes it after
 * construction. Every request method builds its body, map and callback as locals, so separate
 * calls share nothing else through this object.
 */
public class ApiManager {
    /**
     * Set by the first getInstance call and then reused; nothing in this class clears or replaces
     * it.
     */
    private static ApiManager instance;

    /**
     * The first call runs the private constructor, so MyApplication.getInstance() must already
     * return the application by then. Every later call returns that same object without touching
     * the application again.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Retrofit proxy for the server endpoints. Each public wrapper below calls exactly one of its
     * methods and enqueues the returned Call, so the wrapper returns immediately and the result
     * arrives only through the callback.
     */
    private Api api;

    /**
     * Private, so getInstance is the only way to obtain an ApiManager. The Api implementation
     * comes from the application's getService rather than being built here.
     */
    private ApiManager() {
        api = MyApplication.getInstance().getService(Api.class);
    }

    /**
     * 获取订单列表通用api
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getOrders(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Order>> callback) {

        // The four values go to Api unchanged, and Api decides how they appear in the request.
        // With skip=20 and limit=10, the reply holds at most 10 orders after the first 20 in the
        // requested order. The method returns before the reply exists.
        api.getOrders(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Order>>() {
            @Override
            public void onResponse(Call<ResultModel<Order>> call, Response<ResultModel<Order>> response) {
                // Both outcomes go through the shared handlers, so an error status and a network
                // exception both reach the caller through onFail and never through onSuccess.
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Order>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 根据id获取订单
     *
     * @param id       订单id
     * @param callback 回调监听
     */
    public void getOrder(String id, final ResultCallback<Order> callback) {
        // A single-record lookup: the reply body is decoded straight into an Order rather than
        // into a ResultModel list wrapper, so a missing or undecodable body ends in onFail.
        api.getOrder(id).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 更新订单
     *
     * @param id       订单id
     * @param map      更新内容
     * @param callback 回调监听
     */
    public void updateOrder(String id, Map<String, Object> map, final ResultCallback<ResultModel> callback) {
        // A new Gson is created on each call, and the caller's map is serialized as-is. Its keys
        // become the JSON field names of the update, and its values must be types Gson can write.
        Gson gson = new Gson();
        // The media type marks the body as UTF-8 JSON. Every JSON body in this class is built the
        // same way, from either gson.toJson or JSONObject.toString.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        api.updateOrder(id, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取商品列表通用api
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getProducts(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Product>> callback) {

        // Same paging contract as getOrders; only the endpoint and the element type inside
        // ResultModel differ.
        api.getProducts(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Product>>() {
            @Override
            public void onResponse(Call<ResultModel<Product>> call, Response<ResultModel<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 删除用户
     *
     * @param id       用户id
     * @param callback 回调监听
     */
    public void deleteUsers(String id, final ResultCallback<ResultModel> callback) {
        // The callback uses the raw ResultModel type, so callers get the reply wrapper without an
        // element type. Success still needs a 2xx status and a non-null body.
        api.deleteUsers(id).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Fetches one Member by id. There is no list wrapper, and the success rule is the same as for
     * the other single-record lookups.
     */
    public void getMember(String id, final ResultCallback<Member> callback) {
        api.getMember(id).enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 添加商品类型
     *
     * @param map      params
     * @param callback 回调监听
     */
    public void addProductType(Map<String, Object> map, final ResultCallback<ResultModel> callback) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // The map is the whole JSON body and no id is sent. modifyCategory instead targets an
        // existing record by passing its id as well.
        api.addProductType(body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /***
     * 审核
     * @param id
     * @param describe
     * @param status
     * @param callback
     */
    public void modifyApply(String id, String describe, String status, final ResultCallback<Member> callback) {
        // describe is added only when it is non-null, so a call without a description sends a body
        // with status alone. status is put every time, even when it is null.
        Map map = new HashMap();
        if (describe != null) {
            map.put("describe", describe);
        }
        map.put("status", status);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // The body changes only the review fields, yet the reply is decoded as a Member, so a
        // successful review hands the caller a Member object.
        api.modifyApply(id, body).enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 修改商品类型
     *
     * @param id
     * @param map
     * @param callback
     */
    public void modifyCategory(String id, Map<String, Object> map, final ResultCallback<ResultModel> callback) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // The id selects the category and the serialized map carries the changed fields. Both are
        // passed to Api separately.
        api.modifyCategory(id, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 修改商品
     *
     * @param id
     * @param map
     * @param callback
     */
    public void modifyProduct(String id, Map<String, Object> map, final ResultCallback<ResultModel> callback) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // Same pattern as modifyCategory: the id selects the product and the Gson-serialized map
        // becomes the JSON body.
        api.modifyProduct(id, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取商品类型列表通用api
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getCategory(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Category>> callback) {

        // List query for categories; skip and limit page through the results in the same way as in
        // getOrders.
        api.getCategory(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Category>>() {
            @Override
            public void onResponse(Call<ResultModel<Category>> call, Response<ResultModel<Category>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Category>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 根据Id获取商品类型
     *
     * @param id       商品类型Id
     * @param callback 回调监听
     */
    public void getCategoryById(String id, final ResultCallback<Category> callback) {
        // Calls the one-argument overload of api.getCategory, as opposed to the four-argument list
        // version used by getCategory above.
        api.getCategory(id).enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取评论列表通用api
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getComments(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Comments>> callback) {

        // The list elements are decoded as Comments. The separate getComment method near the end
        // returns Comment elements from a different Api call.
        api.getComments(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Comments>>() {
            @Override
            public void onResponse(Call<ResultModel<Comments>> call, Response<ResultModel<Comments>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Comments>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取一篇评论
     *
     * @param id    评论id
     * @param callback 回调监听
     */
    public void getCommentById(String id, final ResultCallback<Comments> callback) {

        // Decodes a single Comments object; a 2xx reply with no body is reported as a failure.
        api.getOneComment(id).enqueue(new Callback<Comments>() {
            @Override
            public void onResponse(Call<Comments> call, Response<Comments> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Comments> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 根据id获取商品
     *
     * @param id       商品id
     * @param callback 回调监听
     */
    public void getProductById(String id, final ResultCallback<Product> callback) {
        // Single product lookup through api.getProduct; the same success rule applies.
        api.getProduct(id).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 根据Id获取积分兑换
     *
     * @param id       积分兑换Id
     * @param callback 回调监听
     */
    public void getCashById(String id, final ResultCallback<Cash> callback) {

        // Single record lookup through api.getOneCash; the reply is decoded into one Cash object.
        api.getOneCash(id).enqueue(new Callback<Cash>() {
            @Override
            public void onResponse(Call<Cash> call, Response<Cash> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Cash> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取会员列表
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getMembers(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Member>> callback) {

        // Same paging contract as the other list calls, with Member elements.
        api.getMembers(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Member>>() {
            @Override
            public void onResponse(Call<ResultModel<Member>> call, Response<ResultModel<Member>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Member>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取认证申请列表
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getApply(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Apply>> callback) {

        // Same paging contract, with Apply elements. modifyApply and updateApplyById change these
        // records later.
        api.getApply(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Apply>>() {
            @Override
            public void onResponse(Call<ResultModel<Apply>> call, Response<ResultModel<Apply>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Apply>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }


    /**
     * 查询列表
     *
     * @param map
     * @param skip
     * @param limit
     * @param callback
     */
    public void getRecords(Map<String, Object> map, int skip, int limit, final ResultCallback<ResultModel<Record>> callback) {
        // These puts write into the caller's own map, so after the call it also holds skip, limit
        // and order, and any earlier values under those keys are replaced. For example, {type=1}
        // with skip 0 and limit 20 becomes {type=1, skip=0, limit=20, order=-createdTime}. A null
        // map throws NullPointerException here, before any request is made.
        map.put("skip", skip);
        map.put("limit", limit);
        // The order value is fixed here, so whatever the caller put under order is always replaced
        // by -createdTime.
        map.put("order", "-createdTime");
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // Unlike the other list calls, filters and paging travel together in one JSON body instead
        // of as separate Api arguments.
        api.getRecords(body).enqueue(new Callback<ResultModel<Record>>() {
            @Override
            public void onResponse(Call<ResultModel<Record>> call, Response<ResultModel<Record>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Record>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取积分兑换列表
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getCash(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Cash>> callback) {

        // Same paging contract as getOrders, with Cash elements.
        api.getCash(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Cash>>() {
            @Override
            public void onResponse(Call<ResultModel<Cash>> call, Response<ResultModel<Cash>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Cash>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取充值订单数据
     *
     * @param id       订单充值Id
     * @param callback 回调监听
     */
    public void getRechargeById(String id, final ResultCallback<Recharge> callback) {

        // Uses the one-argument overload of api.getRecharge; getRecharges below uses the
        // four-argument overload of the same name.
        api.getRecharge(id).enqueue(new Callback<Recharge>() {
            @Override
            public void onResponse(Call<Recharge> call, Response<Recharge> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Recharge> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取充值订单列表
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getRecharges(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Recharge>> callback) {

        // Four-argument overload of api.getRecharge, returning a ResultModel list of Recharge
        // rather than a single record.
        api.getRecharge(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Recharge>>() {
            @Override
            public void onResponse(Call<ResultModel<Recharge>> call, Response<ResultModel<Recharge>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Recharge>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 处理网络返回错误
     *
     * @param t
     * @param callback
     * @param <T>
     */
    public <T> void handleFailure(Throwable t, ResultCallback<T> callback) {
        // t.getMessage() may be null, and string concatenation then prints null. The original
        // Throwable, not a copy, is what reaches the caller.
        MessageUtils.logDebug("response failure : " + t.getMessage());
        // Reached through Retrofit's onFailure, which covers network errors and exceptions while
        // creating the request or processing the response. None of these carries an HTTP status.
        callback.onFail(t);
    }

    /**
     * 处理网络返回数据
     *
     * @param response
     * @param callback
     * @param <T>
     */
    public <T> void handleResponse(Response<T> response, ResultCallback<T> callback) {
        // Both conditions are needed. A 2xx reply that Retrofit returns with a null body, such as
        // 204, falls to the else branch and is reported as a failure.
        if (response.isSuccessful() && response.body() != null) {
            callback.onSuccess(response.body());
        } else {
            // msg starts out empty, so if the error body cannot be read, the caller still gets a
            // Throwable, only with an empty message.
            String msg = "";
            try {
                // Retrofit sets errorBody only for non-2xx replies. For a 2xx reply with a null
                // body, this line throws NullPointerException, the catch absorbs it, and msg stays
                // empty. string() consumes the whole error body.
                msg = response.errorBody().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MessageUtils.logDebug(msg);
            // The server's error text becomes the Throwable message. For example, a 401 whose body
            // is a JSON error object reaches onFail with that JSON text as getMessage().
            callback.onFail(new Throwable(msg));
        }
    }

    /**
     * 获取等级列表
     *
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param callback 回调监听
     */
    public void getLevels(int skip, int limit, final ResultCallback<ResultModel<Level>> callback) {
        // Levels take only paging; no filter or sort order is passed.
        api.getLevels(skip, limit).enqueue(new Callback<ResultModel<Level>>() {
            @Override
            public void onResponse(Call<ResultModel<Level>> call, Response<ResultModel<Level>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Level>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     * @param captcha
     * @param callback
     */
    public void login(String username, String password, final JSONObject captcha, final ResultCallback<User> callback) {
        // org.json builds this body, so captcha, which is already a JSONObject, is embedded as a
        // nested object under the key captcha.
        JSONObject json = new JSONObject();
        try {
            // The username argument is sent under the key email. sourceApp and installationId come
            // from AppConstants and the current MLInstallation, not from the caller.
            json.put("email", username);
            json.put("password", password);
            json.put("captcha", captcha);
            json.put("sourceApp", AppConstants.appId);
            json.put("installationId", MLInstallation.getCurrentInstallation().getInstallationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        api.login(body).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 登出
     *
     * @param callback
     */
    public void logout(final ResultCallback<ResultModel> callback) {
        // No user id is added here; the body carries only sourceApp.
        JSONObject json = new JSONObject();
        try {
            json.put("sourceApp", AppConstants.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        api.logout(body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 更新认证申请
     */
    public void updateApplyById(String id, String describe, String status, final ResultCallback<ResultModel> callback) {
        // Builds the same body as modifyApply: describe only when non-null, and status always. The
        // reply, however, is a ResultModel rather than a Member.
        Map map = new HashMap();
        if (describe != null) {
            map.put("describe", describe);
        }
        map.put("status", status);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // status is sent twice: once as its own argument to api.updateApplyById and once inside
        // the JSON body.
        api.updateApplyById(id, status, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取统计数据
     *
     * @param where
     * @param from
     * @param to
     * @param interval
     * @param callback 回调监听
     */
    public void getMerge(String where, long from, long to, long interval, final ResultCallback<Merge> callback) {
        // where, from, to and interval reach Api unchanged, and the reply is a single Merge object
        // rather than a list.
        api.getMerge(where, from, to, interval).enqueue(new Callback<Merge>() {
            @Override
            public void onResponse(Call<Merge> call, Response<Merge> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Merge> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取应用数据
     *
     * @param id
     * @param callback 回调监听
     */
    public void getApps(String id, final ResultCallback<Apps> callback) {
        // The id goes to api.getApps, and one Apps object is decoded from the reply.
        api.getApps(id).enqueue(new Callback<Apps>() {
            @Override
            public void onResponse(Call<Apps> call, Response<Apps> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Apps> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Both nickName and levelId are always put, so a null argument is still a key in the map.
     * modifyApply, by contrast, leaves describe out when it is null.
     */
    public void setMember(String id, String nickName, String levelId, final ResultCallback<ResultModel> callback) {

        Map map = new HashMap();
        map.put("nickName", nickName);
        map.put("levelId", levelId);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        // The id selects the member and the two fields form the JSON body; the reply is a raw
        // ResultModel.
        api.setMember(id, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });

    }

    /**
     * 评论审核
     */
    public void setCommentsStatus(String id, String status, final ResultCallback<ResultModel> callback) {
        // The body has a single status field, built with the same Gson and media type pattern as
        // the other updates.
        Map map = new HashMap();
        map.put("status", status);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        api.setCommentsStatus(id, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 流量统计
     */
    public void getTraces(int skip, int limit, String order, final ResultCallback<ResultModel<Trace>> callback) {
        // A new map is built on each call, so nothing from the caller is changed. It goes to
        // api.getTraces as a map rather than being serialized into a JSON body the way getRecords
        // does. skip and limit are boxed to Integer.
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("skip", skip);
        map.put("limit", limit);
        api.getTraces(map).enqueue(new Callback<ResultModel<Trace>>() {
            @Override
            public void onResponse(Call<ResultModel<Trace>> call, Response<ResultModel<Trace>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Trace>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取收藏数据
     *
     * @param callback 回调监听
     */
    public void getStar(final ResultCallback<Star> callback) {

        // Takes no arguments at all; the reply is decoded into a single Star object.
        api.getStar().enqueue(new Callback<Star>() {
            @Override
            public void onResponse(Call<Star> call, Response<Star> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Star> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取评论列表
     *
     * @param id       id
     * @param map      查询参数
     * @param callback 回调监听
     */
    public void getComment(String id, Map<String, String> map, final ResultCallback<ResultModel<Comment>> callback) {

        // The map is passed through unchanged along with the id. Its values are Strings, unlike
        // the Object-valued maps used for the JSON bodies.
        api.getComment(id, map).enqueue(new Callback<ResultModel<Comment>>() {
            @Override
            public void onResponse(Call<ResultModel<Comment>> call, Response<ResultModel<Comment>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Comment>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param id
     * @param password         新密码
     * @param originalPassword 原密码
     * @param callback
     */
    public void resetPassword(String id, String password, String originalPassword, final ResultCallback<ResultModel> callback) {
        // The new and the original password go in the same JSON body, and the id is passed to Api
        // separately.
        Map map = new HashMap();
        map.put("password", password);
        map.put("originalPassword", originalPassword);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        api.resetPassword(id, body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /***
     * 设置消息通知
     * @param body
     * @param callback
     */
    public void setPush(RequestBody body, final ResultCallback<ResultModel> callback) {
        // The caller builds the RequestBody, including its content type, and this method passes it
        // on untouched.
        api.setPush(body).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /***
     * 消息推送
     * @param callback
     */
    public void getPush(final ResultCallback<PushUse> callback) {
        // No request arguments; the reply is decoded into one PushUse object.
        api.getPush().enqueue(new Callback<PushUse>() {
            @Override
            public void onResponse(Call<PushUse> call, Response<PushUse> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<PushUse> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取消息推送列表
     *
     * @param keywords 筛选参数
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param order    排序
     * @param callback 回调监听
     */
    public void getPushLog(String keywords, int skip, int limit, String order, final ResultCallback<ResultModel<Push>> callback) {

        // Same paging contract as getOrders, with Push elements.
        api.getPushLog(keywords, skip, limit, order).enqueue(new Callback<ResultModel<Push>>() {
            @Override
            public void onResponse(Call<ResultModel<Push>> call, Response<ResultModel<Push>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Push>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取标签列表
     *
     * @param skip     跳过行数
     * @param limit    最大返回行数
     * @param callback 回调监听
     */
    public void getTags(int skip, int limit, final ResultCallback<ResultModel<Tag>> callback) {
        // Tags take only paging, like getLevels.
        api.getTags(skip, limit).enqueue(new Callback<ResultModel<Tag>>() {
            @Override
            public void onResponse(Call<ResultModel<Tag>> call, Response<ResultModel<Tag>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Tag>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Paged user list with no filter or order, decoded as ResultModel of Users.
     */
    public void getUsers(int skip,int limit,final ResultCallback<ResultModel<Users>> callback) {
        api.getUsers(skip,limit).enqueue(new Callback<ResultModel<Users>>() {
            @Override
            public void onResponse(Call<ResultModel<Users>> call, Response<ResultModel<Users>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultModel<Users>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void uploadFile(String fileName, RequestBody body, final ResultCallback<UploadPhoto> callback) {
        // The caller supplies the upload body and its content type. This method only adds the file name
        // and the callback handling.
        api.uploadFile(fileName, body).enqueue(new Callback<UploadPhoto>() {
            @Override
            public void onResponse(Call<UploadPhoto> call, Response<UploadPhoto> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<UploadPhoto> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * 获取验证码, 结果取自响应头 X-LAS-SECRET
     */
    public void getCaptcha(final ResultCallback<String> callback) {
        // The remainder is converted to double before dividing, so val is fractional instead of an
        // integer-division zero. At 123456 ms, 123456 % 1000 = 456 and val = 0.456, so it always
        // lies between 0 and 0.999.
        double val = Double.valueOf(System.currentTimeMillis() % 1000) / 1000;
        api.getCaptcha(val).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // onSuccess runs for every HTTP reply, including error statuses, and never reads
                // the Void body. It receives the header value, which OkHttp returns as null when
                // the header is absent.
                callback.onSuccess(response.headers().get("X-LAS-SECRET"));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Only transport and processing errors reach onFail here, through the same shared
                // handler as the other calls.
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Implemented by callers. Each enqueued request ends in exactly one of these two methods,
     * because Retrofit calls either onResponse or onFailure and every path above calls just one of
     * them.
     */
    public interface ResultCallback<T> {
        /**
         * When called from handleResponse, data is never null. When called from getCaptcha, it is
         * a header value and may be null.
         */
        void onSuccess(T data);

        /**
         * Receives either the Retrofit exception unchanged or a new Throwable whose message is the
         * error body text, which may be empty.
         */
        void onFail(Throwable throwable);
    }
}
