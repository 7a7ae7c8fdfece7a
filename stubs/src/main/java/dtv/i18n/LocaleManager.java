// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.i18n;

import dtv.util.MutableString;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocaleManager {

    private static final LocaleManager INSTANCE = new LocaleManager();

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    /** The text of the key in the resource bundle "translations"; a key it lacks gives the key itself. */
    public MutableString getRegisteredString(String argKey) {
        try {
            return new MutableString(ResourceBundle.getBundle("translations").getString(argKey));
        }
        catch (MissingResourceException ex) {
            return new MutableString(argKey);
        }
    }
}
