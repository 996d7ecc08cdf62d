package language;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the language picker's choice: the index of the applied locale in R.array.supported_locales
 * and the selected index.
 */
public class LocaleStore {

    private final SharedPreferences prefs;

    public LocaleStore(Context context) {
        prefs = context.getSharedPreferences("LocaleStore", Context.MODE_PRIVATE);
    }

    /**
     * -1 until a language has been chosen, which leaves the configuration as it is.
     */
    public int getLocaleIndex() {
        return prefs.getInt("localeIndex", -1);
    }

    public void setLocaleIndex(int localeIndex) {
        // apply() writes in the background, but a later read in the same process already sees the
        // new value.
        prefs.edit().putInt("localeIndex", localeIndex).apply();
    }

    /**
     * Defaults to 0, the first entry. It is stored and read separately from localeIndex.
     */
    public int getSelectedIndex() {
        return prefs.getInt("selectedIndex", 0);
    }

    public void setSelectedIndex(int selectedIndex) {
        prefs.edit().putInt("selectedIndex", selectedIndex).apply();
    }
}
