/*
 * Exposes the center's scene stack through IFullVoiceOperate, for callers that enter and leave
 * scenes directly.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class FullVoiceOperator implements IFullVoiceOperate{
    final FullVoiceCenter owner;

    FullVoiceOperator(FullVoiceCenter center)
    {
        super();
    	owner = center;
    }
	@Override
	public void exitScene(String udid) {
		Log.d("FullVoiceCenter", "exitScene udid : " + udid);
		owner.clearScenes();
		if(owner.centerListener != null)
			owner.centerListener.onSceneStackEmpty();
		for(int i = 0; i < owner.sceneStack.size(); i++){
			Map map = (Map)owner.sceneStack.get(i);
			if(map.containsKey(udid)){
				owner.sceneStack.remove(i);
				// Steps back because a removal shifts later entries down one place; without it the
				// next entry would be skipped.
				i--;
			}
		}
		if(!owner.sceneStack.isEmpty()){
			Log.d("FullVoiceCenter", "mStack is not Empty");
			Map map = (Map)owner.sceneStack.pop();
			if(map != null){
				Iterator iterator = map.entrySet().iterator();
				while (iterator.hasNext()){
					Map.Entry outerEntry = (Map.Entry)iterator.next();
					String outerudid = (String)outerEntry.getKey();
					String outerprotocal = (String)outerEntry.getValue();
					inScene(outerudid, outerprotocal);
				}
			}
		}
	}

	@Override
	public void inScene(String udid, String protocal) {
		owner.clearScenes();
		Log.d("FullVoiceCenter", "inScene udid : " + udid + "protocal :" + protocal);
		Map map = new HashMap();
		map.put(udid, protocal);
		if(!owner.sceneStack.isEmpty()){
			for(int i = 0; i < owner.sceneStack.size(); i++){
				Map mp = (Map)owner.sceneStack.get(i);
				if(mp != null){
					Iterator iterator = mp.entrySet().iterator();
					while (iterator.hasNext()){
						Map.Entry outerEntry = (Map.Entry)iterator.next();
						String mapUdid = (String)outerEntry.getKey();
						if(udid.equals(mapUdid)){
							owner.sceneStack.remove(i);
							i--;
						}
					}
				}
			}
			owner.sceneStack.push(map);
		}else{
			owner.sceneStack.push(map);
		}
		ArrayList grammars = owner.parseScene(protocal);
		if(owner.centerListener != null){
			owner.centerListener.onSceneUpdate(udid, grammars, owner.sceneTypes, true);
		}
	}

	@Override
	public void setFullVoiceListener(Object listener) {
		owner.listener = (IFullVoiceListener)listener;
	}

	@Override
	public void setSceneFreeText() {
		if(owner.centerListener != null)
			owner.centerListener.onFreeTextScene();
	}

}
