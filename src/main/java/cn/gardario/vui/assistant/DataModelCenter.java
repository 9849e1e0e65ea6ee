package cn.gardario.vui.assistant;

import java.util.HashMap;

/**
 * The host's data models (read side) and data operators (write side), by name: "APP",
 * "CONTACT", "MEMO".
 */
class DataModelCenter {
	private HashMap models = new HashMap();
	private HashMap operators = new HashMap();

	void register(String name, Object model, Object operator) {
		if (model != null) {
			models.put(name, model);
		}
		if (operator != null) {
			operators.put(name, operator);
		}
	}

	Object getDataModel(String name) {
		return models.get(name);
	}

	Object getDataOperator(String name) {
		return operators.get(name);
	}
}
