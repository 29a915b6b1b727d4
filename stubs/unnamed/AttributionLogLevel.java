// Stand-in for com.adjust.sdk.LogLevel (Adjust attribution SDK, not available).
package unnamed;

public enum AttributionLogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
