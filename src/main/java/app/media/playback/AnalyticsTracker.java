/*
 * Gets the Firebase Analytics instance for the given context once and reports each selected item
 * as a SELECT_CONTENT event.
 */
package app.media.playback;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private String tag = getClass().getName();
    private FirebaseAnalytics analytics;
    private Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The id is logged under ITEM_NAME and the type under CONTENT_TYPE, in a new Bundle for each
     * call.
     */
    public void logSelectContent(String id, String type) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
