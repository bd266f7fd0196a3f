/*
 * Adds no drawing or behaviour to ImageView; both constructors only pass through, the second being
 * the one used when inflated from layout XML.
 */
package basic.common.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（圆形由加载时的 CircleCrop 变换得到）
 */
public class CircularImage extends ImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
