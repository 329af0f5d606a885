/*
 * Concrete activity inheriting the lifecycle registry and the back-dispatcher hookup.
 */
package host;

import activity.BaseActivity;

public class HostActivity extends BaseActivity {
}
