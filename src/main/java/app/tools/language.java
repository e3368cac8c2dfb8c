/*
 * Maps 24 language numbers to language codes, country codes and names held in parallel static
 * arrays, and keeps one process-wide active language. The getters and setters that take a language
 * number also accept LANG_ACTIVE, which is replaced by activeLanguage before the lookup.
 * getLanguageFromCode goes the other way, turning a locale string into a number by prefix match
 * and then by Chinese script and region rules. getRightToLeft and getUsesCaps answer from fixed
 * lists of numbers rather than from the arrays.
 */
package app.tools;

public class language {

    public final static int LANG_ARABIC = 0;
    public final static int LANG_BENGALI = 1;
    public final static int LANG_GERMAN = 2;
    public final static int LANG_GREEK = 3;
    public final static int LANG_ENGLISH = 4;
    public final static int LANG_SPANISH = 5;

    public final static int LANG_PERSIAN = 6;
    public final static int LANG_FRENCH = 7;
    public final static int LANG_HEBREW = 8;
    public final static int LANG_HINDI = 9;
    public final static int LANG_INDONESIAN = 10;

    public final static int LANG_ITALIAN = 11;
    public final static int LANG_JAPANESE = 12;
    public final static int LANG_KOREAN = 13;
    public final static int LANG_DUTCH = 14;
    public final static int LANG_PUNJABI = 15;

    public final static int LANG_POLISH = 16;
    public final static int LANG_PORTUGUESE = 17;
    public final static int LANG_RUSSIAN = 18;
    public final static int LANG_THAI = 19;
    public final static int LANG_TURKISH = 20;

    public final static int LANG_VIETNAMESE = 21;
    public final static int LANG_CHINESE_S = 22;
    public final static int LANG_CHINESE_T = 23;
    /**
     * Count of languages. Each array holds one more entry, a trailing null, at this index.
     */
    public final static int LANG_NUM = 24;

    /**
     * Means the current active language. It is not a valid array index itself.
     */
    public static final int		LANG_ACTIVE = -1;

    private static String[] languageCodes = {
            "ar", "bn", "de", "el", "en", "es",
            "fa", "fr", "he", "hi", "id", "it",
            "ja", "ko", "nl", "pa", "pl", "pt",
            "ru", "th", "tr", "vi", "zh-hans", "zh-hant", null
    };
    private static String[] languageCountries = {
            "AE", "IN", "DE", "GR", "US", "ES",
            "IR", "FR", "IL", "IN", "ID", "IT",
            "JP", "KR", "NL", "IN", "PL", "PT",
            "RU", "TH", "TR", "VN", "CN", "TW", null
    };

    /**
     * Starts out the same as englishNames, but setLanguageName can replace entries here while
     * englishNames stays fixed.
     */
    private static String[] languageNames = {
            "Arabic", "Bengali", "German", "Greek", "English", "Spanish",
            "Persian", "French", "Hebrew", "Hindi", "Indonesian", "Italian",
            "Japanese", "Korean", "Dutch", "Punjabi", "Polish", "Portuguese",
            "Russian", "Thai", "Turkish", "Vietnamese", "Chinese (simp)",
            "Chinese (trad)", null
    };
    private static String[] englishNames = {
            "Arabic", "Bengali", "German", "Greek", "English", "Spanish",
            "Persian", "French", "Hebrew", "Hindi", "Indonesian", "Italian",
            "Japanese", "Korean", "Dutch", "Punjabi", "Polish", "Portuguese",
            "Russian", "Thai", "Turkish", "Vietnamese", "Chinese (simp)",
            "Chinese (trad)", null
    };
    static int activeLanguage = LANG_ENGLISH;

    public static int getActiveLanguage() {
        return activeLanguage;
    }

    /**
     * There is no range check. The value must be 0 to LANG_NUM - 1 and not LANG_ACTIVE, or the
     * array getters throw ArrayIndexOutOfBoundsException.
     */
    public static void setActiveLanguage(int lang) {
        activeLanguage = lang;
    }

    public static String getEnglishName( int which )
    {
        if( which == LANG_ACTIVE ) {
            return englishNames[activeLanguage];
        } else {
            return englishNames[which];
        }
    }

    public static String getLanguageName( int which )
    {
        if( which == LANG_ACTIVE ) {
            return languageNames[activeLanguage];
        } else {
            return languageNames[which];
        }
    }

    public static void setLanguageName( int which, String name )
    {
        // Null or empty names are ignored, so a name is never blanked.
        if (name == null || name.length() <= 0) {
            return;
        }
        if( which == LANG_ACTIVE ) {
            languageNames[activeLanguage] = name;
        } else {
            languageNames[which] = name;
        }
    }

    public static boolean getRightToLeft( int which )
    {
        if (which == LANG_ACTIVE) {
            which = activeLanguage;
        }

        return    which == LANG_ARABIC
                ||  which == LANG_HEBREW
                ||  which == LANG_PERSIAN;
    }

    public static boolean getUsesCaps(int which)
    {
        if (which == LANG_ACTIVE) {
            which = activeLanguage;
        }

        // Only compares numbers and never indexes an array, so any number not listed, even one out
        // of range, gives true.
        return which != LANG_ARABIC
                && which != LANG_BENGALI
                && which != LANG_PERSIAN
                && which != LANG_PUNJABI
                && which != LANG_THAI
                && which != LANG_HEBREW
                && which != LANG_HINDI
                && which != LANG_JAPANESE
                && which != LANG_KOREAN
                && which != LANG_CHINESE_S
                && which != LANG_CHINESE_T;
    }


    public static String getLanguageCode( int which )
    {
        if (which == LANG_ACTIVE) {
            return languageCodes[activeLanguage];
        }
        return languageCodes[which];
    }

    public static String getCountryCode( int which )
    {
        if( which == LANG_ACTIVE ) {
            return languageCountries[activeLanguage];
        }
        return languageCountries[which];
    }

    public static void setCountryCode( int which, String code )
    {
        // code must not be null, because toUpperCase is called on it; "us" is stored as "US".
        if( which == LANG_ACTIVE ) {
            languageCountries[activeLanguage] = code.toUpperCase();
        } else {
            languageCountries[which] = code.toUpperCase();
        }
    }

    public static int getLanguageFromCode( String name )
    {
        if( name == null || name.length() < 2 ) {
            return -1;
        }

        name = name.toLowerCase();

        // Returns the first code, in index order, that is a prefix of the lowered name, skipping
        // codes longer than the name. "pt-BR" becomes "pt-br" and matches "pt", giving 17. "zh-cn"
        // matches nothing here because the only Chinese codes are the seven-letter script forms.
        for( int n = 0; n < LANG_NUM; n++)
        {
            if (name.length() < languageCodes[n].length()) {
                continue;
            }
            if (name.startsWith(languageCodes[n])) {
                return n;
            }
        }

        // Catches script tags that the prefix test missed: "zh_hans" fails the "zh-hans" prefix
        // but contains "hans".
        if (name.length() >= 4)
        {
            if( name.contains( "hans" ) ) {
                return LANG_CHINESE_S;
            }

            if( name.contains( "hant" ) ) {
                return LANG_CHINESE_T;
            }
        }

        // The remaining Chinese names go by region suffix: cn, sg and my give simplified, and hk,
        // tw and mo give traditional. A bare "zh" or any other suffix falls back to traditional.
        if( name.startsWith("zh") ) {
            if (name.endsWith("cn")) {
                return LANG_CHINESE_S;
            }

            if (name.endsWith("hk")) {
                return LANG_CHINESE_T;
            }

            if (name.endsWith("tw")) {
                return LANG_CHINESE_T;
            }

            if (name.endsWith("sg")) {
                return LANG_CHINESE_S;
            }

            if (name.endsWith("my")) {
                return LANG_CHINESE_S;
            }

            if (name.endsWith("mo")) {
                return LANG_CHINESE_T;
            }

            return LANG_CHINESE_T;
        }

        // -1 equals LANG_ACTIVE, so passing an unmatched result straight to the getters reads the
        // active language.
        return -1;
    }
}
