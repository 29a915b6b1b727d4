package unnamed;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * The app's analytics hub over a fixed list of collectors.
 */
public class Analytics extends AnalyticsHub {
    public Analytics(List<AnalyticsCollector> collectors) {
        super(new LinkedHashSet<>(collectors));
    }
}
