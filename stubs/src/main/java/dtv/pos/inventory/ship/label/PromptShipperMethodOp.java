// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.pos.inventory.ship.label;

import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.op.IXstCommand;
import dtv.util.config.IConfigObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The host's op that prompts for a shipment's shipping method. */
public class PromptShipperMethodOp implements Serializable {

    private static final long serialVersionUID = 1L;

    /** What the op answers: it prompts on its first entry and completes on the prompt's answer. */
    public enum Response implements IOpResponse {
        PROMPT, COMPLETE
    }

    private final Map<Object, Object> scope_ = new HashMap<>();
    private Response opState_;

    public IOpResponse handleOpExec(IXstCommand argCmd, IXstEvent argEvent) {
        opState_ = (opState_ == null) ? Response.PROMPT : Response.COMPLETE;
        return opState_;
    }

    public Object getScopedValue(Object argKey) {
        return scope_.get(argKey);
    }

    /** Set by the host's part: a value that the flow keeps in scope. */
    public void setScopedValue(Object argKey, Object argValue) {
        scope_.put(argKey, argValue);
    }

    public Object getOpState() {
        return opState_;
    }

    /** The base op takes no parameters of its own. */
    public void setParameter(String argName, IConfigObject argValue) {
    }
}
