/*
 * Empty AppCompatActivity subclass that activities in this package can extend.
 */
package app.ui;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

}
