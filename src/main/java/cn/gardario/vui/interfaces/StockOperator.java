package cn.gardario.vui.interfaces;

/**
 * Tells the host a stock card is done.
 */
public interface StockOperator extends VoiceService, ISessionListener {
}
