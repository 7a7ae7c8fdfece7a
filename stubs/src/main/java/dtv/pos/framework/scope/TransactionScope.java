// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.framework.scope;

public class TransactionScope {
}
