/*
 * Shows the host's part: it sets store 101 and operator 5001, submits a sale of two items with one
 * deal and three tender lines, then a return of one of those items that names the sale as its
 * source, and prints what was sent and answered. The CRM address comes from -DArvato.url. The
 * request, JSON and answer are read right after each submit, since the next submit replaces them.
 */
package example;

import cna.crm.customer.ArvatoWsHelper;
import cna.crm.customer.trans.CustomerTransHelper;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.framework.security.IUser;
import dtv.pos.framework.security.SecurityMgr;
import dtv.xst.dao.DaoFactory;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IRetailPriceModifier;
import dtv.xst.dao.trl.IRetailTransaction;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.ttr.ITenderLineItem;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

/** The host's part: submits a sale and then a return of one of its items to the CRM (-DArvato.url). */
public class OrderExample {

    public static void main(String[] args) {
        // Store and operator are static settings and must be in place before the first submit; the
        // test's expected bill numbers show the store id in them.
        ConfigurationMgr.setRetailLocationId(101);
        SecurityMgr.setCurrentUser(DaoFactory.create(IUser.class, "operatorId", 5001L));
        Date today = new Date();

        IRetailPriceModifier deal = DaoFactory.create(IRetailPriceModifier.class,
                "retailPriceModifierReasonCode", "DEAL", "dealId", "D10", "description", "Ten off",
                "amount", new BigDecimal("10.00"), "serialNumber", "CPN_7788");
        // Worked numbers: the total 115.00 is the extended amounts 90.00 + 25.00, and the tenders
        // 100.00 + 50.00 - 35.00 change also come to 115.00.
        IRetailTransaction sale = DaoFactory.create(IRetailTransaction.class, "workstationId", 1L,
                "businessDate", today, "endDatetimestamp", new Date(), "transactionSequence", 42L,
                "total", new BigDecimal("115.00"), "lineItems", Arrays.asList(
                        item("SHIRT-01", "100.00", "90.00", false, "retailPriceModifiers", Arrays.asList(deal)),
                        item("SOCKS-02", "25.00", "25.00", false),
                        tender("CNY", "+TND_TNDR_CNY_Currency", "TENDER", "100.00"),
                        tender("WECHAT", "+TND_TNDR_WECHAT", "TENDER", "50.00"),
                        tender("CNY", "+TND_TNDR_CNY_Currency", "CHANGE", "-35.00")));
        submit("sale", sale);

        // The refund is its own transaction, sequence 43, so its bill number differs from the
        // sale's.
        IRetailTransaction refund = DaoFactory.create(IRetailTransaction.class, "workstationId", 1L,
                "businessDate", today, "endDatetimestamp", new Date(), "transactionSequence", 43L,
                "total", new BigDecimal("-25.00"), "lineItems", Arrays.asList(
                        item("SOCKS-02", "25.00", "25.00", true, "originalRetailLocationId", 101L,
                                "originalWorkstationId", 1L, "originalBusinessDate", today,
                                "originalTransactionSequence", 42L),
                        tender("CNY", "+TND_TNDR_CNY_Currency", "TENDER", "-25.00")));
        submit("return", refund);
    }

    /** One unit of an item; a return's amounts are negative. */
    private static ISaleReturnLineItem item(String argItemId, String argBasePrice,
            String argUnitPrice, boolean argReturn, Object... argMore) {
        // A return negates only gross and extended amounts, for example "25.00" becomes "-25.00";
        // quantity stays one and prices stay positive.
        String sign = argReturn ? "-" : "";
        Object[] values = {"itemId", argItemId, "return", argReturn, "quantity", BigDecimal.ONE,
                "baseUnitPrice", new BigDecimal(argBasePrice), "unitPrice", new BigDecimal(argUnitPrice),
                "grossAmount", new BigDecimal(sign + argBasePrice),
                "extendedAmount", new BigDecimal(sign + argUnitPrice)};
        // copyOf pads the array with nulls, which the arraycopy then fills with the extra pairs,
        // so they come after the defaults.
        Object[] all = Arrays.copyOf(values, values.length + argMore.length);
        System.arraycopy(argMore, 0, all, values.length, argMore.length);
        return DaoFactory.create(ISaleReturnLineItem.class, all);
    }

    private static ITenderLineItem tender(String argTenderId, String argDescription, String argStatus,
            String argAmount) {
        return DaoFactory.create(ITenderLineItem.class, "tenderId", argTenderId,
                "tenderStatusCode", argStatus, "amount", new BigDecimal(argAmount),
                "tender", DaoFactory.create(ITender.class, "description", argDescription));
    }

    private static void submit(String argWhat, IRetailTransaction argTran) {
        CustomerTransHelper.submitTran("RETAIL_SALE", argTran, null);
        System.out.println("== " + argWhat);
        // Request pairs and JSON are static and belong to the last submit, so they are printed
        // before the next one.
        System.out.println("request: " + CustomerTransHelper.getRequest());
        System.out.println("JSON: " + ArvatoWsHelper.getReplicationJsone());
        // Only an answer that getResponse holds is printed; the request and JSON lines are printed
        // either way.
        if (CustomerTransHelper.getResponse() != null) {
            System.out.println("answer: " + CustomerTransHelper.getResponse().getErrorCode() + " "
                    + CustomerTransHelper.getResponse().getErrorDescription());
        }
    }
}
