package base;

import android.app.Application;

/**
 * The application base class App extends; it adds nothing to Application.
 */
public class BaseApplication extends Application {
}
