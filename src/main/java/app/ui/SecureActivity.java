/*
 * Base activity that marks its window FLAG_SECURE during creation, keeping its content out of
 * screenshots for every subclass.
 */
package app.ui;

import android.os.Bundle;
import android.view.WindowManager;

public class SecureActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
