/*
 * Declares Retrofit endpoints for the statistics and ad backend. getdata, starts, login and
 * thirdreg each have two forms: a form-encoded POST built from a field map, and a POST with an
 * empty body whose named values travel as URL query parameters. getAdList and adStatisticsUpload
 * exist only in the form-map shape and are parsed into BaseBean, while the others return the raw
 * response body as a String. Paths are relative to the Retrofit base URL, and every call returns
 * an RxJava Observable.
 */
package basic.common.statics;

import basic.common.model.BaseBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The String results need a converter in the Retrofit instance that can produce a String, and the
 * BaseBean results need one that maps the response to that class.
 */
public interface StatisticsApi {

    /************************************************************
     ****    接口注解
     ***********************************************************/
    @FormUrlEncoded
    @POST("client.getdata.php")
    Observable<String> getdata(@FieldMap Map<String, String> body);

    @POST("client.getdata.php")
    Observable<String> getdata(@Query("timestamp") long timestamp,
                               @Query("ip") String ip,
                               @Query("f") String f,
                               @Query("gameid") int gameid,
                               @Query("serverid") int serverid,
                               @Query("type") String type,
                               @Query("device") String device,
                               @Query("devicetype") String devicetype,
                               @Query("deviceversion") String deviceversion
    );

    /************************************************************/

    @FormUrlEncoded
    @POST("client.starts.php")
    Observable<String> starts(@FieldMap Map<String, String> body);

    /**
     * Same shape as getdata, except that info replaces serverid and type.
     */
    @POST("client.starts.php")
    Observable<String> starts(@Query("timestamp") long timestamp,
                              @Query("ip") String ip,
                              @Query("f") String f,
                              @Query("gameid") int gameid,
                              @Query("info") String info,
                              @Query("device") String device,
                              @Query("devicetype") String devicetype,
                              @Query("deviceversion") String deviceversion
    );

    /************************************************************/

    @FormUrlEncoded
    @POST("local.login.php")
    Observable<String> login(@FieldMap Map<String, String> body);

    /**
     * The query form carries the account fields and the token and sign values side by side with
     * the device fields.
     */
    @POST("local.login.php")
    Observable<String> login(@Query("timestamp") long timestamp,
                             @Query("username") String username,
                             @Query("ip") String ip,
                             @Query("gameid") int gameid,
                             @Query("serverid") int serverid,
                             @Query("password") String password,
                             @Query("logintype") int logintype,
                             @Query("code") String code,
                             @Query("token") String token,
                             @Query("sign") String sign,
                             @Query("device") String device,
                             @Query("devicetype") String devicetype,
                             @Query("deviceversion") String deviceversion);

    /************************************************************/

    @FormUrlEncoded
    @POST("client.thirdreg.php")
    Observable<String> thirdreg(@FieldMap Map<String, String> body);

    /**
     * The query form of thirdreg carries thirdaccount and backinfo along with the shared device
     * fields.
     */
    @POST("client.thirdreg.php")
    Observable<String> thirdreg(@Query("timestamp") long timestamp,
                                @Query("f") String f,
                                @Query("thirdaccount") String thirdaccount,
                                @Query("backinfo") String backinfo,
                                @Query("ip") String ip,
                                @Query("gameid") int gameid,
                                @Query("device") String device,
                                @Query("devicetype") String devicetype,
                                @Query("deviceversion") String deviceversion
    );
    /************************************************************/
    @FormUrlEncoded
    @POST("local.adlist.php")
    Observable<BaseBean> getAdList(@FieldMap Map<String, String> body);

    /************************************************************/
    @FormUrlEncoded
    @POST("local.adshow.php")
    Observable<BaseBean> adStatisticsUpload(@FieldMap Map<String, String> body);

}
