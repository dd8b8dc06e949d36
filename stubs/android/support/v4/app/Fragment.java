/*
 * Stand-in for the support library's Fragment, which Google ships only from its own
 * repository: the framework's android.app.Fragment does the work.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
