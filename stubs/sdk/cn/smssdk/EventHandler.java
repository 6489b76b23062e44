// Stand-in for the SMSSDK verification-code service: the callback of its events.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
