package landario.platformer.afternoonhero;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
