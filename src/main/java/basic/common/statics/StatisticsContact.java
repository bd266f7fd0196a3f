/*
 * Declares the view and presenter contract for the getdata, starts, login and thirdreg statistics
 * calls: each presenter method takes a parameter map, and each view method takes a string result.
 */
package basic.common.statics;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;

import java.util.Map;

/**
 * 统计接口约定
 */
public interface StatisticsContact {


    interface View extends BaseView {
        void statisticsGetdataResult(String data);
        void statisticsStartsResult(String data);
        void statisticsLoginResult(String data);
        void statisticsThirdregResult(String data);
    }

    interface Presenter extends BasePresenter {
        void statisticsGetdata(Map<String, String> body);
        void statisticsStarts(Map<String, String> body);
        void statisticsLogin(Map<String, String> body);
        void statisticsThirdreg(Map<String, String> body);
    }
}
