/*
 * Activity base requiring subclasses to supply a title and to say whether they host a fragment.
 */
package basic.common.base;

import basic.common.widget.activity.AbsBaseFragmentActivity;

/**
 * 数据页面基类
 */
public abstract class BaseDataActivity extends AbsBaseFragmentActivity {

    protected abstract String getCustomTitle();

    protected abstract boolean hasFragment();
}
