/*
 * Turns one retail transaction into a CRM order request and sends it through a web-service helper.
 * submitTran fills four static name-value lists: header fields, per-item fields, per-payment
 * fields and promotions. It passes them to sendRequestTran, parses the reply into the shared
 * static response, and checks it for errors. When the reply code is anything other than "S01", it
 * also stores replication data. The lists and the response are static, so each call replaces what
 * the accessors return, and any exception during sending is logged rather than passed to the
 * caller.
 */
package cna.crm.customer.trans;

import cna.crm.customer.ArvatoWsHelper;
import cna.crm.customer.CnaCustomerHelper;

import dtv.i18n.LocaleManager;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.framework.security.SecurityMgr;
import dtv.util.MutableString;
import dtv.util.NumberUtils;
import dtv.xst.dao.cat.ICustomerItemAccount;
import dtv.xst.dao.crm.IParty;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.trl.IRetailPriceModifier;
import dtv.xst.dao.trl.IRetailTransaction;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trn.IPostVoidTransaction;
import dtv.xst.dao.ttr.ITenderLineItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Static-only helper: its state lives in static fields that every call to submitTran overwrites.
 */
public class CustomerTransHelper {


	private static final Logger logger_ = Logger.getLogger(CustomerTransHelper.class);
	/**
	 * Header pairs of the last request; submitTran replaces this list with a new one on each call,
	 * so a reference taken earlier keeps the old data.
	 */
	private static List<NameValuePair> request_;
	/**
	 * Per-item pairs, appended in fixed groups of fields for each non-void sale or return line.
	 */
	private static List<NameValuePair> requestItem_;
	/**
	 * Per-payment pairs, four per counted tender, or a single PaymentNull marker when the
	 * transaction has no tender lines.
	 */
	private static List<NameValuePair> requestPayment_;
	private static List<NameValuePair> requestPromotion_;
	/**
	 * Created on the first send and reused afterwards; each reply is resolved into this same
	 * object.
	 */
	private static CustomerTransResponse response_;

    @Inject
    protected TransactionScope _transactionScope;


	// Date Format
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	// Date Format
	private static final String DATE_FORMAT = "yyyyMMdd";

    /**
     * Localized tender names, looked up once when the class loads and chosen by matching the
     * tender's description key in submitTran.
     */
    private static final MutableString Currency_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_CNY_Currency");

    private static final MutableString ALIPAY_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_ALIPAY");
    
    private static final MutableString CUP_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_Cup");
    
    private static final MutableString DEBITCARD_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_Debit_Card");

    private static final MutableString GIFT_CERTIFICATE_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_Gift_Certificate");    
    
    private static final MutableString MALL_CERTIFICATE_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_MALL_CERTIFICATE");    
    
    private static final MutableString WECHAT_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_WECHAT");  
    
    private static final MutableString OFFLINE_ALIPAY_TEXT = LocaleManager.getInstance().getRegisteredString("_cna.apac.offline_alipay");
    
    private static final MutableString OFFLINE_DEBIT_CARD_TEXT = LocaleManager.getInstance().getRegisteredString("_cna.apac.offline_card");
    
    private static final MutableString OFFLINE_WECHAT = LocaleManager.getInstance().getRegisteredString("_cna.apac.offline_wechat");

    private static final MutableString POINT_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_POINT");

    private static final MutableString CRMCOUPON_TEXT = LocaleManager.getInstance().getRegisteredString("_TND_TNDR_CRM_CASHCOUPON");
    
	/**
	 * Logged with the exception whenever sending or checking the reply fails.
	 */
	private final static String EXCEPTION_MESSAGE = "Exception occurred while commit transaction to Fujistu CRM";
	
	/**
	 * Returns the header list built by the most recent submitTran, or whatever setRequest stored
	 * since.
	 */
	public static List<NameValuePair> getRequest() {
		return request_;
	}

	/**
	 * The stored list is replaced again by the next submitTran.
	 */
	public static void setRequest(List<NameValuePair> argRequest) {
		request_ = argRequest;
	}


	/**
	 * Holds the reply of the latest send, or null before the first one.
	 */
	public static CustomerTransResponse getResponse() {
		return response_;
	}

	public static void setResponse(CustomerTransResponse argResponse) {
		response_ = argResponse;
	}

	
	/**
	 * Same as the four-argument form with a null account.
	 */
	public static void submitTran(String argTranType, IRetailTransaction retailTran,
			IPostVoidTransaction postVoidRetailTran) {
				submitTran(argTranType, retailTran, postVoidRetailTran, null);
	}
	/**
	 * Sends the sales / refund information of a retail transaction to the CRM.
	 * 
	 * @param argTranType
	 * @param retailTran
	 * @param postVoidRetailTran
	 * @param argAccount
	 */
      public static void submitTran(String argTranType, IRetailTransaction retailTran,
          IPostVoidTransaction postVoidRetailTran, ICustomerItemAccount argAccount) {

        // billNo =storeCode +POSCode+Date(yyyymmdd)+JournalNo
        String BILLNO = null;
        // 门店编号
        String STORECODE = null;
        // 会员卡号
        String CUSTOMERCODE = null;
        // 顾客类别 0=普通客户 1=员工 2=无会员
        String CUSTOMERTYPE = null;
      // 零售单标准金额总额
        BigDecimal STANDARDAMOUNT = BigDecimal.ZERO;
       //  找零尾额
        BigDecimal CHANGEAMOUNT = BigDecimal.ZERO;
        // 零售单折扣金额总额        
        BigDecimal DISCOUNTAMOUNT = BigDecimal.ZERO;        
        // 行折扣金额
        BigDecimal LINEDISCOUNTAMOUNT = BigDecimal.ZERO;        
        // 零售单执行金额总额
        BigDecimal AMOUNT = BigDecimal.ZERO;        
        // 零售单折扣的分子
        BigDecimal ORIGINALAMOUNT = BigDecimal.ZERO;        
        // 零售单数量总额
        BigDecimal QUANTITY = BigDecimal.ZERO;
         //基准单价
        BigDecimal BASEUNITPRICE = BigDecimal.ZERO;
        // 实时现售单价
        BigDecimal UNITPRICE =  BigDecimal.ZERO;        
        
        //    * -1
        BigDecimal negative = new BigDecimal(-1);
        //  零售单折扣的分母
        BigDecimal GROSSAMOUNT = BigDecimal.ZERO;
        //  零售单退货源单据号
        String SOURCEBILLNO= "";
        //  零售单类别  0=普通零售单 1=退货零售单
        String ORDERTYPE ="0";
        //   零售单创建时间
        String LISTDATE=null;
        

        // POSCode  零售单所在POS机号
        String POSCODE= null;
        //  营业日期
        String DATE=null;
        // Reset for each tender, so a description key that matches none of the known keys sends an
        // empty PmtName.
        String TNDDescription = "";
        
        // Built per line as comma-joined quoted serial suffixes, then wrapped in brackets once the
        // trailing comma is removed.
        String DiscountBillNO = "";  
        
         // Built per line as comma-joined JSON-style objects, one for each non-void DEAL modifier.
         String Promotion = "";
    
		argTranType.equalsIgnoreCase("RETAIL_SALE");

		// Fresh lists on every call, so pairs from an earlier transaction never leak into this
		// request.
		CustomerTransHelper.request_ = new ArrayList<NameValuePair>();
	    CustomerTransHelper.requestItem_ = new ArrayList<NameValuePair>();
	    CustomerTransHelper.requestPayment_ = new ArrayList<NameValuePair>();        
	    CustomerTransHelper.requestPromotion_ = new ArrayList<NameValuePair>();
				// 如果零售交易信息不为空                
				if (retailTran != null) {               
					// The current operator's id is sent both as the order's ListEmployee and as
					// every item's GuideEmployee.
					Long Employee = SecurityMgr.getCurrentUser().getOperatorId();
					// Zero-padded to four digits, so location 12 becomes "0012"; the bill number
					// depends on this fixed width.
					STORECODE= String.format("%04d",ConfigurationMgr.getRetailLocationId());
					// POSCode  零售单所在POS机号
					POSCODE= String.format("%02d",retailTran.getWorkstationId());

			        // Also reused further down to format each original business date for return
			        // source numbers.
			        DateFormat format = new SimpleDateFormat(DATE_FORMAT);
			        // Business date as yyyyMMdd; with store "0012", POS "03" and sequence 57, the
			        // bill number is "0012" + "03" + the eight date digits + "57".
			        DATE = format.format(retailTran.getBusinessDate());
			        
			     // 零售单创建时间
			        DateFormat listDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
			        // Creation time sent as ListDate, taken from the transaction's end timestamp.
			        LISTDATE = listDateFormat.format(retailTran.getEndDatetimestamp());
			        // 零售单号 = @storecode+@posNo+@date+@serialNo
			        BILLNO = STORECODE+POSCODE+DATE+Long.toString(retailTran.getTransactionSequence());
					// 获取当前零售单对应会员编号。
					IParty Party = retailTran.getCustomerParty();
					// A customer whose party type is EMPLOYEE (any case) maps to "1", any other
					// type to "0"; with no customer, the code is empty and the type is "2".
					if (Party != null) {
						CUSTOMERCODE = Party.getCustomerId();
						CUSTOMERTYPE = Party.getPartyTypeCode();
						if (CUSTOMERTYPE.equalsIgnoreCase("EMPLOYEE")) {
							CUSTOMERTYPE = "1";
						} else {
							CUSTOMERTYPE = "0";
						}
					} else {
						CUSTOMERCODE ="";
						CUSTOMERTYPE ="2";
					}

					// 零售单标准金额总额
					STANDARDAMOUNT =retailTran.getTotal();
					
					// 支付信息
					List<ITenderLineItem> tenders = retailTran.getLineItems(ITenderLineItem.class);
					

					// An empty tender list sends only the PaymentNull marker, and AMOUNT stays
					// zero.
					if(tenders.size() >0)
					{

					// Void tenders are skipped. Change lines only set CHANGEAMOUNT, and every
					// other line with a non-null amount adds to AMOUNT, so cash 100 plus wechat 50
					// gives 150.
					for (ITenderLineItem tenderLine : tenders) {
						if (!tenderLine.getVoid()) {
							// Tender status is compared by the CHANGE status name, ignoring case.
							if(!tenderLine.getTenderStatusCode().equalsIgnoreCase(TenderStatus.CHANGE.getName()))	{
														
								if(tenderLine.getAmount()!=null){

								ITender  t = tenderLine.getTender();
								TNDDescription = "";
								
								// Description keys are compared ignoring case, and the first match
								// picks the localized name.
								if(t.getDescription().equalsIgnoreCase("+TND_TNDR_CNY_Currency"))
								{
									TNDDescription = Currency_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_ALIPAY"))
								{
									TNDDescription = ALIPAY_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_Cup"))
								{
									TNDDescription = CUP_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_Debit_Card"))
								{
									TNDDescription = DEBITCARD_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_Gift_Certificate"))
								{
									TNDDescription = GIFT_CERTIFICATE_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_MALL_CERTIFICATE"))
								{
									TNDDescription = MALL_CERTIFICATE_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_WECHAT"))
								{
									TNDDescription = WECHAT_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_OFFLINE_ALIPAY"))
								{
									TNDDescription = OFFLINE_ALIPAY_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_OFFLINE_Debit_Card"))
								{
									TNDDescription = OFFLINE_DEBIT_CARD_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_OFFLINE_WECHAT"))
								{
									TNDDescription = OFFLINE_WECHAT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_POINT"))
								{
									TNDDescription = POINT_TEXT.toString();
								}else if(t.getDescription().equalsIgnoreCase("+TND_TNDR_CRM_CASHCOUPON"))
								{
									TNDDescription = CRMCOUPON_TEXT.toString();
								}						
								
				                // Amount and ReceivedAmount both carry the tender amount, so the
				                // change is reported only at header level.
				                requestPayment_.add(new BasicNameValuePair("PmtCode", tenderLine.getTenderId()));
				                requestPayment_.add(new BasicNameValuePair("PmtName", TNDDescription));
				                requestPayment_.add(new BasicNameValuePair("Amount", tenderLine.getAmount().toString()));
				                requestPayment_.add(new BasicNameValuePair("ReceivedAmount", tenderLine.getAmount().toString()));
								                
								AMOUNT = AMOUNT.add(tenderLine.getAmount());
								}
							}else if (tenderLine.getTenderStatusCode().equalsIgnoreCase(TenderStatus.CHANGE.getName())){
								// A later change line overwrites an earlier one instead of adding
								// to it.
								CHANGEAMOUNT = tenderLine.getAmount();
							}
						}
					}
					}
					else
					{
					  
					       // The marker takes the place of any payment entries, so the receiver
					       // sees a pair named PaymentNull.
					       requestPayment_.add(new BasicNameValuePair("PaymentNull", "[]"));
					  
							
					}

				    //计算零售单折扣、零售单数量总额、基准单价和实时现售单价
					

					 for (IRetailTransactionLineItem transLine : retailTran.getLineItems(IRetailTransactionLineItem.class)) {
					  
		
					      // Only non-void sale/return lines feed the item list, the quantity and
					      // the discount totals.
					      if (transLine instanceof ISaleReturnLineItem) {
					        ISaleReturnLineItem lineItem = (ISaleReturnLineItem) transLine;
					        if (lineItem.getVoid()) {
					          continue;
					        }
			
				            // Per-line accumulators are cleared so modifiers of one line don't
				            // carry into the next.
				            DiscountBillNO = "";
				          	Promotion = "";
				        	BASEUNITPRICE = lineItem.getBaseUnitPrice();
				        	UNITPRICE = lineItem.getUnitPrice();

				            // One return line marks the whole order as type "1"; nothing resets it
				            // to "0" later in the loop.
				            if(lineItem.getReturn())
				            {
				        		ORDERTYPE = "1";
				            }
				        	// The per-unit difference times the quantity: base 100, unit 80 and
				        	// quantity 3 add 60.
				        	LINEDISCOUNTAMOUNT = BASEUNITPRICE.subtract(UNITPRICE).multiply(lineItem.getQuantity());
				        	DISCOUNTAMOUNT = DISCOUNTAMOUNT.add(LINEDISCOUNTAMOUNT);					        	
				            //折扣分子
				        	ORIGINALAMOUNT = ORIGINALAMOUNT.add(lineItem.getExtendedAmount().abs());				        	
				            //折扣分母
				        	GROSSAMOUNT = GROSSAMOUNT.add(lineItem.getGrossAmount().abs());

			                // Each item's pairs go out in a fixed order, and the receiver sees the
			                // run as one item starting at SKUCode.
			                requestItem_.add(new BasicNameValuePair("SKUCode", lineItem.getItemId()));
			                requestItem_.add(new BasicNameValuePair("ReferencePrice", lineItem.getBaseUnitPrice().toString()));
			                requestItem_.add(new BasicNameValuePair("Price", lineItem.getUnitPrice().toString()));
			                
			                if(lineItem.getReturn())
			                {
				                if(!NumberUtils.isZeroOrNull(lineItem.getGrossAmount()))
				                {
					                // The ratio keeps the scale of the extended amount, rounded
					                // HALF_UP. For example, 160.00/200.00 gives 0.80, and the
					                // result is negated for return lines. A zero or null gross
					                // amount sends "0" instead of dividing.
					                requestItem_.add(new BasicNameValuePair("Discount", String.valueOf(
					                		(negative.multiply(lineItem.getExtendedAmount().divide(lineItem.getGrossAmount(),RoundingMode.HALF_UP))))));
				                }
				                else
				                {
					                requestItem_.add(new BasicNameValuePair("Discount", "0"));
				                }
			                }
			                else
			                {
				                // Sale lines send the same ratio without negation, e.g.
				                // 90.00/100.00 gives 0.90.
				                if(!NumberUtils.isZeroOrNull(lineItem.getGrossAmount()))
				                {
					                requestItem_.add(new BasicNameValuePair("Discount", String.valueOf(
		                		(lineItem.getExtendedAmount().divide(lineItem.getGrossAmount(),RoundingMode.HALF_UP)))));
				                }
				                else
				                {
					                requestItem_.add(new BasicNameValuePair("Discount", "0"));
				                }
			                }
			                

			                if(lineItem.getReturn())
			                {
				                // intValue truncates toward zero, so a returned quantity of 2.5 is
				                // sent as "-2".
				                requestItem_.add(new BasicNameValuePair("Quantity", String.valueOf(negative.multiply(lineItem.getQuantity()).intValue())));
			                }
			                else
			                {
				                // Fractional quantities are truncated, so 2.5 is sent as "2".
				                requestItem_.add(new BasicNameValuePair("Quantity", String.valueOf(lineItem.getQuantity().intValue())));
			                }			                
				               				                
							// ReferenceAmount is the gross amount before discounts; Amount is the
							// extended amount after them.
							requestItem_.add(new BasicNameValuePair("ReferenceAmount", lineItem.getGrossAmount().toString()));
			                requestItem_.add(new BasicNameValuePair("Amount", lineItem.getExtendedAmount().toString()));
							requestItem_.add(new BasicNameValuePair("GuideEmployee", Employee.toString()));                   
			                requestItem_.add(new BasicNameValuePair("status", "0"));

							// Only modifiers whose reason code is DEAL (any case) and that are not
							// void become Promotion entries.
							List<IRetailPriceModifier> priceModifiers = lineItem.getRetailPriceModifiers();
							if(priceModifiers.size()>0)
							{
					            for (IRetailPriceModifier pmod :priceModifiers) {
					            	if(pmod.getRetailPriceModifierReasonCode().equalsIgnoreCase("DEAL"))
					            	{
					            		if(!pmod.getVoid())
					            		{
						            		// Each deal becomes {"ID":"…","Name":"…","Amount":"…"}
						            		// followed by a comma, by plain string concatenation.
						            		Promotion += "{"+"\"ID\":"
						            				+"\""+pmod.getDealId()
						            				+"\""+","+"\"Name\":"
							                		+"\""+pmod.getDescription()
							                		+"\"" + "," +"\"Amount\":"
							                		+"\""+ pmod.getAmount().toString()+"\""
							                		+"},";
							                		
								                
					            		}
					            	}
				            	
				            	}    	
					            
							}
							
				                if(Promotion.length()>0)
				                {
				                    // Drops the trailing comma and adds brackets, so two deals
				                    // give [{…},{…}], and a line with none sends "[]".
				                    requestItem_.add(new BasicNameValuePair("Promotion", "["+Promotion.substring(0,Promotion.length()-1) +"]" ));
				                }
					            else
					            {
					               
				                    requestItem_.add(new BasicNameValuePair("Promotion", "[]"));
					            }
				                
							if(priceModifiers.size()>0)
							{
					            for (IRetailPriceModifier pmod :priceModifiers) {
					            	if(pmod.getRetailPriceModifierReasonCode().equalsIgnoreCase("DEAL"))
					            	{
					            		// Only serial numbers containing an underscore count, and
					            		// only the part after the first underscore is kept, so
					            		// "A_B_C" contributes "B_C".
					            		if(!pmod.getVoid()&&pmod.getSerialNumber()!=null&& (pmod.getSerialNumber().indexOf("_")!=-1))
					            		{
					            			DiscountBillNO +="\""+pmod.getSerialNumber().substring(pmod.getSerialNumber().indexOf("_")+1, pmod.getSerialNumber().length())+"\""+",";
					            		}
					            	}
				            	
				            	}    	
					            
							}
							
							if(DiscountBillNO.length()>0)
							{

				                requestItem_.add(new BasicNameValuePair("DiscountBillNO", "["+DiscountBillNO.substring(0,DiscountBillNO.length()-1) +"]" ));

								
							}else
							{
								
				                requestItem_.add(new BasicNameValuePair("DiscountBillNO", "[]" ));
								
							}
							
							
					            // An original sequence of 0 means the line has no source bill, so
					            // an empty SourceBillNo is sent.
					            if(lineItem.getOriginalTransactionSequence()==0)
					            {

					                requestItem_.add(new BasicNameValuePair("SourceBillNo",""));
					            }
					            else
					            {
									

									// The bill number was built earlier, so overwriting DATE here
									// only affects source bill numbers.
									DATE = format.format(lineItem.getOriginalBusinessDate());

					    			// Joined across all lines with commas. Two return lines from
					    			// the same original transaction add the same number twice.
					    			SOURCEBILLNO +=String.format("%04d", lineItem.getOriginalRetailLocationId())+String.format("%02d", lineItem.getOriginalWorkstationId())
									+ DATE
									+String.valueOf(lineItem.getOriginalTransactionSequence())+",";
					                // Per item, the source number is built the same way as the
					                // bill number, but from the original store, POS, date and
					                // sequence.
					                requestItem_.add(new BasicNameValuePair("SourceBillNo", String.format("%04d",lineItem.getOriginalRetailLocationId())+String.format("%02d",lineItem.getOriginalWorkstationId())
									+ DATE
									+String.valueOf(lineItem.getOriginalTransactionSequence())));

					            }
					           
				                requestItem_.add(new BasicNameValuePair("ChangeReason", ""));
				                requestItem_.add(new BasicNameValuePair("Source", "Xstore"));

				            if(lineItem.getReturn())
				            {
					            // Signed total: returned quantities count as negative, so 3 sold
					            // and 1 returned give 2.
					            QUANTITY = QUANTITY.add(lineItem.getQuantity().multiply(negative));	            	
				            }
				            else
				            {
					            QUANTITY = QUANTITY.add(lineItem.getQuantity());
				            }
					      }
					    }
					

						// Removes the final comma added after the last source number.
						if(!SOURCEBILLNO.equalsIgnoreCase(""))
						{
							SOURCEBILLNO = SOURCEBILLNO.substring(0, SOURCEBILLNO.length() - 1);  // 将源单号最后的逗号去掉
						}


						// Header pairs in the order the receiver reads them; the bill number comes
						// first.
						request_.add(new BasicNameValuePair("BillNO", BILLNO));
						request_.add(new BasicNameValuePair("StoreCode", STORECODE));
						request_.add(new BasicNameValuePair("CustomerCode", CUSTOMERCODE));
						request_.add(new BasicNameValuePair("CustomerType", CUSTOMERTYPE));
						request_.add(new BasicNameValuePair("StandardAmount", STANDARDAMOUNT.toString()));
						request_.add(new BasicNameValuePair("ChangeAmount", CHANGEAMOUNT.toString()));
						request_.add(new BasicNameValuePair("DiscountAmount", DISCOUNTAMOUNT.toString()));
						request_.add(new BasicNameValuePair("Amount", AMOUNT.toString()));
						// The signed total quantity is truncated to an int before sending.
						request_.add(new BasicNameValuePair("Quantity", String.valueOf(QUANTITY.intValue())));
						
						// No line discount sends a ratio of "1". Otherwise the ratio is the sum of
						// absolute extended amounts over the sum of absolute gross amounts, e.g.
						// 180.00/200.00 gives 0.90, negated when DISCOUNTAMOUNT is negative.
						if(DISCOUNTAMOUNT.compareTo(BigDecimal.ZERO) == 0){
							request_.add(new BasicNameValuePair("Discount", "1"));
						}else if(DISCOUNTAMOUNT.compareTo(BigDecimal.ZERO) == -1){
						
							// A zero or null gross total sends "0" instead of dividing by zero.
							if(!NumberUtils.isZeroOrNull(GROSSAMOUNT))
							{
								request_.add(new BasicNameValuePair("Discount", 
										negative.multiply(ORIGINALAMOUNT.divide(GROSSAMOUNT,RoundingMode.HALF_UP)).toString()));
							}
							else
							{
								request_.add(new BasicNameValuePair("Discount", "0"));
							}
						}else{
							
							if(!NumberUtils.isZeroOrNull(GROSSAMOUNT))
							{
								request_.add(new BasicNameValuePair("Discount",ORIGINALAMOUNT.divide(GROSSAMOUNT,RoundingMode.HALF_UP).toString()));
							}
							else
							{
								request_.add(new BasicNameValuePair("Discount", "0"));
							}
						}

						request_.add(new BasicNameValuePair("SourceBillNO", SOURCEBILLNO));
						request_.add(new BasicNameValuePair("OrderSource", "2"));
						request_.add(new BasicNameValuePair("OrderType", ORDERTYPE));
						request_.add(new BasicNameValuePair("ListDate", LISTDATE));
						request_.add(new BasicNameValuePair("ListEmployee", Employee.toString()));
						// The item and payment lists travel as separate arguments to the send
						// call, so these header fields stay empty.
						request_.add(new BasicNameValuePair("GoodsList", ""));
						request_.add(new BasicNameValuePair("PaymentList", ""));
							
				
		      
		}		
            // Runs even when retailTran is null, in which case every list is still empty.
            try {
          // The reply comes back as a string, and the fixed "Order" type selects the kind of
          // request.
          String responseXml = ArvatoWsHelper.sendRequestTran("", request_,requestItem_,requestPayment_,requestPromotion_,"Order");

            
			      // Lazy creation keeps one response instance for all later calls.
			      if(response_ == null) {
				            response_ = new CustomerTransResponse();          
				        }
			      
			      response_.Resolve(responseXml);
				     
			      // Passes the parsed description, code and success flag to the shared error
			      // check; an Exception thrown here is caught and logged below.
			      ArvatoWsHelper.checkErrors(response_.getErrorDescription(),response_.getErrorCode(),response_.isSuccess());

                  // Any reply code other than "S01" stores the helper's replication JSON under the
                  // "Order" type.
                  if(!response_.getErrorCode().equalsIgnoreCase("S01")){
                    CnaCustomerHelper.replicationDataCreate("Order", ArvatoWsHelper.getReplicationJsone());
                  }
            } catch (Exception ee) {
                        // Sending is best-effort: the caller continues, and only the log records
                        // the failure.
                        logger_.error(EXCEPTION_MESSAGE, ee);
            }
    }
	
	
}
