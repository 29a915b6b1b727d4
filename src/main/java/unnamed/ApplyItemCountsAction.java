package unnamed;

import com.brivelor.safe.FrontDoorActivity;

/**
 * Writes counted space-saved and unmanaged items to a device registration; run inside the account
 * store so the record changes are saved together.
 */
public final class ApplyItemCountsAction implements Runnable {
    private final int spaceSavedItems;
    private final DeviceRegistration device;
    private final long spaceSavedSize;
    private final int unmanagedItems;

    private ApplyItemCountsAction(int spaceSavedItems, DeviceRegistration device, long spaceSavedSize, int unmanagedItems) {
        this.spaceSavedItems = spaceSavedItems;
        this.device = device;
        this.spaceSavedSize = spaceSavedSize;
        this.unmanagedItems = unmanagedItems;
    }

    public static ApplyItemCountsAction create(int spaceSavedItems, DeviceRegistration device, long spaceSavedSize, int unmanagedItems) {
        return new ApplyItemCountsAction(spaceSavedItems, device, spaceSavedSize, unmanagedItems);
    }

    @Override
    public void run() {
        FrontDoorActivity.applyItemCounts(spaceSavedItems, device, spaceSavedSize, unmanagedItems);
    }
}
