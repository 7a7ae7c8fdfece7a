// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.util;

public class MutableString {

    private final String text_;

    public MutableString(String argText) {
        text_ = argText;
    }

    @Override
    public String toString() {
        return text_;
    }
}
