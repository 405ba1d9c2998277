package app.base;

import android.app.Activity;

/**
 * Superclass of MainActivity. The pieces of MainActivity named it app.base.BaseActivity,
 * compat.app.base.BaseActivity and c.c.b.e_2; they use nothing beyond the Activity API.
 */
public class BaseActivity extends Activity {
}
