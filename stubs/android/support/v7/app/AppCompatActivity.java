/*
 * Stand-in for the support library's AppCompatActivity, which Google ships only from its own
 * repository: the members this app calls, handed on to the framework's Activity.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
