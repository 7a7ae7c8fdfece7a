// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.tnd;

public enum TenderStatus {
    CHANGE;

    public String getName() {
        return name();
    }
}
