package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import z6.a_2;
import z6.b_2;

/**
 * Base view model that keeps its subscriptions and a loading flag.
 */
public abstract class BaseViewModel extends ViewModel {

    /**
     * Starts without a value, so observers get nothing until setLoading or cancelLoading runs.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * Subscriptions that are disposed when the view model is cleared.
     */
    private final a_2 disposables = new a_2();

    /**
     * Registers a subscription to be disposed with this view model.
     */
    protected void addDisposable(b_2 disposable) {
        disposables.a(disposable);
    }

    /**
     * Disposes all subscriptions.
     */
    @Override
    protected void onCleared() {
        // Subscriptions are released before the superclass clears the view model.
        disposables.d();
        super.onCleared();
    }

    /**
     * Sets the value of the {@see loading} property.
     */
    protected void setLoading(boolean loading) {
        this.loading.j(loading);
    }

    /**
     * @return state of the {@see loading} flag
     */
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Cancels all subscriptions and sets the loading flag to false.
     */
    public void cancelLoading() {
        // Uses the same call as onCleared, so running loads stop before the flag goes back to
        // false.
        disposables.d();
        loading.j(Boolean.FALSE);
    }

}
