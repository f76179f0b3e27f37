package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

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
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registers a subscription to be disposed with this view model.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Disposes all subscriptions.
     */
    @Override
    protected void onCleared() {
        // Subscriptions are released before the superclass clears the view model.
        disposables.clear();
        super.onCleared();
    }

    /**
     * Sets the value of the {@see loading} property.
     */
    protected void setLoading(boolean loading) {
        this.loading.postValue(loading);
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
        disposables.clear();
        loading.postValue(Boolean.FALSE);
    }

}
