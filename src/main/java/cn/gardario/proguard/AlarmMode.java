/*
 * Reads an alarm's time, repeat-date text and label from the semantic.intent object of a parsed
 * reply, splits the repeat dates into a list and logs what it found. super.parseResult has to set
 * the inherited json field before any of this is read. Without a semantic object only a log line
 * is written.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class AlarmMode extends DomainMessage{

	private String time;

	private String repeatDate;

	private String label;
	
	private ArrayList repeatDates = new ArrayList();
	
	@Override
    public void parseResult(JSONObject jsonResult) {
	    super.parseResult(jsonResult);
	    if (json == null) {
    		return;
    	}
	    
	    JSONObject semanticObj = JsonTool.getJSONObject(json, "semantic");
        if (semanticObj != null) {
            JSONObject intentObj = JsonTool.getJSONObject(semanticObj, "intent");
            if (intentObj != null) {
            	this.time = JsonTool.getJsonValue(intentObj, "time");
                this.repeatDate = JsonTool.getJsonValue(intentObj, "repeatDate");
                this.label = JsonTool.getJsonValue(intentObj, "label");
                
                // repeatDate may be absent (e.g. a one-time alarm); repeatDates then stays empty.
                if (repeatDate != null) {
                    // This is a plain comma split without trimming: 1,3,5 gives three entries, and
                    // an empty string gives one empty entry. Entries are appended, so parsing
                    // again on the same instance adds to the existing list.
                    String[] strInfos = repeatDate.split(",");
                	Collections.addAll(repeatDates, strInfos);
                }
                LogUtil.i("AlarmMode","----time:"+time +" ----date:"+repeatDates);
            }
        }else{
        	LogUtil.i("AlarmMode", "--se null--");
        }
	}
	
	public String getTime() {
		return time;
	}
	
    public String getRepeatDate() {
		return repeatDate;
	}

	public String getLabel() {
		return label;
	}
	
	
}
