/*
 * Links a presenter to one BaseView type: attachView gives it a view, and detachView ends that
 * link.
 */
package velsatra.mangakafe.Base;

public interface Presenter<V extends BaseView> {
    void attachView(V view);

    void detachView();
}
