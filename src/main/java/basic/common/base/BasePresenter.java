package basic.common.base;

/**
 * MVP 的 Presenter
 */
public interface BasePresenter {
}
