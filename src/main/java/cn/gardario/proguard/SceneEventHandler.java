/*
 * Applies scene enter and exit events that arrive by broadcast to the center's scene stack, and
 * reports the resulting top scene to centerListener.
 */
package cn.gardario.proguard;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SceneEventHandler implements SceneListener{
    final FullVoiceCenter owner;

    SceneEventHandler(FullVoiceCenter center)
    {
        super();
    	owner = center;
    }
	@Override
	public void onSceneIn(String protocol) {
		owner.clearScenes();
		// Parsed before the stack is touched, because the udid used as the key comes from this
		// protocol; a protocol without sceneUdid reuses the previous udid and so replaces that
		// entry.
		ArrayList grammars = owner.parseScene(protocol);
		Map map = new HashMap();
		map.put(owner.sceneUdid, protocol);
		if(!owner.sceneStack.isEmpty()){
			for(int i = 0; i < owner.sceneStack.size(); i++){
				Map mp = (Map)owner.sceneStack.get(i);
				if(mp != null){
					Iterator iterator = mp.entrySet().iterator();
					while (iterator.hasNext()){
						Map.Entry outerEntry = (Map.Entry)iterator.next();
						String mapUdid = (String)outerEntry.getKey();
						if(owner.sceneUdid.equals(mapUdid)){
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
		if(owner.centerListener != null){
			owner.centerListener.onSceneUpdate(owner.sceneUdid, grammars, owner.sceneTypes, true);
		}
	}

	@Override
	public void onSceneExit(String sceneUdid) {
		// Cleared first because parseScene appends to the tap words and scene types.
		owner.clearScenes();
		if(owner.centerListener != null)
			owner.centerListener.onSceneStackEmpty();
		for(int i = 0; i < owner.sceneStack.size(); i++){
			Map map = (Map)owner.sceneStack.get(i);
			if(map.containsKey(sceneUdid)){
				owner.sceneStack.remove(i);
				// Compensates for the shift after a removal.
				i--;
			}
		}
		if(!owner.sceneStack.isEmpty()){
			Log.d("FullVoiceCenter", "mStack is not Empty");
			Map map = (Map)owner.sceneStack.peek();
			if(map != null){
				Iterator iterator = map.entrySet().iterator();
				while (iterator.hasNext()){
					Map.Entry outerEntry = (Map.Entry)iterator.next();
					String outerprotocal = (String)outerEntry.getValue();
					ArrayList grammars = owner.parseScene(outerprotocal);
					if(owner.centerListener != null){
						owner.centerListener.onSceneUpdate((String)outerEntry.getKey(), grammars, owner.sceneTypes, true);
					}
				}
			}
		}
	}

}
