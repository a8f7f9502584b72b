package velsatra.mangakafe.Base;

/**
 * Keeps the attached view for its presenter; getView returns null once the view is detached.
 */
public class BasePresenter<V extends BaseView> implements Presenter<V> {

    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
