/*
 * Pulls an action's name, url and function out of the semantic.intent object of a parsed reply and
 * reads code from the reply's top level. It then classifies the action as URL, function or
 * neither. super.parseResult must fill the inherited json field first, since everything is read
 * from it.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class ActionIntent extends DomainMessage{
    private String name;
    private String code;
    private int protocolType;//协议类型:0表示URL协议,1表示function协议,2表示unkown
	private String url;
	private String function;
	
	@Override
    public void parseResult(JSONObject jsonResult) {
	    super.parseResult(jsonResult);
        if (json == null) {
            return;
        }
        JSONObject semanticObj = JsonTool.getJSONObject(json, "semantic");
        code = JsonTool.getJsonValue(json, "code");
        
        if (semanticObj != null) {
            JSONObject intentObj = JsonTool.getJSONObject(semanticObj, "intent");
            if (intentObj != null) {
            	this.name = JsonTool.getJsonValue(intentObj, "name");
                this.url = JsonTool.getJsonValue(intentObj, "url");
                this.function = JsonTool.getJsonValue(intentObj, "function");
                
                // url takes precedence: with both set the type is 0, a missing or empty url with a
                // non-empty function gives 1, and anything else gives 2. Without an intent object
                // no type is chosen, so it keeps its prior value, which is 0 on a fresh instance.
                if(null!=this.url&&!"".equals(url)){
                	this.protocolType =0;
                }else if(function!=null&&!function.equals("")){
                	this.protocolType =1;
                }else{
                	this.protocolType =2;
                }
                System.out.println("name: "+this.name+" operation: "+this.code+" pProtocalType: "+this.protocolType);
        	}
     	}
    }
    
    public String getName() {
        return name;
    }
    
    public String getCode() {
        return code;
    }
    
    public int getProtocolType() {
            return protocolType;
    }
    
    public String getUrl() {
            return url;
    }
    
    public String getFunction() {
            return function;
    }
}
