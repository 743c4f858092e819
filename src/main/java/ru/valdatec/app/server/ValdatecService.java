/*
 * Declares the server's HTTP API for Retrofit, which turns each method into a GET request against
 * the endpoint set in ValdatecRestServer and appends each @Query argument to the URL as a named
 * parameter. Methods that take a Callback return at once. The response, parsed by Gson into a
 * JsonObject, or the failure is delivered to that callback later. Most methods take a key, and
 * many also take an object_id. Each path string equals one of the root-relative constants in
 * ValdatecUrls, so a path change must be made in both places.
 */
package ru.valdatec.app.server;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ValdatecService {

    /**
     * Both credentials go in the query string, and unlike most calls it takes no key.
     */
    @GET("/personal/private/apiv2/new_login.php")
    void login(@Query("private_login") String login, @Query("private_password") String password, Callback<JsonObject> callback);

    /**
     * Takes the same key and object_id as historyAll; only the server path differs, monitor_info
     * versus monitor_all_day.
     */
    @GET("/personal/private/apiv2/monitor_info.php")
    void history(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/monitor_all_day.php")
    void historyAll(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/get_actions.php")
    void actions(Callback<JsonObject> callback);

    /**
     * Uses the same path as actions and differs only by the id parameter; current_news pairs with
     * news the same way.
     */
    @GET("/personal/private/apiv2/get_actions.php")
    void current_action(@Query("id") String actionId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/get_news.php")
    void news(Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/get_news.php")
    void current_news(@Query("id") String newsId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/reg_data.php")
    void regdata(@Query("key") String key, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/act_bal.php")
    void finance(@Query("key") String key, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/act_srv.php")
    void service(@Query("key") String key, Callback<JsonObject> callback);

    /**
     * Sent without a key, like actions, news and start.
     */
    @GET("/personal/private/apiv2/documents.php")
    void docs(Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/act_srv_add.php")
    void addservice(@Query("key") String key, Callback<JsonObject>  callback);

    @GET("/personal/private/apiv2/get_status.php")
    void status(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/get_location.php")
    void location(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/get_commands.php")
    void command(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/buttons.php")
    void buttons(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    /**
     * Synchronous form of buttons. Retrofit runs the request on the calling thread and either
     * returns the parsed object or throws RetrofitError, so it must not be called on the Android
     * main thread.
     */
    @GET("/personal/private/apiv2/buttons.php")
    JsonObject buttons2(@Query("key") String key, @Query("object_id") String objectId);

    @GET("/personal/private/apiv2/get_commands_schedule.php")
    void schedule(@Query("key") String key, @Query("object_id") String objectId, Callback<JsonObject> callback);

    /**
     * Every value, including mode, time and days, is passed as a string, so the caller decides its
     * format.
     */
    @GET("/personal/private/apiv2/set_commands_schedule.php")
    void set_schedule(@Query("key") String key, @Query("object_id") String objectId, @Query("password") String password, @Query("command_id") String id,
                      @Query("mode") String mode, @Query("time") String time, @Query("days") String days, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/del_commands_schedule.php")
    void delcommand(@Query("key") String key, @Query("object_id") String objectId, @Query("command_id") int id, @Query("password") String password,
                    @Query("mode") String mode, @Query("time") String time, Callback<JsonObject> callback);

    /**
     * Besides key and object_id, it carries the imei, sn, model and os fields and the device
     * password, all as strings.
     */
    @GET("/personal/private/apiv2/send_command.php")
    void sendcommand(@Query("key") String key, @Query("object_id") String objectId, @Query("command_id") String id, @Query("imei") String imei,
                     @Query("sn") String sn, @Query("model") String model, @Query("os") String os, @Query("password") String password, Callback<JsonObject> callback);

    /**
     * count and type are sent as numbers; lastEventId and lastEventTime are sent as strings.
     */
    @GET("/personal/private/apiv2/get_events.php")
    void new_events(@Query("key") String key, @Query("object_id") String objectId, @Query("count") int count, @Query("type") int type,
                    @Query("lastid") String lastEventId, @Query("lasttime") String lastEventTime, Callback<JsonObject> callback);

    @GET("/personal/private/apiv2/before_start.php")
    void start(Callback<JsonObject> callback);
}
