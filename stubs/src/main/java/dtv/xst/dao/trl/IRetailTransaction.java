// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.trl;

import dtv.xst.dao.crm.IParty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface IRetailTransaction {

    long getWorkstationId();

    Date getBusinessDate();

    Date getEndDatetimestamp();

    long getTransactionSequence();

    IParty getCustomerParty();

    BigDecimal getTotal();

    /** The line items of the given type, in their order. */
    <T> List<T> getLineItems(Class<T> argType);
}
