// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.register.type;

public enum LineItemType {
    ITEM;

    public String getName() {
        return name();
    }
}
