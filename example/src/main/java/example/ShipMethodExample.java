package example;

import cna.pos.inventory.ship.label.CnaPromptShipperMethodOp;

import com.google.inject.Guice;

import dtv.pos.spring.ValueKeys;
import dtv.util.config.StringConfig;
import dtv.xst.dao.DaoFactory;
import dtv.xst.dao.inv.IInventoryDocument;
import dtv.xst.dao.inv.IShipment;

import java.util.Arrays;

/**
 * The host's part: runs the shipping method prompt on a document with two shipments. The argument,
 * where given, is the op's ShipMethod parameter; -DBEST.isDefault=true turns the replacement on.
 */
public class ShipMethodExample {

    public static void main(String[] args) {
        CnaPromptShipperMethodOp op =
                Guice.createInjector().getInstance(CnaPromptShipperMethodOp.class);
        if (args.length > 0) {
            op.setParameter("ShipMethod", new StringConfig(args[0]));
        }
        IShipment last = DaoFactory.create(IShipment.class, "shippingMethod", "EXPRESS",
                "shippingCarrier", "SF");
        op.setScopedValue(ValueKeys.CURRENT_INV_DOC, DaoFactory.create(IInventoryDocument.class,
                "shipments", Arrays.asList(DaoFactory.create(IShipment.class), last)));

        System.out.println("before: " + last.getShippingMethod() + " / " + last.getShippingCarrier());
        System.out.println("first entry: " + op.handleOpExec(null, null));
        System.out.println("answer: " + op.handleOpExec(null, null));
        System.out.println("after: " + last.getShippingMethod() + " / " + last.getShippingCarrier());
    }
}
