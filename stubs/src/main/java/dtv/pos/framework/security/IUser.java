// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.framework.security;

public interface IUser {

    Long getOperatorId();
}
