package axis.custom.define;

import android.os.Message;

/**
 * A form's controller. what: 1 STREAM (TR reply: obj byte[], arg1 length, arg2 TR key), 2 PUSH
 * (obj evArgs {RTS code, ArrayList<AxisPush>, AxisPush}), 3 FMEVENT (obj evArgs {object name,
 * Integer event, data}), 4 RUNMETHOD (obj evArgs {method, parameter}), 5 FREE.
 */
public interface piAxisFormListener {
	void onRecv(int what, Message msg);
}
