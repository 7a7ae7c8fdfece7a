// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.iframework.op;

public interface IXstCommand {
}
