package cn.gardario.proguard;

/**
 * Free text that may be a search (MAYBE_SEARCH).
 */
public class TextEvent extends DomainMessage {
	public String getText() {
		return text;
	}
}
