// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.trl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface ISaleReturnLineItem extends IRetailTransactionLineItem {

    String getItemId();

    boolean getReturn();

    BigDecimal getQuantity();

    BigDecimal getBaseUnitPrice();

    BigDecimal getUnitPrice();

    BigDecimal getExtendedAmount();

    BigDecimal getGrossAmount();

    List<IRetailPriceModifier> getRetailPriceModifiers();

    long getOriginalRetailLocationId();

    long getOriginalWorkstationId();

    Date getOriginalBusinessDate();

    long getOriginalTransactionSequence();
}
