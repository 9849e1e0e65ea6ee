/*
 * Shows one channel's data in a module collection view. setChannel supplies the channel,
 * onSaveInstanceState stores it under a bundle key, and onCreateView restores it from a saved
 * bundle if present. onCreateView then passes the channel as a one-element list to the collection.
 */
package com.youku.tv.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.R;
import com.youku.tv.ui.IDataCollection;
import com.youku.vo.YoukuChannelVidoes;

import java.io.Serializable;
import java.util.ArrayList;

public class ModulesFragment extends Fragment {
    private static final String TAG = ModulesFragment.class.getSimpleName();
    private static final String KEY = "KEY_CHANNEL_DATA";
    private YoukuChannelVidoes mChannel;
    private IDataCollection<YoukuChannelVidoes, YoukuChannelVidoes.Result> mBoxCollection;

    public void setChannel(YoukuChannelVidoes channel) {
        mChannel = channel;
    }

        @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putSerializable(KEY, mChannel);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A restored value replaces any channel set before recreation. A missing or wrong-typed
    	// entry leaves the current mChannel as it is.
    	if (savedInstanceState != null) {
			Serializable seria = savedInstanceState.getSerializable(KEY);
			if (seria != null && seria instanceof YoukuChannelVidoes) {
				mChannel = (YoukuChannelVidoes) seria;
			}
		}

        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_modules, null);
        mBoxCollection = (IDataCollection<YoukuChannelVidoes, YoukuChannelVidoes.Result>) view
                .findViewById(R.id.module_collection);
        ArrayList<YoukuChannelVidoes> data = new ArrayList<YoukuChannelVidoes>();
        // If neither setChannel nor saved state supplied a channel, the list holds a single null.
        data.add(mChannel);
        mBoxCollection.setData(data);

        return view;
    }

}
