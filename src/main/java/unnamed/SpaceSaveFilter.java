/*
 * Filter in sumRecordSizes that keeps records whose mimetype MimeTypes supports and that are
 * already uploaded.
 */
package unnamed;

import rx.functions.Func1;

final class SpaceSaveFilter implements Func1 {
    private static final SpaceSaveFilter instance = new SpaceSaveFilter();

    private SpaceSaveFilter() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.hasMimeAndUpload((MediaRecord) media);
    }
}
