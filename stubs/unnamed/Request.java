// Stand-in for com.adjust.sdk.AdjustAttribution (Adjust attribution SDK, not available): the attribution fields a tracker reports.
package unnamed;

public class Request {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
