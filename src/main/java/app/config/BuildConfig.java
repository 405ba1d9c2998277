package app.config;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "kr.co.cyvero.victorystock";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "01.02.06";
    public static final boolean DEBUG_LOG = false;
}
