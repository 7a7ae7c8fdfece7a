/*
 * Tests the shipping method op, which on its first entry, with the system property BEST.isDefault
 * true, sets both method and carrier of the last shipment in the scoped inventory document to
 * BEST, or to the ShipMethod parameter where one is set. Each test gets a new op and a document of
 * two shipments, so only the last one should ever change.
 */
package cna.pos.inventory.ship.label;

import static org.junit.Assert.assertEquals;

import com.google.inject.Guice;

import dtv.pos.spring.ValueKeys;
import dtv.util.config.StringConfig;
import dtv.xst.dao.DaoFactory;
import dtv.xst.dao.inv.IInventoryDocument;
import dtv.xst.dao.inv.IShipment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class CnaPromptShipperMethodOpTest {

    /**
     * JUnit makes a new test instance per test, so every test starts with a fresh op that has not
     * been entered.
     */
    private final CnaPromptShipperMethodOp op =
            Guice.createInjector().getInstance(CnaPromptShipperMethodOp.class);
    private final IShipment first =
            DaoFactory.create(IShipment.class, "shippingMethod", "POST", "shippingCarrier", "EMS");

    @After
    public void clearFlag() {
        // Cleared after each test so the flag never carries into the next.
        System.clearProperty("BEST.isDefault");
    }

    private IShipment lastShipment(String argMethod, boolean argFlag) {
        IShipment last =
                DaoFactory.create(IShipment.class, "shippingMethod", argMethod, "shippingCarrier", "SF");
        op.setScopedValue(ValueKeys.CURRENT_INV_DOC,
                DaoFactory.create(IInventoryDocument.class, "shipments", Arrays.asList(first, last)));
        // The flag is read from the system property, set here after the document is in scope.
        System.setProperty("BEST.isDefault", String.valueOf(argFlag));
        return last;
    }

    private static void assertShipment(IShipment argShipment, String argMethod, String argCarrier) {
        assertEquals(argMethod, argShipment.getShippingMethod());
        assertEquals(argCarrier, argShipment.getShippingCarrier());
    }

    @Test
    public void firstEntryPutsBestOnTheLastShipment() {
        IShipment last = lastShipment("EXPRESS", true);
        op.handleOpExec(null, null);
        assertShipment(last, "BEST", "BEST");
        // The earlier shipment keeps its values; only the last one is replaced.
        assertShipment(first, "POST", "EMS");
    }

    @Test
    public void flagOffLeavesTheShipment() {
        IShipment last = lastShipment("EXPRESS", false);
        op.handleOpExec(null, null);
        assertShipment(last, "EXPRESS", "SF");
    }

    @Test
    public void shipmentWithoutAMethodIsLeftAlone() {
        IShipment last = lastShipment(null, true);
        op.handleOpExec(null, null);
        // A shipment with no method keeps its null method and its carrier, even with the flag on.
        assertShipment(last, null, "SF");
    }

    @Test
    public void secondEntryLeavesTheShipment() {
        IShipment last = lastShipment("EXPRESS", false);
        op.handleOpExec(null, null);
        System.setProperty("BEST.isDefault", "true");
        // Turning the flag on before the second entry changes nothing: only the first entry
        // replaces.
        op.handleOpExec(null, null);
        assertShipment(last, "EXPRESS", "SF");
    }

    @Test
    public void shipMethodParameterTakesThePlaceOfBest() {
        IShipment last = lastShipment("EXPRESS", true);
        op.setParameter("ShipMethod", new StringConfig("UPS"));
        op.handleOpExec(null, null);
        // The parameter's value goes into both method and carrier in place of BEST.
        assertShipment(last, "UPS", "UPS");
    }
}
