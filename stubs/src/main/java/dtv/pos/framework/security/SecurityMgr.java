// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.framework.security;

public class SecurityMgr {

    private static IUser currentUser_;

    public static IUser getCurrentUser() {
        return currentUser_;
    }

    /** Set by the host's part: the logged-on operator. */
    public static void setCurrentUser(IUser argUser) {
        currentUser_ = argUser;
    }
}
