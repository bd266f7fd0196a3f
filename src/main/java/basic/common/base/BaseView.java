package basic.common.base;

/**
 * MVP 的 View
 */
public interface BaseView {
}
