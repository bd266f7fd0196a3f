/*
 * Presenter that sends statistics forms to the game server through a lazily built Retrofit API and
 * hands each raw reply string to its view. Every request goes through request, which subscribes on
 * the io scheduler and observes on the Android main thread, so results and error handlers run on
 * the main thread. The four statistics calls only log failures; other classes call the public
 * request with their own error handler.
 */
package basic.common.statics;

import basic.common.config.Constants;
import basic.common.log.LoggerUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 统计接口的 Presenter：表单发往游戏服务器，应答原文交给 View
 */
public class StatisticsPresenter implements StatisticsContact.Presenter {

    private static final String TAG = "StatisticsPresenter";
    private static StatisticsApi api;
    private final StatisticsContact.View view;

    public StatisticsPresenter(StatisticsContact.View view) {
        this.view = view;
    }

    public static synchronized StatisticsApi getApi() {
        if (api == null) {
            // Built once: the base URL is read from Constants.apiDomain at that moment, so later
            // changes do not reach this API. Retrofit requires that URL to end in a slash. The
            // scalars converter is listed first so String replies stay raw text, and Gson handles
            // other types.
            api = new Retrofit.Builder()
                    .baseUrl(Constants.apiDomain)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(StatisticsApi.class);
        }
        return api;
    }

    /**
     * 在 io 线程请求，结果和错误回到主线程
     */
    public static <T> void request(Observable<T> call, Consumer<T> onResult, Consumer<Throwable> onError) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onResult, onError);
    }

    private static <T> void request(Observable<T> call, Consumer<T> onResult) {
        // Supplying an error handler keeps failures out of RxJava's global error handler; the view
        // hears only successful replies.
        request(call, onResult, e -> LoggerUtil.e(TAG, "statistics request failed: " + e.getMessage()));
    }

    @Override
    public void statisticsGetdata(Map<String, String> body) {
        request(getApi().getdata(body), view::statisticsGetdataResult);
    }

    @Override
    public void statisticsStarts(Map<String, String> body) {
        request(getApi().starts(body), view::statisticsStartsResult);
    }

    @Override
    public void statisticsLogin(Map<String, String> body) {
        request(getApi().login(body), view::statisticsLoginResult);
    }

    @Override
    public void statisticsThirdreg(Map<String, String> body) {
        request(getApi().thirdreg(body), view::statisticsThirdregResult);
    }
}
