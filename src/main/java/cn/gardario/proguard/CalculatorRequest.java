package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A calculator or calendar question, answered by the service.
 */
public class CalculatorRequest extends DomainMessage {

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
	}
}
