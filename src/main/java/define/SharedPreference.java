package define;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    public static SharedPreferences mSp;
    public static SharedPreferences.Editor mSpEditor;

    /**
     * Sets mSp and mSpEditor up; BaseActivity calls it before any activity code runs. The editor is
     * kept while the preferences stay the same, so pending puts are not lost.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (sp != mSp) {
            mSp = sp;
            mSpEditor = sp.edit();
        }
    }
}
