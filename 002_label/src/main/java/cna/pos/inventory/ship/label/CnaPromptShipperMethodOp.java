package cna.pos.inventory.ship.label;

import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.op.IXstCommand;
import dtv.pos.inventory.InventoryHelper;
import dtv.pos.inventory.ship.label.PromptShipperMethodOp;
import dtv.pos.spring.ValueKeys;
import dtv.util.config.IConfigObject;
import dtv.xst.dao.inv.IInventoryDocument;
import dtv.xst.dao.inv.IShipment;

import javax.inject.Inject;

public class CnaPromptShipperMethodOp extends PromptShipperMethodOp {

    private static final long serialVersionUID = 1L;

    private String _shipMethod = "BEST";

    @Inject
    private InventoryHelper _invHelper;

    @Override
    public IOpResponse handleOpExec(IXstCommand argCmd, IXstEvent argEvent) {
        if (isBestShipMethod()) {
            IInventoryDocument doc =
                (IInventoryDocument) getScopedValue(ValueKeys.CURRENT_INV_DOC);
            IShipment shipment = _invHelper.lastShipment(doc);
            // A shipment with no shipping method is left unchanged.
            if ((getOpState() == null) && (shipment.getShippingMethod() != null)) {
                // on first entry, replaces an already set shipping method and
                // carrier with BEST when the isDefault flag is true
                shipment.setShippingMethod(_shipMethod);
                shipment.setShippingCarrier(_shipMethod);
            }
        }
        // The base prompt always runs, whether or not the method was replaced.
        return super.handleOpExec(argCmd, argEvent);
    }

    /**
     * Tells whether the system property {@code BEST.isDefault} is set to true.
     *
     * @return {@code true} if BEST is the default ship method.
     */
    public boolean isBestShipMethod() {
        // Boolean.getBoolean reads a JVM system property; it is false when the property is missing
        // or is anything other than "true" in any letter case.
        return Boolean.getBoolean("BEST.isDefault");
    }

    @Override
    public void setParameter(String argName, IConfigObject argValue) {
        if ("ShipMethod".equalsIgnoreCase(argName)) {
            _shipMethod = argValue.toString();
        } else {
            super.setParameter(argName, argValue);
        }
    }
}
