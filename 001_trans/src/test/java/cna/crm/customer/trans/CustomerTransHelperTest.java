package cna.crm.customer.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cna.crm.customer.ArvatoWsHelper;

import com.sun.net.httpserver.HttpServer;

import crm.CrmServer;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.framework.security.IUser;
import dtv.pos.framework.security.SecurityMgr;
import dtv.xst.dao.DaoFactory;
import dtv.xst.dao.crm.IParty;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IRetailPriceModifier;
import dtv.xst.dao.trl.IRetailTransaction;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.ttr.ITenderLineItem;

import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustomerTransHelperTest {

    /**
     * Calendar months count from zero, so the 11 here appears as 12 in the yyyyMMdd part of the
     * expected bill numbers.
     */
    private static final Date DAY = new GregorianCalendar(2026, 11, 1).getTime();
    /**
     * Shared by all tests and never cleared, so log checks use contains and can see lines left by
     * earlier tests.
     */
    private static final StringWriter LOG = new StringWriter();
    private static HttpServer crm;

    /**
     * A new empty folder for each test, so a file count sees only what that test filed.
     */
    @Rule
    public TemporaryFolder replicationDir = new TemporaryFolder();

    @BeforeClass
    public static void startCrm() throws Exception {
        // Port 0 lets the system choose a free port; pointAtCrm reads it back from the server's
        // address.
        crm = CrmServer.start(0);
        ConfigurationMgr.setRetailLocationId(7);
        SecurityMgr.setCurrentUser(DaoFactory.create(IUser.class, "operatorId", 900L));
        // Added to the root logger so both ArvatoWsHelper's "CRM answered" line and the submit's
        // exception log reach LOG.
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), LOG));
    }

    @AfterClass
    public static void stopCrm() {
        crm.stop(0);
    }

    @Before
    public void pointAtCrm() {
        // ArvatoWsHelper falls back to this property where the URL it is given is empty; it is set
        // again before every test because unreachableCrmIsLoggedNotThrown points it at a closed
        // port.
        System.setProperty("Arvato.url", "http://localhost:" + crm.getAddress().getPort());
        // CnaCustomerHelper.replicationDataCreate writes its files into the folder this property
        // names.
        System.setProperty("cna.replication.dir", replicationDir.getRoot().getPath());
    }

    /**
     * One unit with gross equal to the base price and extended equal to the unit price; pairs in
     * argMore come after these, and returned() repeats quantity and amounts expecting its later
     * values to be the ones used.
     */
    private static ISaleReturnLineItem item(String argBase, String argUnit, Object... argMore) {
        List<Object> values = new ArrayList<>(Arrays.asList("itemId", "A1", "quantity",
                BigDecimal.ONE, "baseUnitPrice", new BigDecimal(argBase), "unitPrice",
                new BigDecimal(argUnit), "grossAmount", new BigDecimal(argBase), "extendedAmount",
                new BigDecimal(argUnit)));
        values.addAll(Arrays.asList(argMore));
        return DaoFactory.create(ISaleReturnLineItem.class, values.toArray());
    }

    private static ITenderLineItem tender(String argStatus, String argAmount) {
        return DaoFactory.create(ITenderLineItem.class, "tenderId", "CASH", "tenderStatusCode",
                argStatus, "amount", new BigDecimal(argAmount), "tender",
                DaoFactory.create(ITender.class, "description", "+TND_TNDR_CNY_Currency"));
    }

    /**
     * The total is fixed at ten whatever the lines add up to; each caller passes its own sequence
     * so bill numbers differ.
     */
    private static IRetailTransaction tran(long argSequence, Object... argLineItems) {
        return DaoFactory.create(IRetailTransaction.class, "workstationId", 3L, "businessDate", DAY,
                "endDatetimestamp", DAY, "transactionSequence", argSequence, "total", BigDecimal.TEN,
                "lineItems", Arrays.asList(argLineItems));
    }

    /**
     * Gives the value of the first request pair with that name, or null where the request has
     * none.
     */
    private static String header(String argName) {
        for (NameValuePair pair : CustomerTransHelper.getRequest()) {
            if (pair.getName().equals(argName)) {
                return pair.getValue();
            }
        }
        return null;
    }

    /**
     * The whole JSON is the failure message, so a failed check shows what was sent.
     */
    private static void assertJsonHas(String argPart) {
        String json = ArvatoWsHelper.getReplicationJsone();
        assertTrue(json, json.contains(argPart));
    }

    @Test
    public void saleIsTakenByTheCrm() {
        IRetailTransaction sale = DaoFactory.create(IRetailTransaction.class, "workstationId", 3L,
                "businessDate", DAY, "endDatetimestamp", DAY, "transactionSequence", 11L,
                "total", new BigDecimal("80.00"), "customerParty", DaoFactory.create(IParty.class,
                        "customerId", "C42", "partyTypeCode", "EMPLOYEE"),
                "lineItems", Arrays.asList(item("100.00", "80.00"),
                        tender("TENDER", "100.00"), tender("CHANGE", "-20.00")));
        CustomerTransHelper.submitTran("RETAIL_SALE", sale, null);

        assertEquals("S01", CustomerTransHelper.getResponse().getErrorCode());
        assertTrue(CustomerTransHelper.getResponse().isSuccess());
        // The expected bill number joins store 7 padded to four digits, workstation 3 padded to
        // two, the business date as yyyyMMdd and sequence 11 unpadded.
        assertEquals("0007032026120111", header("BillNO"));
        assertEquals("C42/1/80.00", header("CustomerCode") + "/" + header("CustomerType") + "/"
                + header("StandardAmount"));
        // Worked numbers: Amount 100.00 is the TENDER line, ChangeAmount -20.00 the CHANGE line,
        // DiscountAmount 20.00 is gross 100.00 less extended 80.00, Discount 0.80 is 80.00 /
        // 100.00, and OrderType 0 marks a sale.
        assertEquals("100.00/-20.00/20.00/0.80/0", header("Amount") + "/" + header("ChangeAmount")
                + "/" + header("DiscountAmount") + "/" + header("Discount") + "/" + header("OrderType"));
        assertJsonHas("\"GoodsList\":[{\"SKUCode\":\"A1\",\"ReferencePrice\":\"100.00\","
                + "\"Price\":\"80.00\",\"Discount\":\"0.80\",\"Quantity\":\"1\"");
        // Only one payment entry is expected, so the CHANGE line is not sent as a payment.
        assertJsonHas("\"PaymentList\":[{\"PmtCode\":\"CASH\",\"PmtName\":\"Cash\","
                + "\"Amount\":\"100.00\",\"ReceivedAmount\":\"100.00\"}]");
        // An answer of success leaves nothing to replicate.
        assertEquals(0, replicationDir.getRoot().list().length);
    }

    @Test
    public void returnLinesAreNegatedAndNameTheirSources() {
        // Two returned lines of two units each plus one sold unit.
        IRetailTransaction refund = tran(12L, returned(5L), returned(6L), item("10.00", "10.00"));
        CustomerTransHelper.submitTran("RETAIL_SALE", refund, null);

        assertEquals("1", header("OrderType"));
        // -2 - 2 + 1 = -3: return units count as negative in the header's total quantity.
        assertEquals("-3", header("Quantity"));
        // Both source bills are listed, comma separated, each with workstation 01 and its sequence
        // (5, 6) unpadded.
        assertEquals("000701202612015,000701202612016", header("SourceBillNO"));
        // A return line's discount and quantity are both expected negated: 10.00 / 10.00 gives
        // -1.00, two units give -2.
        assertJsonHas("\"Discount\":\"-1.00\",\"Quantity\":\"-2\"");
        assertJsonHas("\"SourceBillNo\":\"000701202612016\"");
        assertJsonHas("\"Quantity\":\"1\"");
        // The sold line carries an empty source bill number rather than leaving the key out.
        assertJsonHas("\"SourceBillNo\":\"\"");
    }

    private static ISaleReturnLineItem returned(long argSourceSequence) {
        return item("10.00", "10.00", "quantity", new BigDecimal(2), "grossAmount",
                new BigDecimal("20.00"), "extendedAmount", new BigDecimal("20.00"), "return", true,
                "originalRetailLocationId", 7L, "originalWorkstationId", 1L, "originalBusinessDate", DAY,
                "originalTransactionSequence", argSourceSequence);
    }

    @Test
    public void discountsCountEveryUnit() {
        CustomerTransHelper.submitTran("RETAIL_SALE", tran(17L, item("100.00", "80.00", "quantity",
                new BigDecimal(3), "grossAmount", new BigDecimal("300.00"), "extendedAmount",
                new BigDecimal("240.00"))), null);

        // 60.00 is 300.00 gross less 240.00 extended over all three units, while Discount stays
        // the per unit ratio 80.00 / 100.00.
        assertEquals("60.00/0.80", header("DiscountAmount") + "/" + header("Discount"));
        assertJsonHas("\"Discount\":\"0.80\",\"Quantity\":\"3\"");
    }

    @Test
    public void activeDealsBecomePromotionsAndDiscountBills() {
        // D1 is an active DEAL, D2 is void, D3's serial has no underscore and D4 has a MANUAL
        // reason code.
        IRetailTransaction sale = tran(13L, item("50.00", "40.00",
                "retailPriceModifiers", Arrays.asList(
                        deal("DEAL", false, "D1", "X_77"), deal("DEAL", true, "D2", "Y_88"),
                        deal("DEAL", false, "D3", "Z99"), deal("MANUAL", false, "D4", "W_66"))));
        CustomerTransHelper.submitTran("RETAIL_SALE", sale, null);

        // Only the active DEAL modifiers D1 and D3 are expected as promotions, and DiscountBillNO
        // holds just D1's serial after its underscore; D3's serial, with no underscore, adds
        // nothing.
        assertJsonHas("\"Promotion\":[{\"ID\":\"D1\",\"Name\":\"Deal D1\",\"Amount\":\"5.00\"},"
                + "{\"ID\":\"D3\",\"Name\":\"Deal D3\",\"Amount\":\"5.00\"}],\"DiscountBillNO\":[\"77\"]");
    }

    private static IRetailPriceModifier deal(String argReason, boolean argVoid, String argDealId,
            String argSerialNumber) {
        return DaoFactory.create(IRetailPriceModifier.class, "retailPriceModifierReasonCode",
                argReason, "void", argVoid, "dealId", argDealId, "description", "Deal " + argDealId,
                "amount", new BigDecimal("5.00"), "serialNumber", argSerialNumber);
    }

    @Test
    public void noTenderLinesSendThePaymentPlaceholder() {
        CustomerTransHelper.submitTran("RETAIL_SALE", tran(14L, item("5.00", "5.00")), null);

        // With no tender lines the header amount is a bare "0", without decimals.
        assertEquals("0", header("Amount"));
        assertJsonHas("\"PaymentList\":[{\"PaymentNull\":[]}]");
    }

    @Test
    public void billSentTwiceIsRefusedAndFiledForReplication() throws Exception {
        IRetailTransaction sale = tran(15L, item("5.00", "5.00"), tender("TENDER", "5.00"));
        CustomerTransHelper.submitTran("RETAIL_SALE", sale, null);
        CustomerTransHelper.submitTran("RETAIL_SALE", sale, null);

        assertEquals("E02", CustomerTransHelper.getResponse().getErrorCode());
        assertFalse(CustomerTransHelper.getResponse().isSuccess());
        // The refusal is logged through ArvatoWsHelper.checkErrors, not thrown.
        assertTrue(LOG.toString(), LOG.toString().contains("CRM answered E02"));
        File[] files = replicationDir.getRoot().listFiles();
        assertEquals(1, files.length);
        // Seventeen digits match the yyyyMMddHHmmssSSS stamp that replicationDataCreate puts after
        // the type "Order".
        assertTrue(files[0].getName(), files[0].getName().matches("Order_\\d{17}\\.json"));
        // The filed record must be byte for byte the JSON of the refused request.
        assertEquals(ArvatoWsHelper.getReplicationJsone(),
                new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }

    @Test
    public void unreachableCrmIsLoggedNotThrown() throws Exception {
        // Starting and then stopping a server gives a port that nothing listens on, so the POST
        // fails to connect.
        HttpServer closed = CrmServer.start(0);
        closed.stop(0);
        System.setProperty("Arvato.url", "http://localhost:" + closed.getAddress().getPort());

        CustomerTransHelper.submitTran("RETAIL_SALE", tran(16L, item("5.00", "5.00")), null);

        assertTrue(LOG.toString(), LOG.toString().contains("Exception occurred while commit"));
        // A failed connection is only logged: no answer came, so nothing is filed for replication.
        assertEquals(0, replicationDir.getRoot().list().length);
    }
}
