/*
 * Declares the Retrofit endpoint contract for the hiroba servers. Retrofit turns each abstract
 * method into an HTTP request whose relative path is resolved against the base URL given when the
 * interface is built. @Query arguments go into the URL, while @Field and @Part arguments go into a
 * form or multipart body. Every method returns Call<String>, so the response body reaches the
 * caller as raw text it must parse itself, and the Retrofit builder needs a converter that yields
 * String. No request is sent until the Call is executed or enqueued, and a Call runs only once, so
 * a retry needs clone().
 */
package renbedor.hiroba;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * API describes the actions of hiroba servers.
 */
interface HirobaApi {

    /**
     * Sent as a GET, so every argument, including the identification and advertising ids, ends up
     * in the request URL. Retrofit drops a query parameter whose String value is null, but osType
     * is an int and is always sent.
     */
    @GET("users/activate")
    Call<String> activateUser(
        @Query("language") String language,
        @Query("country") String country,
        @Query("os_type") int osType,
        @Query("app_cd") String appCd,
        @Query("identification_id") String identificationId,
        @Query("user_agent") String userAgent,
        @Query("android_advertising_id") String androidAdvertisingId
    );

    /**
     * Takes only the id; the count arrives inside the raw response text and is not parsed by this
     * interface.
     */
    @GET("messages/getUnreadCount")
    Call<String> getUnreadCount(@Query("id") String id);

    /**
     * Form-encoded POST, so the fields travel in the body rather than the URL. Retrofit leaves out
     * any field whose value is null, so passing null latitude and longitude removes those two
     * fields from the body entirely.
     */
    @FormUrlEncoded
    @POST("users/init")
    Call<String> initUser(
        @Field("onetime_password") String onetimePassword,
        @Field("latitude") String latitude,
        @Field("longitude") String longitude,
        @Field("language") String language,
        @Field("identification_id") String identificationId,
        @Field("version") String version,
        @Field("user_agent") String userAgent,
        @Field("app_cd") String appCd,
        @Field("android_advertising_id") String androidAdvertisingId
    );

    /**
     * Takes the same device parameters as activateUser except language and country.
     */
    @GET("inspects/inspectStartUp")
    Call<String> inspectStartUp(
        @Query("identification_id") String identificationId,
        @Query("os_type") int osType,
        @Query("app_cd") String appCd,
        @Query("user_agent") String userAgent,
        @Query("android_advertising_id") String androidAdvertisingId
    );

    @GET("articles/checkInformations")
    Call<String> checkInformations(@Query("id") String id);

    /**
     * type is a plain int, so a type of 0 is sent as type=0 rather than being left out.
     */
    @GET("articles/getArticleContents")
    Call<String> getArticleContents(
        @Query("id") String id,
        @Query("type") int type
    );

    /**
     * Has no parameters, so the URL is the bare path and nothing in the request varies by
     * argument.
     */
    @GET("homes/checkFunction")
    Call<String> checkFunction();

    /**
     * The mail address and password are sent as form fields in the POST body, not in the request
     * URL.
     */
    @FormUrlEncoded
    @POST("users/succeed")
    Call<String> succeedUser(
        @Field("id") String id,
        @Field("mail_address") String mailAddress,
        @Field("password") String password
    );

    /**
     * Unlike registAllUser, this registration sends its profile fields as URL query parameters
     * through a GET. birthDay and the coordinates are Strings, so the caller chooses their text
     * format.
     */
    @GET("users/regist")
    Call<String> registUser(
        @Query("id") String id,
        @Query("nick_name") String nickName,
        @Query("address") String address,
        @Query("country") String country,
        @Query("birth_day") String birthDay,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude
    );

    /**
     * age is a String while sex is an int. A null age, address or invitationCode is left out of
     * the form body, but sex is always sent with whatever int the caller passes.
     */
    @FormUrlEncoded
    @POST("users/registAll")
    Call<String> registAllUser(
        @Field("id") String id,
        @Field("sex") int sex,
        @Field("identification_id") String identificationId,
        @Field("nick_name") String nickName,
        @Field("age") String age,
        @Field("address") String address,
        @Field("country") String country,
        @Field("latitude") String latitude,
        @Field("longitude") String longitude,
        @Field("invitation_code") String invitationCode
    );

    /**
     * A shorter registration that carries only sex, the identification id and the invitation code.
     */
    @GET("users/provisionalRegist")
    Call<String> registProvisionalUser(
        @Query("id") String id,
        @Query("sex") int sex,
        @Query("identification_id") String identificationId,
        @Query("invitation_code") String invitationCode
    );

    /**
     * reload is sent exactly as given; for example, reload=1 appends &reload=1 to the query
     * string.
     */
    @GET("messages/getAllMessages")
    Call<String> getAllMessages(
        @Query("id") String id,
        @Query("reload") int reload
    );

    @GET("homes/isReject")
    Call<String> isReject();

    @GET("messages/getMessageUserId")
    Call<String> getMessageUserId(
        @Query("id") String id,
        @Query("message_id") int messageId,
        @Query("type") int type
    );

    /**
     * offset is an int and is always sent, so the first page is requested with offset 0 rather
     * than by omitting the parameter.
     */
    @GET("messages/getMessage")
    Call<String> getMessage(
        @Query("id") String id,
        @Query("message_id") int messageId,
        @Query("type") int type,
        @Query("offset") int offset
    );

    /**
     * Multipart POST: each RequestBody becomes a form-data part named by its annotation, and the
     * caller builds each one with its own media type, even numeric values such as gold. picture
     * and movie are unnamed MultipartBody.Part values, so they carry their own part name and file
     * name. Passing null for either skips that part, which sends a message without that
     * attachment.
     */
    @Multipart
    @POST("messages/sendMessage")
    Call<String> sendMessage(
        @Part("id") RequestBody id,
        @Part("user_id") RequestBody userId,
        @Part("type") RequestBody type,
        @Part("gold") RequestBody gold,
        @Part("board_id") RequestBody boardId,
        @Part("message") RequestBody message,
        @Part MultipartBody.Part picture,
        @Part MultipartBody.Part movie
    );

    /**
     * Uses the same id, message_id and type triple as getMessageUserId and getThreadCounts, so a
     * message is addressed by messageId together with type.
     */
    @GET("messages/deleteMessages")
    Call<String> deleteMessages(
        @Query("id") String id,
        @Query("message_id") int messageId,
        @Query("type") int type
    );

    @GET("articles/getHelpContents")
    Call<String> getHelpContents(@Query("id") String id);

    /**
     * Every filter except gold is a String, so a null filter drops out of the query. With only
     * word set to "car", the URL carries just id, gold and word=car. The Java parameter
     * returnValue maps to the query key return, because return is a Java keyword.
     */
    @GET("boards/search")
    Call<String> searchBoards(
        @Query("id") String id,
        @Query("gold") int gold,
        @Query("sex") String sex,
        @Query("min_age") String minAge,
        @Query("max_age") String maxAge,
        @Query("round") String round,
        @Query("category") String category,
        @Query("min_height") String minHeight,
        @Query("max_height") String maxHeight,
        @Query("prof1") String prof1,
        @Query("prof2") String prof2,
        @Query("prof3") String prof3,
        @Query("prof4") String prof4,
        @Query("prof5") String prof5,
        @Query("attachment") String attachment,
        @Query("word") String word,
        @Query("return") String returnValue
    );

    /**
     * registFavorite and removeFavorite differ only in path; both identify the other user by an
     * int target_user_id.
     */
    @GET("favorites/regist")
    Call<String> registFavorite(
        @Query("id") String id,
        @Query("target_user_id") int targetUserId
    );

    @GET("favorites/remove")
    Call<String> removeFavorite(
        @Query("id") String id,
        @Query("target_user_id") int targetUserId
    );

    @GET("favorites/getFavorites")
    Call<String> getFavorites(@Query("id") String id);

    @GET("articles/unAuthGetArticle")
    Call<String> getUnauthArticle(
        @Query("language") String language,
        @Query("type") int type
    );

    /**
     * Uses the same path as getActionPoint, and the added target_user_id is the only difference in
     * the request.
     */
    @GET("points/getActionPoint")
    Call<String> getTargetActionPoint(
        @Query("id") String id,
        @Query("type") int type,
        @Query("target_user_id") int targetUserId
    );

    @GET("messages/getThreadCounts")
    Call<String> getThreadCounts(
        @Query("id") String id,
        @Query("message_id") int messageId,
        @Query("type") int type
    );

    @GET("points/getActionPoint")
    Call<String> getActionPoint(
        @Query("id") String id,
        @Query("type") int type
    );

    @GET("users/sendFreeUser")
    Call<String> sendFreeUser(
        @Query("id") String id,
        @Query("gold") int gold,
        @Query("target_user_id") int targetUserId
    );

    /**
     * version is a String, so it is sent exactly as the caller formats it.
     */
    @GET("homes/android")
    Call<String> getHomeAndroid(
        @Query("version") String version,
        @Query("app_cd") String appCd
    );

    @GET("campaigns/getCampaignBanner")
    Call<String> getCampaignBanner(@Query("id") String id);

    /**
     * Works like inspectStartUp but adds a leading uid query parameter.
     */
    @GET("inspects/inspectInit")
    Call<String> inspectInit(
        @Query("uid") String uid,
        @Query("identification_id") String identificationId,
        @Query("os_type") int osType,
        @Query("app_cd") String appCd,
        @Query("user_agent") String userAgent,
        @Query("android_advertising_id") String androidAdvertisingId
    );

    /**
     * profileOpenCd is an int and is always present, while each String field is omitted when null.
     */
    @GET("users/registProfileOpenCds")
    Call<String> registProfileOpenCds(
        @Query("id") String id,
        @Query("profile_open_cd") int profileOpenCd,
        @Query("nick_name") String nickName,
        @Query("area") String area,
        @Query("age") String age,
        @Query("height") String height,
        @Query("prof1") String prof1,
        @Query("prof2") String prof2,
        @Query("prof3") String prof3,
        @Query("prof4") String prof4,
        @Query("prof5") String prof5,
        @Query("picture") String picture,
        @Query("movie") String movie
    );

    /**
     * Multipart like sendMessage: text fields are named RequestBody parts, and picture and movie
     * are self-named parts that may be null to omit them.
     */
    @Multipart
    @POST("users/registProfile")
    Call<String> registProfile(
        @Part("id") RequestBody id,
        @Part("self_introduction") RequestBody selfIntroduction,
        @Part("height") RequestBody height,
        @Part("prof1") RequestBody prof1,
        @Part("prof2") RequestBody prof2,
        @Part("prof3") RequestBody prof3,
        @Part("prof4") RequestBody prof4,
        @Part("prof5") RequestBody prof5,
        @Part("avatar") RequestBody avatar,
        @Part MultipartBody.Part picture,
        @Part MultipartBody.Part movie
    );

    @GET("users/getLoginUserData")
    Call<String> getLoginUserData(
        @Query("id") String id,
        @Query("open_flag") int openFlag
    );

    /**
     * boardId is a String here while targetUserId is an int, so a null boardId drops out of the
     * URL.
     */
    @GET("users/getUserData")
    Call<String> getUserData(
        @Query("id") String id,
        @Query("target_user_id") int targetUserId,
        @Query("type") int type,
        @Query("board_id") String boardId
    );

    @GET("visitLogs/getVisitLogs")
    Call<String> getVisitLogs(@Query("id") String id);

    @GET("crossingLogs/getCrossingLogs")
    Call<String> getCrossingLogs(@Query("id") String id);

    @GET("boards/getCategories")
    Call<String> getBoardCategories(@Query("id") String id);

    /**
     * gold, latitude and longitude travel as RequestBody parts, so the caller turns the numbers
     * into text bodies before the call.
     */
    @Multipart
    @POST("boards/regist")
    Call<String> registBoard(
        @Part("id") RequestBody id,
        @Part("category") RequestBody category,
        @Part("title") RequestBody title,
        @Part("contents") RequestBody contents,
        @Part("gold") RequestBody gold,
        @Part("latitude") RequestBody latitude,
        @Part("longitude") RequestBody longitude,
        @Part MultipartBody.Part picture,
        @Part MultipartBody.Part movie
    );

    @GET("boards/checkOwned")
    Call<String> checkUsersBoardOwned(@Query("id") String id);

    @GET("boards/delete")
    Call<String> deleteBoard(@Query("id") String id);

    /**
     * All three int arguments are always sent; target_user_id cannot be omitted, so a call without
     * a target still has to pass some int value.
     */
    @GET("points/usePoint")
    Call<String> usePoint(
        @Query("id") String id,
        @Query("type") int type,
        @Query("gold") int gold,
        @Query("target_user_id") int targetUserId
    );

    @GET("crossings/changeFlag")
    Call<String> changeCrossingFlag(
        @Query("id") String id,
        @Query("crossing_flag") int crossingFlag
    );

    @GET("users/sendWarning")
    Call<String> sendWarning(
        @Query("id") String id,
        @Query("target_user_id") int targetUserId
    );

    @GET("users/userBlock")
    Call<String> blockUser(
        @Query("id") String id,
        @Query("target_user_id") int targetUserId
    );

    /**
     * The message text goes in the query string of a GET, so Retrofit URL-encodes it and its
     * length adds to the URL. gold is a String here, unlike the int gold of searchBoards.
     */
    @GET("messages/sendRandomMessage")
    Call<String> sendRandomMessage(
        @Query("id") String id,
        @Query("message") String message,
        @Query("sex") String sex,
        @Query("round") String round,
        @Query("gold") String gold,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude
    );

    @GET("users/checkCity")
    Call<String> checkCity(@Query("address") String address);

    /**
     * The credentials are form fields of a POST, as in succeedUser.
     */
    @FormUrlEncoded
    @POST("users/registMailAddress")
    Call<String> registMailAddress(
        @Field("id") String id,
        @Field("mail_address") String mailAddress,
        @Field("password") String password
    );

    /**
     * Shares the users/registSettings path with registUserSettings; this method sends only
     * location, while the other sends coord, random, navi and alert.
     */
    @GET("users/registSettings")
    Call<String> registUserLocation(
        @Query("id") String id,
        @Query("location") int location
    );

    /**
     * Takes a second coordinate pair, search_latitude and search_longitude, alongside the caller's
     * own latitude and longitude.
     */
    @GET("users/search")
    Call<String> search(
        @Query("id") String id,
        @Query("gold") int gold,
        @Query("order") int order,
        @Query("sex") String sex,
        @Query("min_age") String minAge,
        @Query("max_age") String maxAge,
        @Query("round") String round,
        @Query("min_height") String minHeight,
        @Query("max_height") String maxHeight,
        @Query("prof1") String prof1,
        @Query("prof2") String prof2,
        @Query("prof3") String prof3,
        @Query("prof4") String prof4,
        @Query("prof5") String prof5,
        @Query("attachment") String attachment,
        @Query("word") String word,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude,
        @Query("search_latitude") String searchLatitude,
        @Query("search_longitude") String searchLongitude
    );

    /**
     * Uses the same filters as search but drops the second coordinate pair and adds an int offset
     * for paging.
     */
    @GET("users/thumbnailSearch")
    Call<String> thumbnailSearch(
        @Query("id") String id,
        @Query("gold") int gold,
        @Query("order") int order,
        @Query("sex") String sex,
        @Query("min_age") String minAge,
        @Query("max_age") String maxAge,
        @Query("round") String round,
        @Query("min_height") String minHeight,
        @Query("max_height") String maxHeight,
        @Query("prof1") String prof1,
        @Query("prof2") String prof2,
        @Query("prof3") String prof3,
        @Query("prof4") String prof4,
        @Query("prof5") String prof5,
        @Query("attachment") String attachment,
        @Query("word") String word,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude,
        @Query("offset") int offset
    );

    @GET("users/registSettings")
    Call<String> registUserSettings(
        @Query("id") String id,
        @Query("coord") int coord,
        @Query("random") int random,
        @Query("navi") int navi,
        @Query("alert") int alert
    );

    /**
     * range and the two flags are ints and always sent; the String filters follow the same
     * null-omits rule as searchBoards.
     */
    @GET("crossings/registSettings")
    Call<String> registCrossingSettings(
        @Query("id") String id,
        @Query("crossing_alert_flag") int crossingAlertFlag,
        @Query("range") int range,
        @Query("sex") String sex,
        @Query("min_age") String minAge,
        @Query("max_age") String maxAge,
        @Query("min_height") String minHeight,
        @Query("max_height") String maxHeight,
        @Query("prof1") String prof1,
        @Query("prof2") String prof2,
        @Query("prof3") String prof3,
        @Query("prof4") String prof4,
        @Query("prof5") String prof5,
        @Query("attachment") String attachment,
        @Query("word") String word,
        @Query("send_content_flag") int sendContentFlag,
        @Query("send_content") String sendContent
    );

    @GET("users/sendInvitationCode")
    Call<String> sendInvitationCode(
        @Query("id") String id,
        @Query("invitation_code") String invitationCode
    );

    @GET("users/getInvitationCode")
    Call<String> getInvitationCode(@Query("id") String id);

    /**
     * content travels URL-encoded in the query string, not in a body.
     */
    @GET("inquiries/sendInquiry")
    Call<String> sendInquiry(
        @Query("id") String id,
        @Query("content") String content
    );

    @GET("inspects/inspectSelfTransition")
    Call<String> inspectSelfTransition(
        @Query("os_type") int osType,
        @Query("identification_id") String identificationId,
        @Query("app_cd") String appCd
    );

    @GET("inspects/inspectOtherTransition")
    Call<String> inspectOtherTransition(@Query("os_type") int osType);

    @GET("inspects/inspectImageList")
    Call<String> inspectImageList();

    @GET("secessions/execute")
    Call<String> executeSecession(
        @Query("id") String id,
        @Query("reason") int reason
    );

    @GET("inspects/inspectNothing")
    Call<String> inspectNothing(@Query("type") int type);

    @GET("users/getAvatars")
    Call<String> getAvatars(@Query("id") String id);

    @GET("cities/getCities")
    Call<String> getCities(@Query("prefecture_cd") int prefectureCd);

    /**
     * notificationId is a String passed through unchanged as notification_id.
     */
    @GET("users/registNotification")
    Call<String> registNotification(
        @Query("id") String id,
        @Query("notification_id") String notificationId
    );

    @GET("secessions/getOptions")
    Call<String> getSecessionOptions(@Query("id") String id);

    @GET("users/getChatUserData")
    Call<String> getChatUserData(
        @Query("id") String id,
        @Query("target_user_id") int targetUserId,
        @Query("type") int type
    );

    @GET("settlements/getInformalPaymentUrl")
    Call<String> getInformalPaymentUrl(@Query("id") String id);

    @GET("users/checkVersion")
    Call<String> checkVersion();

    /**
     * user is an int sent as is, and offset pages the results as in thumbnailSearch.
     */
    @GET("users/provisionalSearch")
    Call<String> searchProvisionalUsers(
        @Query("id") String id,
        @Query("user") int user,
        @Query("latitude") String latitude,
        @Query("longitude") String longitude,
        @Query("offset") int offset
    );
}
