/*
 * Lists the preference keys with their default values; ZapiPreferences stores each under its enum
 * name and casts the default to the requested type, so a default's boxed type decides which typed
 * getter can read it.
 */
package galrerel.preferences;

/**
 * Enum class to store all the preference keys of the application and their default values.
 *
 */
public enum PreferenceConstant
{
    ENABLE_COMMENTS(false),
    ENABLE_OPTIONALS(false),
    ENABLE_HIGHLIGHT(true),
    ENABLE_ITERATORS(true),
    /**
     * Boxes to Integer, so only getInt can read this default.
     */
    ITERATOR_FETCH_SIZE(10000),
    
    HISTORY_LIMITED(true),
    HISTORY_SIZE(10),
    
    ENABLE_RULE_ENGINE(true),
    ENABLE_CHECK_UPDATES(true),
    
    SITE_ID(""),
    
    LAUNCH_COUNT(0),
    EXEC_COUNT(0),
    
    HOST(""),
    PORT(""),
    USER(""),
    PASSWORD(""),
    DOCPATH(""),
    DOCNAME(""),
    FORMAT_OUTPUT(true),
    
    /**
     * A null default suits only putObject/getObject, which never read the default.
     */
    CONNECTION_LIST(null);

    private Object defaultValue;

    private PreferenceConstant(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue()
    {
        return this.defaultValue;
    }
}
