// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.util;

import java.math.BigDecimal;

public class NumberUtils {

    public static boolean isZeroOrNull(BigDecimal argValue) {
        return (argValue == null) || (argValue.signum() == 0);
    }
}
