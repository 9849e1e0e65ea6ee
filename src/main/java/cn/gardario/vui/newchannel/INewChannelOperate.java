package cn.gardario.vui.newchannel;

/**
 * The channel by which voice data from a connected device reaches the recogniser.
 */
public interface INewChannelOperate {
	/** 1: the channel is open, 0: closed */
	public void stateChanged(int state);

	/** hands the data received over the channel to the recogniser */
	public void parseReceiveData(String data);
}
