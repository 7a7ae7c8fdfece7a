// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.inventory;

import dtv.xst.dao.inv.IInventoryDocument;
import dtv.xst.dao.inv.IShipment;

import java.util.List;

public class InventoryHelper {

    /** The document's last shipment, or null where it has none. */
    public IShipment lastShipment(IInventoryDocument argDocument) {
        List<IShipment> shipments = argDocument.getShipments();
        return shipments.isEmpty() ? null : shipments.get(shipments.size() - 1);
    }
}
