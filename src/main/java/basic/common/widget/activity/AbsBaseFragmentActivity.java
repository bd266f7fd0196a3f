package basic.common.widget.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类
 */
public abstract class AbsBaseFragmentActivity extends FragmentActivity {

    /**
     * 权限请求结果的处理
     */
    public interface OnDealPermissionsRequestListener {
    }
}
