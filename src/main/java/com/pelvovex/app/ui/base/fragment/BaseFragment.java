/*
 * Base for the app's Sherlock fragments: onCreate builds an AQuery bound to the host activity and
 * caches the application as AppContext, so subclasses must call super.onCreate before using either
 * field.
 */
package com.pelvovex.app.ui.base.fragment;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.pelvovex.app.AppContext;

public class BaseFragment extends SherlockFragment {
    protected AQuery aQuery;
    protected AppContext mAppContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());//初始化AQuery
        mAppContext = (AppContext)getActivity().getApplication();//全局性的Appliction
    }
}
