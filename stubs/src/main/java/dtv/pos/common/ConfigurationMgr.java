// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.common;

public class ConfigurationMgr {

    private static long retailLocationId_;

    public static long getRetailLocationId() {
        return retailLocationId_;
    }

    /** Set by the host's part: the store this register belongs to. */
    public static void setRetailLocationId(long argRetailLocationId) {
        retailLocationId_ = argRetailLocationId;
    }
}
