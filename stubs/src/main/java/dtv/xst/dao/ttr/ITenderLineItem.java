// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.ttr;

import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IRetailTransactionLineItem;

import java.math.BigDecimal;

public interface ITenderLineItem extends IRetailTransactionLineItem {

    String getTenderId();

    String getTenderStatusCode();

    BigDecimal getAmount();

    ITender getTender();
}
