/*
 * Opens the app's private "welcome" SharedPreferences and keeps the Context, the preferences and
 * one editor on the object, with the key name "IsFirstTimeLaunch" held ready.
 */
package app.collection.account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public final class WelcomePrefs {
    public final String firstTimeLaunchKey;
    public Context context;
    public final String prefName;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;

    public WelcomePrefs(@NonNull Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.prefName = "welcome";
        this.firstTimeLaunchKey = "IsFirstTimeLaunch";
        this.context = context;
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pref, "_context.getSharedPrefer…(PREF_NAME, PRIVATE_MODE)");
        this.pref = pref;
        // The single editor is shared by all users of this object, and nothing written through it
        // is saved until apply or commit is called.
        SharedPreferences.Editor editor =  pref.edit();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(editor, "pref.edit()");
        this.editor = editor;
    }

}
