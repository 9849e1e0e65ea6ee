package cn.gardario.proguard;

/**
 * Where a data provider finds its resources (the assets directory of its data).
 */
public class ResourceConfig {
	public String assetsDir;

	public ResourceConfig(String assetsDir) {
		this.assetsDir = assetsDir;
	}
}
