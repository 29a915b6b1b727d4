package unnamed;

import com.brivelor.safe.FrontDoorActivity;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import rx.functions.Action1;

/**
 * Receives the synced primary manifest and records its item counts on the device registration.
 */
public final class RecordItemCountsAction implements Action1<MediaManifest> {
    private final DeviceRegistration device;

    private RecordItemCountsAction(DeviceRegistration device) {
        this.device = device;
    }

    public static RecordItemCountsAction create(DeviceRegistration device) {
        return new RecordItemCountsAction(device);
    }

    @Override
    public void call(MediaManifest mediaManifest) {
        FrontDoorActivity.recordItemCounts(device, mediaManifest);
    }
}
