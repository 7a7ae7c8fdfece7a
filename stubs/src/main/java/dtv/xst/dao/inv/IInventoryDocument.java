// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.inv;

import java.util.List;

public interface IInventoryDocument {

    List<IShipment> getShipments();
}
