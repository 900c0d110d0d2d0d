package update.core.config;

/** Settings of the update module. */
public class UpdateConfig {
    /** The app's short name; the updater keeps its cached info under it. */
    public static String appName;
}
