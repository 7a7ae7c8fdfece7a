// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.trl;

import java.math.BigDecimal;

public interface IRetailPriceModifier {

    String getRetailPriceModifierReasonCode();

    boolean getVoid();

    String getDealId();

    String getDescription();

    BigDecimal getAmount();

    String getSerialNumber();
}
