// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.crm;

public interface IParty {

    String getCustomerId();

    String getPartyTypeCode();
}
