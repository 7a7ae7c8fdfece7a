// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.util.config;

import dtv.util.MutableString;

/** A configuration value holding a string, for the host's part to pass an op's parameter. */
public class StringConfig extends MutableString implements IConfigObject {

    public StringConfig(String argValue) {
        super(argValue);
    }
}
