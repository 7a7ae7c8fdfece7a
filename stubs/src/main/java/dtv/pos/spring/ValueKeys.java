// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.spring;

public class ValueKeys {

    /** The inventory document that the current flow works on. */
    public static final String CURRENT_INV_DOC = "CURRENT_INV_DOC";
}
