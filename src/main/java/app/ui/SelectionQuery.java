package app.ui;

import app.session.ConnectionManager;

import io.reactivex.disposables.Disposable;

/**
 * A row that loads more of its data (e.g. its thumbnail) once it is shown; the list's view model
 * starts it and keeps the subscription.
 */
public interface SelectionQuery {

    Disposable requestThumbnail(ConnectionManager connection);
}
